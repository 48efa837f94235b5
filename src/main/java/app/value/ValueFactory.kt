/*
 * Both factories wrap the given string unchanged in a StringValue.
 */
@file:JvmName("ValueFactory")

package app.value

fun fromName(name: String): StringValue = StringValue(name)
fun fromLabel(name: String): StringValue = StringValue(name)
