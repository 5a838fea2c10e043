// Stand-in for Play services' safe-parcel writer: writes the layout SafeParcelReader reads. A null
// value writes no field, so the reader keeps its default.
package com.google.android.gms.common.internal.safeparcel

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

object SafeParcelWriter {
    /** Writes a long-form header (0xFFFF, then the size, filled in by [finish]). */
    private fun begin(parcel: Parcel, id: Int): Int {
        parcel.writeInt(-0x10000 or id)
        parcel.writeInt(0)
        return parcel.dataPosition()
    }

    private fun finish(parcel: Parcel, start: Int) {
        val end = parcel.dataPosition()
        parcel.setDataPosition(start - 4)
        parcel.writeInt(end - start)
        parcel.setDataPosition(end)
    }

    private fun <T : Any> write(parcel: Parcel, id: Int, value: T?, body: (T) -> Unit) {
        if (value == null) return
        val start = begin(parcel, id)
        body(value)
        finish(parcel, start)
    }

    fun beginObjectHeader(parcel: Parcel): Int = begin(parcel, SafeParcelReader.OBJECT_HEADER)

    fun finishObjectHeader(parcel: Parcel, start: Int) = finish(parcel, start)

    fun writeInt(parcel: Parcel, id: Int, value: Int) {
        parcel.writeInt((4 shl 16) or id)
        parcel.writeInt(value)
    }

    /**
     * Takes no writeNull flag, while Play services' writer can write an empty field for null when
     * asked.
     */
    fun writeString(parcel: Parcel, id: Int, value: String?) = write(parcel, id, value) { parcel.writeString(it) }

    fun writeStringList(parcel: Parcel, id: Int, value: List<String>?) =
        write(parcel, id, value) { parcel.writeStringList(it) }

    fun writeBundle(parcel: Parcel, id: Int, value: Bundle?) = write(parcel, id, value) { parcel.writeBundle(it) }

    fun writeParcelable(parcel: Parcel, id: Int, value: Parcelable?, flags: Int) =
        write(parcel, id, value) { it.writeToParcel(parcel, flags) }
}
