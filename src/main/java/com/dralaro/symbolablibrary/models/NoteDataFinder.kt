/*
 * Looks up note data for a query by always asking the fetching strategy for online data. Failures
 * pass the timeout flag and error code straight to the caller's IFindDataResponse. A success first
 * derives metadata from the raw data with the same strategy, then hands over both.
 */
package com.dralaro.symbolablibrary.models

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.database.INoteFetchingStrategy
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.utils.log

class NoteDataFinder(val application: IApplication) : INoteDataFinder {
    /**
     * Captured once at construction, so a strategy swapped on the application later is not used
     * here.
     */
    private val noteFetchingStrategy: INoteFetchingStrategy = application.fetchingStrategy

    private val TAG: String = "NoteDataFinder"

    private fun tryOnlineSteps(
        query: String,
        origin: String,
        imageId: String?,
        history: String?,
        location: String?,
        findDataResponse: INoteDataFinder.IFindDataResponse
    ) {
        noteFetchingStrategy.fetchSingleNoteData(query, true, origin, imageId, history, location, object : INetworkClient.INoteDataResponse {
            override fun onFail(isTimeout: Boolean, errorCode: Int) = findDataResponse.onFailure(isTimeout, errorCode)

            override fun onSuccess(data: String) {
                val metadata = noteFetchingStrategy.getMetadataFromData(data)
                findDataResponse.onSuccess(data, metadata)
            }
        })
    }

    override fun findDataForNoteQuery(
        noteQuery: String,
        origin: String,
        imageId: String?,
        history: String?,
        location: String?,
        findDataResponse: INoteDataFinder.IFindDataResponse
    ) {
        // Records the query as a Crashlytics log line before the request, so it appears with any
        // later crash report.
        FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Query for note=`$noteQuery`")
        tryOnlineSteps(noteQuery, origin, imageId, history, location, findDataResponse)
    }

}
