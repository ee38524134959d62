/*
 * Declares the storage operations on MapResource rows: reading all rows or one by integer id or by
 * url, batch insert and delete, and updates of selected fields of one row by id.
 */
package com.coloros.map.city;

import com.coloros.map.bean.MapResource;

import java.util.List;

public interface MapResourceDao {
    List<MapResource> getAllResources();

    void insertResources(List<MapResource> resources);

    void updatePrepared(int id, String localPath, boolean isPrepared);

    void updateNoMixAudioPath(int id, String noMixAudioPath);

    void deleteResources(List<MapResource> resources);

    MapResource findResourceById(int id);

    MapResource findResourceByUrl(String url);
}
