package com.coloros.relax.db;

import androidx.lifecycle.LiveData;

import com.coloros.relax.bean.Media;
import com.coloros.relax.bean.MediaCategory;
import com.coloros.relax.bean.MediaCategoryWithMediasAndResources;
import com.coloros.relax.bean.MediaResource;
import com.coloros.relax.bean.MediaWithResources;

import java.util.List;

/**
 * Access to categories, medias and their resources; the observe methods return LiveData that
 * refreshes on table changes.
 */
public interface MediaDao {
    void clearAll();

    List<MediaCategory> getAllCategories();

    List<String> getAllMediaIds();

    List<Media> getAllMedias();

    MediaResource getResourceById(String resourceId);

    List<MediaResource> getResourcesByMediaId(String mediaId);

    void insertResource(String mediaId, MediaResource.Type type, String value);

    void insertResources(List<MediaResource> resources);

    void updateCategories(List<MediaCategory> categories);

    /**
     * The two booleans are written to flag columns of the media whose id matches.
     */
    void updateMediaFlags(String mediaId, boolean firstFlag, boolean secondFlag);

    void updateMediaTitle(String mediaId, String title);

    void updateMedias(List<Media> medias);

    /**
     * Same data as getCategoriesWithMedias but delivered as an observable stream.
     */
    LiveData<List<MediaCategoryWithMediasAndResources>> observeCategoriesWithMedias();

    List<MediaCategoryWithMediasAndResources> getCategoriesWithMedias();

    void insertCategories(List<MediaCategory> categories);

    void insertMedias(List<Media> medias);

    void deleteMedias(List<Media> medias);

    LiveData<MediaWithResources> observeMediaWithResources(String mediaId);

    MediaWithResources getMediaWithResources(String mediaId);

    /**
     * Count is a Long, so large tables do not overflow an int.
     */
    LiveData<Long> observeMediaCount();
}
