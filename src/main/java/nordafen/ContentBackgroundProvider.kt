/*
 * Maps a content id to picker image data by looking it up in SoundContent2.
 */
package nordafen

import app.content.usecase.PickerImageData
import app.content.usecase.PickerImageSource

class ContentBackgroundProvider : PickerImageSource {
  override fun getPickerImage(id: Long): PickerImageData? {
    // Unknown ids yield null rather than a default background.
    val content = SoundContent2.find(id) ?: return null
    // The ordinal is the entry's declaration position, so LightRain gives 0.
    return PickerImageData(id, content.background, content.ordinal)
  }
}
