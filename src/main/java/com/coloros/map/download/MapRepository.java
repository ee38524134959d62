/*
 * Contract for fetching city data by condition and position data by city name; both suspend
 * through a Continuation and deliver a Result wrapping an adapter.
 */
package com.coloros.map.download;

import kotlin.coroutines.Continuation;

import com.coloros.basic.result.Result;
import com.coloros.map.bean.CityDataAdapter;
import com.coloros.map.bean.PositionDataAdapter;

public interface MapRepository {

    Object fetchCityData(MapDataCondition condition, Continuation<? super Result<CityDataAdapter>> continuation);

    Object fetchPositionData(String cityName, Continuation<? super Result<PositionDataAdapter>> continuation);
}
