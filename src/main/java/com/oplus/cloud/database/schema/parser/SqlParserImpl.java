/*
 * Builds SQLite schema statements from annotated entity classes. initTables must run first: it
 * records each class with its Table annotation, the other methods work only from that map, and
 * getTableName throws for a class never registered.
 */
package com.oplus.cloud.database.schema.parser;

import com.oplus.cloudconfig.db.annotation.Column;
import com.oplus.cloudconfig.db.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One table per class: "_id" as the row id, then a TEXT column per Column field. A table whose
 * Table version is above the database's old version is created on upgrade.
 */
public final class SqlParserImpl implements SqlParser {
    /**
     * Insertion order is kept, so statements follow registration order; registering a class again
     * keeps its first position.
     */
    private final Map<Class<?>, Table> tables = new LinkedHashMap<>();

    @Override
    public void initTables(Class<?>[] tableClasses) {
        for (Class<?> type : tableClasses) {
            Table table = type.getAnnotation(Table.class);
            if (table == null) {
                // Classes before the failing one stay registered.
                throw new IllegalArgumentException(type + " has no @Table");
            }
            tables.put(type, table);
        }
    }

    @Override
    public String[] getCreateSql() {
        List<String> sql = new ArrayList<>();
        for (Class<?> type : tables.keySet()) {
            sql.add(createSql(type));
        }
        return sql.toArray(new String[0]);
    }

    @Override
    public String[] getUpgradeSql(int oldVersion) {
        List<String> sql = new ArrayList<>();
        for (Map.Entry<Class<?>, Table> entry : tables.entrySet()) {
            // Strictly above: with oldVersion 2, a table of version 3 is created and one of
            // version 2 is not.
            if (entry.getValue().version() > oldVersion) {
                sql.add(createSql(entry.getKey()));
            }
        }
        return sql.toArray(new String[0]);
    }

    @Override
    public String getTableName(Class<?> type) {
        Table table = tables.get(type);
        if (table == null) {
            throw new IllegalArgumentException(type + " is not a table of this database");
        }
        return table.name();
    }

    private String createSql(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(getTableName(type)).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        // Only fields declared on the class itself count, in no fixed order; e.g. fields name and
        // value of table items give CREATE TABLE IF NOT EXISTS items (_id INTEGER PRIMARY KEY
        // AUTOINCREMENT, name TEXT, value TEXT).
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                sql.append(", ").append(field.getName()).append(" TEXT");
            }
        }
        return sql.append(")").toString();
    }
}
