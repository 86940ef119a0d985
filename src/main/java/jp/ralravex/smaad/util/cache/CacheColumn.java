/*
 * Describes the three columns of the image-cache table, each with its SQL column name, SQL type
 * and index flag, for the Column interface that the database helper reads.
 */
package jp.ralravex.smaad.util.cache;

import jp.ralravex.smaad.util.i.database.Column;

public enum CacheColumn implements
        Column
{
    ID("_id", "INTEGER", true),
    URL("url", "TEXT", true),
    /**
     * Not indexed; every lookup in this package filters on URL.
     */
    EXPIRES("expires", "INTEGER", false);

    private boolean indexed;
    private String sqlType;
    private String columnName;

    private CacheColumn(String columnName, String sqlType, boolean indexed) {
        this.columnName = columnName;
        this.sqlType = sqlType;
        this.indexed = indexed;
    }

    @Override
    public String getName() {
        return columnName;
    }

    @Override
    public String getType() {
        return sqlType;
    }

    @Override
    public boolean isIndexed() {
        return indexed;
    }

}
