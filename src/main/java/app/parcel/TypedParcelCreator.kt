/*
 * Rebuilds one of 28 parcelable types from a Parcel, choosing the type by the integer kind fixed
 * at construction: 27 numbered kinds plus a default. createFromParcel reads fields in a fixed
 * order for each kind, and that order must match the order the writer used, because a Parcel
 * carries no field names and one misplaced read shifts every later read. Some kinds delegate to
 * the target type's own parcel constructor. Others build an empty object and assign its fields one
 * read at a time. newArray switches on the same kind, so it allocates arrays whose runtime element
 * type matches what createFromParcel returns.
 */
package app.parcel

import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaDescription
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat.QueueItem
import android.support.v4.media.session.MediaSessionCompat.ResultReceiverWrapper
import android.support.v4.media.session.MediaSessionCompat.Token
import android.support.v4.media.session.ParcelableVolumeInfo
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import androidx.appcompat.widget.ActionMenuPresenter
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.BackStackRecordState
import androidx.fragment.app.BackStackState
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentManagerState
import androidx.fragment.app.FragmentState
import androidx.fragment.app.FragmentTabHost
import androidx.preference.PreferenceGroup
import androidx.preference.SeekBarPreference
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.versionedparcelable.ParcelImpl
import resultreceiver.BinderCallback
import resultreceiver.CallbackConstants
import resultreceiver.CallbackHolder
import resultreceiver.CallbackProxy
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest

/**
 * kind is set once and picks the branch in both methods. Kinds 0 to 26 each map to one type, and
 * every other value, negatives included, falls to CropImageOptions, so one creator instance serves
 * exactly one type.
 */
