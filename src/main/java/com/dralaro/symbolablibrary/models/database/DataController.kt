/*
 * Builds the local notes database by running the schema.sql asset one statement at a time. On a
 * version change it drops the two notebook tables and rebuilds them from the same schema, so
 * stored notes are discarded rather than migrated. Each step is logged to Crashlytics.
 */
package com.dralaro.symbolablibrary.models.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.utils.StreamUtils
import com.dralaro.symbolablibrary.utils.log
import java.io.IOException
import java.io.InputStream

/**
 * Handles making the database
 */
class DataController(
    private val context: Context
) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val TAG = "DataController"

        private const val DATABASE_NAME = "Dralaro.db"
        /**
         * Raising this number makes onUpgrade run on existing installs, which wipes every saved
         * note.
         */
        private const val DATABASE_VERSION = 7
    }

    private fun createDatabase(db: SQLiteDatabase) {
        FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Creating new database from schema.sql")
        try {
            val inputStream: InputStream = context.assets.open("schema.sql")
            // Splitting on every ";" means no statement in schema.sql may contain a semicolon
            // inside a literal or a trigger body. Blank pieces, such as the text after the final
            // ";", are dropped.
            val input = StreamUtils.convertInputStreamToString(inputStream)!!
                .split(";")
                // Filter out empty strings
                .filter { it.isNotBlank() }

            input.forEach {
                FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Running SQL: $it")
                db.execSQL(it)
            }

        } catch (ioException: IOException) {
            ioException.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ioException)
        }
    }

    private fun deleteDatabase(db: SQLiteDatabase) {
        FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Clearing existing tables")
        db.execSQL("DROP TABLE IF EXISTS ${NoteDb.NOTE_ENTRIES_TABLE_NAME};")
        db.execSQL("DROP TABLE IF EXISTS ${NoteDb.ENTRIES_TAGS_TABLE_NAME};")
    }

    override fun onCreate(db: SQLiteDatabase) {
        createDatabase(db)
    }

    /**
     * Drops the tables before recreating them, so the CREATE statements in schema.sql do not meet
     * existing tables.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Upgrading database from $oldVersion to $newVersion")
        deleteDatabase(db)
        createDatabase(db)
    }
}
