/*
 * Provides the screen for editing one program on an IoT device: user edits flow into mutable
 * properties on a scoped view model, and the view model's flows and LiveData drive the UI back.
 * Name typing, the content-selection activity result and three bottom-sheet fragment results each
 * write a single view model property. The edited program flow toggles the end-time rows and
 * redraws the first step's tile. Saving starts from the menu, and its progress and outcome come
 * back through `isSaving` and `saveResult`, which show dialogs or finish with RESULT_OK. Listeners
 * and observers are set in onCreate, and fragment result listeners in onStart.
 */
package com.lornerel.rest.feature.remote.riot.editProgram

import co.vallenor.android.utils.extensions.getString
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import co.vallenor.widgets.util.FavoriteViewSize
import co.vallenor.widgets.util.ShapeType
import com.lornerel.lib.domain.model.data.Program
import com.lornerel.lib.domain.model.data.StepType
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.util.Days
import com.lornerel.rest.IoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.gone
import com.lornerel.rest.base.extensions.orEmpty
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.base.extensions.visible
import com.lornerel.rest.connectivity.iot.ScopedIotDeviceBoundActivity
import com.lornerel.rest.databinding.ActivityRiotEditProgramBinding
import app.analytics.LogPageViewed
import com.lornerel.rest.domain.usecase.obvalor.UpdateResult
import com.lornerel.rest.ioTDeviceScope
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment
import com.lornerel.rest.ui.dialog.RHBProgressDialogFragment
import com.lornerel.rest.util.DateTimeFactories
import com.lornerel.rest.util.UIUtils
import com.lornerel.rest.util.asDate
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.util.launchSafe
import com.lornerel.rest.widget.bindZalteLioView
import com.lornerel.rest.widget.bottomSheet.DaysRepeatBottomSheetPicker
import com.lornerel.rest.widget.bottomSheet.TimeBottomSheetPicker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class RiotEditProgramActivity :
    ScopedIotDeviceBoundActivity(R.layout.activity_riot_edit_program) {

    private val binding by viewBinding(ActivityRiotEditProgramBinding::inflate)
    /**
     * The view model's saved state comes from the launching intent's extras. The Koin parameters
     * are the three extra key strings themselves, not the values stored under them.
     */
    private val viewModel: RiotEditProgramViewModel by scopedViewModel(state = { intent.extras.orEmpty() }) {
        parametersOf(EXTRA_IOT_DEVICE, EXTRA_PROGRAM_ID, EXTRA_INIT_FROM_PLAYING)
    }
    /**
     * Lazy, so the extras are read only on first access, once `intent` is available, rather than
     * during construction.
     */
    override val iotDeviceScope: IoTDeviceScope by lazy { intent.extras.ioTDeviceScope(EXTRA_IOT_DEVICE) }
    override val displayHomeAsUpEnabled = true
    override val toolbar: Toolbar
        get() = binding.toolbarInclude.toolbar
    private val logPageViewed: LogPageViewed by inject()

    /**
     * Only afterTextChanged acts. Every change to the name field, keystroke by keystroke,
     * overwrites `viewModel.name` with the whole current text.
     */
    private val nameTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            viewModel.name = s.toString()
        }
    }

    /**
     * Registered as a property initializer so registration happens before the activity reaches
     * STARTED, which the Activity Result API requires. The result's first, second and third parts
     * go to sound, color and sleep scene. A null result leaves all three unchanged.
     */
    private val programContentSelection =
        registerForActivityResult(
            RiotHalfMoonEditProgramActivity.ContentSelectionContract(),
        ) {
            if (it != null) {
                viewModel.sound = it.first
                viewModel.color = it.second
                viewModel.sleepScene = it.third
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        setupListeners()
        setupObservers()
        // Runs only on a fresh creation, not after a configuration change restores state, so the
        // page view is logged once per visit. `first()` suspends until the original program has
        // been emitted, so the logged name is the unedited one.
        if (savedInstanceState == null) {
            lifecycleScope.launchSafe {
                val program = viewModel.originalProgramFlow.first()
                logPageViewed(
                    RHBAnalyticsManager.PageType.EDIT_PROGRAM,
                    product = viewModel.product,
                    programName = program.name,
                    macId = viewModel.macAddress,
                )
            }
        }
    }

    /**
     * Sets the data-binding click-listener variables on the binding, so the layout's views call
     * these handlers. It also attaches the single name watcher.
     */
    private fun setupListeners() = with(binding) {
        onContentClick = View.OnClickListener { onContentClicked() }
        onEndTimeClick = View.OnClickListener { onEndProgramClicked() }
        onRepeatClick = View.OnClickListener { onRepeatProgramClicked() }
        onStartTimeClick = View.OnClickListener { onStartProgramClicked() }
        nameInputEditText.addTextChangedListener(nameTextWatcher)
    }

    private fun setupObservers() {
        // The title is read once here; later changes to `viewModel.title` are not observed.
        setTitle(viewModel.title)
        viewModel.isSaving.asSafeLiveData().observe(this, ::savingObserver)
        viewModel.saveResult.asSafeLiveData().observe(this, ::saveResultObserver)
        // repeatOnLifecycle restarts collection each time the activity is started and cancels it
        // on stop. Because of this, view updates from the edited program happen only while the
        // screen is visible.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.editedProgramFlow.collect {
                    updateEndTime(it)
                    updateShapeType(it)
                }
            }
        }
    }

    /**
     * The end-time rows are shown when the program is followed by a sleep scene or its first step
     * is not LISTEN. For example, a LISTEN first step with followBySleepScene false hides all
     * three views and clears `viewModel.endTime` to null.
     */
    private fun updateEndTime(program: Program) = with(binding) {
        if (program.followBySleepScene || program.firstStep.type != StepType.LISTEN) {
            endProgramIcon.visible()
            endProgramLabel.visible()
            endProgramTextView.visible()
        } else {
            endProgramIcon.gone()
            endProgramLabel.gone()
            endProgramTextView.gone()
            viewModel.endTime = null
        }
    }

    /**
     * A LISTEN first step is drawn as a square, and any other type as a circle. The tile is then
     * bound at medium size with that step's sound and color.
     */
    private fun updateShapeType(program: Program) {
        val firstStep = program.firstStep
        val type = if (firstStep.type == StepType.LISTEN) {
            ShapeType.SQUARE
        } else {
            ShapeType.CIRCLE
        }
        binding.obvaLorStepView.shapeType = type
        binding.obvaLorStepView.bindZalteLioView(
            FavoriteViewSize.MEDIUM,
            firstStep.sound,
            firstStep.color,
        )
    }

    override fun onStart() {
        super.onStart()
        // Each listener is tied to this activity's lifecycle. Results are delivered only while it
        // is at least STARTED, and re-registering on every start replaces the previous listener
        // for the same key.
        supportFragmentManager.setFragmentResultListener(
            START_PROGRAM_REQUEST_KEY,
            this,
        ) { resultRequestKey, bundle ->
            if (resultRequestKey == START_PROGRAM_REQUEST_KEY) {
                // The picker returns a Long, which DateTimeFactories converts to a local
                // date-time. The literal bundle key must match the one the picker writes.
                val time =
                    DateTimeFactories.localDateTime(bundle.getLong("TimeBottomSheetPicker.request_key_selected_time"))
                viewModel.startTime = time
            }
        }
        supportFragmentManager.setFragmentResultListener(
            END_PROGRAM_REQUEST_KEY,
            this,
        ) { resultRequestKey, bundle ->
            if (resultRequestKey == END_PROGRAM_REQUEST_KEY) {
                // The switch marks the program as ongoing, i.e. without an end time
                val isEarlyMorning =
                    bundle.getBoolean("TimeBottomSheetPicker.request_key_is_switch_enabled")
                val time =
                    DateTimeFactories.localDateTime(bundle.getLong("TimeBottomSheetPicker.request_key_selected_time"))
                // With the switch on, any picked time is discarded and the end time becomes null.
                viewModel.endTime = if (isEarlyMorning) null else time
            }
        }

        supportFragmentManager.setFragmentResultListener(
            REPEAT_REQUEST_KEY,
            this,
        ) { resultRequestKey, bundle ->
            if (resultRequestKey == REPEAT_REQUEST_KEY) {
                // The repeat selection arrives as an Int of flags and is wrapped in Days as is.
                // Note that the key reads `selected_time` even though it carries day flags.
                val repeatFlags = bundle.getInt("DaysRepeatBottomSheetPicker.request_key_selected_time")
                viewModel.days = Days(repeatFlags)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_riot_edit, menu)
        // The menu is inflated before delegating to super, so the save item is present when super
        // decides whether to show the menu.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.saveMenuItem -> {
                // Save completes asynchronously; its outcome reaches saveResultObserver and its
                // progress reaches savingObserver. Returning true consumes the click.
                viewModel.save()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * With unsaved changes, leaving requires confirmation: only the positive button calls through
     * to super, while "no" or dismissing keeps the screen open. Without changes, back navigation
     * proceeds immediately.
     */
    override fun onBackPressed() {
        if (viewModel.isProgramChanged) {
            RHBAlertDialogFragment.build(
                titleResId = R.string.cancel_edit_title,
                messageResId = R.string.cancel_edit_message,
            )
                .positiveBtnTextResId(R.string.yes)
                .negativeBtnTextResId(R.string.no)
                .show(supportFragmentManager, RHBAlertDialogFragment.TAG)
                .setListener { _, which ->
                    if (which == AlertDialog.BUTTON_POSITIVE) {
                        super.onBackPressed()
                    }
                }
        } else {
            super.onBackPressed()
        }
    }

    private fun onStartProgramClicked() {
        val editedProgram = viewModel.editedProgram
        if (editedProgram != null) {
            // The picker opens at the program's current start time. When `editedProgram` is null,
            // no picker is shown and only a warning is logged, the same as for the other three
            // click handlers.
            TimeBottomSheetPicker.show(
                supportFragmentManager,
                getString(R.string.select_a_start_time),
                START_PROGRAM_REQUEST_KEY,
                initSelectedTime = editedProgram.startTime.asDate(),
            )
        } else {
            Timber.w("onStartProgramClicked Error: Program is null")
        }
    }

    private fun onEndProgramClicked() {
        val editedProgram = viewModel.editedProgram
        if (editedProgram != null) {
            // The "ongoing" switch starts on exactly when the program has no end time. In that
            // case no initial time is passed.
            TimeBottomSheetPicker.show(
                supportFragmentManager,
                getString(R.string.select_a_end_time),
                END_PROGRAM_REQUEST_KEY,
                true,
                getString(R.string.program_ongoing),
                editedProgram.endTime == null,
                editedProgram.endTime?.asDate(),
            )
        } else {
            Timber.w("onEndProgramClicked Error: Program is null")
        }
    }

    private fun onContentClicked() {
        val editedProgram = viewModel.editedProgram
        if (editedProgram != null) {
            // The selection activity receives the current edited program paired with the device
            // info.
            programContentSelection.launch(editedProgram to viewModel.iotDeviceInfo)
        } else {
            Timber.w("onContentClicked Error: Program is null")
        }
    }

    private fun onRepeatProgramClicked() {
        val editedProgram = viewModel.editedProgram
        if (editedProgram != null) {
            // The picker is preselected with the program's current days of week.
            DaysRepeatBottomSheetPicker.show(
                supportFragmentManager,
                getString(R.string.repeat_on),
                REPEAT_REQUEST_KEY,
                editedProgram.daysOfWeek,
                false,
            )
        } else {
            Timber.w("onRepeatProgramClicked Error: Program is null")
        }
    }

    /**
     * Maps each save outcome to a UI response. SUCCESS hides the keyboard, returns RESULT_OK to
     * the caller and closes the screen. Null and any unlisted value fall through to the no-op
     * branch.
     */
    private fun saveResultObserver(result: UpdateResult?) {
        when (result) {
            UpdateResult.ZERO_LENGTH_ROUTINE_NAME -> showMissingNameDialog()
            UpdateResult.SUCCESS -> {
                UIUtils.hideKeyboard(binding.nameInputEditText)
                setResult(Activity.RESULT_OK)
                finish()
            }
            UpdateResult.TIMEOUT,
            UpdateResult.UNKNOWN_ERROR,
            -> showUnknownErrorMessage()
            UpdateResult.REQUIRES_STOPPING -> showRequiresStoppingMessage()
            else -> {
                // no-op
            }
        }
        // Every non-SUCCESS value is logged as a warning, null included.
        if (result != UpdateResult.SUCCESS) {
            Timber.w("Error saving program! $result")
        }
    }

    private fun showMissingNameDialog() {
        UIUtils.hideKeyboard(binding.nameInputEditText)
        RHBAlertDialogFragment.build(
            titleResId = R.string.invalid_program_name_title,
            messageResId = R.string.invalid_program_name,
        )
            .neutralBtnTextResId(R.string.ok)
            .show(supportFragmentManager, RHBAlertDialogFragment.TAG)
        // The result is cleared as soon as the dialog is shown. The error dialog, by contrast,
        // clears it only when OK is tapped.
        viewModel.clearSaveResult()
    }

    private fun showUnknownErrorMessage() {
        RHBAlertDialogFragment.build(
            titleResId = R.string.unexpected_error_title,
            messageResId = R.string.unexpected_error_body,
        )
            .neutralBtnTextResId(android.R.string.ok)
            .show(supportFragmentManager, RHBAlertDialogFragment.TAG)
            .setListener { di, which ->
                when (which) {
                    // Only the neutral button is handled. Dismissing the dialog another way leaves
                    // the error result in place.
                    AlertDialog.BUTTON_NEUTRAL -> {
                        viewModel.clearSaveResult()
                        di.dismiss()
                    }
                }
            }
    }

    private fun showRequiresStoppingMessage() {
        RHBAlertDialogFragment.build(
            titleResId = R.string.routine_in_progress_prompt_title,
            messageResId = R.string.routine_in_progress_prompt_body,
        )
            .positiveBtnTextResId(R.string.cta_continue)
            .negativeBtnTextResId(R.string.cancel)
            .show(supportFragmentManager, RHBAlertDialogFragment.TAG)
            .setListener { di, which ->
                when (which) {
                    AlertDialog.BUTTON_POSITIVE -> {
                        // Main.immediate starts the coroutine without a dispatch when already on
                        // the main thread. The dialog is dismissed only after `save(true)`
                        // returns, so it stays visible until that call completes.
                        lifecycleScope.launchSafe(context = Dispatchers.Main.immediate) {
                            viewModel.save(true)
                            di.dismiss()
                        }
                    }
                    // Cancelling clears the result, leaving the edit screen open with the program
                    // unsaved.
                    AlertDialog.BUTTON_NEGATIVE -> {
                        viewModel.clearSaveResult()
                        di.dismiss()
                    }
                }
            }
    }

    /**
     * While saving, a non-cancelable progress dialog blocks the screen. When saving ends, any
     * dialog under that tag is dismissed.
     */
    private fun savingObserver(isSaving: Boolean) {
        if (isSaving) {
            RHBProgressDialogFragment.build(R.string.saving)
                .isCancelable(false)
                .show(supportFragmentManager, RHBProgressDialogFragment.TAG)
        } else {
            UIUtils.dismissAnyPrev(supportFragmentManager, RHBProgressDialogFragment.TAG)
        }
    }

    /**
     * Every extra and request key is prefixed with TAG, so results and extras from other screens
     * cannot collide with these keys.
     */
    companion object {
        private const val TAG = "RiotEditProgramActivity"
        private const val EXTRA_IOT_DEVICE = "$TAG.extra.iot_device"
        private const val EXTRA_PROGRAM_ID = "$TAG.extra.program_id"
        private const val EXTRA_INIT_FROM_PLAYING = "$TAG.extra.init_from_playing"
        private const val START_PROGRAM_REQUEST_KEY = "$TAG.start_program_request_key"
        private const val END_PROGRAM_REQUEST_KEY = "$TAG.end_program_request_key"
        private const val REPEAT_REQUEST_KEY = "$TAG.repeat_request_key"

        /**
         * Builds the launch intent carrying the program id, device and playing flag under the keys
         * the view model and device scope read. When no program id is given, the default -1L is
         * stored unchanged.
         */
        fun makeIntent(
            context: Context,
            programId: Long = -1L,
            ioTDevice: IoTDevice,
            initFromPlaying: Boolean = false,
        ): Intent =
            AnkoInternals.createIntent(
                context,
                RiotEditProgramActivity::class.java,
                arrayOf(
                    Pair(EXTRA_PROGRAM_ID, programId),
                    Pair(EXTRA_IOT_DEVICE, ioTDevice),
                    Pair(EXTRA_INIT_FROM_PLAYING, initFromPlaying),
                ),
            )
    }
}
