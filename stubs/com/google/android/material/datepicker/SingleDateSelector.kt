// Stand-in for Material's single-date selector: the selected day, if any.
package com.google.android.material.datepicker

class SingleDateSelector {
    @JvmField var selectedItem: Long? = null
}
