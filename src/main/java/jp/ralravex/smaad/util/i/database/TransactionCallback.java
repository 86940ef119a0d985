/*
 * Work and error hooks that BaseDatabaseHelper.runInTransaction invokes.
 */
package jp.ralravex.smaad.util.i.database;

public interface TransactionCallback {

    void onError(Exception e);

    void onTransaction(TableAccessor accessor);
}
