package signals

/** An event delivered to the members of a group. */
class Event
