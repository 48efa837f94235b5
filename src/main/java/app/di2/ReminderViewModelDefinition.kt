/*
 * Builds HomeMomentsViewModel from caller parameters and scoped services. A SavedStateHandle is
 * required, and two further parameters are optional and fall back to defaults. The device MAC,
 * subscriber, pending-event, moment, member, analytics, cue, quiz-card and debug-option
 * collaborators all come from the scope.
 */
package app.di2

import androidx.lifecycle.SavedStateHandle
import app.analytics.EditRoutineLogger
import app.device.settings.HomeMomentsViewModel
import app.di.DebugOptionsDataStore
import app.di4.GetMemberUseCase
import app.events.ClearPendingEvent
import app.events.PendingEventsQuery
import app.moment.DayPart
import app.moment.DeleteRoutineViewModel
import app.moment.RestoreMomentFactory
import app.usecase.cue.ShouldShowCue
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.GetSubscriberInfo
import quiz2.ShouldShowPremiumQuizCard
import kotlin.reflect.KClass

object ReminderViewModelDefinition : (Scope, ParametersHolder) -> HomeMomentsViewModel {
    override fun invoke(scopedViewModel: Scope, params: ParametersHolder): HomeMomentsViewModel {
        // Passing only a SavedStateHandle yields an empty includeMoments list and momentTabType
        // DayPart.EVENING, while passing a DayPart replaces EVENING. The list lookup uses a
        // reified type whose generic arguments are erased, so any List among the parameters is
        // taken as includeMoments. A missing SavedStateHandle makes params.get throw.
        return HomeMomentsViewModel(
            savedStateHandle = params.get<SavedStateHandle>(),
            macAddress = scopedViewModel.getDeviceMac(),
            getSubscriberInfo = scopedViewModel.get<GetSubscriberInfo>(),
            getPendingOneTimeEventsUseCase = scopedViewModel.get<PendingEventsQuery>(),
            includeMoments = params.getOrNull<List<KClass<out DeleteRoutineViewModel>>>() ?: emptyList(),
            momentTabType = params.getOrNull<DayPart>() ?: DayPart.EVENING,
            factory = scopedViewModel.get<RestoreMomentFactory>(),
            product = scopedViewModel.get<Product>(),
            deviceStateEmitter = scopedViewModel.get<DeviceState>(),
            getMemberUseCase = scopedViewModel.get<GetMemberUseCase>(),
            logEditRoutineTapped = scopedViewModel.get<EditRoutineLogger>(),
            clearPendingEvent = scopedViewModel.get<ClearPendingEvent>(),
            shouldShowCue = scopedViewModel.get<ShouldShowCue>(),
            shouldShowPremiumQuizCard = scopedViewModel.get<ShouldShowPremiumQuizCard>(),
            debugOptionsDataStore = scopedViewModel.get<DebugOptionsDataStore>(),
        )
    }
}
