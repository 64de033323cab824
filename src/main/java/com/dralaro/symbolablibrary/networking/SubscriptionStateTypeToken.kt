package com.dralaro.symbolablibrary.networking

import com.google.gson.reflect.TypeToken
import com.dralaro.symbolablibrary.models.subscription.SubscriptionState

/**
 * Gson type token for parsing a [SubscriptionState].
 */
class SubscriptionStateTypeToken : TypeToken<SubscriptionState>()
