/*
 * Defines five fixed persona values, from MidnightContemplator to SweetDreamer.
 */
package co.vallenor.rest.domain.model.data

enum class Persona {
    MidnightContemplator,
    Escapist,
    MoonsCompanion,
    Hibernator,
    SweetDreamer;
}
