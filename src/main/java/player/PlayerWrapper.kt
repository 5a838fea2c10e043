package player

import hosting.Host

/** Wraps a player's event [host]. */
class PlayerWrapper(@JvmField val host: Host)
