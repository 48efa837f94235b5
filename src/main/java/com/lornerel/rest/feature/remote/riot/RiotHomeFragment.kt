/*
 * Builds the home screen for one device passed in the fragment arguments: a migration card, a
 * low-battery banner, two buttons that open other screens, Compose favorites and schedule
 * sections, and a two-column content grid. Most view models come from a Koin scope derived from
 * that device, so the argument must be set before any of them is touched. onViewCreated wires the
 * views in a fixed order and then observes the view models, each bound to the view lifecycle. Play
 * requests go through PlayContentViewModel; a dialog state asks the user and, on confirm, plays
 * again without a stop rule.
 */
package com.lornerel.rest.feature.remote.riot

import app.analytics.MrbUpdateLogger
import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import app.routine4.IoTDevice
import ui.player.BaseFragment
import co.vallenor.rest.data.model.ContentItem
import com.lornerel.rest.R
import app.databinding.FragmentRiotHomeBinding
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.contentLibrary.ContentItemActivity
import com.lornerel.rest.feature.messages.MessagesActivity
import com.lornerel.rest.feature.remote.riot.manageSchedule.RiotManageScheduleActivity
import com.lornerel.rest.feature.remote.riot.jaltemex.RiotJalteMexActivity
import com.lornerel.rest.feature.settings.SettingsActivity
import app.composables2.appRoot
import app.ui5.setContentWithLifecycle
import app.contentlibrary.adapter.ContentAdapter
import app.contentlibrary.viewmodel.LorvoTixContentViewModel
import app.contentlibrary.viewmodel.PlayContentViewModel
import app.lorviren.LorviRenPromptViewModel
import app.di2.toIoTDeviceScope
import app.ui2.AlertDialogFragment
import ui.adapter.EntryAdapter
import app.favorites.FavoritesListViewModel
import app.adapter.holder.createViewHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.core.asLiveData
import domain.mapping.toParcelable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.di4.StopRule
import app.content.playback.ContentPlayer
import app.api.AppPreferences
import app.prompts.ShouldShowMigrationPrompt
import app.riot.viewmodel.AlertStateViewModel
import app.riot.viewmodel.RiotMyScheduleViewModel
import app.riot.viewmodel.ScheduledItemRowContentWithId
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.gone
import app.ui.adapters.setVisibleOrGone
import app.analytics.ScreenSourceId
import co.vallenor.rest.domain.model.ContentItem3
import app.routine.Program2
import app.routine.Routine2
import app.scene.ObvaLorStepViewModel
import app.scene.PlayableItemViewModel
import app.routine.AbstractCue
import app.state.PremiumLoadState
import com.lornerel.rest.base.extensions.scopedViewModel

class RiotHomeFragment : BaseFragment(R.layout.fragment_riot_home) {

    // Koin scope of the device the device-scoped view models are built in
    private val scope by lazy { iotDevice.toIoTDeviceScope() }
    /**
     * Banner visibility is held here, not in the view model, so the close button can hide the
     * banner on its own; the next value collected from shouldShowLowBattery overwrites it again.
     */
    private val batteryWarningVisible = MutableStateFlow(false)
    private val binding by viewBinding(FragmentRiotHomeBinding::bind)
    private val favoritesViewModel: FavoritesListViewModel by scopedViewModel(scope = { scope })
    private val scheduleViewModel: RiotMyScheduleViewModel by scopedViewModel(scope = { scope })
    /**
     * Fetched straight from the device scope rather than as a view model, and read in two places:
     * onCreate for the Nudge prompt and addMigrationCard for the Banner prompt.
     */
    private val prompt: ShouldShowMigrationPrompt by lazy { scope.scope.get() }
    private val libraryViewModel: LorvoTixContentViewModel by scopedViewModel(scope = { scope })
    private val playViewModel: PlayContentViewModel by scopedViewModel(scope = { scope })
    private val routinesViewModel: AlertStateViewModel by scopedViewModel(scope = { scope })
    /**
     * The `!!` throws if the argument is missing; newInstance always sets it. Because scope is
     * lazy and built from this value, the first access to any scoped view model or prompt also
     * triggers this read.
     */
    private val iotDevice by lazy { requireArguments().getParcelable<IoTDeviceParcelable>(ARG_IOT_DEVICE)!! }
    private val subscriptionViewModel: LorviRenPromptViewModel by scopedViewModel(scope = { scope })
    /**
     * Only read once in onViewCreated to show or hide buttonGroup, so a change in premium status
     * shows up only when the view is created again.
     */
    private val premiumState: AppPreferences by inject()
    private val deviceStore: MrbUpdateLogger by inject()

