/*
 * Builds its delete statement once, when the DAO is constructed.
 */
package workdata

import database.SqlDatabase

/** Access to the `work_data` table of [database]. */
class WorkDataDao(@JvmField val database: SqlDatabase) {
    @JvmField val deleteStatement = DeleteStatement(database)
}
