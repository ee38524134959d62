/*
 * Lists three transitions: list to city, city to position, and position to city.
 */
package com.coloros.map.share;

public enum PageTransition {
    LIST_TO_CITY,
    CITY_TO_POSITION,
    POSITION_TO_CITY;
}
