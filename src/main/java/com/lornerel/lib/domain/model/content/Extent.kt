/*
 * Maps four extent kinds to their string values, for example FINITE_SERIES to "finiteSeries".
 */
package com.lornerel.lib.domain.model.content

enum class Extent(val value: String) {
    SINGLE("single"),
    FINITE_SERIES("finiteSeries"),
    ROTATING_SERIES("rotatingSeries"),
    CONTENT_SERIES_ITEM("contentSeriesItem"),
}
