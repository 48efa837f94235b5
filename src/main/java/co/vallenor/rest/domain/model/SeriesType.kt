/*
 * Series kinds, each carrying its camelCase string value.
 */
package co.vallenor.rest.domain.model

enum class SeriesType(val value: String) {
    SINGLE("single"),
    FINITE_SERIES("finiteSeries"),
    ROTATING_SERIES("rotatingSeries"),
    CONTENT_SERIES_ITEM("contentSeriesItem");
}
