/*
 * Opens one private SharedPreferences file named after RHBPreferences' qualified class name, so
 * renaming or moving that class starts an empty file; reads share one lazy instance, writes get
 * fresh wrappers.
 */
package com.lornerel.rest.storage

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.Moshi

class RHBPreferencesFactory(context: Context, private val moshi: Moshi) {
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(
        RHBPreferences::class.java.name,
        Context.MODE_PRIVATE
    )
    val instance by lazy { RHBPreferences(sharedPreferences, moshi) }

    fun createWritable() = WritableRHBPreferences(sharedPreferences, moshi)

}
