/*
 * A one-argument Kotlin function that takes a Gson instance and parses the stored query string
 * into history items. Mode 0 uses KeywordHistory.parseKeywordItems, and any other mode uses
 * SearchHistory.parseSearchItems.
 */
package com.dralaro.symbolablibrary.models;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function1;

public final class HistoryFunction implements Function1 {
    public final int mode;
    public final String query;

    public HistoryFunction(String query, int mode) {
        this.mode = mode;
        this.query = query;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Gson; any other type throws ClassCastException here.
        Gson gson = (Gson) obj;
        switch (this.mode) {
            case 0:
                return KeywordHistory.parseKeywordItems(this.query, gson);
            default:
                return SearchHistory.parseSearchItems(this.query, gson);
        }
    }
}
