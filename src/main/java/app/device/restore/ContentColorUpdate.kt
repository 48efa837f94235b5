package app.device.restore

import app.routine4.StateReducer
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.resolvedHatchId
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import device.state.NightlightDeviceState

class ContentColorUpdate(
    private val contentItem: ColorItem? = null,
    private val intensity: Int? = null,
    private val duration: Int? = null,
) : StateReducer<NightlightDeviceState> {
    /**
     * Only an existing colorContent gets its id replaced, and its intensity and duration where
     * given; if the old state has none it stays null. A null contentItem clears both ids.
     */
    override fun reduce(oldState: NightlightDeviceState): NightlightDeviceState {
        val colorId = contentItem?.contentId?.resolvedHatchId()
        val colorContent =
            oldState.colorContent?.let {
                it.copy(
                    id = contentItem?.contentId?.resolvedHatchId(),
                    intensity = intensity ?: it.intensity,
                    duration = duration ?: it.duration,
                )
            }

        return oldState.copy(
            colorContent = colorContent,
            colorId = colorId,
        )
    }
}
