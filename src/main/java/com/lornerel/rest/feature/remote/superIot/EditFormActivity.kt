/*
 * Shows an edit form for one IoT device, taking the device and the EditableParams from intent
 * extras and handing them to an EditFormViewModel that is resolved from Koin inside that device's
 * scope. The composable screen drives the view model and calls back into the activity to open the
 * sound and color pickers. Those pickers' results are routed back to the view model together with
 * the step index they were opened for. Finishing through the screen sets RESULT_OK, which
 * EditFormContract turns into true for the caller.
 */
package com.lornerel.rest.feature.remote.superIot

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.os.bundleOf
import app.iot.ScopedActivity
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import com.lornerel.rest.feature.superContentLibrary.library.SelectColorActivity
import com.lornerel.rest.feature.superContentLibrary.library.SelectColorParams
import com.lornerel.rest.feature.superContentLibrary.library.SelectColorResult
import com.lornerel.rest.feature.superContentLibrary.library.SelectSoundActivity
import com.lornerel.rest.feature.superContentLibrary.library.SelectSoundParams
import com.lornerel.rest.feature.superContentLibrary.library.SelectSoundResult
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine4.IoTDevice
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.device.settings.EditFormViewModel
import app.extensions.parcelable
import app.content.library.ContentFilter
import app.content.library.LibraryFilter
import domain.mapping.toParcelable
import org.koin.core.parameter.parametersOf
import app.library.RoutineAction
import app.composables2.appRoot
import app.moments.ui.EditFormScreenWithViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

class EditFormActivity : ScopedActivity() {
    /**
     * Builds or starts an intent that opens this activity for the given device and params.
     */
    companion object {
        /**
         * Converts the device to its parcelable form and stores both values under the same keys
         * that the delegated properties below read, so the keys must stay in step; routineUri
         * becomes the intent data and stays null when omitted.
         */
        fun createIntent(
            context: Context,
            ioTDevice: IoTDevice,
            editableParams: EditableParams,
            routineUri : Uri? = null
        ): Intent {
            val extras = bundleOf(
                "EditFormActivity.extra.iot_device" to ioTDevice.toParcelable(),
                "EditFormActivity.extra.editable_params" to editableParams
            )
            return Intent(context, EditFormActivity::class.java).also {
                it.putExtras(extras)
                it.data = routineUri
            }
        }

        fun start(
            context: Context,
            ioTDevice: IoTDevice,
            editableParams: EditableParams,
            routineUri : Uri? = null
        ) {
            context.startActivity(createIntent(context, ioTDevice, editableParams, routineUri))
        }
    }
    /**
     * Both launchers are assigned in onCreate, so using one before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var soundSelectionLauncher: ActivityResultLauncher<SelectSoundParams>
    private lateinit var colorSelectionLauncher: ActivityResultLauncher<SelectColorParams>

    /**
     * Read from the extras written by createIntent; the key string must match exactly.
     */
    override val iotDevice: IoTDeviceParcelable by parcelable("EditFormActivity.extra.iot_device")

    private val editableParams: EditableParams by parcelable("EditFormActivity.extra.editable_params")

    /**
     * Built once from the device and shared by the view model lookup, appRoot and deviceComponent,
     * so all three use the same scope.
     */
    private val storeScope : IoTDeviceScope by lazy { iotDevice.toIoTDeviceScope() }

    @OptIn(KoinInternalApi::class)
    private val viewModel : EditFormViewModel by lazy {
        // The SavedStateHandle the definition also reads comes from the default extras.
        resolveViewModel(EditFormViewModel::class, viewModelStore, null, defaultExtras(this), null, storeScope.scope) {
            // Passes the edit params to the view model definition as a Koin parameter.
            parametersOf(editableParams)
        }
    }

