// Stand-in for Material's composite date validator: its validators and how they combine.
package com.google.android.material.datepicker

class CompositeDateValidator(@JvmField val validators: List<*>, @JvmField val operator: Int) {
    companion object {
        /** A day is valid when any validator accepts it. */
        const val ANY_OPERATOR = 1
        /** A day is valid when every validator accepts it. */
        const val ALL_OPERATOR = 2
    }
}
