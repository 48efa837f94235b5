/*
 * Edits one nightlight program, picked by index, on the device whose MAC address comes in the
 * fragment arguments. A device-scoped view model streams the device state. The first emission that
 * holds the index seeds the mutable `program` copy; for a new program or a copy of the remote's
 * current settings, that copy is first reset to defaults. After that, every control replaces
 * `program` with a modified copy and most of them rebind all views from it. Saving checks the
 * name, the start time and the duration, sends the copy to the view model and pops back to the
 * listing. Edits made before seeding are lost, because copying a null `program` yields null.
 */
package com.lornerel.rest.feature.remote.cyvoBex

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.PopupWindow
import android.widget.TimePicker
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.PopupWindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui6.lazyStringArg
import ui.player.BaseFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import device.state.NightlightDeviceState
import com.lornerel.rest.R
import com.lornerel.rest.databinding.FragmentProgramBinding
import com.lornerel.rest.feature.remote.widget.HBSeekBar
import com.lornerel.rest.feature.remote.widget.MoonlightView
import app.di2.IoTDeviceScope
import app.di2.getIoTDeviceScope
import com.lornerel.lib.util.Days
import com.lornerel.rest.widget.bottomSheet.DaysRepeatBottomSheetPicker
import androidx.fragment.app.setFragmentResultListener
import app.ui2.DurationPickerDialogFragment
import app.ui2.LightColorChooserDialog
import app.ui2.ProgramPreviewDialogFragment
import app.ui2.TrackChooserDialog
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import logging.Logger
import app.mapper.toInt
import org.koin.core.parameter.parametersOf
import cyvobex.remote.CyvoBexRemoteViewModel
import app.common.DaySchedule
import app.common.WeekDaysBits
import app.product.mapping.fromRawValue
import app.core.DateFormatter
import com.lornerel.rest.util.UIUtils
import app.core.repeatLabel
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.scopedViewModel

/**
 * Screen for creating or editing a single program. The pickers, dialogs and preview all read and
 * write the one `program` field.
 */
class ProgramFragment : BaseFragment(R.layout.fragment_program) {

    companion object {
        private val DEFAULT_DAYS = DaySchedule.defaultDays()
        private val DEFAULT_VOLUME = (0.25f * 0xFFFF).toInt()
        private val DEFAULT_BRIGHTNESS = (0.5f * 0xFFFF).toInt()
        private val DEFAULT_DURATION_SECONDS = TimeUnit.HOURS.toSeconds(1).toInt()

        private val ARG_MAC_ADDRESS = "ProgramFragment.arg.mac_address"
        private val ARG_PROGRAM_INDEX = "ProgramFragment.arg.program_index"
        private val ARG_IS_COPY_REMOTE = "ProgramFragment.arg.copy_remote"
        /**
         * This key ties the days picker sheet to the fragment result listener registered in
         * onViewCreated; both must use the same value.
         */
        private const val REPEAT_REQUEST_KEY = "ProgramFragment.request_key.repeat"

        /**
         * Arguments are stored in a bundle, so they are available again when the system recreates
         * the fragment.
         */
        fun newInstance(macAddress: String, index: Int, isCopyRemote: Boolean = false): ProgramFragment {
            return ProgramFragment().apply {
                arguments = bundleOf(
                    ARG_MAC_ADDRESS to macAddress,
                    ARG_PROGRAM_INDEX to index,
                    ARG_IS_COPY_REMOTE to isCopyRemote
                )
            }
        }
    }

    private val macAddress by lazyStringArg(ARG_MAC_ADDRESS)
    /**
     * These getters read the arguments on every access; with no arguments the flag is false and
     * the index is -1, so lookups match only a program whose index is -1.
     */
    private val isCopyRemote get() = arguments?.getBoolean(ARG_IS_COPY_REMOTE, false) ?: false
    private val programIndex get() = arguments?.getInt(ARG_PROGRAM_INDEX, -1) ?: -1
    /**
     * This is lazy, so the MAC argument is read on first use and not at construction, before
     * arguments are set.
     */
    private val deviceScope: IoTDeviceScope by lazy { getIoTDeviceScope(macAddress) }
    /**
     * The view model comes from the device's scope with the MAC address as its parameter, so it is
     * tied to that device.
     */
    private val viewModel: CyvoBexRemoteViewModel by scopedViewModel(
        scope = { deviceScope },
        parameters = { parametersOf(macAddress) }
    )

