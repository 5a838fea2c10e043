/*
 * The values list holds resolved results, while pending keeps the Deferred objects themselves,
 * unresolved.
 */
package provider

import deferred.Deferred

/** Collects deferred [values]; while it is null they are not collected and wait in [pending]. */
class Collector<T>(@JvmField val values: MutableList<T>?) {
    @JvmField val pending = ArrayList<Deferred<T>>()
}
