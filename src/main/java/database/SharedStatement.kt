/*
 * Lends out one compiled SQL statement, and compiles a spare whenever that statement is already
 * lent.
 */
package database

import sqlite.SqlStatement
import java.util.concurrent.atomic.AtomicBoolean

/** A compiled statement that callers take in turn; one taken while it is out is compiled afresh. */
abstract class SharedStatement(private val database: SqlDatabase) {
    private val inUse = AtomicBoolean(false)
    /**
     * Compiled on the first acquire that finds it free, and never on the main thread.
     */
    private val shared: SqlStatement by lazy { compile() }

    protected abstract fun createQuery(): String

    private fun compile(): SqlStatement {
        database.checkNotMainThread()
        return database.openHelper().writableDatabase().compileStatement(createQuery())
    }

    fun acquire(): SqlStatement {
        database.checkNotMainThread()
        // If the shared statement is free, the caller takes it. Otherwise, for example when a
        // second thread arrives before release, it gets a new compilation of the same query.
        return if (inUse.compareAndSet(false, true)) shared else compile()
    }

    fun release(statement: SqlStatement) {
        // Releasing a spare leaves the flag alone, so the shared statement stays lent until it is
        // released itself.
        if (statement === shared) inUse.set(false)
    }
}
