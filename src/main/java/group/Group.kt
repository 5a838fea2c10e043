/*
 * Holds a group's members together with the lock that guards them.
 */
package group

/** Members that get each event, guarded by [lock]. */
class Group {
    @JvmField val lock = Any()
    @JvmField val members = ArrayList<Member>()
}
