/*
 * Declares the reads and writes on stored City records: listing, inserting and deleting cities,
 * per-city field updates keyed by a city string, and reads that pair a city with its resources,
 * one of them as observable LiveData.
 */
package com.coloros.map.city;

import androidx.lifecycle.LiveData;

import com.coloros.map.bean.City;
import com.coloros.map.bean.CityWithResource;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public interface CityDao {
    List<City> getAllCities();

    void insertCity(City city);

    void updateCityDownloadStatus(String city, int version);

    void updateCityPath(String city, long now);

    void updateCityPositionLanguage(String city, String path);

    void updateCityResourceTaskIds(String city, ConcurrentHashMap<Integer, Long> details);

    int deleteCity(City city);

    LiveData<List<CityWithResource>> getCitiesWithResources();

    CityWithResource findCityWithResource(String city);

    City findCity(String city);
}
