/*
 * Implementation of SceneDao bound to its database, as Room's generated code would be.
 */
package dao;

import androidx.room.RoomDatabase;

public final class SceneDao_Impl implements SceneDao {
    private final RoomDatabase __db;

    public SceneDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }
}
