/*
 * Describes a circle picker screen: its title, flows of items, a playing flag and an optional
 * color prompt, plus a click action.
 */
package app.riot.viewmodel

import app.device.settings.ColorSelectionPrompt
import app.ui5.StringSource
import co.vallenor.rest.domain.model.ContentId
import kotlinx.coroutines.flow.Flow

interface CirclePickerContract {
    val title: StringSource
    val items: Flow<List<CircleItem>>
    val isPlaying: Flow<Boolean>
    val picker: Flow<ColorSelectionPrompt?>

    fun clickCircle(id: ContentId)
}
