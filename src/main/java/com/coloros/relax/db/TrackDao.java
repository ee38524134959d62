/*
 * Declares data access for track categories, tracks and their resources in the same shape as
 * MediaDao. It covers bulk inserts, updates and deletes, field updates keyed by track id, plain
 * reads, and LiveData streams of the category tree and of the new-track count.
 */
package com.coloros.relax.db;

import androidx.lifecycle.LiveData;

import com.coloros.relax.bean.Track;
import com.coloros.relax.bean.TrackCategory;
import com.coloros.relax.bean.TrackCategoryWithTracksAndResources;
import com.coloros.relax.bean.TrackResource;

import java.util.List;

public interface TrackDao {
    void clearNewFlags();

    List<TrackCategory> getAllCategories();

    List<Track> getAllTracks();

    List<TrackResource> getResourcesByTrackId(String trackId);

    /**
     * The tracks among the ids that are not downloaded; ids with no match are simply absent from
     * the result.
     */
    List<Track> getNotDownloadedTracks(List<String> trackIds);

    /**
     * The target resource is chosen by track id together with its resource type.
     */
    void updateResourceLocalPath(String trackId, TrackResource.Type type, String localPath);

    void insertResources(List<TrackResource> resources);

    void deleteCategories(List<TrackCategory> categories);

    void updateTrackDownloadedAndNew(String trackId, boolean downloaded, boolean isNew);

    void updateTrackLocalPath(String trackId, String localPath);

    void deleteTracks(List<Track> tracks);

    /**
     * Only the observable form of the category tree is declared here; unlike MediaDao there is no
     * synchronous variant.
     */
    LiveData<List<TrackCategoryWithTracksAndResources>> observeAllCategoriesWithTracks();

    void insertCategories(List<TrackCategory> categories);

    void insertTracks(List<Track> tracks);

    void updateTracks(List<Track> tracks);

    LiveData<Long> observeNewTrackCount();
}