    /**
     * Created with the fragment, but its factory reads viewLifecycleOwner, which exists only while
     * the view does, so view holders may only be built after onCreateView. A step click plays only
     * when the step's obvaLor is an AbstractCue; any other type is ignored.
     */
    private val rowAdapter = EntryAdapter(
        viewFactory = { parent, viewType ->
            createViewHolder(
                lifecycleOwner = viewLifecycleOwner,
                parent = parent,
                viewType = viewType,
                obvaLorStepOnClick = { step ->
                    (step.obvaLorViewModel.obvaLor as? AbstractCue)?.let(favoritesViewModel::play)
                },
            )
        },
    )

    /**
     * Lazy because requireContext throws until the fragment is attached; the first use is in
     * setupContentGrid, after the view exists.
     */
    private val recyclerAdapter: ContentAdapter by lazy {
        ContentAdapter().apply {
            setSideMargin(requireContext().resources.getDimensionPixelSize(R.dimen.spacing_md))
            setTitleStartMargin(requireContext().resources.getDimensionPixelSize(R.dimen.spacing_md))
        }
    }

    /**
     * Tag and banner clicks are handled as no-ops; item clicks open the item screen and play
     * clicks start playback.
     */
    private val itemClickListener = object : ContentAdapter.ContentClickListener {
        override fun onTagClick(tag: ContentItem3) {
        }

        override fun onContentItemClick(v: View, contentItem: ContentItem) {
            startActivity(
                ContentItemActivity.Launcher.newIntent(
                    v.context,
                    iotDevice,
                    contentItem
                )
            )
        }

        override fun onBannerClick(view: View) {
        }

        override fun onContentItemPlayClick(
            view: View,
            contentItem: ContentItem,
            isHatchPremiumMember: Boolean
        ) {
            // Passes a filtered stop rule for Program2 and Routine2; when the view model answers
            // with ShowRoutinePlayingDialog, onPhasePlayResult asks the user and
            // showConfirmationDialog repeats this call with NoStopRule.
            playViewModel.play(
                contentItem = contentItem,
                allowStop = StopRule.FilteredTypes(Program2::class, Routine2::class),
                pageViewSource = ScreenSourceId.HomePage,
            )
        }
    }

    companion object {
        private const val ARG_IOT_DEVICE = "RiotHomeFragment.arg.iotDevice"

        /**
         * The device is stored in parcelable form under ARG_IOT_DEVICE, which is where the
         * iotDevice property reads it back.
         */
        fun newInstance(iotDevice: IoTDevice) = RiotHomeFragment().apply {
            arguments = bundleOf(
                ARG_IOT_DEVICE to iotDevice.toParcelable()
            )
        }
    }

