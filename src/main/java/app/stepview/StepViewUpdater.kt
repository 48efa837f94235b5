/*
 * Picks the state a BaseDoubleMoonView shows: both moons when color and sound are present, a
 * single moon when only one is, otherwise an empty moon.
 */
package app.stepview

import com.lornerel.rest.domain.model.StepColor
import com.lornerel.rest.domain.model.StepSound
import com.lornerel.rest.feature.remote.restore.widget.BaseDoubleMoonView

object StepViewUpdater {
    fun applyStepState(view: BaseDoubleMoonView, color: StepColor?, sound: StepSound?) {
        when {
            color != null && sound != null -> view.showBothMoons(sound, color)
            sound != null -> view.showSoundOnly(sound)
            color != null -> view.showColorOnly(color)
            else -> view.showEmptyMoon()
        }
    }
}
