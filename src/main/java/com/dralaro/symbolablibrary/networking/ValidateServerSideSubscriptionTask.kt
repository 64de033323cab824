/*
 * Sends a store purchase to the server for checking and turns the reply into
 * MobileSubscriptionInfo. The endpoint comes from the subscription type and the purchase fields
 * come from the constructor. The optional price, currency, duration and previous subscription
 * state come from client.persistence, and each is sent only when stored. The TaskCompletionSource
 * ends with the parsed info or an error, and the AsyncTask return value is always null.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dralaro.symbolablibrary.models.subscription.SubscriptionState
import com.dralaro.symbolablibrary.models.userdata.GsonUTCDateAdapter
import com.dralaro.symbolablibrary.utils.log
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL
import java.util.Date
import org.json.JSONException

class ValidateServerSideSubscriptionTask internal constructor(
    private val client: NetworkClient,
    private val subscriptionType: AndroidSubscriptionType,
    private val purchaseToken: String,
    private val purchaseJSON: String,
    private val productId: String,
    private val completionSource: TaskCompletionSource<Any?>
) : AsyncTask<Void, Void, Void?>() {

    override fun doInBackground(vararg parameters: Void): Void? {
        val lang = client.currLang
        // With lang "en" this yields baseUrl + "/" + apiEndpoint + "?lang=en". The language
        // travels in the query string, not as a form field.
        val requestUrl = "${client.application.baseUrl}/${subscriptionType.apiEndpoint}?lang=$lang"

        val postParams = HashMap<String, String>()
        postParams["purchaseToken"] = purchaseToken
        postParams["purchaseData"] = purchaseJSON
        postParams["productId"] = productId

        // Each stored billing value is added only when non-null, so a missing value drops its key
        // rather than sending an empty one.
        client.persistence.price?.let {
            postParams["amount"] = it
        }
        client.persistence.priceCode?.let {
            postParams["currency"] = it
        }
        client.persistence.billingDuration?.let {
            postParams["duration"] = it
        }
        // The stored previous state is JSON, which is parsed here and flattened into dotted keys.
        // Its null fields are sent as empty strings, e.g. a null validThroughMillis gives
        // "previousState.validThroughMillis" = "".
        client.persistence.billingPreviousState?.let {
            val previousState =
                Gson().fromJson<SubscriptionState>(it, ValidateSubscriptionStateTypeToken().type)

            postParams["previousState.currency"] = previousState.currency ?: ""
            postParams["previousState.duration"] = previousState.duration ?: ""
            postParams["previousState.validThroughMillis"] =
                previousState.validThroughMillis?.toString() ?: ""
            postParams["previousState.paymentAmount"] = previousState.paymentAmount ?: ""
            postParams["previousState.stateString"] = previousState.stateString ?: ""
        }

        // Declared before the try so the JSONException handler can log the raw reply. It stays
        // null if the failure happened before the body was read.
        var httpRespJson: String? = null

        try {
            val response = client.getPostResponse(requestUrl, postParams)

            // Check response status.
            // On invalid, return the error about invalid response
            if (!client.validateServerResponse(response, URL(requestUrl))) {
                log(
                    FirebaseCrashlytics.getInstance(), Log.ERROR, "NetworkClient", "Response status code from validation: ${response.code}"
                )
                completionSource.setError(Exception("Response status code from validation: ${response.code}"))
                return null
            }

            val responseBody = response.body
            if (responseBody != null) {
                val responseString = responseBody.string()
                responseBody.close()

                httpRespJson = responseString
                val builder = GsonBuilder()
                // Registering this adapter means Date fields in the reply are read by
                // GsonUTCDateAdapter rather than by Gson's default date handling.
                builder.registerTypeAdapter(Date::class.java, GsonUTCDateAdapter())
                val gson = builder.create()
                val subscriptionInfo = gson.fromJson<MobileSubscriptionInfo>(
                    httpRespJson,
                    ValidateServerSideSubscriptionInfoTypeToken().type
                )
                completionSource.setResult(subscriptionInfo)
            } else {
                log(
                    FirebaseCrashlytics.getInstance(), Log.ERROR, "NetworkClient",  "Subscription validation body null!")
                completionSource.setError(Exception("Subscription validation body null!"))
            }
        } catch (e: IOException) {
            NetworkClient.reportError(e, true)
            completionSource.setError(e)
        } catch (e: JSONException) {
            log(
                FirebaseCrashlytics.getInstance(), Log.ERROR, "NetworkClient",  "Could not parse JSON: " + (httpRespJson ?: ""))
            FirebaseCrashlytics.getInstance().recordException(e)
            completionSource.setError(e)
        }

        return null
    }
}
