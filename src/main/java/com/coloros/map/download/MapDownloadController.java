/*
 * Declares the map download surface: cities with their resources as LiveData, a plain city list, a
 * suspending per-city download taking a Continuation, and download status as LiveData.
 */
package com.coloros.map.download;

import androidx.lifecycle.LiveData;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

import com.coloros.basic.result.ResultStatus;
import com.coloros.map.bean.City;
import com.coloros.map.bean.CityWithResource;

import java.util.List;

public interface MapDownloadController {

    LiveData<List<CityWithResource>> getCitiesWithResources();

    /**
     * 获取地图的所有城市数据
     */
    List<City> getCities();

    Object downloadCity(String cityName, Continuation<? super Unit> continuation);

    LiveData<ResultStatus> getDownloadState();
}
