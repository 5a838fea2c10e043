// Stand-in for Material's composite date validator: its validators and how they combine.
package com.google.android.material.datepicker

class e_2(@JvmField val validators: List<*>, @JvmField val operator: Int) {
    companion object {
        /** A day is valid when any validator accepts it. */
        const val c = 1
        /** A day is valid when every validator accepts it. */
        const val d = 2
    }
}
