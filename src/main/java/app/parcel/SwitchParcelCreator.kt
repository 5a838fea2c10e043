/*
 * Rebuilds objects from Parcels for a set of media, fragment, date-picker, Google Play services,
 * map and app holder types, choosing how to decode by the integer type fixed when the creator is
 * built. createFromParcel dispatches on that type. Some branches hand the parcel to a library
 * constructor, others read primitives in a fixed order, and the safe-parcel branches walk
 * id-tagged fields until the object's end offset. newArray uses the same numbers, so each array
 * holds the element class its branch returns, and any number outside 0 to 28 falls back to
 * IntHolder. Within each branch, the read order must match the order the object was written in,
 * and an instance keeps no state beyond type.
 */
package app.parcel

import android.content.Intent
import android.content.IntentSender
import android.media.MediaDescription
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.fragment.app.BackStackRecordState
import androidx.fragment.app.BackStackState
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentManagerState
import androidx.fragment.app.FragmentState
import app.bundle.BundleHolder
import app.holder.IntHolder
import app.remote.CallbackHolder
import app.remote.RemoteCallback
import app.remote.RemoteCallbackProxy
import app.result.IntentHolder
import app.result.IntentSenderHolder
import app.saved.ValueParcel
import app.theme.ThemeSettings
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.common.internal.zat
import com.google.android.gms.common.internal.zav
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.Month
import com.google.android.material.datepicker.SingleDateSelector
import com.google.android.material.timepicker.TimeModel
import org.maplibre.android.offline.OfflineGeometryRegionDefinition
import org.maplibre.android.offline.OfflineTilePyramidRegionDefinition
import org.maplibre.android.util.DefaultStyle
import org.maplibre.android.util.TileServerOptions
import java.util.ArrayList
import java.util.Locale
import java.util.Objects

