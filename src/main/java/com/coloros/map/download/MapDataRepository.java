package com.coloros.map.download;

import androidx.lifecycle.LiveData;

import com.coloros.basic.result.DownloadInfo;
import com.coloros.map.bean.City;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Download status and download tasks of city resources,
 * download status is observed by [getDownloadInfoLiveData]
 */
public interface MapDataRepository {

    /**
     * Keyed by string id, with one DownloadInfo per entry. This is the map DownloadStateReducer
     * scans.
     */
    LiveData<Map<String, DownloadInfo<String>>> getDownloadInfoLiveData();

    void clearDownloads();

    /**
     * Suspending calls: an Object return carries either the result or the coroutine suspension
     * marker.
     */
    Object downloadCity(City city, Continuation<? super Unit> continuation);

    void cancelAll();

    Object saveCity(City city, Continuation<? super Unit> continuation);

    Object deleteCity(City city, Continuation<? super Unit> continuation);
}
