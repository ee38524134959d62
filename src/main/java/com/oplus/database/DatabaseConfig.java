/*
 * Immutable settings for one database: its file name, its schema version, the entity classes that
 * define its tables, and whether queries must refuse to run on the main thread.
 */
package com.oplus.database;

import kotlin.jvm.internal.Intrinsics;

public final class DatabaseConfig {

    private final String dbName;
    private final Class<?>[] tableClasses;
    private final int version;
    private final boolean checkMainThread;

    /**
     * Leaves the main-thread check off.
     */
    public DatabaseConfig(String dbName1, int version1, Class<?>[] dbTableClasses) {
        this(dbName1, version1, dbTableClasses, false);
    }


    public DatabaseConfig(String dbName1, int version1, Class<?>[] dbTableClasses, boolean checkMainThread1) {

        Intrinsics.checkNotNullParameter(dbName1, "dbName");
        Intrinsics.checkNotNullParameter(dbTableClasses, "dbTableClasses");

        this.checkMainThread = checkMainThread1;
        // The array is stored as given and getTableClasses returns the same reference, so later
        // changes the caller makes to it still show through.
        this.tableClasses = dbTableClasses;
        this.dbName = dbName1;
        this.version = version1;

    }



    public String getDbName() {
        return dbName;
    }

    public int getVersion() {
        return version;
    }


    public Class<?>[] getTableClasses() {
        return tableClasses;
    }

    public boolean isCheckMainThread() {
        return checkMainThread;
    }


}
