/*
 * Streams a chat reply from an OkHttp call to an IChatResponse listener one character at a time,
 * tagging every callback with the timestamp given at construction. A non-2xx status or a call
 * failure goes to onFail. On a 2xx reply, each character read is passed as its own string, and
 * onClosed runs after the stream ends or a read fails.
 */
package com.dralaro.symbolablibrary.networking

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class RequestChatCallback(
    private val aiChatResponse: INetworkClient.IChatResponse,
    private val timestamp: Long
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        aiChatResponse.onFail(timestamp)
        NetworkClient.reportError(e, false)
    }

    override fun onResponse(call: Call, response: Response) {
        // Note - this method is called even in the case of 500 or 400 level errors
        if (response.code !in 200..299) {
            response.close()
            NetworkClient.reportError(IOException("Response was not successful - ${response.code}"), false)
            aiChatResponse.onFail(timestamp)
        } else {
            response.use { responseBase ->
                val inputStream = responseBase.body?.source()?.inputStream()

                val bufferedChatReader = BufferedReader(InputStreamReader(inputStream))

                try {
                    var character = bufferedChatReader.read()
                    while (character != -1) {
                        val charAsString = character.toChar().toString()
                        // Nothing is accumulated: the listener receives each single character, so
                        // a body of "ab" yields two onSuccess calls.
                        aiChatResponse.onSuccess(charAsString, timestamp)

                        character = bufferedChatReader.read()
                    }
                } catch (error: IOException) {
                    aiChatResponse.onFail(timestamp)
                    NetworkClient.reportError(error, false)
                } finally {
                    bufferedChatReader.close()
                    aiChatResponse.onClosed(timestamp)
                }
            }
        }
    }
}
