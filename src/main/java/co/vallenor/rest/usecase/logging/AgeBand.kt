/*
 * Age bands from expecting to adult, each with a readable label in value.
 */
package co.vallenor.rest.usecase.logging

enum class AgeBand(val value: String) {
    EXPECTING("Expecting"),
    BABY("Baby"),
    TODDLER("Toddler"),
    LITTLE_KID("Little Kid"),
    BIG_KID("Big Kid"),
    TWEEN("Tween"),
    TEEN("Teen"),
    ADULT("Adult"),
}
