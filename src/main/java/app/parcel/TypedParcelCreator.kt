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
import android.support.v4.media.session.f_2
import android.text.TextUtils
import androidx.appcompat.widget.I_2
import androidx.appcompat.widget.k_2
import androidx.fragment.app.Z_2
import androidx.fragment.app.b_2
import androidx.fragment.app.c_2
import androidx.fragment.app.e0_2
import androidx.fragment.app.j0_2
import androidx.fragment.app.n0_2
import androidx.recyclerview.widget.f0_2
import androidx.recyclerview.widget.h0_2
import androidx.recyclerview.widget.t_2
import androidx.versionedparcelable.ParcelImpl
import resultreceiver.BinderCallback
import resultreceiver.CallbackConstants
import resultreceiver.CallbackHolder
import resultreceiver.CallbackProxy
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import crop.CropResult
import result.ActivityResult
import result.IntentSenderRequest
import state.PackedState

/**
 * One creator serves many types: kind picks the branch, and any kind outside 0 to 26 reads a
 * CropImageOptions. Each branch must read fields in exactly the order its writer wrote them,
 * because one misplaced read shifts every read after it.
 */
class TypedParcelCreator(val kind: Int) : Parcelable.Creator<Any?> {
    override fun createFromParcel(parcel: Parcel): Any? = when (kind) {
        0 -> ParcelableInt(parcel).also { it.value = parcel.readInt() }
        1 -> ParcelImpl(parcel)
        2 -> PackedState(parcel).also { it.first = parcel.readInt(); it.second = parcel.readInt(); it.third = parcel.readInt() }
        3 -> MediaItem(parcel)
        4 -> {
            val raw = MediaDescription.CREATOR.createFromParcel(parcel)
            raw?.let { m ->
                val bundle = m.extras?.also { f_2.g(it) }
                val uri = bundle?.getParcelable<Uri>("android.support.v4.media.description.MEDIA_URI")
                val cleaned = when {
                    uri == null -> bundle
                    // A non-null uri means the bundle was non-null, so the !! cannot throw here.
                    // If only the URI and the null-bundle flag are present (size 2), the extras
                    // were null before the URI was added, so null is restored.
                    bundle!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && bundle.size() == 2 -> null
                    else -> bundle.apply {
                        remove("android.support.v4.media.description.MEDIA_URI")
                        remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                    }
                }
                // A URI carried in the extras takes priority, and the framework's own media URI is
                // the fallback.
                val mediaUri = uri ?: m.mediaUri
                MediaDescriptionCompat(m.mediaId, m.title, m.subtitle, m.description, m.iconBitmap, m.iconUri, cleaned, mediaUri).apply { Z = m }
            }
        }
        5 -> MediaMetadataCompat(parcel)
        // The rating style int comes before the float value.
        6 -> RatingCompat(parcel.readInt(), parcel.readFloat())
        7 -> QueueItem(parcel)
        8 -> ResultReceiverWrapper().also { it.d = ResultReceiver.CREATOR.createFromParcel(parcel) }
        9 -> Token(parcel.readParcelable<Parcelable>(null), null)
        10 -> ParcelableVolumeInfo().also { it.d = parcel.readInt(); it.i = parcel.readInt(); it.n = parcel.readInt(); it.v = parcel.readInt(); it.e = parcel.readInt() }
        11 -> PlaybackStateCompat(parcel)
        12 -> k_2().also { it.d = parcel.readInt() }
        13 -> I_2(parcel).also { it.d = parcel.readByte().toInt() != 0 }
        14 -> b_2(parcel)
        15 -> c_2(parcel)
        16 -> Z_2().also { it.d = parcel.readString(); it.e = parcel.readInt() }
        17 -> e0_2().also {
            // These defaults are set before the reads, and v, w and X are then overwritten from
            // the parcel.
            it.v = null; it.w = ArrayList(); it.X = ArrayList()
            it.d = parcel.createStringArrayList(); it.e = parcel.createStringArrayList();
            it.i = parcel.createTypedArray(b_2.CREATOR); it.n = parcel.readInt();
            it.v = parcel.readString(); it.w = parcel.createStringArrayList();
            it.X = parcel.createTypedArrayList(c_2.CREATOR); it.Y = parcel.createTypedArrayList(Z_2.CREATOR)
        }
        18 -> j0_2(parcel)
        19 -> n0_2(parcel).also { it.d = parcel.readString() }
        20 -> t_2().also { it.d = parcel.readInt(); it.e = parcel.readInt(); it.i = parcel.readInt() == 1 }
        21 -> f0_2().also {
            it.d = parcel.readInt(); it.e = parcel.readInt(); it.n = parcel.readInt() == 1
            // The array is length-prefixed. A length of zero or less reads no elements and leaves
            // i unassigned.
            val len = parcel.readInt()
            if (len > 0) { it.i = IntArray(len); parcel.readIntArray(it.i) }
        }
        22 -> h0_2().also {
            it.d = parcel.readInt(); it.e = parcel.readInt()
            it.i = parcel.readInt()
            // The count is kept in i, and the elements follow only if it is positive. The same
            // pattern applies to v and w below.
            if (it.i > 0) { it.n = IntArray(it.i); parcel.readIntArray(it.n) }
            it.v = parcel.readInt()
            if (it.v > 0) { it.w = IntArray(it.v); parcel.readIntArray(it.w) }
            it.Y = parcel.readInt() == 1; it.Z = parcel.readInt() == 1; it.g0 = parcel.readInt() == 1
            // The list is read last and uses f0_2's class loader for its elements.
            it.X = parcel.readArrayList(f0_2::class.java.classLoader)
        }
        23 -> CallbackHolder().also {
            val binder = parcel.readStrongBinder()
            // Reads the stub constant; the value itself is not used.
            val stubCode = CallbackConstants.CODE
            // A null binder yields a null callback. A binder in this process resolves to its local
            // interface, and any other binder is wrapped in a proxy.
            it.callback = if (binder == null) null else {
                (binder.queryLocalInterface(BinderCallback.DESCRIPTOR) as? BinderCallback)
                    ?: CallbackProxy().apply { remote = binder }
            }
        }
        24 -> {
            val resultCode = parcel.readInt()
            // An int flag precedes the Intent, and zero means no Intent was written.
            val data = if (parcel.readInt() != 0) Intent.CREATOR.createFromParcel(parcel) else null
            ActivityResult(resultCode, data)
        }
        25 -> {
            val cls = IntentSender::class.java.classLoader
            IntentSenderRequest(
                parcel.readParcelable(cls)!!,
                parcel.readParcelable(Intent::class.java.classLoader),
                parcel.readInt(), parcel.readInt()
            )
        }
        26 -> {
            val uriCls = Uri::class.java.classLoader
            CropResult(
                parcel.readParcelable(uriCls), parcel.readParcelable(uriCls),
                parcel.readSerializable() as Exception?, parcel.createFloatArray()!!,
                parcel.readParcelable(Rect::class.java.classLoader),
                parcel.readParcelable(Rect::class.java.classLoader),
                parcel.readInt(), parcel.readInt()
            )
        }
        else -> CropImageOptions(0).also {
            // Defaults for h1 and j1 are set first and are overwritten by the last reads.
            it.h1 = ""; it.j1 = -1
            it.e = parcel.readByte().toInt() != 0
            it.d = parcel.readByte().toInt() != 0
            // Enums are stored by ordinal. Reordering the enum constants changes their meaning in
            // parcels that were already written, and an out-of-range ordinal throws.
            it.i = CropImageView.CropShape.values()[parcel.readInt()]
            it.n = CropImageView.CropCornerShape.values()[parcel.readInt()]
            it.v = parcel.readFloat(); it.w = parcel.readFloat(); it.X = parcel.readFloat()
            it.Y = CropImageView.Guidelines.values()[parcel.readInt()]
            it.Z = CropImageView.ScaleType.values()[parcel.readInt()]
            it.g0 = parcel.readByte().toInt() != 0; it.i0 = parcel.readByte().toInt() != 0
            it.j0 = parcel.readInt(); it.k0 = parcel.readByte().toInt() != 0
            it.l0 = parcel.readByte().toInt() != 0; it.m0 = parcel.readByte().toInt() != 0
            it.n0 = parcel.readInt(); it.o0 = parcel.readFloat()
            it.p0 = parcel.readByte().toInt() != 0; it.q0 = parcel.readInt()
            it.r0 = parcel.readInt(); it.s0 = parcel.readFloat(); it.t0 = parcel.readInt()
            it.u0 = parcel.readFloat(); it.v0 = parcel.readFloat(); it.w0 = parcel.readFloat()
            it.x0 = parcel.readInt(); it.y0 = parcel.readInt(); it.z0 = parcel.readFloat()
            it.A0 = parcel.readInt(); it.B0 = parcel.readInt(); it.C0 = parcel.readInt()
            it.D0 = parcel.readInt(); it.E0 = parcel.readInt(); it.F0 = parcel.readInt()
            it.G0 = parcel.readInt(); it.H0 = parcel.readInt()
            it.I0 = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
            it.J0 = parcel.readInt()
            it.K0 = parcel.readParcelable(Uri::class.java.classLoader)
            // The format is stored by name. A null string throws through the !!, and an unknown
            // name throws IllegalArgumentException.
            it.L0 = Bitmap.CompressFormat.valueOf(parcel.readString()!!)
            it.M0 = parcel.readInt(); it.N0 = parcel.readInt(); it.O0 = parcel.readInt()
            it.P0 = CropImageView.RequestSizeOptions.values()[parcel.readInt()]
            it.Q0 = parcel.readByte().toInt() != 0
            it.R0 = parcel.readParcelable(Rect::class.java.classLoader)
            it.S0 = parcel.readInt(); it.T0 = parcel.readByte().toInt() != 0
            it.U0 = parcel.readByte().toInt() != 0; it.V0 = parcel.readByte().toInt() != 0
            it.W0 = parcel.readInt(); it.X0 = parcel.readByte().toInt() != 0
            it.Y0 = parcel.readByte().toInt() != 0
            it.Z0 = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
            it.a1 = parcel.readInt(); it.b1 = parcel.readByte().toInt() != 0
            it.c1 = parcel.readByte().toInt() != 0; it.d1 = parcel.readString()
            it.e1 = parcel.createStringArrayList(); it.f1 = parcel.readFloat()
            it.g1 = parcel.readInt(); it.h1 = parcel.readString()!!
            // h0 follows h1 in the stream, so the field order here is the writer's order and not
            // name order.
            it.h0 = parcel.readByte().toInt() != 0
            it.i1 = parcel.readInt(); it.j1 = parcel.readInt()
        }
    }