class TypedParcelCreator(val kind: Int) : Parcelable.Creator<Any?> {
    override fun createFromParcel(parcel: Parcel): Any? = when (kind) {
        // The SavedState constructor consumes the base state first, and only then is the
        // expanded-children count read, so swapping the two steps would hand the count the wrong
        // bytes.
        0 -> PreferenceGroup.SavedState(parcel).also { it.mInitialExpandedChildrenCount = parcel.readInt() }
        1 -> ParcelImpl(parcel)
        // Three ints follow the base state in the order value, min, max, so the writer must emit
        // them in that same order.
        2 -> SeekBarPreference.SavedState(parcel).also { it.mSeekBarValue = parcel.readInt(); it.mMin = parcel.readInt(); it.mMax = parcel.readInt() }
        3 -> MediaItem(parcel)
        4 -> {
            // The framework description is read first and then converted to the compat type, and a
            // null result makes the whole branch null through the let below.
            val raw = MediaDescription.CREATOR.createFromParcel(parcel)
            raw?.let { m ->
                val bundle = m.extras?.also { MediaSessionCompat.ensureClassLoader(it) }
                val uri = bundle?.getParcelable<Uri>("android.support.v4.media.description.MEDIA_URI")
                // For example, extras holding only the URI key and the null-bundle flag (size 2)
                // become null, extras holding the URI key plus one other key keep just that other
                // key, and extras without the URI key pass through unchanged.
                val cleaned = when {
                    uri == null -> bundle
                    // bundle cannot be null on this branch, since uri was found inside it.
                    bundle!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && bundle.size() == 2 -> null
                    else -> bundle.apply {
                        remove("android.support.v4.media.description.MEDIA_URI")
                        remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                    }
                }
                // A Uri carried in the extras takes precedence over the framework object's own
                // mediaUri.
                val mediaUri = uri ?: m.mediaUri
                // The framework object is kept on the compat description alongside the copied
                // fields.
                MediaDescriptionCompat(m.mediaId, m.title, m.subtitle, m.description, m.iconBitmap, m.iconUri, cleaned, mediaUri).apply { mDescriptionFramework = m }
            }
        }
        5 -> MediaMetadataCompat(parcel)
        // The rating style int is read before the float value, matching the constructor's argument
        // order.
        6 -> RatingCompat(parcel.readInt(), parcel.readFloat())
        7 -> QueueItem(parcel)
        // The wrapper is created empty and then holds the ResultReceiver read from the same
        // parcel.
        8 -> ResultReceiverWrapper().also { it.mResultReceiver = ResultReceiver.CREATOR.createFromParcel(parcel) }
        // The inner parcelable is read with a null class loader, and the token's second argument
        // is left null.
        9 -> Token(parcel.readParcelable<Parcelable>(null), null)
        // Five ints are read in a fixed order: volume type, control type, max, current, then audio
        // stream.
        10 -> ParcelableVolumeInfo().also { it.volumeType = parcel.readInt(); it.controlType = parcel.readInt(); it.maxVolume = parcel.readInt(); it.currentVolume = parcel.readInt(); it.audioStream = parcel.readInt() }
        11 -> PlaybackStateCompat(parcel)
        // No base state is read here, only the open submenu id.
        12 -> ActionMenuPresenter.SavedState().also { it.openSubMenuId = parcel.readInt() }
        // A single byte follows the base state, and any nonzero value means the dropdown was
        // showing.
        13 -> AppCompatSpinner.SavedState(parcel).also { it.mShowDropdown = parcel.readByte().toInt() != 0 }
        14 -> BackStackRecordState(parcel)
        15 -> BackStackState(parcel)
        // The fragment's who string, which may be null, comes before the request code.
        16 -> FragmentManager.LaunchedFragmentInfo().also { it.mWho = parcel.readString(); it.mRequestCode = parcel.readInt() }
        17 -> FragmentManagerState().also {
            // These defaults are set before the reads, and the primary navigation fragment and the
            // saved back stacks are then overwritten from the parcel.
            it.mPrimaryNavActiveWho = null; it.mBackStackStateKeys = ArrayList(); it.mBackStackStates = ArrayList()
            // The reads run active, added, back stack array, back stack index, primary navigation
            // fragment, state keys, back stack states, and launched fragments, and this sequence
            // is the wire format.
            it.mActive = parcel.createStringArrayList(); it.mAdded = parcel.createStringArrayList();
            it.mBackStack = parcel.createTypedArray(BackStackRecordState.CREATOR); it.mBackStackIndex = parcel.readInt();
            it.mPrimaryNavActiveWho = parcel.readString(); it.mBackStackStateKeys = parcel.createStringArrayList();
            it.mBackStackStates = parcel.createTypedArrayList(BackStackState.CREATOR); it.mLaunchedFragments = parcel.createTypedArrayList(FragmentManager.LaunchedFragmentInfo.CREATOR)
        }
        18 -> FragmentState(parcel)
        19 -> FragmentTabHost.SavedState(parcel).also { it.curTab = parcel.readString() }
        // The flag is stored as an int and only exactly 1 counts as true, so a stored 2 reads as
        // false.
        20 -> LinearLayoutManager.SavedState().also { it.mAnchorPosition = parcel.readInt(); it.mAnchorOffset = parcel.readInt(); it.mAnchorLayoutFromEnd = parcel.readInt() == 1 }
        21 -> StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem().also {
            it.mPosition = parcel.readInt(); it.mGapDir = parcel.readInt(); it.mHasUnwantedGapAfter = parcel.readInt() == 1
            // The array is length-prefixed. A length of zero or less reads no elements and leaves
            // the gaps unassigned.
            val len = parcel.readInt()
            // With a length of 3, a three-element array is allocated and filled by readIntArray,
            // which expects the array size to match the stored count.
            if (len > 0) { it.mGapPerSpan = IntArray(len); parcel.readIntArray(it.mGapPerSpan) }
        }
        22 -> StaggeredGridLayoutManager.SavedState().also {
            it.mAnchorPosition = parcel.readInt(); it.mVisibleAnchorPosition = parcel.readInt()
            // With a stored size of 0, no elements are read and mSpanOffsets keeps its default.
            it.mSpanOffsetsSize = parcel.readInt()
            // The count is kept in mSpanOffsetsSize, and the elements follow only if it is
            // positive. The same pattern applies to the span lookup below.
            if (it.mSpanOffsetsSize > 0) { it.mSpanOffsets = IntArray(it.mSpanOffsetsSize); parcel.readIntArray(it.mSpanOffsets) }
            it.mSpanLookupSize = parcel.readInt()
            if (it.mSpanLookupSize > 0) { it.mSpanLookup = IntArray(it.mSpanLookupSize); parcel.readIntArray(it.mSpanLookup) }
            // Each of the three layout flags is a whole int, and only the value 1 means true.
            it.mReverseLayout = parcel.readInt() == 1; it.mAnchorLayoutFromEnd = parcel.readInt() == 1; it.mLastLayoutRTL = parcel.readInt() == 1
            // The list is read last and uses FullSpanItem's class loader for its elements.
            it.mFullSpanItems = parcel.readArrayList(StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem::class.java.classLoader) as List<StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem>?
        }
        23 -> CallbackHolder().also {
            // The binder may be null, and callback is then set to null.
            val binder = parcel.readStrongBinder()
            // Reads the stub constant; the value itself is not used.
            val stubCode = CallbackConstants.CODE
            // A binder whose local interface is a BinderCallback is used directly, and any other
            // binder is wrapped in a CallbackProxy that holds it as remote.
            it.callback = if (binder == null) null else {
                (binder.queryLocalInterface(BinderCallback.DESCRIPTOR) as? BinderCallback)
                    ?: CallbackProxy().apply { remote = binder }
            }
        }
        24 -> {
            val resultCode = parcel.readInt()
            // An int presence flag precedes the Intent, and zero means no Intent was written, so
            // data is null.
            val data = if (parcel.readInt() != 0) Intent.CREATOR.createFromParcel(parcel) else null
            ActivityResult(resultCode, data)
        }
        25 -> {
            val cls = IntentSender::class.java.classLoader
            // The IntentSender is required, and a null read throws a NullPointerException through
            // !!. The fill-in Intent may be null, and two ints follow in the constructor's order.
            IntentSenderRequest(
                parcel.readParcelable(cls)!!,
                parcel.readParcelable(Intent::class.java.classLoader),
                parcel.readInt(), parcel.readInt()
            )
        }
        26 -> {
            val uriCls = Uri::class.java.classLoader
            // Two Uris, a serialized Exception, a required float array, two Rects and two ints are
            // read in constructor order, and a null float array throws through !!.
            CropImage.ActivityResult(
                parcel.readParcelable(uriCls), parcel.readParcelable(uriCls),
                parcel.readSerializable() as Exception?, parcel.createFloatArray()!!,
                parcel.readParcelable(Rect::class.java.classLoader),
                parcel.readParcelable(Rect::class.java.classLoader),
                parcel.readInt(), parcel.readInt()
            )
        }
        else -> CropImageOptions().also {
            // Defaults for the label text and the background colour are set first and are overwritten by the last reads.
            it.cropperLabelText = ""; it.activityBackgroundColor = -1
            // Booleans in this branch are each one byte, and any nonzero byte is true.
            it.imageSourceIncludeGallery = parcel.readByte().toInt() != 0
            it.imageSourceIncludeCamera = parcel.readByte().toInt() != 0
            // Enums are read as ordinals that index values(), so an int outside the enum's range
            // throws ArrayIndexOutOfBoundsException.
            it.cropShape = CropImageView.CropShape.values()[parcel.readInt()]
            it.cornerShape = CropImageView.CropCornerShape.values()[parcel.readInt()]
            it.cropCornerRadius = parcel.readFloat(); it.snapRadius = parcel.readFloat(); it.touchRadius = parcel.readFloat()
            it.guidelines = CropImageView.Guidelines.values()[parcel.readInt()]
            it.scaleType = CropImageView.ScaleType.values()[parcel.readInt()]
            it.showCropOverlay = parcel.readByte().toInt() != 0; it.showProgressBar = parcel.readByte().toInt() != 0
            it.progressBarColor = parcel.readInt(); it.autoZoomEnabled = parcel.readByte().toInt() != 0
            it.multiTouchEnabled = parcel.readByte().toInt() != 0; it.centerMoveEnabled = parcel.readByte().toInt() != 0
            it.maxZoom = parcel.readInt(); it.initialCropWindowPaddingRatio = parcel.readFloat()
            it.fixAspectRatio = parcel.readByte().toInt() != 0; it.aspectRatioX = parcel.readInt()
            it.aspectRatioY = parcel.readInt(); it.borderLineThickness = parcel.readFloat(); it.borderLineColor = parcel.readInt()
            it.borderCornerThickness = parcel.readFloat(); it.borderCornerOffset = parcel.readFloat(); it.borderCornerLength = parcel.readFloat()
            it.borderCornerColor = parcel.readInt(); it.circleCornerFillColorHexValue = parcel.readInt(); it.guidelinesThickness = parcel.readFloat()
            it.guidelinesColor = parcel.readInt(); it.backgroundColor = parcel.readInt(); it.minCropWindowWidth = parcel.readInt()
            it.minCropWindowHeight = parcel.readInt(); it.minCropResultWidth = parcel.readInt(); it.minCropResultHeight = parcel.readInt()
            it.maxCropResultWidth = parcel.readInt(); it.maxCropResultHeight = parcel.readInt()
            // CharSequence fields are read with TextUtils' CharSequence creator, so the writer
            // must have used the matching TextUtils writer.
            it.activityTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
            it.activityMenuIconColor = parcel.readInt()
            it.customOutputUri = parcel.readParcelable(Uri::class.java.classLoader)
            // The compress format is stored by name, and valueOf throws if the string does not
            // match a constant exactly, while a null string throws through !!.
            it.outputCompressFormat = Bitmap.CompressFormat.valueOf(parcel.readString()!!)
            it.outputCompressQuality = parcel.readInt(); it.outputRequestWidth = parcel.readInt(); it.outputRequestHeight = parcel.readInt()
            it.outputRequestSizeOptions = CropImageView.RequestSizeOptions.values()[parcel.readInt()]
            it.noOutputImage = parcel.readByte().toInt() != 0
            it.initialCropWindowRectangle = parcel.readParcelable(Rect::class.java.classLoader)
            it.initialRotation = parcel.readInt(); it.allowRotation = parcel.readByte().toInt() != 0
            it.allowFlipping = parcel.readByte().toInt() != 0; it.allowCounterRotation = parcel.readByte().toInt() != 0
            it.rotationDegrees = parcel.readInt(); it.flipHorizontally = parcel.readByte().toInt() != 0
            it.flipVertically = parcel.readByte().toInt() != 0
            it.cropMenuCropButtonTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
            it.cropMenuCropButtonIcon = parcel.readInt(); it.skipEditing = parcel.readByte().toInt() != 0
            it.showIntentChooser = parcel.readByte().toInt() != 0; it.intentChooserTitle = parcel.readString()
            it.intentChooserPriorityList = parcel.createStringArrayList(); it.cropperLabelTextSize = parcel.readFloat()
            // The label text is required to be non-null, and it replaces the empty default set
            // above.
            it.cropperLabelTextColor = parcel.readInt(); it.cropperLabelText = parcel.readString()!!
            // showCropLabel follows the label text in the stream, so the field order here is the
            // writer's order and not declaration order.
            it.showCropLabel = parcel.readByte().toInt() != 0
            // These two final reads overwrite the background colour default of -1.
            it.activityMenuTextColor = parcel.readInt(); it.activityBackgroundColor = parcel.readInt()
        }
    }

