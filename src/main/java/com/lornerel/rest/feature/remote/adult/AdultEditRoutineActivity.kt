/*
 * Hosts the screen for editing a bedtime routine on one IoT device, taking the device and routine
 * id from intent extras. Both view models are resolved from a device scope that is built lazily
 * from that device. In onCreate the two content-library launchers are registered before the
 * Compose screen is set. The screen's callbacks open the color or sound picker with the step's
 * current item and mini-player data, and any non-null pick is forwarded to
 * editZalteLioViewModel.onContentChanged.
 */
package com.lornerel.rest.feature.remote.adult

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.ContentFilter
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.IoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.base.extensions.orEmpty
import com.lornerel.rest.base.extensions.requireIntentParcelable
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.connectivity.iot.ScopedIotDeviceBoundActivity
import com.lornerel.rest.createScopeFor
import com.lornerel.rest.feature.contentLibrary.ContentLibraryActivity
import com.lornerel.rest.feature.remote.adult.composables.AdultEditRoutineScreen
import com.lornerel.rest.feature.remote.adult.viewModel.BedtimeRoutineViewModel
import com.lornerel.rest.feature.remote.adult.viewModel.EditZalteLioViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.MiniPlayerData
import com.lornerel.rest.feature.remote.restore.viewModel.toMiniPlayerData
import com.lornerel.rest.theme.RestAndroidTheme
import org.koin.core.parameter.parametersOf

class AdultEditRoutineActivity : ScopedIotDeviceBoundActivity() {

    /**
     * Lazy, so the scope is built only on first access, by which point the intent extras it
     * depends on are available.
     */
    override val iotDeviceScope: IoTDeviceScope by lazy { iotDevice.createScopeFor() }

    /**
     * Read from the extra that createIntent stores under EXTRA_IOT_DEVICE.
     */
    private val iotDevice: IoTDevice by requireIntentParcelable(EXTRA_IOT_DEVICE)

    private val macAddress by lazy { iotDevice.macAddress }

    // The view model reads the routine id from the intent extras under this key.
    private val bedtimeRoutineViewModel: BedtimeRoutineViewModel by scopedViewModel(
        scope = { iotDeviceScope },
        state = { intent.extras.orEmpty() },
    ) {
        // This passes the key string, not the id; the id itself arrives through the state bundle
        // above, which orEmpty keeps non-null when the intent has no extras.
        parametersOf(EXTRA_ROUTINE_ID)
    }

    /**
     * Uses the same device scope as bedtimeRoutineViewModel, so both view models are resolved from
     * one scope.
     */
    private val editZalteLioViewModel: EditZalteLioViewModel by scopedViewModel(scope = { iotDeviceScope })

    /**
     * Assigned in registerActivityResultLaunchers; calling launch before onCreate runs would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var soundSelectionLauncher: ActivityResultLauncher<Pair<ContentItem?, MiniPlayerData?>>

    private lateinit var colorSelectionLauncher: ActivityResultLauncher<Pair<ContentItem?, MiniPlayerData?>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity result launchers must be registered before the activity is started, and this
        // call also precedes setContent so no screen callback can reach an unassigned launcher.
        registerActivityResultLaunchers()
        setContent {
            RestAndroidTheme {
                AdultEditRoutineScreen(
                    bedtimeRoutineViewModel = bedtimeRoutineViewModel,
                    editZalteLioViewModel = editZalteLioViewModel,
                    navigateToColorLibrary = { step ->
                        colorSelectionLauncher.launch(step.color.contentItem to step.toMiniPlayerData())
                    },
                    navigateToSoundLibrary = { step ->
                        soundSelectionLauncher.launch(step.sound.contentItem to step.toMiniPlayerData())
                    },
                )
            }
        }
    }

    /**
     * Registers the sound and color selection launchers for the content library.
     */
    private fun registerActivityResultLaunchers() {
        // This filter is passed to both pickers, including the color one.
        val soundContentFilter = ContentFilter.ALARMS_ONLY_FALSE

        soundSelectionLauncher = registerForActivityResult(
            ContentLibraryActivity.MiniPlayerContentSelectionContract(
                macAddress,
                listOf(Type.SOUND, Type.WIND_DOWN),
                R.string.sound,
                soundContentFilter,
                false,
            ),
            contentSelectionResultCallback,
        )
        // Uses the same callback as the sound picker, so results from either picker take the same
        // path into editZalteLioViewModel.
        colorSelectionLauncher = registerForActivityResult(
            ContentLibraryActivity.MiniPlayerContentSelectionContract(
                macAddress,
                listOf(Type.COLOR),
                R.string.light_color,
                soundContentFilter,
                false,
            ),
            contentSelectionResultCallback,
        )
    }

    /**
     * Property initializers run during construction, before onCreate, so this callback already
     * exists when the launchers are registered.
     */
    private val contentSelectionResultCallback = ActivityResultCallback<ContentItem?> { selection ->
        if (selection != null) {
            // A null result is dropped, so the view model only receives real selections.
            editZalteLioViewModel.onContentChanged(selection)
        }
    }

    companion object {
        private const val TAG = "AdultEditRoutineActivity"
        /**
         * Prefixing the keys with TAG keeps them distinct from extras defined elsewhere.
         */
        private const val EXTRA_IOT_DEVICE = "$TAG.extra.iot_device"
        private const val EXTRA_ROUTINE_ID = "$TAG.extra.routine_id"
        /**
         * Stores routineId as a Long under EXTRA_ROUTINE_ID, the key the bedtime view model is
         * given for reading it back.
         */
        fun createIntent(context: Context, ioTDevice: IoTDevice, routineId: Long): Intent {
            return Intent(context, AdultEditRoutineActivity::class.java).apply {
                putExtras(
                    bundleOf(
                        EXTRA_IOT_DEVICE to ioTDevice,
                        EXTRA_ROUTINE_ID to routineId,
                    )
                )
            }
        }
    }
}
