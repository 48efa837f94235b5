/*
 * Names the form kinds, each with a fixed type string that toString returns; Nps also carries a
 * score id.
 */
package teltedex

internal sealed class FormType(
    val value: String
) {

    internal data class Nps(val scoreId: String) : FormType("nps")

    internal object Form : FormType("form")

    override fun toString(): String {
        return value
    }
}
