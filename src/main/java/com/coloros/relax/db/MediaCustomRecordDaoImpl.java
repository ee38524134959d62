package com.coloros.relax.db;

import android.database.Cursor;

import androidx.i.a.g;
import androidx.room.b.b_2;
import androidx.room.b.f;
import androidx.room.c_2;
import androidx.room.j;
import androidx.room.m;
import androidx.room.q;

import com.coloros.relax.bean.MediaCustomRecord;

import java.util.ArrayList;
import java.util.List;

public final class MediaCustomRecordDaoImpl implements MediaCustomRecordDao {
    private final j database;
    private final c_2<MediaCustomRecord> insertionAdapter;
    private final q deleteAdapter;

    public MediaCustomRecordDaoImpl(j roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new c_2<MediaCustomRecord>(roomDatabase) {
            @Override
            public String a() {
                // OR REPLACE means a row with the same key overwrites the old one instead of
                // failing the batch.
                return "INSERT OR REPLACE INTO `listen_media_custom_record` (`mediaId`,`index`,`trackId`,`volume`,`order`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void a(g statement, MediaCustomRecord mediaCustomRecord) {
                // Null ids are bound as SQL NULL because binding a null string directly is not
                // allowed.
                if (mediaCustomRecord.getMediaId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, mediaCustomRecord.getMediaId());
                }
                statement.a(2, mediaCustomRecord.getIndex());
                if (mediaCustomRecord.getTrackId() == null) {
                    statement.a(3);
                } else {
                    statement.a(3, mediaCustomRecord.getTrackId());
                }
                statement.a(4, mediaCustomRecord.getVolume());
                statement.a(5, mediaCustomRecord.getOrder());
            }
        };
        this.deleteAdapter = new q(roomDatabase) {
            @Override
            public String a() {
                return "DELETE FROM listen_media_custom_record WHERE mediaId=?";
            }
        };
    }

    @Override
    public List<MediaCustomRecord> getByMediaId(String mediaId) {
        // The second argument is the placeholder count and must match the number of question
        // marks.
        m query = m.a("SELECT * FROM listen_media_custom_record WHERE mediaId=?", 1);
        if (mediaId == null) {
            query.a(1);
        } else {
            query.a(1, mediaId);
        }
        this.database.f();
        // Room checks column names by lookup below, so a missing column throws rather than reading
        // a wrong index.
        Cursor cursor = androidx.room.b.c_2.a(this.database, query, false, null);
        try {
            int mediaIdColumn = b_2.b(cursor, "mediaId");
            int indexColumn = b_2.b(cursor, "index");
            int trackIdColumn = b_2.b(cursor, "trackId");
            int volumeColumn = b_2.b(cursor, "volume");
            int orderColumn = b_2.b(cursor, "order");
            // Sized from the cursor count to avoid regrowth; an unmatched id gives an empty list,
            // never null.
            List<MediaCustomRecord> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new MediaCustomRecord(cursor.getString(mediaIdColumn), cursor.getInt(indexColumn), cursor.getString(trackIdColumn), cursor.getInt(volumeColumn), cursor.getInt(orderColumn)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.a();
        }
    }

    @Override
    public void deleteByMediaIds(List<String> mediaIds) {
        this.database.f();
        // The statement text depends on the list size, so it is built per call rather than cached.
        StringBuilder builder = f.a();
        builder.append("DELETE FROM listen_media_custom_record WHERE mediaId IN (");
        // one placeholder per id
        f.a(builder, mediaIds.size());
        builder.append(")");
        // An empty list gives "IN ()", which SQLite accepts and matches no rows.
        g statement = this.database.a(builder.toString());
        // SQLite placeholders are numbered from 1, so binding starts there.
        int i = 1;
        for (String mediaId : mediaIds) {
            if (mediaId == null) {
                statement.a(i);
            } else {
                statement.a(i, mediaId);
            }
            i++;
        }
        this.database.g();
        try {
            statement.a();
            // Marks success; without it the end call below rolls the delete back.
            this.database.k();
        } finally {
            this.database.h();
        }
    }

    @Override
    public void deleteByMediaId(String mediaId) {
        this.database.f();
        // The cached statement is borrowed here and must be handed back in the finally block.
        g statement = this.deleteAdapter.c();
        if (mediaId == null) {
            statement.a(1);
        } else {
            statement.a(1, mediaId);
        }
        this.database.g();
        try {
            statement.a();
            this.database.k();
        } finally {
            this.database.h();
            // Returns the statement after the transaction ends, so a later call can reuse it.
            this.deleteAdapter.a(statement);
        }
    }

    @Override
    public void deleteByTrackIds(List<String> trackIds) {
        this.database.f();
        StringBuilder builder = f.a();
        builder.append("DELETE FROM listen_media_custom_record WHERE trackId IN (");
        // one placeholder per id
        f.a(builder, trackIds.size());
        builder.append(")");
        g statement = this.database.a(builder.toString());
        int i = 1;
        for (String trackId : trackIds) {
            if (trackId == null) {
                statement.a(i);
            } else {
                statement.a(i, trackId);
            }
            i++;
        }
        this.database.g();
        try {
            statement.a();
            this.database.k();
        } finally {
            this.database.h();
        }
    }

    @Override
    public void insertAll(List<MediaCustomRecord> records) {
        this.database.f();
        this.database.g();
        try {
            // All rows go in one transaction, so a failure part way leaves none of them written.
            this.insertionAdapter.a(records);
            this.database.k();
        } finally {
            this.database.h();
        }
    }
}
