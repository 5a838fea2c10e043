package attribution

/** One way to place logo and attribution, by [type]. */
class Placement(@JvmField val type: Int)
