package com.dralaro.symbolablibrary.networking

import com.google.gson.reflect.TypeToken

/**
 * Gson type token for deserializing a MobileSubscriptionInfo.
 */
internal class ValidateServerSideSubscriptionInfoTypeToken : TypeToken<MobileSubscriptionInfo>()
