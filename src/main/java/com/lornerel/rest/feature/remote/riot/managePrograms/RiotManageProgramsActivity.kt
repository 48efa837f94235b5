/*
 * Lists the programs of one IoT device and lets the user toggle, open, add and swipe-delete them.
 * Program lists from the view model flow into the adapter, and taps, toggles and swipes go back to
 * the view model as calls. The view model reports each outcome as an Action carrying an
 * UpdateResult, and the activity answers it with a log line, a confirm prompt or an error dialog.
 * A swiped row leaves the list at once and its entry and position travel with the remove call, so
 * the same row can be put back if the user cancels or the update fails. The isSaving stream drives
 * a progress dialog that the user cannot cancel.
 */
package com.lornerel.rest.feature.remote.riot.managePrograms

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import co.vallenor.widgets.adapter.ListEntryAdapter
import co.vallenor.widgets.util.visibleOrGone

import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.IoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.requireIntentParcelable
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.connectivity.iot.ScopedIotDeviceBoundActivity
import com.lornerel.rest.createScopeFor
import com.lornerel.rest.databinding.ActivityRiotManageProgramsBinding
import app.analytics.LogPageViewed
import com.lornerel.rest.domain.usecase.obvalor.UpdateResult
import com.lornerel.rest.feature.nps.viewModel.NPSViewModel
import com.lornerel.rest.feature.remote.riot.editProgram.RiotEditProgramActivity
import com.lornerel.rest.feature.remote.riot.managePrograms.RiotManageProgramsViewModel.Action
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment
import com.lornerel.rest.ui.dialog.RHBProgressDialogFragment
import com.lornerel.rest.util.UIUtils
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.util.launchSafe
import app.adapter.holder.ProgramViewHolder
import com.lornerel.rest.widget.adapter.viewHolder.factory

import org.jetbrains.anko.intentFor
import org.koin.android.ext.android.inject

import timber.log.Timber

class RiotManageProgramsActivity : ScopedIotDeviceBoundActivity(R.layout.activity_riot_manage_programs) {

    companion object {
        const val TAG = "ManageProgramsActivity"

        /**
         * The key is built from TAG, so it is unique to this screen; makeIntent writes it and the
         * iotDevice delegate reads it back.
         */
        const val EXTRA_IOT_DEVICE = "$TAG.extra.iot_device"

        fun makeIntent(context: Context, ioTDevice: IoTDevice): Intent = context.intentFor<RiotManageProgramsActivity>(
            EXTRA_IOT_DEVICE to ioTDevice
        )
    }

    private val iotDevice by requireIntentParcelable<IoTDevice>(EXTRA_IOT_DEVICE)
    /**
     * Lazy, so the scope is built from the intent's device only on first use, after the intent is
     * available.
     */
    override val iotDeviceScope: IoTDeviceScope by lazy { createScopeFor(iotDevice) }
    private val viewModel: RiotManageProgramsViewModel by scopedViewModel()
    private val npsViewModel: NPSViewModel by scopedViewModel()

    private val binding: ActivityRiotManageProgramsBinding by viewBinding(ActivityRiotManageProgramsBinding::inflate)

    override val toolbar: Toolbar?
        get() = findViewById(R.id.toolbar)
    override val displayHomeAsUpEnabled: Boolean = true

    private val logPageViewed: LogPageViewed by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val analyticsManager: RHBAnalyticsManager by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    /**
     * Each row comes from factory; the enable switch forwards the pair to the view model, and a
     * row tap opens the edit screen for that program's id with the view model's device info.
     */
    private val programsAdapter = ListEntryAdapter { parent, viewType ->
        factory(
            this,
            parent,
            viewType,
            onEnableProgramClick = { (programViewModel, enabled) ->
                viewModel.onEnableProgramClick(programViewModel, enabled)
            },
            onProgramClick = { programClicked ->
                Timber.d("Program[${programClicked.programViewModel.id}] clicked!")

                requestEditProgramActivity.launch(
                    RiotEditProgramActivity.makeIntent(
                        context = this,
                        programId = programClicked.programViewModel.id,
                        iotDevice = viewModel.iotDeviceInfo
                    )
                )
            }
        )
    }

    /**
     * Registered as a property initializer so registration happens before the activity starts,
     * which the result API requires; a RESULT_OK result changes nothing here, and no other result
     * code is handled.
     */
    internal val requestEditProgramActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                // Don't care yet
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Recycler setup runs before the observers, so the adapter and swipe helper are in place
        // when the first list arrives.
        setupRecyclerView()
        setupListeners()
        setupObservers()

