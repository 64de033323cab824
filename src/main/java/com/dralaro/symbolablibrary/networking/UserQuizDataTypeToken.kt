/*
 * Gson type token for UserQuizData, used by the quiz tasks' fromJson calls.
 */
package com.dralaro.symbolablibrary.networking

import com.google.gson.reflect.TypeToken
import com.dralaro.symbolablibrary.models.userdata.UserQuizData

class UserQuizDataTypeToken : TypeToken<UserQuizData>()
