package com.coloros.relax.db;

import androidx.lifecycle.LiveData;

import com.coloros.relax.bean.Track;
import com.coloros.relax.bean.TrackCategory;
import com.coloros.relax.bean.TrackCategoryWithTracksAndResources;
import com.coloros.relax.bean.TrackResource;

import java.util.List;

/**
 * Access to track categories, tracks and their resources; observe methods return LiveData that
 * refreshes on change.
 */
public interface TrackDao {
    void clearAll();

    List<TrackCategory> getAllCategories();

    List<Track> getAllTracks();

    List<TrackResource> getResourcesByTrackId(String trackId);

    /**
     * An empty id list yields no tracks; ids with no match are simply absent from the result.
     */
    List<Track> getTracksByIds(List<String> trackIds);

    void insertResource(String trackId, TrackResource.Type type, String value);

    void insertResources(List<TrackResource> resources);

    void updateCategories(List<TrackCategory> categories);

    void updateTrackFlags(String trackId, boolean firstFlag, boolean secondFlag);

    void updateTrackName(String trackId, String name);

    void updateTracks(List<Track> tracks);

    LiveData<List<TrackCategoryWithTracksAndResources>> observeCategoriesWithTracks();

    void insertCategories(List<TrackCategory> categories);

    void insertTracks(List<Track> tracks);

    void deleteTracks(List<Track> tracks);

    /**
     * Count is a Long, so large tables do not overflow an int.
     */
    LiveData<Long> observeTrackCount();
}
