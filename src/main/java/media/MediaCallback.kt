package media

/** The media callback a player holds and reports to its listeners. */
interface MediaCallback