    private fun addMigrationCard() {
        val composeView = binding.unclaimedCompose
        composeView.setContentWithLifecycle(viewLifecycleOwner) {
            appRoot {
                MigrationCard(
                    onClick = {
                        startActivity(
                            MigrateRIOTRoutinesActivity.createIntent(
                                context = requireActivity(),
                                ioTDevice = iotDevice,
                            )
                        )
                    },
                )
            }
        }

        // The card's visibility follows the Banner prompt flow only while the view is at least
        // STARTED; collection is cancelled below that state and restarted from the flow on return.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                prompt.shouldShow(ShouldShowMigrationPrompt.PromptType.Banner).collect { show ->
                    composeView.isVisible = show
                }
            }
        }
    }

    private fun setupBatteryWarning() {
        binding.banner.title.setText(getString(R.string.riot_warning_battery_low_title))
        binding.banner.close.setOnClickListener {
            batteryWarningVisible.value = false
        }

        //listen to when battery warning should be displayed/hidden
        viewLifecycleOwner.lifecycleScope.launch {
            // The view model's battery flow is collected only while RESUMED, while the display
            // below is collected while STARTED, so a paused but visible screen keeps the last
            // value shown without taking new ones.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                routinesViewModel.shouldShowLowBattery.collect { batteryLow ->
                    batteryWarningVisible.value = batteryLow
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest drops any pending update when a newer value arrives; since setting
                // visibility is immediate, only the latest value shows.
                batteryWarningVisible.collectLatest { display ->
                    binding.banner.root.isVisible = display
                }
            }
        }

    }

    private fun setupClickListeners() {
        binding.primaryButton.setOnClickListener { onJalteMexClick(it) }
        binding.secondaryButton.setOnClickListener { onManageScheduleClick(it) }
    }

    private fun onJalteMexClick(view: View) {
        startActivity(
            RiotJalteMexActivity.IntentFactory.createIntent(
                requireContext(),
                iotDevice
            )
        )
    }

    private fun onManageScheduleClick(view: View) {
        // Unlike onJalteMexClick, this passes scheduleViewModel.iotDeviceInfo rather than the
        // argument device; the Compose schedule button opens the same screen the same way.
        startActivity(
            RiotManageScheduleActivity.newIntent(
                context = requireContext(),
                ioTDevice = scheduleViewModel.iotDeviceInfo,
            )
        )
    }

    private fun observeViewModels() {
        // Each flow is turned into LiveData observed with the view lifecycle owner, so observers
        // are removed when the view is destroyed and added again on the next onViewCreated.
        playViewModel.state.asLiveData().observe(viewLifecycleOwner) { phasePlayResult ->
            onPhasePlayResult(phasePlayResult)
        }
        playViewModel.contentItems.asLiveData().observe(viewLifecycleOwner) { playingContentItem ->
            recyclerAdapter.setPlayingContentItem(playingContentItem)
        }
        // The same routineItems flow also feeds the Compose favorites section in
        // setupFavoritesList, so the list is collected twice.
        favoritesViewModel.routineItems.asLiveData().observe(viewLifecycleOwner, rowAdapter::submitList)
        libraryViewModel.viewState.asLiveData().observe(viewLifecycleOwner) { contentState ->
            renderContentState(contentState)
        }
    }

    private fun onPhasePlayResult(phasePlayResult: PlayContentViewModel.PlayState) {
        if (phasePlayResult is PlayContentViewModel.PlayState.ShowRoutinePlayingDialog) {
            showConfirmationDialog(
                phasePlayResult.contentItem,
                phasePlayResult.titleResId,
                phasePlayResult.messageResId,
            )
        }
        // reset runs after every state, not only the dialog one, so a state that has been handled
        // is not acted on again.
        playViewModel.reset()
    }

    private fun renderContentState(state: PremiumLoadState<LorvoTixContentViewModel.ContentState>) {
        // Error hides the grid and stops; Success and Loaded both render their value; any other
        // state returns and leaves the grid as it was. For example, Success with an empty
        // adapterList hides the grid but still passes the empty list to the adapter.
        val content = when (state) {
            is PremiumLoadState.Error -> {
                binding.buttonRV.gone()
                return
            }
            is PremiumLoadState.Success -> state.value
            is PremiumLoadState.Loaded -> state.value
            else -> return
        }
        binding.buttonRV.setVisibleOrGone(content.adapterList.isNotEmpty())
        recyclerAdapter.setContent(
            content = content.adapterList,
            isHatchPremiumMember = content.isHatchPremiumMember,
        )
    }

    private fun setupFavoritesList() {
        binding.upgradeCompose.setContentWithLifecycle(lifecycleOwner = viewLifecycleOwner) {
            // Starts from an empty list until the first emission, so the section first draws with
            // no favorites.
            val favoriteItems by favoritesViewModel.routineItems.collectAsState(emptyList())
            RiotFavoriteSection(favoriteItems)
        }
    }

    private fun setupMySchedule() {
        binding.usageCompose.setContentWithLifecycle(lifecycleOwner = viewLifecycleOwner) {
            val scheduledItems by scheduleViewModel.scheduledItemRowContent.collectAsState(emptyList())
            val playableItemList by scheduleViewModel.scheduledItemRows.collectAsState(emptyList())
            // Starts from false, so the schedule button is disabled until the view model reports
            // scheduled items.
            val hasScheduledItems by scheduleViewModel.hasScheduledItems.collectAsState(false)
            RiotScheduleSection(
                playableItemList = playableItemList,
                initialScheduledItemList = scheduledItems,
                disableScheduleButton = !hasScheduledItems,
            )
        }
    }

    private fun setupContentGrid() {
        setupFavoritesList()
        setupMySchedule()

        binding.buttonRV.apply {
            // Two columns; the adapter's spanSizeLookup decides whether each item takes one column
            // or both.
            layoutManager = GridLayoutManager(
                requireContext(),
                2,
                GridLayoutManager.VERTICAL,
                false,
            ).also {
                it.spanSizeLookup = recyclerAdapter.spanSizeLookup
            }
            setHasFixedSize(true)
            // With no item animator, rows swap in place when setPlayingContentItem or setContent
            // changes them.
            itemAnimator = null
            adapter = recyclerAdapter
        }
        recyclerAdapter.clickListener = itemClickListener
        recyclerAdapter.setShowPlayAction(null)
    }

    private fun showConfirmationDialog(contentItem: ContentItem, title: Int, message: Int) {
        AlertDialogFragment.builder(title, message)
            .setNegativeText(R.string.cancel)
            .setPositiveText(R.string.cta_continue)
            .show(childFragmentManager, AlertDialogFragment.TAG)
            .setListener { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // NoStopRule here replaces the filtered rule of the first attempt, so
                    // confirming does not route back to the same dialog through the filtered
                    // types.
                    playViewModel.play(
                        contentItem = contentItem,
                        allowStop = StopRule.NoStopRule,
                        pageViewSource = ScreenSourceId.HomePage,
                    )
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null bundle means first creation, so the nudge is checked once and not again after
        // recreation such as rotation. first() takes a single value from the prompt flow and ends
        // collection.
        if (savedInstanceState == null) {
            lifecycleScope.launch {
                val shouldShowNudge =
                    prompt.shouldShow(ShouldShowMigrationPrompt.PromptType.Nudge).first()
                if (shouldShowNudge) {
                    startActivity(MigrateRIOTRoutinesActivity.createIntent(
                        context = requireActivity(),
                        ioTDevice = iotDevice,
                    ))
                }
            }
        }
        // Without this, onCreateOptionsMenu is not called and the messages and settings buttons
        // never appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_riot_mini_home, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Both menu actions take the device identity from favoritesViewModel, while the other
            // screens opened here take iotDevice or scheduleViewModel.iotDeviceInfo.
            R.id.messages_btn -> {
                requireContext().run {
                    startActivity(
                        MessagesActivity.createIntent(
                            context = this,
                            product = favoritesViewModel.device,
                            macAddress = favoritesViewModel.deviceId,
                        )
                    )
                }
                true
            }

            R.id.settings_btn -> {
                startActivity(
                    SettingsActivity.buildIntent(
                        context = requireContext(),
                        macAddress = favoritesViewModel.deviceId,
                    )
                )
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Set again on resume so the title comes back after another activity or fragment has
        // changed it.
        activity?.title = iotDevice.name
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The obfuscated B()/t(true) calls: read as show() and setDisplayShowTitleEnabled(true),
        // since the title is set right after.
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            show()
            setDisplayShowTitleEnabled(true)
        }
        activity?.title = iotDevice.name
        // Shows buttonGroup, which holds the primary and secondary buttons, only for premium
        // users.
        binding.buttonGroup.setVisibleOrGone(premiumState.isPremium)
        addMigrationCard()
        setupClickListeners()
        setupBatteryWarning()
        // Runs before observeViewModels so the grid has its layout manager, adapter and click
        // listener before the first content or playing state arrives.
        setupContentGrid()
        observeViewModels()
    }

    /**
     * Hands rowAdapter to the section so favorite rows use the same step click handling; the
     * manage action opens the same screen as the primary button.
     */
    @Composable
    fun RiotFavoriteSection(favorites: List<ObvaLorStepViewModel>) {
        appRoot {
            FavoritesSection(
                favorites = favorites,
                adapter = rowAdapter,
                onManageClick = {
                    startActivity(
                        RiotJalteMexActivity.IntentFactory.createIntent(
                            requireContext(),
                            iotDevice
                        )
                    )
                },
            )
        }
    }

    @Composable
    fun RiotScheduleSection(
        playableItemList: List<PlayableItemViewModel>,
        initialScheduledItemList: List<ScheduledItemRowContentWithId>,
        disableScheduleButton: Boolean,
    ) {
        appRoot {
            ScheduleSection(
                playables = playableItemList,
                initialScheduledItemList = initialScheduledItemList,
                disableScheduleButton = disableScheduleButton,
                onPlayableClick = scheduleViewModel::playBeacon,
                onButtonClick = {
                    startActivity(
                        RiotManageScheduleActivity.newIntent(
                            context = requireContext(),
                            ioTDevice = scheduleViewModel.iotDeviceInfo,
                        )
                    )
                },
            )
        }
    }
}
