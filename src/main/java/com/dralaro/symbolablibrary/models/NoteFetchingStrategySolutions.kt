/*
 * A fetching strategy that hands note listing, single-note data and cached-steps logging to the
 * application's network client, reading the client from the application on every call. Its one
 * local step derives metadata: the topic parsed from a steps JSON payload.
 */
package com.dralaro.symbolablibrary.models

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.database.INoteFetchingStrategy
import com.dralaro.symbolablibrary.networking.INetworkClient

class NoteFetchingStrategySolutions(private val application: IApplication) : INoteFetchingStrategy {
    override fun fetchNotes(noteResponse: INetworkClient.INoteResponse) {
        application.networkClient.getNotes(noteResponse)
    }

    override fun fetchSingleNoteData(
        query: String,
        online: Boolean,
        origin: String,
        imageId: String?,
        history: String?,
        location: String?,
        responseCallback: INetworkClient.INoteDataResponse
    ) {
        // The online flag is passed through unchanged; NoteDataFinder always sets it to true.
        application.networkClient.getSolutionStepsApiBridge(query, online, origin, imageId, history, location, responseCallback)
    }

    override fun logCachedData(
        query: String,
        topic: String,
        offline: Boolean,
        successOrFailResult: INetworkClient.IGenericSucceedOrFailResult
    ) {
        application.networkClient.logCachedSteps(query, topic, offline, successOrFailResult)
    }

    /**
     * Returns "" for empty input, for a payload whose topic is null, and for malformed JSON.
     * Malformed JSON is also reported to Crashlytics together with the raw data. Other exceptions
     * from Gson are not caught.
     */
    override fun getMetadataFromData(data: String): String {
        if (data.isEmpty()) return ""

        val gson = Gson()
        return try {
            gson.fromJson(data, Steps::class.java).topic ?: ""
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(Exception("JSON parse failure: $data", e))
            ""
        }
    }

    companion object {
        private const val TAG = "FetchingStratSolutions"
    }
}
