/*
 * Maps each of three light layouts to the lowercase string held in contentfulVal.
 */
package co.vallenor.rest.domain.model.library

enum class LightLayout(val contentfulVal: String) {
    Horizontal("horizontal"),
    Vertical("vertical"),
    Grid("grid")
}
