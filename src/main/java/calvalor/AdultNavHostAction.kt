/*
 * Builds the adult navigation graph: invoking it with a NavGraphBuilder registers the home,
 * bedtime, morning, adult, adult-route and messages groups in that order, wiring each to the
 * callbacks and NavHostController given to the constructor. Navigating to the community
 * meditations list goes straight through the controller, while the three-argument page-source
 * navigator is narrowed to one argument for the first three groups. Picking player content writes
 * a preview sheet composable into the shared contentState, sets playerVisible and then requests
 * resume; the sheet's dismiss, close and CalvaLor actions each request stop.
 */
package calvalor

import adultroutes.AdultRoutes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavGraphBuilder
import app.analytics.ScreenSourceId
import app.feedback.TenureStage
import app.home.items.ItemList
import app.messages.model.MessageItem
import bottomsheet.PlayerOptions
import bottomsheet.PreviewOnPhoneBottomSheetDefault
import co.vallenor.rest.domain.model.Labelled
import co.vallenor.rest.domain.model.resolvedHatchId
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import kotlinx.coroutines.Job
import schedule.edit.SleepPhase

/**
 * Implements Function1<NavGraphBuilder, Unit>, so an instance can be passed wherever a
 * NavGraphBuilder.() -> Unit graph builder is expected; all of its behaviour comes from the
 * injected callbacks and states.
 */
class AdultNavHostAction(
    private val onSleepPhaseSelected: (SleepPhase) -> Unit,
    private val onBack: () -> Unit,
    private val onDone: () -> Unit,
    private val onEditableParams: (EditableParams) -> Unit,
    private val onTenureSelected: (Int, TenureStage?) -> Unit,
    private val onClose: () -> Unit,
    private val onSkip: () -> Unit,
    private val onContinue: () -> Unit,
    private val onNameChanged: (String?, String?) -> Unit,
    private val onItemAction: (ItemList.ItemAction) -> Unit,
    private val onReset: () -> Unit,
    private val onRetry: () -> Unit,
    private val navController: NavHostController,
    private val onPageSourceNavigate: (ScreenSourceId, String?, (() -> Unit)?) -> Unit,
    private val onStringSelected: (String?) -> Unit,
    private val onLabelledSelected: (Labelled?) -> Unit,
    private val onResumeRequested: () -> Job,
    private val onStopRequested: () -> Job,
    private val contentState: MutableState<(@Composable () -> Unit)?>,
    private val playerVisible: MutableState<Boolean>,
    private val onMessageSelected: (MessageItem) -> Unit,
) : Function1<NavGraphBuilder, Unit> {
    override fun invoke(execution: NavGraphBuilder) {
        // Used only for the home group; the bedtime and morning groups receive their own inline
        // lambdas that navigate to the same path.
        val onViewAllCommunityMeditations = {
            navController.navigate(AdultRoutes.CommunityMeditationsRoute.buildPath());
        }
        // The page-source wrapper passes null for both the String and the optional callback, so
        // home navigation by page source never carries the extra string or callback.
        registerHomeRoutes(
            execution,
            onSleepPhaseSelected,
            onBack,
            onDone,
            onViewAllCommunityMeditations,
            onEditableParams,
            { onPageSourceNavigate(it, null, null) },
            onTenureSelected,
            onClose,
            onSkip,
            onContinue,
            onNameChanged,
        );
        // Only this group gets handleNavEvent, which receives each event together with the
        // controller.
        registerBedtimeRoutes(
            execution,
            onBack,
            onContinue,
            onSkip,
            { navController.navigate(AdultRoutes.CommunityMeditationsRoute.buildPath()) },
            onEditableParams,
            { onPageSourceNavigate(it, null, null) },
            onItemAction,
            onTenureSelected,
            onReset,
            onNameChanged,
            onClose,
            { handleNavEvent(it, navController) },
        );
        registerMorningRoutes(
            execution,
            onItemAction,
            onBack,
            onDone,
            { navController.navigate(AdultRoutes.CommunityMeditationsRoute.buildPath()) },
            onEditableParams,
            { onPageSourceNavigate(it, null, null) },
            onRetry,
            onNameChanged,
        );
        // Topic picks navigate to CalvaLorRoute with the raw topicId. The sheet's
        // add-to-routine button resolves options.contentId through resolvedHatchId first.
        registerAdultGraph(
            execution,
            navController,
            { topicId ->
                navController.navigate(AdultRoutes.CalvaLorRoute.buildPath(topicId));
            },
            onPageSourceNavigate,
            { options: PlayerOptions ->
                // Shows the preview sheet for the chosen content, then starts playback
                contentState.value = {
                    PreviewOnPhoneBottomSheetDefault(
                        options,
                        onDismissRequest = { onStopRequested() },
                        onCalvaLorClick = {
                            onStopRequested();
                            navController.navigate(
                                AdultRoutes.CalvaLorRoute.buildPath(resolvedHatchId(options.contentId)),
                            );
                        },
                        onCloseClick = { onStopRequested() },
                    );
                };
                // Both states are written before onResumeRequested runs, so the sheet and the
                // visibility flag are already set when resume is requested; the returned Job is
                // not kept.
                playerVisible.value = true;
                onResumeRequested();
            },
            onStringSelected,
            onLabelledSelected,
        );
        // addAdultRoutes and the messages group take the controller directly; only the messages
        // group also gets a callback, onMessageSelected, passed through unchanged.
        addAdultRoutes(execution, this.navController);
        registerMessagesRoutes(execution, this.navController, this.onMessageSelected);
    }
}
