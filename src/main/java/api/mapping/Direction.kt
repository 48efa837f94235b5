/*
 * Defines two directions, each paired with a lowercase string value.
 */
package api.mapping

enum class Direction(val value: String) { Up("up"), Down("down") }
