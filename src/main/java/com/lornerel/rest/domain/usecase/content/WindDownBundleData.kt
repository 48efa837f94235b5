/*
 * Groups one wind-down bundle's sound, color and display texts.
 */
package com.lornerel.rest.domain.usecase.content

data class WindDownBundleData (
    val sound: IContent,
    val color: IContent,
    val title: String,
    val bundleName: String,
    val subtitle: String,
    val image: String)
