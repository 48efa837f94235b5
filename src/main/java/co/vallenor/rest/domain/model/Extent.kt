/*
 * Maps each content extent to its camel-case string value, such as "finiteSeries".
 */
package co.vallenor.rest.domain.model

enum class Extent(val value: String) {
    SINGLE("single"),
    FINITE_SERIES("finiteSeries"),
    ROTATING_SERIES("rotatingSeries"),
    CONTENT_SERIES_ITEM("contentSeriesItem"),
    ;
}
