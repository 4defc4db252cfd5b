/*
 * Adapts an Android SQLiteDatabase to the SqlDatabase interface. Transaction, status and exec
 * methods forward directly to the database. The query methods create cursors through a custom
 * CursorFactory, which hands the SqlQuery a QueryBinder over the compiled SQLiteQuery before
 * returning a plain SQLiteCursor; no string selection arguments are passed.
 */
package talnolor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.os.CancellationSignal;
import android.util.Pair;

import java.util.List;

public class SqliteDatabaseWrapper implements SqlDatabase {

    /**
     * One shared empty array is used as selectionArgs for every query, so the query's values reach
     * the statement only through the binder.
     */
    public static final String[] emptyArgs = new String[0];
    public final SQLiteDatabase database;


    public SqliteDatabaseWrapper(SQLiteDatabase sqliteDatabase)
    {
        database = sqliteDatabase;
    }


    /**
     * Under write-ahead logging, a non-exclusive transaction lets readers on other connections
     * continue while it runs.
     */
    @Override
    public void beginTransactionNonExclusive() {
        database.beginTransactionNonExclusive();
    }
    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }
    @Override
    public boolean isWriteAheadLoggingEnabled() {
        return database.isWriteAheadLoggingEnabled();
    }
    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }
    @Override
    public List<Pair<String, String>> getAttachedDbs() {
        return database.getAttachedDbs();
    }
    @Override
    public void endTransaction() {
        // Each call must pair with a begin call; the transaction commits only if
        // setTransactionSuccessful was called, and rolls back otherwise.
        database.endTransaction();
    }
    @Override
    public boolean inTransaction() {
        return database.inTransaction();
    }
    @Override
    public boolean isOpen() {
        return database.isOpen();
    }
    @Override
    public void close() {
        database.close();
    }
    @Override
    public String getPath() {
        return database.getPath();
    }


    @Override
    public void execSql(String query) {
        database.execSQL( query );
    }
    @Override
    public void execSqlWithArgs(String query, Object[] args) {
        // The args are bound to the ? placeholders in order; Android's execSQL is not meant for
        // statements that return rows.
        database.execSQL( query, args );
    }
    @Override
    public Cursor rawQueryFor(String query) {
        // Wrapping the string in a SimpleSqlQuery sends plain SQL through the same factory-based
        // path as rawQuery.
        return rawQuery(new SimpleSqlQuery( query ));
    }


    @Override
    public long insertWithConflict(String table, int algorithm, ContentValues values) {
        // algorithm is one of the SQLiteDatabase CONFLICT_* constants, and the result is the new
        // row id or -1 on error. With a null column hack, an empty ContentValues cannot be
        // inserted.
        return database.insertWithOnConflict(table, null, values, algorithm );
    }


    @Override
    public Cursor rawQuery( SqlQuery sqlQuery ) {
        return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory()
                {
                    @Override
                    public Cursor newCursor( SQLiteDatabase db, SQLiteCursorDriver driver, String edit, SQLiteQuery query )
                    {
                        // The factory runs once the query is compiled, so the QueryBinder wraps
                        // the real statement that the returned cursor will read from.
                        sqlQuery.addBinder( new QueryBinder( query ) );
                        return new SQLiteCursor( driver, edit, query );
                    }
                },
                sqlQuery.getSql(),
                emptyArgs,
                null
        );
    }


    @Override
    public Cursor rawQueryWithSignal( SqlQuery sqlQuery, CancellationSignal signal ) {
        // Same path as rawQuery, plus a CancellationSignal; cancelling the signal aborts the query
        // with OperationCanceledException.
        SQLiteDatabase database = this.database;
        String sql = sqlQuery.getSql();
        String[] selectionArgs = emptyArgs;

        return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory()
                {
                    @Override
                    public Cursor newCursor( SQLiteDatabase db, SQLiteCursorDriver driver, String edit, SQLiteQuery query )
                    {
                        sqlQuery.addBinder( new QueryBinder( query ) );
                        return new SQLiteCursor( driver, edit, query );
                    }
                },
                sql,
                selectionArgs,
                null,
                signal
        );
    }


    @Override
    public SqlStatement compileStatement( String query ) {
        // The SQL is compiled immediately, so invalid SQL throws here rather than when the
        // statement is executed.
        return new SqlStatementWrapper( database.compileStatement( query ) );
    }
}
