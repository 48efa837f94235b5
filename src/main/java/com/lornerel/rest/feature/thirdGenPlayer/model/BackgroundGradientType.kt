/*
 * Lists the two background gradient variants, HALF and FULL, that a caller can choose between.
 */
package com.lornerel.rest.feature.thirdGenPlayer.model

enum class BackgroundGradientType {
    HALF,
    FULL
}
