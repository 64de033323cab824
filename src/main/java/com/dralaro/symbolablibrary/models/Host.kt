/*
 * Holds a query and its context for showing a solution, and makes them Parcelable so they can
 * travel in a Bundle or Intent. writeToParcel and Creator.createFromParcel must keep the same
 * field order: query, pageContext, solutionOrigin, solutionReferrer, choices, the stepOptions
 * name, then existingSolutionObject.
 */
package com.dralaro.symbolablibrary.models

import android.os.Parcel
import android.os.Parcelable
import com.dralaro.symbolablibrary.models.userdata.UserSettings

class Host(var query: SolutionQuery = SolutionQuery.Empty,
           var pageContext: String? = null,
           var solutionOrigin: String = "unknown",
           var solutionReferrer: String? = null,
           var choices: String? = null,
           var stepOptions: UserSettings.StepOptions = UserSettings.StepOptions.hideSteps,
		   var existingSolutionObject: String? = null): Parcelable {
    
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(query, flags)
        dest.writeString(pageContext)
        dest.writeString(solutionOrigin)
        dest.writeString(solutionReferrer)
        dest.writeString(choices)
        // Stored by enum name; valueOf throws on read if the name matches no constant.
        dest.writeString(stepOptions.name)
        dest.writeString(existingSolutionObject)
		
    }

    class Creator : Parcelable.Creator<Host> {
        /**
         * query and solutionOrigin are read with !! because they are written from non-null fields;
         * the query is read with Host's class loader.
         */
        override fun createFromParcel(parcel: Parcel): Host =
            Host(parcel.readParcelable<SolutionQuery>(Host::class.java.classLoader)!!, parcel.readString(), parcel.readString()!!, parcel.readString(), parcel.readString(), UserSettings.StepOptions.valueOf(parcel.readString()!!), parcel.readString())

        override fun newArray(bundles: Int): Array<Host?> =
            arrayOfNulls(bundles)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Host> = Creator()
    }
}
