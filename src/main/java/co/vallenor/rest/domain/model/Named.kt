/*
 * Contract for items exposing a name, a label and a numeric id.
 */
package co.vallenor.rest.domain.model

interface Named {
    val name: String
    val id: Long
    val label: String
}
