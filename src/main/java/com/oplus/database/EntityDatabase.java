/*
 * Opens a SQLite database described by a DatabaseConfig and reads entity tables from it as
 * ContentValues rows. The constructor registers the config's entity classes with a SqlParserImpl.
 * It then builds an open helper whose SchemaCallback asks that parser for create or upgrade
 * statements when the database is opened. query checks the calling thread, opens the database
 * through the helper and hands the work to DbQuery; close releases the helper.
 */
package com.oplus.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.oplus.cloud.database.query.DatabaseQuery;
import com.oplus.cloud.database.schema.parser.SqlParser;
import com.oplus.cloud.database.schema.parser.SqlParserImpl;
import com.oplus.common.log.LogCenter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public class EntityDatabase {

    public static final Companion Companion = new Companion(null);
    // Single-thread executor, created lazily on first access.
    private static final Lazy executorLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, (Function0) ExecutorFactory.INSTANCE);
    private DatabaseConfig dbConfig;
    /**
     * SchemaCallback reads this through getSqlParser to get schema SQL, so it must already hold
     * the table classes before the database is first opened.
     */
    private final SqlParser sqlParser;
    private final SupportSQLiteOpenHelper openHelper;


public EntityDatabase(Context context, DatabaseConfig dbConfig) {

    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(dbConfig, "dbConfig");


    this.dbConfig = dbConfig;
    sqlParser = (SqlParser)(new SqlParserImpl());

    // An Activity is replaced by its application context, so the open helper is given the
    // application context and not the Activity itself.
    Context applicationContext = context instanceof Activity ? ((Activity)context).getApplicationContext() : context;



    // Must run before the database is opened, because onCreate and onUpgrade ask the parser for
    // SQL built from these classes.
    this.sqlParser.initTables(this.dbConfig.getTableClasses());

    // Creating the helper does not open the file; the database is opened, and SchemaCallback runs,
    // on the first getWritableDatabase call in query.
    SupportSQLiteOpenHelper helper = new FrameworkSQLiteOpenHelperFactory()
                .create(
                        SupportSQLiteOpenHelper.Configuration.builder(applicationContext)
                        .name(this.dbConfig.getDbName())
                        .callback(new SchemaCallback(this.dbConfig.getVersion()))
                        .build()
                );

    Intrinsics.checkNotNullExpressionValue(helper, "factory.create(\n        \u2026                .build())");
    this.openHelper = helper;
}

    /**
     * The helper compares this callback version, taken from the config, with the version stored in
     * the file to decide whether to call onCreate or onUpgrade.
     */
    public final class SchemaCallback extends SupportSQLiteOpenHelper.Callback {

        public SchemaCallback(int version) {
            super(version);
        }

        @Override
        public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            Intrinsics.checkNotNullParameter(db, "db");
            // Nothing runs unless oldVersion is below newVersion. For example, a stored version 2
            // with config version 3 runs getUpgradeSql(2), then its statements in order; the
            // upgrade SQL is chosen from oldVersion alone.
            if (oldVersion >= newVersion) {
            return;
            } else {

                String[] sql = EntityDatabase.getSqlParser(EntityDatabase.this).getUpgradeSql(oldVersion);

                // A null statement array means there is nothing to execute, not an error.
                if (sql != null) {
                    for (String str : sql) {

                        db.execSQL(str);
                    }

                }

            }
        }

        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            Intrinsics.checkNotNullParameter(db, "db");
            // The parser's create statements run in the order it returns them, one execSQL each.
            String[] sql = EntityDatabase.getSqlParser(EntityDatabase.this).getCreateSql();
            if (sql != null) {
                for (String str : sql) {
                    db.execSQL(str);
                }
            }

        }
    }


    /**
     * Throws RuntimeException when the config asks for the check and the current Looper is the
     * main Looper. A background thread with no Looper gets null from myLooper, which never equals
     * the main Looper, so that thread passes.
     */
    private final void checkNotMainThread() {

        boolean watchMain = this.dbConfig.isCheckMainThread();
        if (watchMain) {
            Looper main = Looper.getMainLooper();
            Looper current = Looper.myLooper();

            if (Intrinsics.areEqual(main, current)) {

            throw new RuntimeException("should not run sqlite on main thread");

            }

        }

    }




    public List<ContentValues> query(DatabaseQuery queryParam, Class<?> classType) {
        Intrinsics.checkNotNullParameter(queryParam, "queryParam");
        Intrinsics.checkNotNullParameter(classType, "classType");


        // Called outside the try, so the main-thread exception reaches the caller instead of being
        // logged and turned into null.
        this.checkNotMainThread();

        try {

            // The writable database is requested on every call; the first call is what triggers
            // onCreate or onUpgrade.
            SupportSQLiteDatabase db = this.openHelper.getWritableDatabase();
            DbQuery dbQuery = DbQuery.instance;
            SqlParser parser = this.sqlParser;
            Intrinsics.checkNotNullExpressionValue(db, "db");
            return dbQuery.query(parser, classType, db, queryParam);

        } catch (Exception e) {

            // A failure to open or query is logged and returned as null, the same value DbQuery
            // returns for an empty result.
            LogCenter.logException$default(LogCenter.instance, null, null, (Throwable)e, 3, null);
            return null;
        }

    }


    /**
     * Static accessor that lets SchemaCallback read the private parser of the EntityDatabase that
     * encloses it.
     */
    public static final SqlParser getSqlParser(EntityDatabase $this) {
        return $this.sqlParser;
    }

    /**
     * Closes the open helper, and with it any database the helper has opened.
     */
    public void close() {
        this.openHelper.close();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
