/*
 * Wire model for one device's restore library settings: a product id plus thirteen string lists.
 * None is nullable or defaulted, so the generated adapter requires every key.
 */
package co.vallenor.rest.data.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RestoreLibraryConfigPerDevice(
    val product: String,
    val main: List<String>,
    val cueSound: List<String>,
    val cueLight: List<String>,
    val unwindSound: List<String>,
    val unwindLight: List<String>,
    val sleepSound: List<String>,
    val sleepLight: List<String>,
    val alarmSound: List<String>,
    val alarmLight: List<String>,
    val wakeSound: List<String>,
    val wakeLight: List<String>,
    val playerSound: List<String>,
    val playerLight: List<String>,
)
