/*
 * Declares a player contract in which implementers expose playback state, the current content item
 * and visibility as LiveData, along with step-related flows. Only playContentItem and stop must be
 * implemented; the other calls default to doing nothing.
 */
package app.device.connectivity2

import androidx.lifecycle.LiveData
import app.analytics.ScreenSourceId
import app.routine.BaseRoutine
import app.routine.StepColor2
import app.routine.StepSound2
import app.tracking.EditType
import co.vallenor.rest.data.model.ContentItem
import com.lornerel.rest.domain.model.StepColor
import com.lornerel.rest.domain.model.StepSound
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreContentType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

interface PlayerController {
    val playing: LiveData<Boolean>
    val contentItem: LiveData<ContentItem>
    val visible: LiveData<Boolean>
    /**
     * By default this emits a single null and completes, so collectors see no routine unless an
     * implementation overrides it.
     */
    val state2: Flow<BaseRoutine?>
    get() = flowOf(null)
    val isBusy: Boolean
    get() = false
    val uiState: Flow<StepSound2?>
    val session: Flow<StepColor2?>

    /**
     * The default body is empty, so a preview has no effect unless the implementation overrides
     * this method.
     */
    fun preview(
        sound: StepSound,
        color: StepColor,
        appControlSource: EditType?,
        miniPlayerContentType: RestoreContentType,
        isHatchPremiumMember: Boolean,
        title: String? = null
    ) {}

    fun playContentItem(
        contentItem: ContentItem,
        pageViewSource: ScreenSourceId,
        hatchPremiumMember: Boolean = false,
        previouslyPlayingPhone: Boolean = false
    )

    fun selectContentItem(contentItem: ContentItem) {}

    fun release() {}

    fun stop()
}