        // A null bundle means a fresh start, so a rotation or other recreation does not log the
        // page view a second time.
        if (savedInstanceState == null) {
            lifecycleScope.launchSafe {
                logPageViewed.invoke(pageType = RHBAnalyticsManager.PageType.MANAGE_PROGRAMS, product = viewModel.product, macAddress = viewModel.macAddress)
            }
        }
    }

    private fun setupListeners() = with(binding) {
        addARoutineButton.setOnClickListener {
            // With no program id, the same edit screen is opened to create a new routine for this
            // device.
            requestEditProgramActivity.launch(RiotEditProgramActivity.makeIntent(context = this@RiotManageProgramsActivity, iotDevice = iotDevice))
        }
    }

    private fun setupObservers() = with(viewModel) {
        // Each list replaces the adapter contents; the empty label is shown only when the list has
        // no entries.
        programs.asSafeLiveData().observe(this@RiotManageProgramsActivity) { programs ->
            binding.emptyLabel.visibleOrGone(programs.isEmpty())
            programsAdapter.submitList(programs)
        }
        isSaving.asSafeLiveData().observe(this@RiotManageProgramsActivity, ::savingObserver)
        action.asSafeLiveData().observe(this@RiotManageProgramsActivity, ::actionObserver)

        // The add button is enabled or disabled purely by the view model's isAddEnabled stream.
        isAddEnabled.asSafeLiveData().observe(this@RiotManageProgramsActivity) { isEnabled ->
            binding.addARoutineButton.isEnabled = isEnabled
        }
    }

    private fun setupRecyclerView() {
        binding.programsRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.programsRecyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        val deleteIcon =
            ContextCompat.getDrawable(this, R.drawable.ic_delete_white_24dp) ?: throw IllegalArgumentException("delete icon required")
        val iconBackgroundColor = ColorDrawable(ContextCompat.getColor(this, R.color.rose))

        // The lambda is called with the swiped position and its ProgramViewHolder; the red
        // background and delete icon are drawn behind the row.
        val swipeHandler = HBItemTouchHelperCallback<ProgramViewHolder>(
            dragFlags = ItemTouchHelper.LEFT,
            swipeIcon = deleteIcon,
            swipeIconBackgroundDrawable = iconBackgroundColor
        ) { position, viewHolder ->
            val entries = programsAdapter.currentList.toMutableList()
            // The swiped row is dropped only if the position is still in range and the entry there
            // has the holder's program id. For example, a position of 3 on a list of 3 entries, or
            // a list that changed meanwhile, removes nothing.
            if (position in entries.indices && entries[position].id == viewHolder.programViewModel.program.id) {
                // The row is removed from a copy of the list before the device confirms; entry and
                // position go to remove so the row can be reinserted later.
                val removedItem = entries.removeAt(position)
                programsAdapter.submitList(entries)

                // The first attempt is not forced; if a running routine blocks it, a
                // REQUIRES_STOPPING action comes back and the prompt below may retry with force.
                viewModel.remove(
                    entry = removedItem,
                    adapterPos = position,
                    programId = viewHolder.programViewModel.program.id,
                    force = false
                )
            }
        }

        ItemTouchHelper(swipeHandler).attachToRecyclerView(binding.programsRecyclerView)

        binding.programsRecyclerView.adapter = programsAdapter
    }

    /**
     * Each Action subtype has its own handler; both handlers branch on the same UpdateResult
     * values.
     */
    private fun actionObserver(action: Action) {
        when (action) {
            is Action.SetEnabled -> consumeSetEnabledAction(action)
            is Action.SwipeDelete -> consumeSwipeDeleteAction(action)
        }
    }

    private fun consumeSwipeDeleteAction(action: Action.SwipeDelete) {
        when (action.updateResult) {
            UpdateResult.SUCCESS -> Timber.d("Program id=${action.id} Removed!")
            // Deleting needs the running routine to stop, so the user confirms. Cancel puts the
            // row back; continue repeats the removal with force = true.
            UpdateResult.REQUIRES_STOPPING -> {
                RHBAlertDialogFragment.build(
                    titleResId = R.string.routine_in_progress_prompt_title,
                    messageResId = R.string.routine_in_progress_prompt_body
                )
                    .positiveBtnTextResId(R.string.cta_continue)
                    .negativeBtnTextResId(R.string.cancel)
                    .show(supportFragmentManager, RHBAlertDialogFragment.TAG)
                    .listener = { dialogInterface, i ->
                    when (i) {
                        DialogInterface.BUTTON_NEGATIVE -> {
                            // restore our program to recyclerview
                            viewModel.clearSavedState() // clear state immediately
                            // The entry goes back at its old index, so with rows A, C left after B
                            // was swiped from position 1, the list becomes A, B, C again.
                            val entries = programsAdapter.currentList.toMutableList()
                            entries.add(action.adapterPos, action.entry)
                            programsAdapter.submitList(entries)
                            dialogInterface.dismiss()
                        }
                        // The same entry, position and id are passed back so a later failure can
                        // still restore the row.
                        DialogInterface.BUTTON_POSITIVE -> {
                            // force a program delete
                            viewModel.remove(
                                entry = action.entry,
                                adapterPos = action.adapterPos,
                                programId = action.id,
                                force = true
                            )
                            dialogInterface.dismiss()
                        }
                    }
                }
            }
            // Both failure kinds show one generic error; only the OK button restores the removed
            // row and clears the saved state.
            UpdateResult.UNKNOWN_ERROR, UpdateResult.TIMEOUT -> {
                RHBAlertDialogFragment.build(
                    titleResId = R.string.unexpected_error_title,
                    messageResId = R.string.unexpected_error_body
                ).neutralBtnTextResId(android.R.string.ok)
                    .show(supportFragmentManager, RHBAlertDialogFragment.TAG)
                    .listener = { dialogInterface, i ->
                    when (i) {
                        DialogInterface.BUTTON_NEUTRAL -> {
                            // restore our program to recyclerview
                            val entries = programsAdapter.currentList.toMutableList()
                            entries.add(action.adapterPos, action.entry)
                            programsAdapter.submitList(entries)
                            viewModel.clearSavedState()
                            dialogInterface.dismiss()
                        }
                    }
                }
            }
        }
    }

    private fun consumeSetEnabledAction(action: Action.SetEnabled) {
        when (action.updateResult) {
            UpdateResult.SUCCESS -> {
                Timber.d("Program updated!")
            }
            // The toggle needs the running routine stopped first, so the user is asked before
            // anything else is sent.
            UpdateResult.REQUIRES_STOPPING -> {
                // prompt the user to stop the curr program before continuing
                RHBAlertDialogFragment.build(
                    titleResId = R.string.routine_in_progress_prompt_title,
                    messageResId = R.string.routine_in_progress_prompt_body
                )
                    .positiveBtnTextResId(R.string.cta_continue)
                    .negativeBtnTextResId(R.string.cancel)
                    .show(supportFragmentManager, RHBAlertDialogFragment.TAG)
                    .listener = { dialogInterface, i ->
                    when (i) {
                        // Cancelling only clears the saved state; the list is not changed here.
                        DialogInterface.BUTTON_NEGATIVE -> {
                            viewModel.clearSavedState()
                            dialogInterface.dismiss()
                        }
                        DialogInterface.BUTTON_POSITIVE -> {
                            // Continuing sends setEnabled for the action's id with isEnabled =
                            // false and userShouldForceEnableStop = true.
                            viewModel.setEnabled(
                                programId = action.id,
                                isEnabled = false,
                                userShouldForceEnableStop = true
                            )
                            dialogInterface.dismiss()
                        }
                    }
                }
            }
            // A failed toggle shows the generic error and clears the saved state once the user
            // taps OK.
            UpdateResult.UNKNOWN_ERROR, UpdateResult.TIMEOUT -> {
                RHBAlertDialogFragment.build(
                    titleResId = R.string.unexpected_error_title,
                    messageResId = R.string.unexpected_error_body
                ).neutralBtnTextResId(android.R.string.ok)
                    .show(supportFragmentManager, RHBAlertDialogFragment.TAG)
                    .listener = { dialogInterface, i ->
                    when (i) {
                        DialogInterface.BUTTON_NEUTRAL -> {
                            viewModel.clearSavedState()
                            dialogInterface.dismiss()
                        }
                    }
                }
            }
        }
    }

    /**
     * Called for every isSaving value; true shows the progress dialog and false only hides it.
     */
    private fun savingObserver(isSaving: Boolean) {
        // Any earlier progress dialog is dismissed first, so repeated true values never stack
        // dialogs and a false value removes the one shown.
        UIUtils.dismissAnyPrev(supportFragmentManager, RHBProgressDialogFragment.TAG)

        if (isSaving) {
            // Not cancelable, so the user cannot dismiss it while saving; it goes away only when
            // isSaving emits again.
            RHBProgressDialogFragment.build(R.string.saving)
                .isCancelable(false)
                .show(supportFragmentManager, RHBProgressDialogFragment.TAG)
        }
    }
}
