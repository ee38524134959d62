/*
 * Runs a query on a SupportSQLiteDatabase and copies every result row into a ContentValues. The
 * public query method fills in a DatabaseQuery when none is given and passes control to queryRows.
 * queryRows builds the SQL with SupportSQLiteQueryBuilder on the table name that the SqlParser
 * maps the entity class to. It then reads each column of each row through readColumn. Any failure
 * is logged and returned as null, and the cursor is closed on every path.
 */
package com.oplus.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import com.oplus.cloud.database.query.DatabaseQuery;
import com.oplus.cloud.database.schema.parser.SqlParser;
import com.oplus.common.log.LogCenter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class DbQuery {

    public static final DbQuery instance = new DbQuery();

    private DbQuery() {

    }

    /**
     * Returns null both when the query yields no rows and when it throws, so the return value
     * alone cannot tell an empty result from a failure.
     */
    private List<ContentValues> queryRows(SqlParser parser, Class<?> type, SupportSQLiteDatabase db, DatabaseQuery queryParam, String sql) {
        Cursor cursor = (Cursor) null;

        try {


            // The raw sql path runs only when queryParam is null, and a call through query() never
            // passes null.
            if (queryParam == null) {
                cursor = db.query(sql);
            } else {

                // In the builder path parser and type are required; a null one throws
                // NullPointerException, which the catch below logs and turns into null.
                if (parser == null) {
                    Intrinsics.throwNpe();
                }
                if (type == null) {
                    Intrinsics.throwNpe();
                }
                java.lang.String tableName = parser.getTableName(type);

                SupportSQLiteQueryBuilder builder = SupportSQLiteQueryBuilder.builder(tableName);

                if (queryParam.isDistinct()) {
                    builder.distinct();
                }

                builder.columns(queryParam.getColumns());
                builder.selection(queryParam.getSelection(), queryParam.getSelectionArgs());
                builder.groupBy(queryParam.getGroupBy());
                builder.having(queryParam.getHaving());
                builder.orderBy(queryParam.getOrderBy());
                builder.limit(queryParam.getLimit());
                SupportSQLiteQuery simpleQuery = builder.create();

                cursor = db.query(simpleQuery);

            }
            List rows;
            // moveToFirst returns false on an empty result, so zero rows give null rather than an
            // empty list.
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList result = new ArrayList();


                do {
                    // A new ContentValues is made for each row, so rows never share entries;
                    // columns are read by index from 0 to columnCount minus 1.
                    ContentValues row = new ContentValues();
                    int columnCount = cursor.getColumnCount();

                    for(int i = 0; i < columnCount; ++i) {
                        this.readColumn(row, cursor, i);
                    }
                    result.add(row);

                } while(cursor.moveToNext());

                rows = (List)result;


            } else {
                rows = (List)null;
            }

           return rows;
        } catch (Exception e) {
            // Any exception is logged through LogCenter, and the finally block still closes the
            // cursor before null reaches the caller.
            LogCenter.logException$default(LogCenter.instance, null, null, (Throwable)e, 3, null);

            return null;

        } finally {
            // Runs after a normal return and after an exception alike, so the cursor is released
            // on both paths.
            if (cursor != null) {
                cursor.close();
            }

        }

    }


    /**
     * Copies column i of the current row into values under the column's name, picking the getter
     * from the Cursor type constant: 1 is integer, read as long; 2 is float, read as double; 3 is
     * string; 4 is blob. Type 0, SQL NULL, matches no case, so a null column is left out of the
     * row rather than stored. For example, a row with id 5 and a null name yields only id=5.
     */
    private void readColumn(ContentValues values, Cursor cursor, int i) {

        int type = cursor.getType(i);
        String columnName = cursor.getColumnName(i);

        // Columns with a null or empty name are skipped and never reach values.
        if (TextUtils.isEmpty((CharSequence)columnName)) {
            return;
        }

        switch(type) {
            case 1:
                values.put(columnName, cursor.getLong(i));
                break;
            case 2:
                values.put(columnName, cursor.getDouble(i));
                break;
            case 3:
                values.put(columnName, cursor.getString(i));
                break;
            case 4:
                values.put(columnName, cursor.getBlob(i));
                break;
        }

    }

    public final List<ContentValues> query(SqlParser parser, Class<?> type, SupportSQLiteDatabase db, DatabaseQuery queryParam) {

        Intrinsics.checkNotNullParameter(parser, "parser");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(db, "db");



        // A null queryParam is replaced by a newly built DatabaseQuery, so queryRows always takes
        // its builder branch and the null sql argument is never used.
        return this.queryRows(parser, type, db, queryParam == null ? new DatabaseQuery() : queryParam, null);


    }

}
