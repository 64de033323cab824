/*
 * Implements the note fetching strategy for graphs by passing each call on to the application's
 * network client. Note lists come from getNotes, single items from getPlottingInfo, and cache
 * logging goes to logCachedPlot.
 */
package com.dralaro.symbolablibrary.models.database

import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.networking.INetworkClient

/**
 * Graph implementation for note fetching
 */
class NoteFetchingStrategyGraph(
    private val application: IApplication
) : INoteFetchingStrategy {

    companion object {
        private const val TAG = "FetchingStrategyGraph"
    }

    override fun fetchNotes(notesCallback: INetworkClient.INoteResponse) {
        application.networkClient.getNotes(notesCallback)
    }

    override fun fetchSingleNoteData(
        latexness: String,
        shouldUseCache: Boolean,
        topic: String,
        subject: String?,
        section: String?,
        lesson: String?,
        callback: INetworkClient.INoteDataResponse
    ) {
        // subject, section and lesson are not used for graphs. Note that the callback comes before
        // the cache flag in this call.
        application.networkClient.getPlottingInfo(
            latexness,
            callback,
            shouldUseCache,
            topic
        )
    }

    /**
     * Graph data carries no metadata, so the result is always an empty string.
     */
    override fun getMetadataFromData(data: String): String = ""

    override fun logCachedData(
        latex: String,
        topic: String,
        shouldUseCache: Boolean,
        succeedOrFailResult: INetworkClient.IGenericSucceedOrFailResult
    ) {
        // topic is not passed on; only the latex and the cache flag reach the client.
        application.networkClient.logCachedPlot(
            latex,
            shouldUseCache,
            succeedOrFailResult
        )
    }
}
