/*
 * Finds note data for a query and reports back through a callback: the query with its JSON, or
 * whether retrying may help plus an error code.
 */
package com.dralaro.symbolablibrary.models

interface INoteDataFinder {
    fun findDataForNoteQuery(query: String, origin: String, pageContext: String?, solutionReferrer: String?, choices: String?, callback: IFindDataResponse)

    interface IFindDataResponse {
        fun onSuccess(query: String, jsonNoteData: String)
        fun onFailure(canRetry: Boolean, errorCode: Int)
    }
}
