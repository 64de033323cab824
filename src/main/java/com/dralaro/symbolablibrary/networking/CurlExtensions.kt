/*
 * Gives OkHttpClient.Builder a chainable extension that returns the same builder, adding nothing
 * to it.
 */
package com.dralaro.symbolablibrary.networking

import okhttp3.OkHttpClient

fun OkHttpClient.Builder.addCurlInterceptor(): OkHttpClient.Builder {
    return this
}