    /**
     * Result handler for Color selection.
     */
    private val colorResultHandler by lazy {
        ActivityResultCallback<SelectColorResult?> {
            // A null result leaves the view model unchanged.
            it ?: return@ActivityResultCallback
            // Destructuring is positional, so reordering the properties of SelectColorResult would
            // silently swap id and index.
            val (colorId, selectedColorIndex) = it
            viewModel.selectColor(colorId, selectedColorIndex)
        }
    }

    /**
     * Result handler for Sound selection.
     */
    private val soundResultHandler by lazy {
        ActivityResultCallback<SelectSoundResult?> {
            it ?: return@ActivityResultCallback
            val soundId = it.selectedSoundId
            // The step index travels out in SelectSoundParams and back in the result, telling the
            // view model which step to update.
            val selectedSoundIndex = it.stepIndex
            viewModel.selectSound(soundId, selectedSoundIndex)
        }
    }

    /**
     * Returns the same parcelable as iotDevice.
     */
    override val deviceRepository: IoTDeviceParcelable get() = iotDevice

    override val deviceComponent: IoTDeviceScope get() = storeScope

    override fun finish() {
        super.finish()

        // Runs after finish so the exit slides downward while the screen underneath stays put.
        overridePendingTransition(R.anim.stay, R.anim.exit_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity Result API launchers must be registered before the activity reaches STARTED,
        // which is why this happens in onCreate rather than lazily at launch time.
        soundSelectionLauncher = registerForActivityResult(
            contract = SelectSoundActivity.create(
                iotDevice
            ),
            callback = soundResultHandler
        )

        colorSelectionLauncher = registerForActivityResult(
            contract = SelectColorActivity.contract(
                iotDevice
            ),
            callback = colorResultHandler
        )
        setContent {
            appRoot(
                scope = { storeScope.scope }
            ) {
                // setResult is called before finish so that RESULT_OK reaches the caller.
                EditFormScreenWithViewModel(
                    viewModel = viewModel,
                    finishWithResultCallback = {
                        setResult(Activity.RESULT_OK)
                        finish()
                    },
                    launchFindColorCallback = ::launchColorLibrary,
                    launchFindSoundCallback = ::launchSoundLibrary
                )
            }
        }
    }

    /**
     * Entry point for launching library for the purpose of editing the sound used in a step.
     */
    private fun launchSoundLibrary(
        filter: ContentFilter,
        soundId: Long,
        editPhaseType : EditPhaseType?,
        stepIndex: Int
    )  {
        soundSelectionLauncher.launch(
            SelectSoundParams(
                soundId,
                filter,
                RoutineAction.ADD_TO_ROUTINE,
                editPhaseType,
                stepIndex
            )
        )
        // Applied after launch so the picker enters from the bottom while this screen stays in
        // place.
        overridePendingTransition(R.anim.enter_bottom, R.anim.stay)
    }

    /**
     * Entry point for launching library for the purpose of editing the color used in a step.
     */
    private fun launchColorLibrary(
        filter: LibraryFilter,
        colorId: Long,
        stepIndex : Int
    ) {
        colorSelectionLauncher.launch(
            SelectColorParams(
                colorId,
                filter,
                stepIndex
            )
        )
        // Same transition as the sound picker.
        overridePendingTransition(R.anim.enter_bottom, R.anim.stay)
    }

    /**
     * Opens this activity and reports whether it finished with RESULT_OK.
     */
    class EditFormContract(private val ioTDeviceProvider: () -> IoTDevice
    ) : ActivityResultContract<EditableParams, Boolean>() {
        override fun createIntent(context: Context, input: EditableParams): Intent {
            // The provider is invoked on each launch, so the current device is used at that
            // moment.
            return EditFormActivity.createIntent(
                context = context,
                ioTDevice = ioTDeviceProvider(),
                editableParams = input
            )
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            // Any other code, including RESULT_CANCELED, gives false; the returned intent is
            // ignored.
            return resultCode == Activity.RESULT_OK
        }
    }
}