    /**
     * Each array is created with its concrete element type and then cast to Array<Any?>. That cast
     * succeeds because JVM arrays are covariant, but storing an element of another type throws
     * ArrayStoreException.
     */
    override fun newArray(size: Int): Array<Any?> = when (kind) {
        0 -> arrayOfNulls<PreferenceGroup.SavedState>(size)
        1 -> arrayOfNulls<ParcelImpl>(size)
        2 -> arrayOfNulls<SeekBarPreference.SavedState>(size)
        3 -> arrayOfNulls<MediaItem>(size)
        4 -> arrayOfNulls<MediaDescriptionCompat>(size)
        5 -> arrayOfNulls<MediaMetadataCompat>(size)
        6 -> arrayOfNulls<RatingCompat>(size)
        7 -> arrayOfNulls<QueueItem>(size)
        8 -> arrayOfNulls<ResultReceiverWrapper>(size)
        9 -> arrayOfNulls<Token>(size)
        10 -> arrayOfNulls<ParcelableVolumeInfo>(size)
        11 -> arrayOfNulls<PlaybackStateCompat>(size)
        12 -> arrayOfNulls<ActionMenuPresenter.SavedState>(size)
        13 -> arrayOfNulls<AppCompatSpinner.SavedState>(size)
        14 -> arrayOfNulls<BackStackRecordState>(size)
        15 -> arrayOfNulls<BackStackState>(size)
        16 -> arrayOfNulls<FragmentManager.LaunchedFragmentInfo>(size)
        17 -> arrayOfNulls<FragmentManagerState>(size)
        18 -> arrayOfNulls<FragmentState>(size)
        19 -> arrayOfNulls<FragmentTabHost.SavedState>(size)
        20 -> arrayOfNulls<LinearLayoutManager.SavedState>(size)
        21 -> arrayOfNulls<StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem>(size)
        22 -> arrayOfNulls<StaggeredGridLayoutManager.SavedState>(size)
        23 -> arrayOfNulls<CallbackHolder>(size)
        24 -> arrayOfNulls<ActivityResult>(size)
        25 -> arrayOfNulls<IntentSenderRequest>(size)
        26 -> arrayOfNulls<CropImage.ActivityResult>(size)
        else -> arrayOfNulls<CropImageOptions>(size)
    } as Array<Any?>
}
