// Stand-in for Material's single-date selector: the selected day, if any.
package com.google.android.material.datepicker

class A_2 {
    @JvmField var a: Long? = null
}
