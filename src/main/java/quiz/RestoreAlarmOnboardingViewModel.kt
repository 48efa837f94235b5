/*
 * Builds an onboarding alarm from the screen params by looking up the color and sound content
 * items and pairing their subtitles with the params' days and time. The result is exposed as a
 * StateFlow that starts eagerly in the view model scope and holds null until the block emits, so
 * the UI must handle null both before loading and after a failed lookup.
 */
package quiz

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ContentLibraryRepository
import co.vallenor.util.extensions.flowFromBlock
import app.mapper.toDataItem
import com.lornerel.rest.feature.quiz.AlarmOnboardingParams
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import quiz.composable.OnboardingAlarm

class RestoreAlarmOnboardingViewModel(
    val params: AlarmOnboardingParams,
    val contentRepository: ContentLibraryRepository
) : ViewModel() {
    val alarm = flowFromBlock {
        // A missing content or subtitle leaves the alarm null; that subtitle supplies the URL.
        val colorUrl = contentRepository.getContentById(params.colorId)?.toDataItem()?.subtitle ?: return@flowFromBlock null
        // Runs only after the color lookup succeeds, because a null color returns before this
        // second repository call.
        val soundUrl = contentRepository.getContentById(params.soundId)?.toDataItem()?.subtitle ?: return@flowFromBlock null

        OnboardingAlarm(
            colorUrl = colorUrl,
            soundUrl = soundUrl,
            days = params.alarmDays,
            time = params.alarmTime,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)
}
