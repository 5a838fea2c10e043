/*
 * Holds only a reference to the playlist registry, exposed as a field.
 */
package playlist

class Binder(@JvmField val registry: Registry)
