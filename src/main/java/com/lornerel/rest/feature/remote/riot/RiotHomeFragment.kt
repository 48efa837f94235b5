package com.lornerel.rest.feature.remote.riot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import app.iot.IoTDeviceBoundActivity
import app.circles.PlayableRoutineCircleView
import co.vallenor.rest.domain.model.data.Favorite
import com.lornerel.rest.R
import app.contentlibrary.viewmodel.PlayContentViewModel
import app.contentlibrary.viewmodel.PlayContentViewModel.PhasePlayResult
import com.lornerel.rest.feature.feedback.LorviRenFeedbackActivity
import com.lornerel.rest.feature.remote.riot.manageSchedule.RiotManageScheduleActivity
import com.lornerel.rest.feature.support.ZendeskSupportActivity
import app.lorviren.LorviRenPromptViewModel
import app.routine4.IoTDevice
import app.feedback.LorviRenPrompt
import kotlinx.coroutines.flow.FlowCollector
import prompt.EmptySchedule
import co.vallenor.rest.domain.model.ColorItem
import riot.ScheduleEntry
import riot.backgroundSource
import riot.colorSource
import riot.imageSource
import routines.RoutinesViewModel
import schedule.ScheduledItemRow
import schedule.countdownLabel
import app.ui5.StringSource
import app.scene.ObvaLorStepViewModel
import views.setVisibleOrGone

class RiotHomeFragment : BaseFragment() {
    private lateinit var binding: FragmentRiotHomeBinding
    private lateinit var routinesViewModel: RoutinesViewModel
    private lateinit var scheduleViewModel: ScheduleViewModel
    private lateinit var lorviRenPromptViewModel: LorviRenPromptViewModel
    /**
     * Scoped to the activity, so play results are shared with other fragments of the same
     * activity.
     */
    private val playViewModel: PlayContentViewModel by activityViewModels()

