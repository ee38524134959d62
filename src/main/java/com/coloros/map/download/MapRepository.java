package com.coloros.map.download;

import c.d.d_2;

import com.coloros.basic.result.Result;
import com.coloros.map.bean.CityDataAdapter;
import com.coloros.map.bean.PositionDataAdapter;

/**
 * Fetch methods are suspend-style: the continuation receives the Result.
 */
public interface MapRepository {

    Object fetchCityData(MapDataCondition condition, d_2<? super Result<CityDataAdapter>> continuation);

    Object fetchPositionData(String cityName, d_2<? super Result<PositionDataAdapter>> continuation);
}