    /**
     * Each kind must map to the same type here as in createFromParcel.
     */
    override fun newArray(size: Int): Array<Any?> = when (kind) {
        0 -> arrayOfNulls<ParcelableInt>(size)
        1 -> arrayOfNulls<ParcelImpl>(size)
        2 -> arrayOfNulls<PackedState>(size)
        3 -> arrayOfNulls<MediaItem>(size)
        4 -> arrayOfNulls<MediaDescriptionCompat>(size)
        5 -> arrayOfNulls<MediaMetadataCompat>(size)
        6 -> arrayOfNulls<RatingCompat>(size)
        7 -> arrayOfNulls<QueueItem>(size)
        8 -> arrayOfNulls<ResultReceiverWrapper>(size)
        9 -> arrayOfNulls<Token>(size)
        10 -> arrayOfNulls<ParcelableVolumeInfo>(size)
        11 -> arrayOfNulls<PlaybackStateCompat>(size)
        12 -> arrayOfNulls<k_2>(size)
        13 -> arrayOfNulls<I_2>(size)
        14 -> arrayOfNulls<b_2>(size)
        15 -> arrayOfNulls<c_2>(size)
        16 -> arrayOfNulls<Z_2>(size)
        17 -> arrayOfNulls<e0_2>(size)
        18 -> arrayOfNulls<j0_2>(size)
        19 -> arrayOfNulls<n0_2>(size)
        20 -> arrayOfNulls<t_2>(size)
        21 -> arrayOfNulls<f0_2>(size)
        22 -> arrayOfNulls<h0_2>(size)
        23 -> arrayOfNulls<CallbackHolder>(size)
        24 -> arrayOfNulls<ActivityResult>(size)
        25 -> arrayOfNulls<IntentSenderRequest>(size)
        26 -> arrayOfNulls<CropResult>(size)
        else -> arrayOfNulls<CropImageOptions>(size)
    } as Array<Any?>
}
