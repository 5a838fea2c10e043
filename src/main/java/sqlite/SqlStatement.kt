/*
 * A thin delegate over a platform SQLiteStatement; executeUpdateDelete returns the number of rows
 * the statement changed.
 */
package sqlite

import android.database.sqlite.SQLiteStatement

/** A compiled SQL statement; parameter indexes start at 1. */
class SqlStatement(private val statement: SQLiteStatement) {
    fun bindNull(index: Int) = statement.bindNull(index)
    fun bindString(index: Int, value: String) = statement.bindString(index, value)
    fun executeUpdateDelete(): Int = statement.executeUpdateDelete()
}
