package jp.ralravex.smaad.util.i.database;

/**
 * A table column as BaseDatabaseHelper reads it to build the table and its indexes.
 */
public interface Column {

    String getName();

    String getType();

    boolean isIndexed();
}
