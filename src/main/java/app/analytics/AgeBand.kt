/*
 * Age bands, each paired with the label string held in value.
 */
package app.analytics

enum class AgeBand(val value: String) {
    EXPECTING("Expecting"),
    BABY("Baby"),
    TODDLER("Toddler"),
    LITTLE_KID("Little Kid"),
    BIG_KID("Big Kid"),
    TWEEN("Tween"),
    TEEN("Teen"),
    ADULT("Adult"),
    NONE("None")
}
