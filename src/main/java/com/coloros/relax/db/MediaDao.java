/*
 * Declares data access for media categories, media items and their resources. It covers bulk
 * inserts, updates and deletes, single-field updates keyed by media id, and reads. Some reads
 * return values directly and others return LiveData streams of the category tree, of one media
 * with its resources, or of a count.
 */
package com.coloros.relax.db;

import androidx.lifecycle.LiveData;

import com.coloros.relax.bean.Media;
import com.coloros.relax.bean.MediaCategory;
import com.coloros.relax.bean.MediaCategoryWithMediasAndResources;
import com.coloros.relax.bean.MediaResource;
import com.coloros.relax.bean.MediaWithResources;

import java.util.List;

public interface MediaDao {
    void clearNewFlags();

    List<MediaCategory> getAllCategories();

    List<String> getDownloadedMediaIds();

    List<Media> getAllMedias();

    /**
     * Returns one resource, whereas getResourcesByMediaId returns the full list for the media.
     */
    MediaResource getTypeOneResource(String mediaId);

    List<MediaResource> getResourcesByMediaId(String mediaId);

    /**
     * The target resource is chosen by the pair of media id and resource type, not by media id
     * alone.
     */
    void updateResourceLocalPath(String mediaId, MediaResource.Type type, String localPath);

    void insertResources(List<MediaResource> resources);

    void deleteCategories(List<MediaCategory> categories);

    /**
     * Both flags are written to the media whose id matches.
     */
    void updateMediaDownloadedAndNew(String mediaId, boolean downloaded, boolean isNew);

    void updateMediaLocalPath(String mediaId, String localPath);

    void updateMedias(List<Media> medias);

    /**
     * Same data as getAllCategoriesWithMedias but delivered as an observable stream.
     */
    LiveData<List<MediaCategoryWithMediasAndResources>> observeAllCategoriesWithMedias();

    List<MediaCategoryWithMediasAndResources> getAllCategoriesWithMedias();

    void insertCategories(List<MediaCategory> categories);

    void insertMedias(List<Media> medias);

    void deleteMedias(List<Media> medias);

    /**
     * Observable counterpart of getMediaWithResources for the same media id.
     */
    LiveData<MediaWithResources> observeMediaWithResources(String mediaId);

    MediaWithResources getMediaWithResources(String mediaId);

    LiveData<Long> observeNewMediaCount();
}
