/*
 * Deletes WorkProgress rows, either by work spec id or all of them, each call in its own
 * transaction. Both statements are shared: each call acquires one, binds, executes, then releases
 * it in finally.
 */
package talnolor;

import java.util.concurrent.atomic.AtomicBoolean;

public final class WorkProgressDao implements WorkProgressStore {
	public final AboDatabase database;

	public final SharedSqlStatement deleteByIdStatement;

	public final SharedSqlStatement deleteAllStatement;

	public WorkProgressDao(AboDatabase database) {
		this.database = database;
		new AtomicBoolean(false);
		this.deleteByIdStatement = new SharedSqlStatement(database) {
			@Override
			public String createQuery() {
				return "DELETE from WorkProgress where work_spec_id=?";
			}
		};
		this.deleteAllStatement = new SharedSqlStatement(database) {
			@Override
			public String createQuery() {
				return "DELETE FROM WorkProgress";
			}
		};
	}

	@Override
	public void deleteById(String workSpecId) {
		this.database.assertNotSuspendingTransaction();
		SqlStatement statement = this.deleteByIdStatement.acquire();
		// A null id binds SQL NULL, and = never matches NULL, so no row is deleted.
		if (workSpecId == null) {
			statement.bindNull(1);
		} else {
			statement.bindString(1, workSpecId);
		}
		this.database.assertNotMainThread();
		this.database.internalBeginTransaction();
		try {
			// If the delete throws, setTransactionSuccessful is skipped and the transaction ends
			// unsuccessfully; finally still ends it and releases the statement.
			statement.executeUpdateDelete();
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
			this.deleteByIdStatement.release(statement);
		}
	}

	@Override
	public void deleteAll() {
		this.database.assertNotSuspendingTransaction();
		SqlStatement statement = this.deleteAllStatement.acquire();
		this.database.assertNotMainThread();
		this.database.internalBeginTransaction();
		try {
			statement.executeUpdateDelete();
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
			this.deleteAllStatement.release(statement);
		}
	}
}
