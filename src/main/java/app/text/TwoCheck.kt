/*
 * Reports whether the string contains the character 2 anywhere.
 */
package app.text

fun String.containsTwo(): Boolean = contains("2")
