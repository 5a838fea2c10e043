// Stand-in for Material's calendar constraints: first and last month, validator, month to open at
// and first day of the week.
package com.google.android.material.datepicker

class c_2(
    @JvmField val start: t_2?,
    @JvmField val end: t_2?,
    @JvmField val validator: b_2?,
    @JvmField val openAt: t_2?,
    @JvmField val firstDayOfWeek: Int,
)
