package player

/** The one player, under the name the playback-info code uses. */
typealias PlayerImpl = playback.PlayerImpl
