/*
 * Checks SwitchParcelCreator, which picks a Parcelable type by its number, against parcels written
 * by hand or by each type's own writeToParcel. Every read goes through one helper that rewinds the
 * parcel, decodes it, asserts that every written byte was consumed and that newArray's element
 * type accepts the object. The tests cover safe-parcel formats, media compat types, fragment
 * state, date and time pickers, callback and intent holders, theme settings, map types and saved
 * state, including rejected input and null fields.
 */
package app.parcel

import android.content.Intent
import android.content.IntentSender
import android.media.MediaDescription
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.*
import android.view.AbsSavedState
import androidx.fragment.app.*
import app.bundle.BundleHolder
import app.holder.IntHolder
import app.remote.*
import app.result.*
import app.saved.ValueParcel
import app.theme.ThemeSettings
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.internal.*
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ParseException
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter as W
import com.google.android.material.datepicker.*
import com.google.android.material.datepicker.CalendarConstraints.DateValidator
import com.google.android.material.timepicker.TimeModel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.offline.*
import org.maplibre.android.util.*
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/**
 * Robolectric gives real Parcel and Bundle behaviour on the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class SwitchParcelCreatorTest {
    /** Writes a parcel, reads it through [c], checks it was read to its end and fits c.newArray. */
    private fun read(c: SwitchParcelCreator, write: (Parcel) -> Unit): Any? {
        // Parcels are pooled, so this one is recycled once the read is done.
        val p = Parcel.obtain()
        // Writing leaves the position at the end, so it is reset before reading.
        write(p); p.setDataPosition(0)
        val obj = c.createFromParcel(p)
        // Equal size and position mean the creator read exactly what was written, no more and no
        // less.
        assertEquals(p.dataSize(), p.dataPosition())
        // The component type of newArray(1) must accept the object, so the array type and the
        // object agree; a null object skips the check.
        if (obj != null) assertTrue(c.newArray(1).javaClass.componentType!!.isInstance(obj))
        p.recycle()
        return obj
    }

    /**
     * A shortcut for a creator chosen by its type number.
     */
    private fun read(type: Int, write: (Parcel) -> Unit) = read(SwitchParcelCreator(type), write)
    /**
     * Writes a real object with flags 0, so reads are checked against the type's own writer.
     */
    private fun w(o: Parcelable): (Parcel) -> Unit = { o.writeToParcel(it, 0) }

    @Test fun safeParcelTypes() {
        // Each safe-parcel type is round-tripped through its own writer and its CREATOR.
        val s = read(StringListData.CREATOR, w(StringListData("t", listOf("a", "b")))) as StringListData
        assertEquals("t", s.title); assertEquals(listOf("a", "b"), s.values)
        val h = read(IntParcelableHolder.CREATOR, w(IntParcelableHolder(3, zat("acc", 9)))) as IntParcelableHolder
        assertEquals(listOf(3, 9), listOf(h.version, h.request!!.sessionId))
        val c = read(ConnectionResultHolder.CREATOR, w(ConnectionResultHolder(1, ConnectionResult(4, "m"), zav(true, false)))) as ConnectionResultHolder
        assertEquals(listOf(1, "m", false), listOf(c.version, c.result!!.message, c.response!!.fromCrossClientAuth))
        // A nested Bundle survives the round trip.
        val b = read(BundleHolder.CREATOR, w(BundleHolder(Bundle().apply { putString("k", "v") }))) as BundleHolder
        assertEquals("v", b.bundle!!.getString("k"))
    }

    @Test fun safeParcelSkipsUnknownFieldsAndRejectsBadEnd() {
        // Type 0 reads a StringListData, here from hand-written fields.
        val s = read(0) { p ->
            val start = W.beginObjectHeader(p)
            // Fields 7 and 9 are unknown and must be skipped; only field 2 is kept, as the title.
            W.writeInt(p, 7, 5); W.writeString(p, 9, "unknown"); W.writeString(p, 2, "t")
            W.finishObjectHeader(p, start)
        } as StringListData
        // values stays null because its field was never written.
        assertEquals("t", s.title); assertNull(s.values)
        // The object claims 4 bytes, but its int field runs 4 bytes past that end.
        val p = Parcel.obtain()
        listOf(-0x10000 or 20293, 4, (4 shl 16) or 1, 7).forEach(p::writeInt)
        p.setDataPosition(0)
        // Type 1 must throw ParseException rather than read past the claimed end.
        assertThrows(ParseException::class.java) { SwitchParcelCreator(1).createFromParcel(p) }
        // Rewrites only the first int; type 25 must reject this parcel as well.
        p.setDataPosition(0); p.writeInt(-0x10000 or 20294); p.setDataPosition(0)
        assertThrows(ParseException::class.java) { SwitchParcelCreator(25).createFromParcel(p) }
        p.recycle()
    }

    @Test fun mediaTypes() {
        // Type 3 reads an int, then a platform MediaDescription.
        val item = read(3) { it.writeInt(2); MediaDescription.Builder().setMediaId("id").build().writeToParcel(it, 0) } as MediaBrowserCompat.MediaItem
        assertEquals("id", item.mDescription!!.mediaId)
        val uri = Uri.parse("https://x/a"); val own = Uri.parse("https://x/b")
        val key = "android.support.v4.media.description.MEDIA_URI"; val flag = "android.support.v4.media.description.NULL_BUNDLE_FLAG"
        // Builds a platform description with every text field and its own media URI, then reads it
        // back as type 4.
        fun compat(extras: Bundle) = read(4, w(MediaDescription.Builder().setMediaId("m").setTitle("T").setSubtitle("S")
            .setDescription("D").setExtras(extras).setMediaUri(own).build())) as MediaDescriptionCompat
        // Only the URI and the null-bundle flag: the extras were null.
        val a = compat(Bundle().apply { putParcelable(key, uri); putBoolean(flag, true) })
        assertNull(a.mExtras); assertEquals(uri, a.mMediaUri)
        // The text fields carry over, and the platform object is kept as mDescriptionObj.
        assertEquals("m T S D", "${a.mMediaId} ${a.mTitle} ${a.mSubtitle} ${a.mDescription}"); assertTrue(a.mDescriptionObj is MediaDescription)
        // Other extras stay, the helper keys go.
        val b = compat(Bundle().apply { putParcelable(key, uri); putBoolean(flag, true); putString("k", "v") })
        assertEquals(setOf("k"), b.mExtras!!.keySet()); assertEquals(uri, b.mMediaUri)
        // Without the key, the description's own media URI is used.
        val c = compat(Bundle().apply { putString("k", "v") })
        assertEquals("v", c.mExtras!!.getString("k")); assertEquals(own, c.mMediaUri)
        // Type 5 keeps the written bundle as mBundle.
        assertEquals("x", (read(5) { it.writeBundle(Bundle().apply { putString("t", "x") }) } as MediaMetadataCompat).mBundle!!.getString("t"))
        // Type 6 reads the style int and then the float value.
        val rating = read(6) { it.writeInt(5); it.writeFloat(3.5f) } as RatingCompat
        assertEquals(5, rating.mRatingStyle); assertEquals(3.5f, rating.mRatingValue, 0f)
    }

    @Test fun fragmentState() {
        // Type 7 reads the ops, the name and the index, in that order.
        val rec = read(7) { it.writeIntArray(intArrayOf(1, 2)); it.writeString("rec"); it.writeInt(4) } as BackStackRecordState
        assertEquals(listOf(2, "rec", 4), listOf(rec.ops!![1], rec.name, rec.index))
        // Type 8 nests the record read above, written as a typed list.
        val stack = read(8) { it.writeStringList(listOf("f1")); it.writeTypedList(listOf(rec)) } as BackStackState
        assertEquals("rec", stack.transactions!![0].name)
        // Type 9 round-trips through LaunchedFragmentInfo's own writer.
        val info = read(9, w(FragmentManager.LaunchedFragmentInfo().apply { mWho = "w"; mRequestCode = 7 })) as FragmentManager.LaunchedFragmentInfo
        assertEquals(7, info.mRequestCode)
        // Type 10 reads its fields in the exact order they are written; any drift would fail the
        // size check in read.
        val st = read(10) { p ->
            p.writeStringList(listOf("a1")); p.writeStringList(listOf("b1")); p.writeTypedArray(arrayOf(rec), 0)
            // The primary navigation who is written as a null string and must come back null.
            p.writeInt(2); p.writeString(null); p.writeStringList(listOf("key")); p.writeTypedList(listOf(stack)); p.writeTypedList(listOf(info))
        } as FragmentManagerState
        assertEquals(listOf(listOf("a1"), listOf("b1"), 4, 2, null, listOf("key"), listOf("f1"), "w"),
            listOf(st.mActive, st.mAdded, st.mBackStack!![0]!!.index, st.mBackStackIndex, st.mPrimaryNavActiveWho,
                st.mBackStackStateKeys, st.mBackStackStates!![0].fragments, st.mLaunchedFragments!![0].mWho))
        // Type 11 reads a class name, who, an int, a tag and an arguments bundle, in that order.
        val fs = read(11) { it.writeString("app.F"); it.writeString("who"); it.writeInt(12); it.writeString("tag"); it.writeBundle(Bundle().apply { putInt("n", 1) }) } as FragmentState
        assertEquals("tag 1", "${fs.tag} ${fs.arguments!!.getInt("n")}")
    }

    @Test fun dateAndTimePickers() {
        // Type 16 is Month, round-tripped through its own writer.
        assertEquals(2024, (read(16, w(Month(2024, 5))) as Month).year)
        // Type 12 reads the start, end and open-at months and a validator as parcelables, then the
        // first day of the week.
        val cons = read(12) { p -> listOf(Month(2024, 0), Month(2024, 11), Month(2024, 6), DateValidator(99L)).forEach { p.writeParcelable(it, 0) }; p.writeInt(2) } as CalendarConstraints
        assertEquals("0 11 6 99 2", "${cons.start!!.month} ${cons.end!!.month} ${cons.openAt!!.month} ${cons.validator!!.point} ${cons.firstDayOfWeek}")
        // Only mode 1 selects ANY_OPERATOR; anything else selects ALL_OPERATOR.
        val (any, all) = CompositeDateValidator.ANY_OPERATOR to CompositeDateValidator.ALL_OPERATOR
        // Three modes, so both the single ANY case and two ALL cases are read.
        for ((mode, op) in listOf(1 to any, 2 to all, 0 to all)) {
            val comp = read(13) { it.writeList(listOf(DateValidator(1L))); it.writeInt(mode) } as CompositeDateValidator
            assertEquals(op, comp.operator); assertEquals(1L, (comp.validators.single() as DateValidator).point)
        }
        // A null validator list makes type 13 throw NullPointerException instead of returning an
        // empty composite.
        assertThrows(NullPointerException::class.java) { read(13) { it.writeList(null); it.writeInt(1) } }
        // Types 14 and 15 each read one long as their point.
        assertEquals(5L, (read(14) { it.writeLong(5L) } as DateValidatorPointBackward).point)
        assertEquals(6L, (read(15) { it.writeLong(6L) } as DateValidatorPointForward).point)
        // Type 17 reads a boxed value written with writeValue, so a null selection round-trips as
        // null.
        assertEquals(8L, (read(17) { it.writeValue(8L) } as SingleDateSelector).selectedItem)
        assertNull((read(17) { it.writeValue(null) } as SingleDateSelector).selectedItem)
        // Type 18 reads the hour, minute, selection and format as four ints, in that order.
        val time = read(18) { p -> listOf(13, 45, 1, 0).forEach(p::writeInt) } as TimeModel
        assertEquals(listOf(13, 45, 1, 0), listOf(time.hour, time.minute, time.selection, time.format))
    }

    @Test fun callbackAndIntentHolders() {
        // Round-trips a holder whose callback may be a stub, a proxy or null.
        fun pass(c: RemoteCallback?) = (read(CallbackHolder.CREATOR, w(CallbackHolder().apply { callback = c })) as CallbackHolder).callback
        val stub = RemoteCallbackStub()
        // A local stub comes back as the very same instance.
        assertSame(stub, pass(stub))
        assertNull(pass(null))
        // A binder without a local interface is wrapped in a proxy.
        val remote = Binder()
        assertSame(remote, (pass(RemoteCallbackProxy().apply { this.remote = remote }) as RemoteCallbackProxy).remote)
        val intent = Intent("a.b")
        val r = read(IntentHolder.CREATOR, w(IntentHolder(intent, 3))) as IntentHolder
        assertEquals(3, r.resultCode); assertEquals("a.b", r.intent!!.action)
        // Type 20 reads an IntentHolder and keeps a null intent null.
        assertNull((read(20, w(IntentHolder(null, -1))) as IntentHolder).intent)
        val sender = IntentSender(Binder())
        // All four fields round-trip, including the fill-in intent.
        val s = read(IntentSenderHolder.CREATOR, w(IntentSenderHolder(sender, intent, 4, 8))) as IntentSenderHolder
        assertEquals(listOf(sender, "a.b", 4, 8), listOf(s.intentSender, s.fillInIntent!!.action, s.flagsMask, s.flagsValues))
    }

    @Test fun themeSettings() {
        // Only some fields are set; the others must come back null or at their defaults.
        val t = ThemeSettings(2).apply {
            primaryColor = 0xFF0000; alpha = 128; fontFamily = "serif"; minWidth = 10; language = "de"
            layoutDirection = 1; marginTop = 4; enabled = false; locale = Locale.GERMANY; zIndex = 3
        }
        val r = read(ThemeSettings.CREATOR, w(t)) as ThemeSettings
        // maxWidth reads back as -2 without being set, and the unset nullable fields read back as
        // null.
        assertEquals(listOf(2, 0xFF0000, null, 128, "serif", 10, -2, "de", null, 1, 4, null, false, Locale.GERMANY, null, 3),
            listOf(r.mode, r.primaryColor, r.errorColor, r.alpha, r.fontFamily, r.minWidth, r.maxWidth, r.language, r.region,
                r.layoutDirection, r.marginTop, r.marginBottom, r.enabled, r.locale, r.visible, r.zIndex))
    }

    @Test fun mapTypes() {
        // Type 23 reads a string, the geometry JSON and two doubles, of which the second is
        // maxZoom.
        val g = read(23) { it.writeString("s"); it.writeString("{}"); it.writeDouble(2.0); it.writeDouble(9.0) } as OfflineGeometryRegionDefinition
        assertEquals("{} 9.0", "${g.geometry} ${g.maxZoom}")
        // Writing 1 to 6 shows each double's position: latNorth is first, lonWest fourth and
        // maxZoom sixth.
        val t = read(24) { p -> p.writeString("s"); (1..6).forEach { p.writeDouble(it.toDouble()) } } as OfflineTilePyramidRegionDefinition
        assertEquals("1.0 4.0 6.0", "${t.latNorth} ${t.lonWest} ${t.maxZoom}")
        // Type 27 reads two strings and an int; the second string is the name.
        val d = read(27) { it.writeString("u"); it.writeString("n"); it.writeInt(3) } as DefaultStyle
        assertEquals("n 3", "${d.name} ${d.version}")
        // Type 28 reads two strings and then a boolean, apiKeyRequired.
        val o = read(28) { it.writeString("b"); it.writeString("ml"); it.writeBoolean(true) } as TileServerOptions
        assertTrue(o.apiKeyRequired)
    }

    @Test fun savedValueAndDefault() {
        // The saved state round-trips, keeping its super state as the same EMPTY_STATE instance.
        val v = read(ValueParcel.CREATOR, w(ValueParcel(AbsSavedState.EMPTY_STATE).apply { value = 6 })) as ValueParcel
        assertEquals(6, v.value); assertSame(AbsSavedState.EMPTY_STATE, v.superState)
        // Type 26 leaves an unset value null.
        assertNull((read(26, w(ValueParcel(AbsSavedState.EMPTY_STATE))) as ValueParcel).value)
        // IntHolder round-trips a plain int.
        assertEquals(42, (read(IntHolder.CREATOR, w(IntHolder().apply { value = 42 })) as IntHolder).value)
    }
}
