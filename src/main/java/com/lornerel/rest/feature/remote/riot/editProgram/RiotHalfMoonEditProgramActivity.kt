/*
 * Edits the sound, volume, colour, brightness and sleep-scene flag of a program's first step, then
 * hands the chosen values back to the caller as result extras. The companion builds the launch
 * intent from a Program and device, onCreate seeds the view model from those extras on first
 * creation only, and onSaveClicked writes the view model's current values back under the same
 * keys. ContentSelectionContract wraps the round trip: createIntent calls the companion builder,
 * and parseResult reads the result through the bundle readers getSound and getColor.
 */
package com.lornerel.rest.feature.remote.riot.editProgram

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.activity.result.contract.ActivityResultContract
import androidx.core.os.bundleOf

import co.vallenor.android.utils.consume

import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Program
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.copyWithCustomColor
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.IoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.base.extensions.requireIntentString
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.feature.remote.riot.RiotEditHalfMoonActivity
import com.lornerel.rest.feature.remote.riot.viewModel.RiotEditHalfMoonViewModel
import com.lornerel.rest.ioTDeviceScope

import org.jetbrains.anko.intentFor

class RiotHalfMoonEditProgramActivity : RiotEditHalfMoonActivity() {

    /**
     * The view model is created in the device scope read from the launch extras, so iotDeviceScope
     * must be resolvable from the intent before first use.
     */
    private val viewModel: RiotHalfMoonEditProgramViewModel by scopedViewModel { iotDeviceScope }

    override val iotDeviceScope: IoTDeviceScope by lazy {
        ioTDeviceScope(intent.extras, EXTRA_IOT_DEVICE)
    }

    private val programName by requireIntentString(EXTRA_PROGRAM_NAME)

    /**
     * Hands the same instance to the base activity under the view model type it expects.
     */
    override val editHalfMoonViewModel: RiotEditHalfMoonViewModel get() = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The preview runs under the program name passed in at launch, not under any edited value.
        binding.previewRoutineButton.setOnClickListener {
            onStartPreviewClicked(programName, ObvaLorType.PROGRAM)
        }

        // Seeding is skipped when savedInstanceState is non-null, so restored state is not
        // overwritten by the launch extras.
        if (savedInstanceState == null) intent?.extras?.run {
            with(viewModel) {
                // Inside with, this is the view model, so the extras Bundle has to be named
                // explicitly as this@run.
                val color = this@run.getColor()
                // Colour and sound are selected only when a content item was parcelled, whereas
                // brightness and volume are always applied and fall back to 0 when the extras lack
                // them.
                color.contentItem?.let { onColorSelected(it) }
                onBrightnessChanged(color.intensity)
                val sound = this@run.getSound()
                onVolumeChanged(sound.volume)
                sound.contentItem?.let { onSoundSelected(it) }
                // getBoolean yields false when the key is absent.
                updateSleepSceneEnabled(this@run.getBoolean(EXTRA_SLEEP_SOUND_ENABLED))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_riot_edit_step, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> consume { onBackPressed() }
        R.id.doneMenuItem -> consume { onSaveClicked() }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * These keys must match those read by getSound, getColor and parseResult, or the caller
     * receives defaults in place of the edited values.
     */
    override fun onSaveClicked() {
        setResult(
            Activity.RESULT_OK,
            Intent().putExtras(
                bundleOf(
                    EXTRA_VOLUME to viewModel.currentSound.volume,
                    EXTRA_COLOR to viewModel.currentColor.contentItem,
                    EXTRA_SOUND to viewModel.currentSound.contentItem,
                    EXTRA_BRIGHTNESS to viewModel.currentColor.intensity,
                    EXTRA_SLEEP_SOUND_ENABLED to viewModel.sleepSceneEnabled.value
                )
            )
        )
        finish()
    }

    /**
     * Takes the program and device to edit and yields sound, colour and sleep flag, or null when
     * the screen does not finish with RESULT_OK.
     */
    class ContentSelectionContract :
        ActivityResultContract<Pair<Program, IoTDevice>, Triple<Sound, Color, Boolean>?>() {

        override fun createIntent(context: Context, input: Pair<Program, IoTDevice>): Intent {
            val (program, ioTDevice) = input
            return context.makeRiotHalfMoonEditProgramIntent(program, ioTDevice)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Triple<Sound, Color, Boolean>? {
            if (resultCode != Activity.RESULT_OK) return null

            // Because of the safe calls, a null intent or null extras make the value null, and
            // requireNotNull then throws IllegalArgumentException.
            val sound = requireNotNull(intent?.extras?.getSound()) { "Sound required" }
            val color = requireNotNull(intent?.extras?.getColor()) { "Color required" }
            // A missing key reads as false, so only a null intent or null extras reach the throw
            // below.
            val sleepSceneEnabled = intent?.extras?.getBoolean(EXTRA_SLEEP_SOUND_ENABLED)

            return Triple(sound, color, requireNotNull(sleepSceneEnabled) { "followBySleepScene required" })
        }
    }

    companion object {

        const val TAG = "RiotHalfMoonEditProgramActivity"

        /**
         * Each key is prefixed with TAG so it cannot collide with extras defined elsewhere.
         */
        const val EXTRA_IOT_DEVICE = "$TAG.extra.iot_device"

        const val EXTRA_PROGRAM_NAME = "$TAG.extra.program_name"

        const val EXTRA_COLOR = "$TAG.extra.color"

        const val EXTRA_BRIGHTNESS = "$TAG.extra.brightness"

        const val EXTRA_SOUND = "$TAG.extra.sound"

        const val EXTRA_VOLUME = "$TAG.extra.volume"

        const val EXTRA_SLEEP_SOUND_ENABLED = "$TAG.extra.sleep_sound_enabled"

        fun Context.makeRiotHalfMoonEditProgramIntent(program: Program, ioTDevice: IoTDevice): Intent {
            // Only the first step is sent for editing, and a program with no steps throws here.
            val step = program.steps.first()

            return intentFor<RiotHalfMoonEditProgramActivity>(
                EXTRA_IOT_DEVICE to ioTDevice,
                EXTRA_VOLUME to step.sound.volume,
                EXTRA_COLOR to step.color.run {
                    // For a custom colour, the content item is copied with that custom colour
                    // applied, so the screen starts from the user's colour rather than the item's
                    // stock one.
                    when (isCustomColor) {
                        true -> contentItem?.copyWithCustomColor(this)
                        else -> contentItem
                    }
                },
                EXTRA_SOUND to step.sound.contentItem,
                EXTRA_BRIGHTNESS to step.color.intensity,
                EXTRA_PROGRAM_NAME to program.name,
                EXTRA_SLEEP_SOUND_ENABLED to program.followBySleepScene
            )
        }
    }
}
