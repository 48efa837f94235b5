/*
 * Shows a Nightlight device's programs whose flags have bit 7 set, sorted by zoned start time, and
 * lets the user toggle, edit, add or swipe-delete them. The MAC address comes from the fragment
 * arguments. It resolves the device scope, which in turn supplies the view model. The profile flow
 * from that view model drives both the list contents and the visibility of the add button. Changes
 * are written back through saveProgramOnDevice, and taps or the add button replace this fragment
 * with a ProgramFragment on the back stack. Arguments must be set, as newInstance does, before the
 * lazy scope or view model is first read.
 */
package com.lornerel.rest.feature.remote.cyvoBex

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.base.delegates.viewBinding
import app.di2.IoTDeviceScope
import app.di2.getIoTDeviceScope
import app.logging.Logger
import app.schedule.adapters.ProgramListAdapter
import app.ui6.lazyStringArg
import com.lornerel.rest.base.extensions.scopedViewModel
import app.widget.ProgramView
import com.google.android.material.snackbar.Snackbar
import device.state.NightlightDeviceState
import com.lornerel.rest.R
import com.lornerel.rest.databinding.FragmentProgramsBinding
import kotlinx.coroutines.launch
import org.koin.core.parameter.parametersOf
import cyvobex.remote.CyvoBexRemoteViewModel
import ui.player.BaseFragment

/**
 * Displays the collection of REST+ programs configured for a Nightlight device.
 */
class ProgramsListFragment : BaseFragment(R.layout.fragment_programs) {

    private val binding by viewBinding(FragmentProgramsBinding::bind)

    private val macAddress by lazyStringArg(ARG_MAC_ADDRESS)

    /**
     * Lazy, so getIoTDeviceScope runs once, on first access, after the arguments are available.
     */
    private val deviceScope: IoTDeviceScope by lazy { getIoTDeviceScope(macAddress) }

    /**
     * The view model is looked up inside the device scope and given the MAC address as its
     * parameter.
     */
    private val viewModel: CyvoBexRemoteViewModel by scopedViewModel(
        scope = { deviceScope },
        parameters = { parametersOf(macAddress) }
    )

    private val adapter = ProgramListAdapter()

    private val addButtonListener = View.OnClickListener { view -> onAddClicked(view) }

    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Drag flags are 0 and swipe flags allow only a right swipe, so rows can be dismissed but
     * never reordered.
     */
    private val swipeCallback = object : ItemTouchHelper.SimpleCallback(0, DEFAULT_FLAG) {

        override fun onMove(
            recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
        ): Boolean {
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // The position is captured before removal so that undo can reinsert the program into
            // the same slot.
            val position = viewHolder.adapterPosition

            val program = adapter.getProgram(position)
            // Removal here only touches the adapter; the device is not changed until the Snackbar
            // is dismissed without undo.
            adapter.removeProgram(position)

            Logger.log("Showing preset deleted Snackbar...")

            Snackbar.make(viewHolder.itemView, R.string.program_deleted, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo) { adapter.insertProgram(position, program) }
                .addCallback(object : Snackbar.Callback() {

                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                        super.onDismissed(transientBottomBar, event)
                        // the deletion is only saved when it was not undone
                        if (event != DISMISS_EVENT_ACTION) {
                            // Clearing bit 7 is what drops the program from the list, since
                            // onDeviceStateChanged shows only programs with bit 7 set.
                            program.flags.setBit7(false)
                            viewModel.saveProgramOnDevice(program)
                        }
                    }
                })
                .show()
        }
    }

    private val programListener = object : ProgramView.ProgramViewListener {

        override fun onToggled(view: ProgramView, isEnabled: Boolean) {
            // Sets bit 6 on the program object held by the view and saves it at once; the list
            // itself is refreshed by the next profile emission.
            view.program
                .also { program -> program.flags.setBit6(isEnabled) }
                .also { program -> viewModel.saveProgramOnDevice(program) }
        }

        override fun onClicked(view: ProgramView) {
            Logger.log("Starting edit page for Program #${view.program.index}")
            openProgramPage(view.program.index)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.title = getString(R.string.programs)
        val lifecycleOwner = viewLifecycleOwner
        // Collection runs on the view lifecycle and is cancelled below STARTED, so binding is
        // touched only while the view exists.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.observeProfile().collect(::onDeviceStateChanged)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onOptionsItemSelected would not receive the home item.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            activity?.let { activity ->
                activity.onBackPressed()
                // True is returned only when an activity is attached; otherwise handling falls
                // through to super.
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.setListener(programListener)
        binding.programsRecyclerView.run {
            layoutManager = LinearLayoutManager(
                view.context, LinearLayoutManager.VERTICAL, false
            )
            setHasFixedSize(true)
            adapter = this@ProgramsListFragment.adapter
        }
        binding.addProgramButton.setOnClickListener(addButtonListener)
        itemTouchHelper = ItemTouchHelper(swipeCallback).apply {
            attachToRecyclerView(binding.programsRecyclerView)
        }
    }

    private fun onDeviceStateChanged(state: NightlightDeviceState) {
        // show/hide add button as needed
        binding.addProgramButton.visibility = if (state.firstEnabledProgramIndex != -1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // show active programs only
        state.programs.filter { it.flags.isBit7() }.run {
            // Sorts ascending by zonedStartTime; compareValues places a null start time before any
            // non-null one.
            val sortedProgramsList = sortedWith(Comparator { left, right ->
                compareValues(left.zonedStartTime, right.zonedStartTime)
            })
            adapter.setPrograms(sortedProgramsList)
        }
    }

    private fun openProgramPage(programIndex: Int) {
        // Replacing and adding to the back stack lets back navigation return to this list.
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer,
                ProgramFragment.newInstance(macAddress, programIndex),
                "ProgramFragment")
            .addToBackStack("ProgramFragment")
            .commit()
    }

    private fun onAddClicked(view: View) {
        // Reads the current profile value synchronously instead of waiting for an emission. The
        // same openProgramPage path is used for both creating and editing a program.
        val nextEnabledProgramIndex = viewModel.observeProfile().value.firstEnabledProgramIndex
        Logger.log("Starting create page for Program #${nextEnabledProgramIndex}")
        openProgramPage(nextEnabledProgramIndex)
    }

    companion object {

        private const val ARG_MAC_ADDRESS = "ProgramsListFragment.arg.mac_address"

        private const val DEFAULT_FLAG = ItemTouchHelper.RIGHT

        /**
         * Stores the MAC address under ARG_MAC_ADDRESS, which lazyStringArg reads later.
         */
        fun newInstance(macAddress: String) = ProgramsListFragment()
            .apply { arguments = bundleOf(ARG_MAC_ADDRESS to macAddress) }
    }
}
