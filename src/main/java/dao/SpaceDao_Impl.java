/*
 * Implementation of SpaceDao bound to its database, as Room's generated code would be.
 */
package dao;

import androidx.room.RoomDatabase;

public final class SpaceDao_Impl implements SpaceDao {
    private final RoomDatabase __db;

    public SpaceDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }
}
