package player

/** A change of a player's state, handed to the host's listeners. */
class StateChange