    /**
     * Casts the host activity on every read, so this fragment only works inside an
     * IoTDeviceBoundActivity. It throws if the fragment is detached or hosted elsewhere.
     */
    internal val iotDevice: IoTDevice
        get() = (requireActivity() as IoTDeviceBoundActivity<IoTDevice>).iotDevice

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val factory = RiotHomeViewModel.Factory(iotDevice)
        routinesViewModel = ViewModelProvider(this, factory).get(RoutinesViewModel::class.java)
        scheduleViewModel = ViewModelProvider(this, ScheduleViewModel.Factory(iotDevice)).get(ScheduleViewModel::class.java)
        lorviRenPromptViewModel = ViewModelProvider(this).get(LorviRenPromptViewModel::class.java)
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, which
        // matters because handlePlayResult touches binding.
        playViewModel.setPlayState.observe(viewLifecycleOwner, ::handlePlayResult)
    }

    @Suppress("MagicNumber")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached here because the fragment manager adds the returned view to the container
        // itself.
        binding = FragmentRiotHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Shows or hides the banner root for each emitted value. It reads fragment.binding, so it must
     * only collect between onCreateView and view destruction.
     */
    internal inner class VisibilityCollector constructor(private val fragment: RiotHomeFragment) :
        FlowCollector<Boolean> {

        private suspend fun setRootVisible(visible: Boolean) {
            val root = fragment.binding.bannerLayout.root
            root.setVisibleOrGone(visible)
        }

        override suspend fun emit(value: Boolean) {
            setRootVisible(value)
        }
    }

    /**
     * Routine buttons are disabled while a phase plays (START) and re-enabled on FAILED, STOP and
     * DONE.
     */
    private fun handlePlayResult(result: PhasePlayResult) {
        when (result) {
            PhasePlayResult.TOO_MANY_AUDIO -> Toast.makeText(
                requireActivity(),
                R.string.too_many_audio_toast,
                Toast.LENGTH_SHORT
            ).show()
            PhasePlayResult.UNKNOWN -> Toast.makeText(
                requireActivity(),
                R.string.generic_error,
                Toast.LENGTH_SHORT
            ).show()
            // These results show nothing and leave the routine buttons in their current state.
            PhasePlayResult.NONE,
            PhasePlayResult.SUCCESS,
            PhasePlayResult.UNKNOWN_ERROR,
            PhasePlayResult.DISK_ERROR,
            PhasePlayResult.WIFI_CHARACTERISTIC_ERROR -> { /* Ignore */
            }
            PhasePlayResult.BUSY -> Toast.makeText(requireActivity(), R.string.still_busy, Toast.LENGTH_SHORT)
                .show()
            PhasePlayResult.FAILED -> {
                binding.updateRoutinesEnabled(true)
                loggingViewModel.logErrorInfo("scene_button", "failed")
                Toast.makeText(
                    requireActivity(),
                    R.string.schedule_fail_play_start,
                    Toast.LENGTH_SHORT
                ).show()
            }
            PhasePlayResult.START -> {
                binding.updateRoutinesEnabled(false)
                loggingViewModel.logParam("play_type", "scene button")
            }
            PhasePlayResult.STOP -> binding.updateRoutinesEnabled(true)
            PhasePlayResult.DONE -> {
                binding.updateRoutinesEnabled(true)
                loggingViewModel.logParam("play_type", "scene button")
            }
        }
    }

    private fun RiotFavoriteSection(composeView: ComposeView, favorites: List<ColorItem>) {
        composeView.setContent {
            // Remembered across recompositions. It stays 0.dp until the first layout reports a
            // width.
            var gridWidth by remember { mutableStateOf(0.dp) }
            val density = LocalDensity.current
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier
                    .wrapContentHeight()
                    .heightIn(max = 800.dp)
                    // Track the grid width so each item can size itself to a third of it.
                    .onGloballyPositioned { gridWidth = with(density) { it.size.width.toDp() } },
                contentPadding = PaddingValues(horizontal = 4.dp)
            ) {
                items(favorites) { favorite ->
                    val active = favorite.isShowPlaying()
                    val image = favorite.imageSource()
                    // Null when the favorite has no duration, so no countdown is passed.
                    val countdown = favorite.getDuration()?.let(::countdownLabel)
                    val color = favorite.colorSource()
                    val colorBackground = favorite.backgroundSource()
                    val title = StringSource.literal(favorite.title)
                    PlayableRoutineCircleView(
                        title,
                        active,
                        favorite.stepDetails?.color?.isOff == false,
                        color,
                        colorBackground,
                        countdown,
                        image,
                        min(108.dp, gridWidth / 3 - 8.dp),
                        16.dp,
                        32.dp,
                        false,
                    ) {
                        // The cast throws if the entry's obvaLor is not a Favorite.
                        routinesViewModel.play(favorite.obvaLor as Favorite)
                    }
                }
            }
        }
    }

    private fun RiotScheduleSection(
        composeView: ComposeView,
        items: List<ScheduleEntry>,
        enabled: Boolean,
        pages: List<ObvaLorStepViewModel>
    ) {
        composeView.setContent {
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                for (item in items) {
                    Box(Modifier.padding(vertical = 8.dp)) {
                        // Until the entry's flow emits, the first page's row stands in. With no
                        // pages it is null, and nothing is drawn for this entry.
                        val row by item.rowFlow.collectAsState(pages.firstOrNull()?.row)
                        row?.let {
                            ScheduledItemRow(
                                state = it,
                                onClick = { scheduleViewModel.play(item) }
                            )
                        }
                    }
                }
                // The empty-schedule prompt appears only when enabled. It opens schedule
                // management for this screen's device.
                if (enabled) {
                    EmptySchedule {
                        startActivity(
                            RiotManageScheduleActivity.newIntent(requireContext(), scheduleViewModel.device, true)
                        )
                    }
                }
                // Collected inside composition, so the prompt redraws whenever the prompt state
                // changes.
                val lorviRen by lorviRenPromptViewModel.state.collectAsState()
                LorviRenPrompt(
                    lorviRen,
                    onOpenLorviRenFeedback = { rating, lorviRenType ->
                        startActivity(
                            LorviRenFeedbackActivity.createIntent(
                                requireContext(),
                                iotDevice,
                                rating,
                                lorviRenType
                            )
                        )
                    },
                    onContactSupport = {
                        startActivity(ZendeskSupportActivity.createIntent(requireContext()))
                    },
                    onShow = lorviRenPromptViewModel::logSeen,
                )
            }
        }
    }
}
