/*
 * Holds one wind-down bundle: a resolved sound and color paired with the bundle's display texts
 * and image.
 */
package app.content.usecase

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2

data class WindDownBundleData(
    val sound: SoundContent2,
    val color: ColorItem,
    val title: String,
    val bundleName: String,
    val subtitle: String,
    val image: String,
)
