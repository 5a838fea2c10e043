package playback

/** Receives the events of a player's components on behalf of [player]. */
class ComponentListener(@JvmField val player: PlayerImpl)
