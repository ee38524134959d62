/*
 * A geographic point in decimal degrees.
 */
package q4

data class GeoPoint(val latitude: Float, val longitude: Float)
