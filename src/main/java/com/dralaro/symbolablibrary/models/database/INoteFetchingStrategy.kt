package com.dralaro.symbolablibrary.models.database

import com.dralaro.symbolablibrary.networking.INetworkClient

/**
 * Strategy for fetching notes and their data
 */
interface INoteFetchingStrategy {

    /**
     * Retrieve notes
     */
    fun fetchNotes(notesCallback: INetworkClient.INoteResponse)

    /**
     * Gets a single note's data
     */
    fun fetchSingleNoteData(
        latexness: String,
        shouldUseCache: Boolean,
        topic: String,
        subject: String?,
        section: String?,
        lesson: String?,
        callback: INetworkClient.INoteDataResponse
    )

    /**
     * Takes a getData() output and outputs meta data
     */
    fun getMetadataFromData(data: String): String

    /**
     * Logs cached data for the given query
     */
    fun logCachedData(
        latex: String,
        topic: String,
        shouldUseCache: Boolean,
        succeedOrFailResult: INetworkClient.IGenericSucceedOrFailResult
    )
}
