/*
 * Parcels a view's theme settings as one flat sequence. Values that are always present go as plain
 * ints and strings. Every nullable value goes through writeSerializable, so a null survives the
 * trip. The order written here is the whole format, and the CREATOR for type number 22 reads it
 * back. Adding, removing or reordering a field therefore means changing both sides together.
 */
package app.theme

import android.os.Parcel
import android.os.Parcelable
import app.parcel.SwitchParcelCreator
import java.util.Locale

/**
 * A view's theme settings: mode, optional colors, alpha, font, size limits (-2 for none), locale
 * and layout, optional paddings and margins, and optional flags. A null optional value is unset.
 */
class ThemeSettings(@JvmField var mode: Int) : Parcelable {
    @JvmField var primaryColor: Int? = null
    @JvmField var secondaryColor: Int? = null
    @JvmField var tertiaryColor: Int? = null
    @JvmField var accentColor: Int? = null
    @JvmField var backgroundColor: Int? = null
    @JvmField var surfaceColor: Int? = null
    @JvmField var errorColor: Int? = null
    /**
     * Starts at 255, the top of the 0 to 255 alpha range.
     */
    @JvmField var alpha = 255
    @JvmField var fontFamily: String? = null
    /**
     * These three size limits start unset at -2 and, unlike the nullable fields, are always
     * written as plain ints.
     */
    @JvmField var minWidth = -2
    @JvmField var maxWidth = -2
    @JvmField var minHeight = -2
    @JvmField var language: String? = null
    @JvmField var region: String? = null
    @JvmField var layoutDirection = 0
    @JvmField var iconSize: Int? = null
    @JvmField var paddingStart: Int? = null
    @JvmField var paddingEnd: Int? = null
    @JvmField var paddingTop: Int? = null
    @JvmField var paddingBottom: Int? = null
    @JvmField var marginStart: Int? = null
    @JvmField var marginEnd: Int? = null
    @JvmField var marginTop: Int? = null
    @JvmField var marginBottom: Int? = null
    @JvmField var elevation: Int? = null
    /**
     * Unlike the other optional values, enabled starts as true rather than unset.
     */
    @JvmField var enabled: Boolean? = true
    @JvmField var locale: Locale? = null
    @JvmField var visible: Boolean? = null
    @JvmField var zIndex: Int? = null

    override fun describeContents() = 0

    /** Writes in the order SwitchParcelCreator(22) reads. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // mode comes first as a plain int, so it is always present in the parcel.
        dest.writeInt(mode)
        // Seven colors, each written as a Serializable Integer or as a null marker.
        for (c in listOf(primaryColor, secondaryColor, tertiaryColor, accentColor, backgroundColor, surfaceColor, errorColor)) {
            dest.writeSerializable(c)
        }
        dest.writeInt(alpha)
        dest.writeString(fontFamily)
        dest.writeInt(minWidth)
        dest.writeInt(maxWidth)
        dest.writeInt(minHeight)
        dest.writeString(language)
        dest.writeString(region)
        dest.writeInt(layoutDirection)
        // Fourteen optional values, in declaration order. enabled and visible go as Boolean and
        // locale as a Locale, all Serializable. A null writes a marker that reads back as null.
        for (v in listOf(iconSize, paddingStart, paddingEnd, paddingTop, paddingBottom, marginStart, marginEnd,
            marginTop, marginBottom, elevation, enabled, locale, visible, zIndex)) {
            dest.writeSerializable(v)
        }
    }

    companion object {
        @JvmField val CREATOR = SwitchParcelCreator(22)
    }
}
