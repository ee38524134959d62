/*
 * Declares four download states for a city, in this order.
 */
package com.coloros.map.customview;

public enum CityDownloadState {
    INIT,
    DOWNLOADING,
    PREPARING,
    SUCCESS
}
