package com.coloros.map.download;

import androidx.lifecycle.LiveData;

import com.coloros.map.bean.City;
import com.coloros.map.bean.CityDataAdapter;
import com.coloros.map.bean.CityWithResource;
import com.coloros.map.bean.MapResource;
import com.coloros.map.bean.Position;
import com.coloros.map.bean.PositionDataAdapter;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * data access for cities, positions and map resources
 */
public interface MapResourceRepository {

    /**
     * Lists with resources attached, observed as LiveData so the list refreshes when the tables
     * change.
     */
    public abstract LiveData<List<CityWithResource>> getCitiesWithResources();

    public abstract List<City> getAllCities();

    /**
     * Suspending. The Object return carries either the result or the coroutine suspension marker,
     * and the same holds for every Continuation-taking method here.
     */
    public abstract Object updateCityDownloadStatus(String cityId, int status, Continuation<? super Unit> continuation);

    public abstract Object getCityById(String cityId, Continuation<? super City> continuation);

    public abstract Object getPositionsByCityId(String cityId, Continuation<? super List<Position>> continuation);

    public abstract Object getMapResource(int resourceId, Continuation<? super MapResource> continuation);

    public abstract Object insertCities(CityDataAdapter cityDataAdapter, Continuation<? super Unit> continuation);

    public abstract Object insertPositions(PositionDataAdapter positionDataAdapter, Continuation<? super Unit> continuation);

    /**
     * Blocking, not suspending. It must not be called on the main thread when Room's main-thread
     * check is active.
     */
    public abstract void deleteCityById(String cityId);

    /**
     * Suspending lookup of one city's stored download status.
     */
    public abstract Object getCityDownloadStatus(String cityId, Continuation<? super Integer> continuation);

    public abstract Object getResourceByMd5(String md5, Continuation<? super MapResource> continuation);

    public abstract Object deleteCityResources(String cityId, Continuation<? super Unit> continuation);

    public abstract Object clearAllData(Continuation<? super Unit> continuation);

  /**
   * return the selected language of position list
   */
  public abstract Object getSelectedLanguage(Continuation<? super String> continuation);

  /**
   * Deletes the pending "#isNew" city and its positions for the given id.
   */
  public abstract void removePendingCity(String cityId);

  /**
   * update version info for specific city by cityId
   *
   * @param cityId  the city to update
   * @param version new version
   */
  public abstract Object updateCityVersion(String cityId, String version, Continuation<? super Unit> continuation);

  /**
   * update resourceTaskIds info for specific city by cityId
   *
   * @param cityId  the city to update
   * @param resourceTaskIds resourceTaskIds status
   */
    public abstract Object updateResourceTaskIds(String cityId, ConcurrentHashMap<Integer, Long> resourceTaskIds, Continuation<? super Unit> continuation);

  /**
   * Suspends and resolves to a concurrent map keyed by string, safe for concurrent readers and
   * writers.
   */
  public abstract Object getResourceMap(String cityId, Continuation<? super ConcurrentMap<String, MapResource>> continuation);

  public abstract Object getResourceByUrl(String url, Continuation<? super MapResource> continuation);

  public abstract Object updateResourceLocalPath(int resourceId, String localPath, Continuation<? super Unit> continuation);

  /**
   * Sets the local path and the prepared flag in one call.
   */
  public abstract Object updateResourcePrepared(int resourceId, String localPath, boolean isPrepared, Continuation<? super Unit> continuation);

  /**
   * The file host that the resource paths of the stored city list are relative to.
   */
  public abstract Object getFileHost(Continuation<? super String> continuation);

  public abstract Object getCityStartPictureResource(String cityId, Continuation<? super MapResource> continuation);

  public abstract Object getCityPreViewMusicResource(String cityId, Continuation<? super MapResource> continuation);

  /**
   * fetch the start conditions of city list, including language & version
   *
   * @return MapDataCondition
   */
  public abstract Object getMapDataCondition(Continuation<? super MapDataCondition> continuation);
}
