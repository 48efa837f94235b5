/*
 * Base screen for editing a half-moon routine's light color and sound on a connected device, with
 * the view model and save action left to subclasses. User input flows one way and state flows back
 * the other. Seek bars, the name field, the sleep-scene toggle and the picker results push edits
 * into editHalfMoonViewModel. Its color, sound and sleep-scene flows, observed as lifecycle-bound
 * LiveData, then redraw the rings, title, seek bars and toggle. Picker results come back through
 * fragment result listeners keyed by request key, which onStart registers. A preview takes one
 * snapshot of the current color and sound and may first ask for confirmation when a routine is
 * already playing.
 */
package com.lornerel.rest.feature.remote.riot

import co.vallenor.android.utils.extensions.getString
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.lifecycleScope
import co.vallenor.widgets.button.HalfMoonWithRingButton
import co.vallenor.widgets.util.visibleOrGone
import com.lornerel.lib.analytics.AppControlAction
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.contentItemWithCustomColor
import com.lornerel.lib.domain.model.data.type
import com.lornerel.rest.R
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.connectivity.iot.ScopedIotDeviceBoundActivity
import com.lornerel.rest.databinding.ActivityRiotEditBinding
import com.lornerel.rest.domain.usecase.LogAppControl
import co.vallenor.rest.domain.Product
import com.lornerel.rest.feature.remote.riot.extensions.showFavoriteRunningPrompt
import com.lornerel.rest.feature.remote.riot.extensions.showProgramRunningPrompt
import com.lornerel.rest.feature.remote.riot.viewModel.RiotEditHalfMoonViewModel
import com.lornerel.rest.feature.remote.widget.HBSeekBar
import com.lornerel.rest.feature.routinePreview.BottomSheetPreviewRoutine
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.util.getSuspendedClickListener
import com.lornerel.rest.util.launchSafe
import com.lornerel.rest.widget.bottomSheet.ColorBottomSheetPicker
import com.lornerel.rest.widget.bottomSheet.SoundBottomSheetPicker
import com.lornerel.rest.widget.setInnerRingSound
import com.lornerel.rest.widget.setOuterRingColor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import org.koin.android.ext.android.inject

abstract class RiotEditHalfMoonActivity: ScopedIotDeviceBoundActivity(R.layout.activity_riot_edit) {

    private val logAppControl: LogAppControl by inject()

    protected val binding by viewBinding(ActivityRiotEditBinding::inflate)

    override val displayHomeAsUpEnabled: Boolean = true

    /**
     * Read from onCreate onward and from every listener below, so a subclass must have it ready by
     * the time onCreate runs.
     */
    abstract val editHalfMoonViewModel: RiotEditHalfMoonViewModel

    override val toolbar: Toolbar?
        get() = binding.toolbarInclude.toolbar

    /**
     * Forwards each brightness step from the color seek bar to the view model, which presumably
     * feeds it back through the color flow.
     */
    private val colorSeekBarChangeListener = object : HBSeekBar.ProgressListener {
        override fun onProgress(progress: Int) {
            editHalfMoonViewModel.onBrightnessChanged(progress)
        }
    }

    private val soundSeekBarChangeListener = object : HBSeekBar.ProgressListener {
        override fun onProgress(progress: Int) {
            editHalfMoonViewModel.onVolumeChanged(progress)
        }
    }

    /**
     * Checks the request key even though the listener is registered only under that key.
     * requireNotNull throws IllegalArgumentException if the result bundle has no ContentItem under
     * the sound key.
     */
    private val soundResultListener = FragmentResultListener { requestKey, result ->
        if ("SoundBottomSheetPicker.request_key" == requestKey) {
            val sound = requireNotNull(result.getParcelable<ContentItem>("SoundBottomSheetPicker.request_key_sound"))
            editHalfMoonViewModel.onSoundSelected(sound)
        }
    }

    private val colorResultListener = FragmentResultListener { requestKey, result ->
        if ("ColorBottomSheetPicker.request_key" == requestKey) {
            val color = requireNotNull(result.getParcelable<ContentItem>("ColorBottomSheetPicker.request_key_color"))
            editHalfMoonViewModel.onColorSelected(color)
        }
    }

    abstract fun onSaveClicked()

    /**
     * Each flow is read with first(), so the preview uses the color and sound as they are at click
     * time, not later edits. The START_PREVIEW event is logged before the running-routine check,
     * whichever branch follows.
     */
    fun onStartPreviewClicked(routineName: String?, routineType: ObvaLorType) {
        lifecycleScope.launchSafe {
            val currentRoutine = editHalfMoonViewModel.currentlyPlayingRoutineFlow.first()
            val color = editHalfMoonViewModel.color.first()
            val sound = editHalfMoonViewModel.sound.first()
            logAppControl(
                    editHalfMoonViewModel.iotDeviceInfo.hbProduct,
                    AppControlAction.START_PREVIEW,
                    contentItem = sound?.contentItem,
                    routineType = routineType,
                    routineName = routineName,
                    macAddress = editHalfMoonViewModel.iotDeviceInfo.macAddress,
                    excludeFrom = emptyArray(),
            )
            // A running PROGRAM or FAVORITE routine makes the user go through a prompt that holds
            // startPreview as its callback. A null routine or any other type starts the preview at
            // once.
            when (currentRoutine?.type()) {
                ObvaLorType.PROGRAM -> {
                    supportFragmentManager.showProgramRunningPrompt { startPreview(color, sound) }
                }

                ObvaLorType.FAVORITE -> {
                    supportFragmentManager.showFavoriteRunningPrompt { startPreview(color, sound) }
                }

                else -> startPreview(color, sound)
            }
        }
    }

