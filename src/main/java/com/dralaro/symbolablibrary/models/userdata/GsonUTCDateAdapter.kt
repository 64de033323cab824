/*
 * Converts Date values to and from JSON strings through one SimpleDateFormat shared by both
 * directions. The format uses the US locale and UTC, so the output does not depend on the device's
 * zone or language.
 */
package com.dralaro.symbolablibrary.models.userdata

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class GsonUTCDateAdapter : JsonSerializer<Date>, JsonDeserializer<Date>
{
    private val dateFormat: DateFormat

    /**
     * Synchronized because this single SimpleDateFormat instance is shared between calls, and
     * SimpleDateFormat keeps mutable state.
     */
    @Synchronized
    override fun serialize(date: Date, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement
    {
        return JsonPrimitive(dateFormat.format(date))
    }


    @Synchronized
    override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Date
    {
        try
        {
            val asString = jsonElement.asString
            // A null result from parse becomes a JsonParseException, so callers never receive
            // null.
            return dateFormat.parse(asString) ?: throw JsonParseException("Could not deserialize $asString")
        }
        catch ( e: ParseException)
        {
            // Wraps the ParseException, so callers only have to handle JsonParseException.
            throw JsonParseException(e)
        }
    }
    init
    {
        // hh with a gives 12-hour time, so 13:05:09 is written as 01:05:09 PM.
        dateFormat = SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
    }
}
