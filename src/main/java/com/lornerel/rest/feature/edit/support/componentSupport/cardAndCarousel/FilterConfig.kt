/*
 * Three filter modes, None, Old and New, with no behaviour attached here.
 */
package com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel

enum class FilterConfig {
    None, Old, New,
}
