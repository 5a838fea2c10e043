// Stand-in for Play services' safe-parcel reader. Each field is a header int whose low 16 bits
// hold the field id and whose high 16 bits hold the size, or 0xFFFF followed by an int size.
package com.google.android.gms.common.internal.safeparcel

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

object SafeParcelReader {
    const val OBJECT_HEADER = 20293

    class ParseException(message: String) : RuntimeException(message)

    fun readHeader(parcel: Parcel): Int = parcel.readInt()

    fun getFieldId(header: Int): Int = header and 0xFFFF

    private fun readSize(parcel: Parcel, header: Int): Int =
        if ((header and -0x10000) != -0x10000) (header ushr 16) else parcel.readInt()

    /** Reads the object header and returns the offset where the object ends. */
    fun validateObjectHeader(parcel: Parcel): Int {
        val header = readHeader(parcel)
        val size = readSize(parcel, header)
        val start = parcel.dataPosition()
        if (getFieldId(header) != OBJECT_HEADER) {
            throw ParseException("Expected object header. Got 0x" + Integer.toHexString(header))
        }
        val end = start + size
        if (end < start || end > parcel.dataSize()) throw ParseException("Size read is invalid start=$start end=$end")
        return end
    }

    /**
     * Ignores the field's size, while Play services' reader throws ParseException unless it is 4.
     */
    fun readInt(parcel: Parcel, header: Int): Int {
        readSize(parcel, header)
        return parcel.readInt()
    }

    /** Reads a field's value with [read], then moves to the field's end. */
    private fun <T> field(parcel: Parcel, header: Int, read: () -> T): T? {
        val size = readSize(parcel, header)
        if (size == 0) return null
        val start = parcel.dataPosition()
        val value = read()
        parcel.setDataPosition(start + size)
        return value
    }

    fun createString(parcel: Parcel, header: Int): String? = field(parcel, header) { parcel.readString() }

    fun createStringList(parcel: Parcel, header: Int): ArrayList<String>? =
        field(parcel, header) { parcel.createStringArrayList() }

    fun createBundle(parcel: Parcel, header: Int): Bundle? = field(parcel, header) { parcel.readBundle() }

    fun <T> createParcelable(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): T? =
        field(parcel, header) { creator.createFromParcel(parcel) }

    fun skipUnknownField(parcel: Parcel, header: Int) {
        val size = readSize(parcel, header)
        parcel.setDataPosition(parcel.dataPosition() + size)
    }

    /** Throws unless the reads ended exactly at [end]. */
    fun ensureAtEnd(parcel: Parcel, end: Int) {
        if (parcel.dataPosition() != end) throw ParseException("Overread allowed size end=$end")
    }
}
