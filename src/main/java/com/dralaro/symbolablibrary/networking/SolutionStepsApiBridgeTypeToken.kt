/*
 * Captures SubscriptionState as a reflective Type for Gson deserialization.
 */
package com.dralaro.symbolablibrary.networking

import com.google.gson.reflect.TypeToken
import com.dralaro.symbolablibrary.models.subscription.SubscriptionState

class SolutionStepsApiBridgeTypeToken : TypeToken<SubscriptionState>()
