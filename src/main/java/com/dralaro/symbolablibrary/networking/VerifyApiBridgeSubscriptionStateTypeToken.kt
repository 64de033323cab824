/*
 * Gson type token for reading JSON into a SubscriptionState object.
 */
package com.dralaro.symbolablibrary.networking

import com.google.gson.reflect.TypeToken
import com.dralaro.symbolablibrary.models.subscription.SubscriptionState

internal class VerifyApiBridgeSubscriptionStateTypeToken : TypeToken<SubscriptionState>()
