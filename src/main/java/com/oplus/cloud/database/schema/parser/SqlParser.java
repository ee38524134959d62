package com.oplus.cloud.database.schema.parser;

/**
 * Makes the schema SQL of entity classes annotated with Table and Column.
 */
public interface SqlParser {
    void initTables(Class<?>[] tableClasses);

    String[] getCreateSql();

    String[] getUpgradeSql(int oldVersion);

    String getTableName(Class<?> type);
}
