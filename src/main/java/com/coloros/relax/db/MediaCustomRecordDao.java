/*
 * Declares lookups, bulk inserts and deletes for custom records, keyed by media id or by track id;
 * MediaCustomRecordDaoImpl backs it with SQL.
 */
package com.coloros.relax.db;

import com.coloros.relax.bean.MediaCustomRecord;

import java.util.List;

public interface MediaCustomRecordDao {
    List<MediaCustomRecord> getByMediaId(String mediaId);

    void deleteByMediaIds(List<String> mediaIds);

    void deleteByMediaId(String mediaId);

    void deleteByTrackIds(List<String> trackIds);

    void insertAll(List<MediaCustomRecord> records);
}