// One creator for many parcelable types, chosen by [type].
@Suppress("UNCHECKED_CAST")
class SwitchParcelCreator(@JvmField val type: Int) : Parcelable.Creator<Any?> {
    /**
     * Reads from the parcel's current data position, and each branch advances the position by what
     * it consumes, so a caller's next read continues after this object.
     */
    override fun createFromParcel(parcel: Parcel): Any? {
        val obj: Any? = when (type) {
            0 -> {
                var title: String? = null
                var values: MutableList<String>? = null
                // validateObjectHeader reads the object header and returns the absolute end
                // offset. The fields are then taken in whatever order they appear and dispatched
                // by id, so a field absent from the stream leaves its variable null.
                val end = SafeParcelReader.validateObjectHeader(parcel)
                while (parcel.dataPosition() < end) {
                    val header = SafeParcelReader.readHeader(parcel)
                    when (SafeParcelReader.getFieldId(header)) {
                        // The id decides where a value goes, not its position. Unknown ids are
                        // skipped by their encoded length, so streams carrying extra fields still
                        // parse.
                        1 -> values = SafeParcelReader.createStringList(parcel, header)
                        2 -> title = SafeParcelReader.createString(parcel, header)
                        else -> SafeParcelReader.skipUnknownField(parcel, header)
                    }
                }
                // Fails unless the loop stopped exactly at end, so a field whose length overruns
                // the object is reported instead of returning a partly read object.
                SafeParcelReader.ensureAtEnd(parcel, end)
                StringListData(title, values)
            }
            1 -> {
                // The defaults 0 and null remain when field 1 or 2 is missing.
                var version = 0
                var request: zat? = null
                val end = SafeParcelReader.validateObjectHeader(parcel)
                while (parcel.dataPosition() < end) {
                    val header = SafeParcelReader.readHeader(parcel)
                    when (SafeParcelReader.getFieldId(header)) {
                        1 -> version = SafeParcelReader.readInt(parcel, header)
                        2 -> request = SafeParcelReader.createParcelable(
                            parcel,
                            header,
                            zat.CREATOR
                        )
                        else -> SafeParcelReader.skipUnknownField(parcel, header)
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end)
                IntParcelableHolder(version, request)
            }
            2 -> {
                // Uses the same field loop as type 1 with a third id. For example, a stream
                // holding only fields 1 and 3 yields a holder whose result is null.
                val end = SafeParcelReader.validateObjectHeader(parcel)
                var result: ConnectionResult? = null
                var version = 0
                var response: zav? = null
                while (parcel.dataPosition() < end) {
                    val header = SafeParcelReader.readHeader(parcel)
                    when (SafeParcelReader.getFieldId(header)) {
                        1 -> version = SafeParcelReader.readInt(parcel, header)
                        2 -> result = SafeParcelReader.createParcelable(
                            parcel,
                            header,
                            ConnectionResult.CREATOR
                        )
                        3 -> response = SafeParcelReader.createParcelable(
                            parcel,
                            header,
                            zav.CREATOR
                        )
                        else -> SafeParcelReader.skipUnknownField(parcel, header)
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end)
                ConnectionResultHolder(version, result, response)
            }
            3 -> MediaBrowserCompat.MediaItem(parcel)
            // Through ?.let, a null framework description makes this branch, and so the returned
            // object, null.
            4 -> MediaDescription.CREATOR.createFromParcel(parcel)?.let { mediaDescription ->
                val mediaId = mediaDescription.mediaId
                val title = mediaDescription.title
                val subtitle = mediaDescription.subtitle
                val description = mediaDescription.description
                val icon = mediaDescription.iconBitmap
                val iconUri = mediaDescription.iconUri
                var extras: Bundle? = mediaDescription.extras
                var mediaUri: Uri? = null
                // A media URI may be carried inside extras. It is read out here, and the marker
                // keys are stripped before the extras reach the compat object.
                if (extras != null) {
                    extras = MediaSessionCompat.unparcelWithClassLoader(extras)
                    mediaUri = extras?.getParcelable<Uri>("android.support.v4.media.description.MEDIA_URI")

                    if (mediaUri != null) {
                        // Example: extras holding only the URI key and the null-bundle flag has
                        // size 2, so extras becomes null. Extras holding those two keys plus one
                        // other has size 3, so both keys are removed and one entry remains.
                        if (extras!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && extras.size() == 2) {
                            extras = null
                        } else {
                            extras.remove("android.support.v4.media.description.MEDIA_URI")
                            extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                        }
                    }
                }
                // When extras held no URI, the framework description's own mediaUri is used
                // instead.
                val descriptionCompat = MediaDescriptionCompat(
                    mediaId, title, subtitle, description, icon, iconUri, extras,
                    mediaUri ?: mediaDescription.mediaUri
                )
                // Keeps the decoded framework object on the wrapper alongside the copied fields.
                descriptionCompat.mDescriptionObj = mediaDescription
                descriptionCompat
            }
            5 -> MediaMetadataCompat(parcel)
            6 -> {
                // The style is read before the value. Both reads take four bytes, so swapping them
                // would misread the stream without raising an error.
                val ratingStyle = parcel.readInt()
                val rating = parcel.readFloat()
                RatingCompat(ratingStyle, rating)
            }
            7 -> BackStackRecordState(parcel)
            8 -> BackStackState(parcel)
            9 -> {
                val info = FragmentManager.LaunchedFragmentInfo()
                // Reads the who string, then the request code, and the stream must carry them in
                // that order.
                info.mWho = parcel.readString()
                info.mRequestCode = parcel.readInt()
                info
            }
            10 -> {
                val state = FragmentManagerState()
                // Fields get empty defaults first, then each is overwritten from the parcel in
                // stream order, from mActive through mLaunchedFragments. Inserting or reordering a
                // read shifts every later one.
                state.mPrimaryNavActiveWho = null
                state.mBackStackStateKeys = ArrayList()
                state.mBackStackStates = ArrayList()
                state.mActive = parcel.createStringArrayList()
                state.mAdded = parcel.createStringArrayList()
                // The typed array and list reads take a length prefix and then each element
                // through the given creator, and a negative length yields null.
                state.mBackStack = parcel.createTypedArray(BackStackRecordState.CREATOR)
                state.mBackStackIndex = parcel.readInt()
                state.mPrimaryNavActiveWho = parcel.readString()
                state.mBackStackStateKeys = parcel.createStringArrayList()
                state.mBackStackStates = parcel.createTypedArrayList(BackStackState.CREATOR)
                state.mLaunchedFragments = parcel.createTypedArrayList(FragmentManager.LaunchedFragmentInfo.CREATOR)
                state
            }
            11 -> FragmentState(parcel)
            12 -> {
                val start = parcel.readParcelable<Month>(Month::class.java.classLoader)
                val end = parcel.readParcelable<Month>(Month::class.java.classLoader)
                // openAt, read third, is passed as the fourth constructor argument, and validator is
                // passed third. The parcel order differs from the argument order.
                val openAt = parcel.readParcelable<Month>(Month::class.java.classLoader)
                val validator = parcel.readParcelable<CalendarConstraints.DateValidator>(
                    CalendarConstraints.DateValidator::class.java.classLoader
                )
                // firstDayOfWeek is the last value in this layout.
                val firstDayOfWeek = parcel.readInt()
                CalendarConstraints(start, end, validator, openAt, firstDayOfWeek)
            }
            13 -> {
                val validators = parcel.readArrayList(CalendarConstraints.DateValidator::class.java.classLoader)
                val mode = parcel.readInt()
                // Only mode 1 selects ANY_OPERATOR. Every other value, including 2, selects ALL_OPERATOR.
                val selected = if (mode == 1) CompositeDateValidator.ANY_OPERATOR else CompositeDateValidator.ALL_OPERATOR
                // requireNonNull throws when the list read back null, for instance from a negative
                // length prefix, so a missing list fails here.
                CompositeDateValidator(Objects.requireNonNull(validators), selected)
            }
            14 -> DateValidatorPointBackward(parcel.readLong())
            15 -> DateValidatorPointForward(parcel.readLong())
            // Kotlin evaluates arguments left to right, so the first int read becomes
            // Month.create's first argument.
            16 -> Month.create(parcel.readInt(), parcel.readInt())
            // readValue returns a boxed value or null, so an unset selection stays null instead of
            // becoming zero.
            17 -> SingleDateSelector().also { it.selectedItem = parcel.readValue(Long::class.java.classLoader) as Long? }
            // The four ints are read in stream order and passed to the four constructor parameters
            // in that same order.
            18 -> TimeModel(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())
            19 -> {
                val holder = CallbackHolder()
                // A null binder leaves callback null.
                val binder: IBinder? = parcel.readStrongBinder()
                var callback: RemoteCallback? = null
                if (binder != null) {
                    // queryLocalInterface returns the in-process object when the binder belongs to
                    // this process. Otherwise a proxy wraps the binder, so calls go across
                    // processes.
                    callback = (binder.queryLocalInterface(RemoteCallback.DESCRIPTOR) as? RemoteCallback)
                        ?: RemoteCallbackProxy().also { it.remote = binder }
                }
                holder.callback = callback
                holder
            }
            20 -> {
                val code = parcel.readInt()
                var intent: Intent? = null
                // A presence int comes before the intent. A value of 0 means there is no intent
                // and nothing more is read, and any other value means an Intent follows. Example:
                // a stream of 5 then 0 gives IntentHolder(null, 5).
                if (parcel.readInt() != 0) {
                    intent = Intent.CREATOR.createFromParcel(parcel)
                }
                IntentHolder(intent, code)
            }

            // The IntentSender must be present, because if it reads as null the non-null cast
            // throws. The Intent after it may be null, and the two trailing ints are passed in
            // stream order.
            21 -> IntentSenderHolder(
                parcel.readParcelable<Parcelable?>(IntentSender::class.java.classLoader) as IntentSender,
                parcel.readParcelable<Intent?>(Intent::class.java.classLoader) as Intent?,
                parcel.readInt(),
                parcel.readInt()
            )

            // Defaults are applied first and then replaced. alpha, minWidth, maxWidth, minHeight
            // and enabled are all read again from the parcel below.
            22 -> ThemeSettings(0).also {
                it.alpha = 255
                it.minWidth = -2
                it.maxWidth = -2
                it.minHeight = -2
                it.enabled = true
                it.mode = parcel.readInt()
                // The nullable fields use readSerializable so that each can be null. Each cast
                // throws if the stream holds a different serializable type at that position.
                it.primaryColor = parcel.readSerializable() as Int?
                it.secondaryColor = parcel.readSerializable() as Int?
                it.tertiaryColor = parcel.readSerializable() as Int?
                it.accentColor = parcel.readSerializable() as Int?
                it.backgroundColor = parcel.readSerializable() as Int?
                it.surfaceColor = parcel.readSerializable() as Int?
                it.errorColor = parcel.readSerializable() as Int?
                it.alpha = parcel.readInt()
                // readString may return null, so fontFamily, language and region can be null.
                it.fontFamily = parcel.readString()
                it.minWidth = parcel.readInt()
                it.maxWidth = parcel.readInt()
                it.minHeight = parcel.readInt()
                it.language = parcel.readString()
                it.region = parcel.readString()
                it.layoutDirection = parcel.readInt()
                it.iconSize = parcel.readSerializable() as Int?
                it.paddingStart = parcel.readSerializable() as Int?
                it.paddingEnd = parcel.readSerializable() as Int?
                it.paddingTop = parcel.readSerializable() as Int?
                it.paddingBottom = parcel.readSerializable() as Int?
                it.marginStart = parcel.readSerializable() as Int?
                it.marginEnd = parcel.readSerializable() as Int?
                it.marginTop = parcel.readSerializable() as Int?
                it.marginBottom = parcel.readSerializable() as Int?
                it.elevation = parcel.readSerializable() as Int?
                it.enabled = parcel.readSerializable() as Boolean?
                it.locale = parcel.readSerializable() as Locale?
                it.visible = parcel.readSerializable() as Boolean?
                it.zIndex = parcel.readSerializable() as Int?
            }
            // Map region definitions, style and server options read their own fields through their
            // parcel constructors.
            23 -> OfflineGeometryRegionDefinition(parcel)
            24 -> OfflineTilePyramidRegionDefinition(parcel)
            25 -> {
                // Only field 2 is used and every other id is skipped, so a stream without field 2
                // yields BundleHolder(null).
                val end = SafeParcelReader.validateObjectHeader(parcel)
                var bundle: Bundle? = null
                while (parcel.dataPosition() < end) {
                    val header = SafeParcelReader.readHeader(parcel)
                    when (SafeParcelReader.getFieldId(header)) {
                        2 -> bundle = SafeParcelReader.createBundle(parcel, header)
                        else -> SafeParcelReader.skipUnknownField(parcel, header)
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end)
                BundleHolder(bundle)
            }
            // value is read only after the constructor returns, from wherever the constructor left
            // the parcel's position.
            26 -> ValueParcel(parcel).apply { value = parcel.readValue(ValueParcel::class.java.classLoader) as Int? }
            27 -> DefaultStyle(parcel)
            28 -> TileServerOptions(parcel)
            else -> IntHolder().also { it.value = parcel.readInt() }
        }
        // obj is null only through a nullable branch such as type 4. Type values outside 0 to 28,
        // including negatives, reached the IntHolder fallback, which reads one int.
        return obj
    }

    /**
     * Element classes follow the same numbers as createFromParcel. For example, type 4 creates a
     * MediaDescriptionCompat array, the class that branch returns.
     */
    override fun newArray(size: Int): Array<Any?> {
        // The typed array is returned as Array<Any?>, but the runtime array keeps its element
        // class, so storing an object of another class in it throws ArrayStoreException.
        return when (type) {
            0 -> arrayOfNulls<StringListData>(size)
            1 -> arrayOfNulls<IntParcelableHolder>(size)
            2 -> arrayOfNulls<ConnectionResultHolder>(size)
            3 -> arrayOfNulls<MediaBrowserCompat.MediaItem>(size)
            4 -> arrayOfNulls<MediaDescriptionCompat>(size)
            5 -> arrayOfNulls<MediaMetadataCompat>(size)
            6 -> arrayOfNulls<RatingCompat>(size)
            7 -> arrayOfNulls<BackStackRecordState>(size)
            8 -> arrayOfNulls<BackStackState>(size)
            9 -> arrayOfNulls<FragmentManager.LaunchedFragmentInfo>(size)
            10 -> arrayOfNulls<FragmentManagerState>(size)
            11 -> arrayOfNulls<FragmentState>(size)
            12 -> arrayOfNulls<CalendarConstraints>(size)
            13 -> arrayOfNulls<CompositeDateValidator>(size)
            14 -> arrayOfNulls<DateValidatorPointBackward>(size)
            15 -> arrayOfNulls<DateValidatorPointForward>(size)
            16 -> arrayOfNulls<Month>(size)
            17 -> arrayOfNulls<SingleDateSelector>(size)
            18 -> arrayOfNulls<TimeModel>(size)
            19 -> arrayOfNulls<CallbackHolder>(size)
            20 -> arrayOfNulls<IntentHolder>(size)
            21 -> arrayOfNulls<IntentSenderHolder>(size)
            22 -> arrayOfNulls<ThemeSettings>(size)
            23 -> arrayOfNulls<OfflineGeometryRegionDefinition>(size)
            24 -> arrayOfNulls<OfflineTilePyramidRegionDefinition>(size)
            25 -> arrayOfNulls<BundleHolder>(size)
            26 -> arrayOfNulls<ValueParcel>(size)
            27 -> arrayOfNulls<DefaultStyle>(size)
            28 -> arrayOfNulls<TileServerOptions>(size)

            else -> arrayOfNulls<IntHolder>(size)
        } as Array<Any?>
    }
}
