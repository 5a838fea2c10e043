/*
 * Carries its manager, index and cancel flag; request stays null until one is made for it.
 */
package session

/** Loads a session [request] from [manager] for the source at [index], unless [cancelled]. */
class Loader(@JvmField val manager: SessionManager, @JvmField val index: Int, @JvmField val cancelled: Boolean) {
    @JvmField var request: SessionRequest? = null
}
