package com.dralaro.symbolablibrary.networking

import com.google.gson.reflect.TypeToken

/**
 * Gson type token for deserializing the list of subject search results.
 */
internal class SearchSubjectsTypeToken : TypeToken<List<SubjectSearchResponse>>()
