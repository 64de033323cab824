// Stand-in for androidx.activity's IntentSenderRequest: an IntentSender to start for a result, with
// its fill-in Intent and flags.
package androidx.activity.result

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

/**
 * This stub's constructor is public, unlike the library's, whose constructor is internal and whose
 * requests come from IntentSenderRequest.Builder.
 */
class IntentSenderRequest(
    val intentSender: IntentSender,
    val fillInIntent: Intent? = null,
    val flagsMask: Int = 0,
    val flagsValues: Int = 0
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(intentSender, flags)
        dest.writeParcelable(fillInIntent, flags)
        dest.writeInt(flagsMask)
        dest.writeInt(flagsValues)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IntentSenderRequest> = object : Parcelable.Creator<IntentSenderRequest> {
            override fun createFromParcel(parcel: Parcel): IntentSenderRequest = IntentSenderRequest(
                parcel.readParcelable(IntentSender::class.java.classLoader)!!,
                parcel.readParcelable(Intent::class.java.classLoader),
                parcel.readInt(),
                parcel.readInt()
            )

            override fun newArray(size: Int): Array<IntentSenderRequest?> = arrayOfNulls(size)
        }
    }
}
