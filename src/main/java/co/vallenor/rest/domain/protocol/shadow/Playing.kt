/*
 * Pairs each of four playing states with a lowercase string value.
 */
package co.vallenor.rest.domain.protocol.shadow

enum class Playing(
    val value: String
) {
    NONE("none"),
    ALARM("alarm"),
    REMOTE("remote"),
    ROUTINE("routine");
}
