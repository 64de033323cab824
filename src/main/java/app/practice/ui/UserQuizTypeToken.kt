/*
 * Gson reads UserQuizData as this subclass's generic supertype argument.
 */
package app.practice.ui

import com.google.gson.reflect.TypeToken
import com.dralaro.symbolablibrary.models.userdata.UserQuizData

class UserQuizTypeToken : TypeToken<UserQuizData>() {
}
