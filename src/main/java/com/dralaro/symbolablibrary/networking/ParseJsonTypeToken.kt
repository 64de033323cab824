/*
 * Captures APIResponseMetadata as a reflective Type that Gson can deserialize into.
 */
package com.dralaro.symbolablibrary.networking

import com.google.gson.reflect.TypeToken

class ParseJsonTypeToken : TypeToken<INetworkClient.APIResponseMetadata>()