    private val binding by viewBinding(FragmentProgramBinding::bind)
    /**
     * This is used both to measure the popup and to work out its horizontal offset, so the two
     * stay the same.
     */
    private val popupWidth get() = resources.getDimensionPixelSize(R.dimen.toddler_lock_popup_width)

    /** Program being edited */
    private var program: NightlightDeviceState.Program? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val owner = viewLifecycleOwner
        // repeatOnLifecycle stops collecting when the view drops below STARTED and starts again on
        // return, so a background fragment does not process emissions.
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.observeProfile().collect(::observeDeviceStateChange)
            }
        }

        // Set focus on name field & open keyboard if new program
        val existingProgram = viewModel.observeProfile().value.programs.firstOrNull { it.index == programIndex }
        // The comparison is true only when the slot exists without its in-use bit (7), i.e. a new
        // program. When no program has this index the result is null, and the keyboard is not
        // opened.
        if ( existingProgram?.flags?.isBit7()  == false) {
            binding.nameEditText.requestFocus()
            UIUtils.showKeyboard(binding.nameEditText)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_program, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // If no activity is attached, the home item falls through to the default handling.
            android.R.id.home -> activity?.let { it.onBackPressed(); true } ?: super.onOptionsItemSelected(item)
            // Returns true even when validation in saveProgram fails, so the item always counts as
            // handled.
            R.id.menu_item_save -> saveProgram().let { true }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.moonlightView.listener = moonlightListener

        binding.volumeSeekBar.bind(HBSeekBar.Mode.VOLUME, viewModel.config, viewModel.deviceState.hardware)
        binding.volumeSeekBar.onProgressChangeListener = object : HBSeekBar.ProgressListener {
            override fun onProgress(progress: Int) {
                // Seek bar changes only update the copy without a rebind, because the bar already
                // shows the new value.
                program = program?.copy(volume = progress)
            }
        }

        binding.brightnessSeekBar.bind(HBSeekBar.Mode.BRIGHTNESS, viewModel.config, viewModel.deviceState.hardware)
        binding.brightnessSeekBar.onProgressChangeListener = object : HBSeekBar.ProgressListener {
            override fun onProgress(progress: Int) {
                program = program?.copy(brightness = progress)
            }
        }

        // bindProgram calls setText on this field, which fires the watcher, so each bind writes
        // the field's text back into program.name and clears the name error.
        binding.nameEditText.addTextChangedListener(nameWatcher)

        // Time picker for program start
        binding.turnOnLabel.setOnClickListener {
            showTimePicker(it)
        }

        // Duration
        binding.turnOffLabel.setOnClickListener {
            showDurationPicker(it)
        }

        binding.turnOnTextView.setOnClickListener {
            showTimePicker(it)
        }

        binding.turnOffTextView.setOnClickListener {
            showDurationPicker(it)
        }

        // Repeat schedule picker
        binding.repeatTextView.setOnClickListener {
            showDaysPicker(it)
        }
        // The days picker sheet reports its selection as a fragment result.
        childFragmentManager.setFragmentResultListener(REPEAT_REQUEST_KEY, viewLifecycleOwner) { _, bundle ->
            setDays(Days(bundle.getInt(DaysRepeatBottomSheetPicker.SELECTED_DAYS_KEY)))
        }

        binding.toddlerLockTextView.setOnClickListener {
            showToddlerLockPopup(it)
        }

        // If bindProgram changes the switch state, this listener fires and rebinds once more; on
        // that nested bind the state is already equal, so the chain stops.
        binding.toddlerLockSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            setScheduleEnabled(buttonView, isChecked)
        }

        binding.bottomNavigationView.setOnNavigationItemSelectedListener(navigationListener)
    }

    private val nameWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // NOOP
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // NOOP
        }

        override fun afterTextChanged(s: Editable) {
            // Clears the "required" error that saveProgram may have set, as soon as the user
            // types.
            binding.nameInputLayout.error = null
            program = program?.copy(name = s.toString())
        }
    }

    /**
     * Sound and Light reuse the moonlight handlers with the current program values; the view
     * argument is not read by those handlers.
     */
    private val navigationListener = BottomNavigationView.OnNavigationItemSelectedListener { item: MenuItem ->
        when (item.itemId) {
            R.id.menu_item_sound -> {
                moonlightListener.onTrackChanged(binding.bottomNavigationView, program?.track)
                true
            }
            R.id.menu_item_light -> {
                moonlightListener.onColorChanged(binding.bottomNavigationView, program?.color)
                true
            }
            R.id.menu_item_preview -> {
                showPreviewDialog()
                true
            }
            else ->
                false
        }
    }

    private val moonlightListener = object : MoonlightView.MoonlightListener {
        override fun onTrackChanged(view: View, track: NightlightDeviceState.SoundTrack?) {
            // With no program or no track, the chooser opens on raw value 0; if show returns null,
            // no selection listener is attached.
            val dialog = TrackChooserDialog.show(childFragmentManager, track?.rawValue ?: 0)
            dialog?.setTrackClickListener(object : TrackChooserDialog.OnTrackSelectedListener {
                override fun onTrackSelected(track: Int) {
                    // The raw track number from the dialog is mapped back to a SoundTrack before
                    // the copy is made.
                    program = program?.copy(track = track.fromRawValue)
                    program?.let { program -> bindProgram(program) }
                }
            })
        }

        override fun onColorChanged(view: View, color: Int?) {
            // With no program or color, the chooser opens with 0 preselected.
            val dialog = LightColorChooserDialog.show(childFragmentManager, color ?: 0)
            dialog?.setColorClickListener(object : LightColorChooserDialog.OnLightColorSelectedListener {
                override fun onLightColorSelected(argb: Int) {
                    program = program?.copy(color = argb)
                    program?.let { program -> bindProgram(program) }
                }
            })
        }
    }

    private fun observeDeviceStateChange(state: NightlightDeviceState) {
        // Emissions that do not contain this index leave the form untouched.
        val existingProgram = state.programs.firstOrNull { it.index == programIndex }
        if (existingProgram != null) {
            // Only the first emission that contains this index seeds the editable copy. Later
            // emissions do not overwrite user edits.
            val isFirstEmission = this.program == null
            if (isFirstEmission) {
                this.program = existingProgram
            }

            // The title is chosen again on each matching emission from the device's program, not
            // from the edited copy.
            activity?.setTitle(
                if (existingProgram.flags.isBit7()) R.string.edit_program else R.string.new_program
            )

            // These branches run only on the first matching emission, so later state updates do
            // not reset the fields being edited.
            if (isFirstEmission && isCopyRemote) {
                // Reset everything but values from remote
                program = program?.copy(
                    days = DEFAULT_DAYS,
                    flags = NightlightDeviceState.Flags.defaultFlags(),
                    buttons = NightlightDeviceState.Buttons.noButtons(),
                    color = state.color,
                    track = state.track,
                    name = null,
                    duration = DEFAULT_DURATION_SECONDS,
                    startTime = null,
                    volume = state.volume,
                    brightness = state.brightness
                )
            }
            // Reset program name & field if creating a new program
            else if (isFirstEmission && program?.flags?.isBit7() == false) {
                // A new slot gets fixed defaults: no color (-1), no track, default volume and
                // brightness, one-hour duration, no start time and no name.
                program = program?.copy(
                    days = DEFAULT_DAYS,
                    flags = NightlightDeviceState.Flags.defaultFlags(),
                    buttons = NightlightDeviceState.Buttons.noButtons(),
                    color = -1,
                    track = NightlightDeviceState.SoundTrack.NONE,
                    name = null,
                    duration = DEFAULT_DURATION_SECONDS,
                    startTime = null,
                    volume = DEFAULT_VOLUME,
                    brightness = DEFAULT_BRIGHTNESS
                )
            }
            else if (isFirstEmission) {
                // An existing program keeps its settings; only its flags are replaced with the
                // defaults.
                program = program?.copy(
                    flags = NightlightDeviceState.Flags.defaultFlags()
                )
            }

            // This runs on every matching emission and shows the edited copy, not the device's
            // version.
            program?.let {
                bindProgram(it)
            }

        }
    }

    private fun showDaysPicker(view: View) {
        // With no program, the sheet opens with day mask 0; the selection comes back under
        // REPEAT_REQUEST_KEY.
        DaysRepeatBottomSheetPicker.show(childFragmentManager,
            getString(R.string.repeat_on_days),
            REPEAT_REQUEST_KEY,
            Days(program?.days?.toInt() ?: 0))
    }

    private fun setDays(days: Days) {
        // Days and WeekDaysBits are converted through their shared int bit mask.
        program = program?.copy(days = WeekDaysBits.fromInt(days.toInt()))
        program?.let {
            bindProgram(it)
        }
    }

    private fun setDuration(seconds: Int) {
        //Clear any previous error
        binding.turnOffTextView.error = null
        // The end time shown by bindProgram is taken from the program, so a rebind is needed for
        // it to update.
        program = program?.copy(duration = seconds)
        program?.let {
            bindProgram(it)
        }
    }

    private fun setTimeOfDay(view: TimePicker, hourOfDay: Int, minute: Int) {
        // Uses today's date with the chosen hour and minute; seconds and milliseconds keep the
        // current value, so at 14:05:37, picking 21:30 gives today at 21:30:37.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = DateFormatter.currentTimeMillis()
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, minute)

        //Clear any previous error
        binding.turnOnTextView.error = null

        program = program?.copy(startTime = calendar.time)
        program?.let {
            bindProgram(it)
        }
    }

    private fun setScheduleEnabled(buttonView: CompoundButton, isChecked: Boolean) {
        // The switch maps to all buttons or none; bindProgram reads it back through allBitsSet.
        program = program?.copy(buttons = if (isChecked) NightlightDeviceState.Buttons.allButtons() else NightlightDeviceState.Buttons.noButtons())
        program?.let {
            bindProgram(it)
        }
    }

    private fun showToddlerLockPopup(view: View) {
        // Inflated without a parent, because the PopupWindow hosts the view.
        val contentView = LayoutInflater.from(view.context).inflate(R.layout.popup_toddler_lock, null, false)

        // Pre-measure the view so we know how width/height beforehand
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val width = contentView.measuredWidth
        val height = contentView.measuredHeight

        // Initialize a new instance of popup window
        val mPopupWindow = PopupWindow(
            contentView, // Custom view to show in popup window
            width, // Width of popup window
            height // Window height
        )

        // Set the background for the popup window
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(view.context, R.drawable.btns_lock_popup_bg))
        mPopupWindow.elevation = resources.getDimension(R.dimen.spacing_s)

        // Example: with a 300 px anchor and a 200 px popup, xOffset = -(300 - 200) / 2 = -50.
        val xOffset = 0 - (view.measuredWidth - popupWidth) / 2
        // Moving up by the anchor's height plus the popup's height places the popup above the
        // anchor rather than below it.
        val yOffset = 0 - view.measuredHeight - contentView.measuredHeight

        PopupWindowCompat.showAsDropDown(mPopupWindow, view, xOffset, yOffset, Gravity.CENTER)
    }

    /** Applies the program on the device and shows a preview dialog; the original state is restored on dismiss */
    private fun showPreviewDialog() {
        // The reference is taken before applyProgram runs, so the dismiss listener can restore
        // what the device was doing before the preview.
        val deviceOriginal = viewModel.deviceState

        // Start playing the program now
        program?.let {
            viewModel.applyProgram(it)
        }

        Logger.logInfo { "Showing program preview dialog!" }
        ProgramPreviewDialogFragment.show(
            childFragmentManager
        ).setDismissListener(DialogInterface.OnClickListener { dialog, which ->
            Logger.logInfo { "Program preview dialog dismissed!" }
            viewModel.restoreState(deviceOriginal)
        })
    }

    private fun saveProgram() {
        // Checks run in a fixed order and stop at the first failure, so only one field shows an
        // error at a time.
        if (binding.nameEditText.text == null || binding.nameEditText.text!!.length == 0) {
            binding.nameInputLayout.error = getString(R.string.required)
        } else if (program?.startTime == null) {
            binding.turnOnTextView.error = getString(R.string.required)
        } else if (program?.duration == null || program?.duration == 0) {
            binding.turnOffTextView.error = getString(R.string.required)
        } else {
            program?.let {
                // If program is still null, nothing is sent, but the screen is still popped.
                viewModel.saveProgramOnDevice(it)
            }

            // Go back to the listing.  Then if we find the actual listing fragment show a
            // "program updated" snackbar.  If not we're fine - user may have gotten here somehow
            // else
            parentFragmentManager.apply {
                // The pop runs immediately, so the listing fragment can be found by tag on the
                // next line.
                popBackStackImmediate()
                val listing = findFragmentByTag("ProgramsListFragment")
                listing?.view?.let { view ->
                    view.findViewById<ViewGroup>(R.id.coordinatorLayout)?.let {
                        // A duration of 0 is Snackbar.LENGTH_LONG.
                        Snackbar.make(
                            it,
                            R.string.program_updated,
                            0
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Writes every field of the program into its view; the callers use it to keep the form in step
     * with the copy after each change.
     */
    private fun bindProgram(program: NightlightDeviceState.Program) {
        binding.nameEditText.setText(program.name)
        binding.volumeSeekBar.setProgress(program.volume)
        binding.brightnessSeekBar.setProgress(program.brightness)
        binding.moonlightView.setIndicator(program.color, program.track)
        binding.toddlerLockSwitch.isChecked = program.buttons.allBitsSet
        // The off label shows the program's end time rather than the raw duration.
        binding.turnOffTextView.text = DateFormatter.formatTime(program.endTime)
        program.startTime?.let {
            binding.turnOnTextView.text = DateFormatter.formatTime(it)
        }?: kotlin.run {
            binding.turnOnTextView.text = null
        }

        val days = program.days
        // The repeat label text is built from the day bits, using the view's context for
        // resources.
        val repeatDays = days.repeatLabel(binding.repeatTextView.context)
        binding.repeatTextView.text = repeatDays
    }

    /** Provide a dialer to set the start time for program to execute.  */
    private fun showTimePicker(view: View) {
        val calendar = Calendar.getInstance()
        // The dialog opens on the existing start time, or on the current time when none is set.
        calendar.time = program?.startTime ?: DateFormatter.now()

        TimePickerDialog(view.context, { view, hourOfDay, minute ->
            setTimeOfDay(view, hourOfDay, minute)
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
            false).show()
    }

    /** Provide a dialer to set the duration to keep program running.  */
    private fun showDurationPicker(view: View) {
        // The duration depends on a start time, so without one the start time picker opens
        // instead.
        if (program?.startTime == null) {
            //Time must be set before duration
            binding.turnOnTextView.performClick()
        } else {
            // Falls back to one hour when the program has no duration.
            val duration: Int = program?.duration ?: DEFAULT_DURATION_SECONDS
            // The start time is passed along with the duration, and the chosen seconds go back
            // through setDuration.
            DurationPickerDialogFragment.newInstance(
                childFragmentManager,
                getString(R.string.turns_off),
                duration.toLong(),
                program?.startTime
            ) { setDuration(it) }
        }
    }
}
