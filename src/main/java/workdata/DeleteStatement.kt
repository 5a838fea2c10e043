/*
 * Supplies only the SQL; the single parameter, bound at index 1, is the id to delete.
 */
package workdata

import database.SharedStatement
import database.SqlDatabase

/** Deletes one `work_data` row by id. */
class DeleteStatement(database: SqlDatabase) : SharedStatement(database) {
    override fun createQuery() = "DELETE FROM work_data WHERE id = ?"
}
