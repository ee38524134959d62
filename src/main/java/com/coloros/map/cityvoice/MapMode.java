package com.coloros.map.cityvoice;

/**
 * 地图可运行的模式
 *
 */
public enum MapMode {
    /**
     * 以城市为基本单位
     */
    CITY_STATE,
    /**
     * 以位置为中心
     */
    POSITION_STATE
}
