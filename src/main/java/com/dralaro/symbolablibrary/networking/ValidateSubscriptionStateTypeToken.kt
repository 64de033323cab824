/*
 * Gson type token so fromJson can build a SubscriptionState from JSON.
 */
package com.dralaro.symbolablibrary.networking

import com.google.gson.reflect.TypeToken
import com.dralaro.symbolablibrary.models.subscription.SubscriptionState

internal class ValidateSubscriptionStateTypeToken : TypeToken<SubscriptionState>()
