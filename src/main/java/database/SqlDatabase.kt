/*
 * Wraps an SQLiteOpenHelper for one table, work_data, and keeps database access off the main
 * thread. Statements are compiled through openHelper().writableDatabase(). A transaction runs
 * beginTransaction, then setTransactionSuccessful, then endTransaction, all on the same writable
 * database.
 */
package database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Looper
import sqlite.SqlStatement

/** The app's SQLite database (in memory when [name] is null), holding the `work_data` table. */
class SqlDatabase(context: Context, name: String?) {
    private val helper = OpenHelper(context, name)

    fun openHelper(): OpenHelper = helper

    fun checkNotMainThread() {
        // Compares the calling thread's looper with the main one, so a worker thread with no
        // looper passes.
        check(Looper.myLooper() != Looper.getMainLooper()) { "Cannot access database on the main thread" }
    }

    /** No caller here opens suspending (coroutine) transactions, so there are none to collide with. */
    fun checkNotSuspending() {}

    /**
     * setTransactionSuccessful and then endTransaction must follow on the same thread to commit;
     * ending without the first rolls the transaction back.
     */
    fun beginTransaction() {
        checkNotMainThread()
        helper.getWritableDatabase().beginTransaction()
    }

    fun setTransactionSuccessful() = helper.getWritableDatabase().setTransactionSuccessful()

    fun endTransaction() = helper.getWritableDatabase().endTransaction()

    class OpenHelper(context: Context, name: String?) : SQLiteOpenHelper(context, name, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // Runs when the database is first created; IF NOT EXISTS keeps a repeat harmless.
            db.execSQL("CREATE TABLE IF NOT EXISTS work_data (id TEXT NOT NULL PRIMARY KEY, data BLOB)")
        }

        // The helper is given version 1 alone, so there is no upgrade step to run.
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

        // Opens or creates the database on first use, which can block on disk.
        fun writableDatabase(): Writable = Writable(getWritableDatabase())
    }

    class Writable(private val db: SQLiteDatabase) {
        /**
         * Wraps the platform's compiled statement in SqlStatement.
         */
        fun compileStatement(sql: String) = SqlStatement(db.compileStatement(sql))
    }
}
