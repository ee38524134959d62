/*
 * Data access object of SpaceDatabase for the scene tables. No query of it is called yet, so it
 * declares none.
 */
package dao

interface SceneDao
