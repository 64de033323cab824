/*
 * Streams an AI chat reply from an OkHttp call into a shared StringBuilder and hands the growing
 * text to an IAiChatResponse listener. A non-2xx status or a call failure goes to onFail and is
 * reported, with no onClosed call. For a 2xx reply, characters are read one at a time and the
 * whole accumulated text is delivered at each whitespace character. It is delivered once more at
 * the end if a word is left over, and onClosed follows even after a read error.
 */
package com.dralaro.symbolablibrary.networking

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Only appended to here, never cleared, so any text already in the builder is prefixed to every
 * delivery.
 */
class RequestAiChatCallback(
    private val aiChatResponse: INetworkClient.IAiChatResponse,
    private val totalResponse: StringBuilder
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        aiChatResponse.onFail()
        NetworkClient.reportError(e, false)
    }

    override fun onResponse(call: Call, response: Response) {
        // Note - this method is called even in the case of 500 or 400 level errors
        if (response.code !in 200..299) {
            response.close()
            NetworkClient.reportError(IOException("Response was not successful - ${response.code}"), false)
            aiChatResponse.onFail()
        } else {
            response.use { responseBase ->
                val inputStream = responseBase.body?.source()?.inputStream()
                val bufferedResponseReader = BufferedReader(InputStreamReader(inputStream))

                try {
                    var character = bufferedResponseReader.read()
                    // True when characters have arrived since the last delivery; for "x = 2" the
                    // deliveries are "x ", "x = " and finally "x = 2" from the check after the
                    // loop.
                    var pendingResponse = false
                    while (character != -1) {
                        val charAsChar = character.toChar()
                        totalResponse.append(charAsChar)
                        // The accumulated response is delivered at every whitespace
                        if (charAsChar.isWhitespace()) {
                            aiChatResponse.onSuccess(totalResponse.toString())
                            pendingResponse = false
                        } else {
                            pendingResponse = true
                        }
                        character = bufferedResponseReader.read()
                    }

                    // If the final symbol received was not a whitespace we should
                    // display the entire response received.
                    if (pendingResponse) {
                        aiChatResponse.onSuccess(totalResponse.toString())
                    }
                } catch (error: IOException) {
                    aiChatResponse.onFail()
                    NetworkClient.reportError(error, false)
                } finally {
                    bufferedResponseReader.close()
                    aiChatResponse.onClosed()
                }
            }
        }
    }
}
