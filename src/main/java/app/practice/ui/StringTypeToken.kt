/*
 * Gson reads String as this subclass's generic supertype argument.
 */
package app.practice.ui

import com.google.gson.reflect.TypeToken

class StringTypeToken : TypeToken<String>() {
}