    private fun startPreview(color: Color?, sound: Sound?) {
        BottomSheetPreviewRoutine.show(supportFragmentManager, editHalfMoonViewModel.iotDeviceInfo, color, sound)
    }

    /**
     * Product.valueOf maps the device's hbProduct by constant name, so it throws
     * IllegalArgumentException if that name has no matching Product. Each seek bar is bound to its
     * mode first and only then given its listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(editHalfMoonViewModel.iotDeviceInfo) {
            binding.colorSeekBar.bind(HBSeekBar.Mode.BRIGHTNESS, Product.valueOf(hbProduct.name), hardwareVersion)
        }
        binding.colorSeekBar.onProgressChangeListener = colorSeekBarChangeListener
        with(editHalfMoonViewModel.iotDeviceInfo) {
            binding.soundSeekBar.bind(HBSeekBar.Mode.VOLUME, Product.valueOf(hbProduct.name), hardwareVersion)
        }
        binding.soundSeekBar.onProgressChangeListener = soundSeekBarChangeListener
        // The sleep-scene group is shown only when the flow emits true. A null followBySleepScene
        // leaves the toggle unchecked.
        editHalfMoonViewModel.supportsSleepScene.asSafeLiveData().observe(this) { binding.sleepSceneGroup.visibleOrGone(it) }
        editHalfMoonViewModel.followBySleepScene.asSafeLiveData().observe(this) { binding.sleepSceneToggle.setChecked(it == true) }
        // The handler's Boolean result is whether updateSleepSceneEnabled succeeded.
        binding.sleepSceneToggle.setScopeAndHandler(lifecycleScope) { editHalfMoonViewModel.updateSleepSceneEnabled(it).isSuccess }
        // Visibility of the name field is decided once, at creation.
        binding.nameTextInputLayout.visibleOrGone(editHalfMoonViewModel.canEditName)
        binding.nameInputEditText.addTextChangedListener(nameTextWatcher)
        setupHalfMoon()
    }

    /**
     * Registered with this activity as lifecycle owner, so results are delivered only while it is
     * at least started. Registering again for the same key on the next start replaces the earlier
     * listener.
     */
    override fun onStart() {
        super.onStart()

        supportFragmentManager.setFragmentResultListener(
                "SoundBottomSheetPicker.request_key", this, soundResultListener
        )

        supportFragmentManager.setFragmentResultListener(
                "ColorBottomSheetPicker.request_key", this, colorResultListener
        )
    }

    private fun setupHalfMoon() {
        val halfMoon: HalfMoonWithRingButton = binding.halfMoonView
        // The click listener is rebuilt on each color emission so the picker opens with the
        // current color preselected. A null color sets the brightness seek bar to 0.
        editHalfMoonViewModel.color.asSafeLiveData().observe(this) { color ->
            val pickerColor = color?.contentItemWithCustomColor()
            halfMoon.outerClickListener = View.OnClickListener { showColorBottomSheet(pickerColor) }
            halfMoon.setOuterRingColor(color)
            binding.colorSeekBar.setProgress(color?.intensity ?: 0)
        }
        editHalfMoonViewModel.sound.asSafeLiveData().observe(this) { sound ->
            val contentItem = sound?.contentItem
            // The click listener is suspending because opening the sound picker reads
            // allowWindDowns from a flow first.
            halfMoon.innerClickListener = getSuspendedClickListener(lifecycleScope) { showSoundBottomSheet(contentItem) }
            halfMoon.setInnerRingSound(sound)
            // With no sound selected, the title falls back to the no_sound string and the volume
            // seek bar to 0.
            if (contentItem != null) {
                binding.soundTitle.text = contentItem.title
            } else {
                binding.soundTitle.text = getString(R.string.no_sound)
            }
            binding.soundSeekBar.setProgress(sound?.volume ?: 0)
        }
    }

    private suspend fun showSoundBottomSheet(selectedSound: ContentItem?) {
        SoundBottomSheetPicker.show(
                supportFragmentManager,
                editHalfMoonViewModel.iotDeviceInfo,
                editHalfMoonViewModel.allowWindDowns.firstOrNull() ?: false,
                selectedSound
        )
    }

    private fun showColorBottomSheet(selectedColor: ContentItem?) {
        ColorBottomSheetPicker.show(supportFragmentManager, editHalfMoonViewModel.iotDeviceInfo, selectedColor)
    }

    /**
     * Only afterTextChanged acts: every edit passes the whole current text to the view model.
     */
    private val nameTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            /* no-op */
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            /* no-op */
        }

        override fun afterTextChanged(text: Editable?) {
            editHalfMoonViewModel.onNameChanged(text.toString())
        }
    }
}
