/*
 * Hosts the remote screen for one device and adds the remote fragment for it. The device is read
 * from an intent extra, and it sets the scope of the remote view model. That view model's status
 * in turn scopes the survey view model, so first use of either one reads the extra. Back presses
 * on the preset or program fragment ask for confirmation first. When the back stack empties, the
 * rating prompt is offered, and each resume may launch the survey activity.
 */
package com.lornerel.rest.feature.remote.cyvoBex

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.routine4.IoTDevice
import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ActivityCyvoBexRemoteBinding
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.nps.NPSActivity
import app.device4.HatchDevice
import app.di2.toIoTDeviceScope
import app.ui2.AlertDialogFragment
import app.extensions.orEmpty
import app.iot.IoTDeviceBoundActivity
import nps2.NpsViewModel
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import cyvobex.remote.CyvoBexRemoteViewModel
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.scopedViewModel

class CyvoBexRemoteActivity : IoTDeviceBoundActivity() {
    private val binding by viewBinding(ActivityCyvoBexRemoteBinding::inflate)

    // The device is required; a missing extra is a programming error.
    override val iotDevice: IoTDevice by lazy {
        val key = "CyvoBexRemoteActivity.extra.iot_device"
        val extras = intent?.extras.orEmpty()
        // From API 33 (TIRAMISU) the typed overload is used; older releases only have the
        // deprecated untyped one.
        val parcelable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras.getParcelable(key, IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras.getParcelable<IoTDeviceParcelable>(key)
        }
        // Lazy, so the check runs on first access, which can come from the view-model scope
        // lambdas rather than from this class directly.
        requireNotNull(parcelable) { "missing intent extra with key: $key" }
    }

    override val toolbar: Toolbar?
        get() = findViewById(R.id.toolbar)

    override val displayHomeAsUpEnabled = true

    /**
     * Reading this property creates the remote view model if it does not exist yet.
     */
    override val deviceInfo: HatchDevice
        get() = remoteViewModel

    /**
     * The scope comes from the device, so building the view model forces the intent extra to be
     * read. The intent extras serve as its saved state, and deviceId is passed as its constructor
     * parameter.
     */
    private val remoteViewModel: CyvoBexRemoteViewModel by scopedViewModel(
        scope = { iotDevice.toIoTDeviceScope() },
        state = { intent.extras.orEmpty() },
        parameters = { parametersOf(deviceId) },
    )

    /**
     * Scoping on remoteViewModel.status means this cannot be created without the remote view model
     * existing first.
     */
    private val npsViewModel: NpsViewModel by scopedViewModel(
        scope = { remoteViewModel.status.toIoTDeviceScope() },
    )

    // The rating prompt (the older remote's Amplify prompt) is offered on the included prompt view.
    private val amplify: Amplify by inject()

    // Asks for confirmation before leaving; a positive answer goes back.
    private fun showExitDialog(titleResId: Int, messageId: Int) {
        val exitPresetDialog = AlertDialogFragment.builder(titleResId, messageId)
            .setPositiveText(R.string.yes)
            .setNegativeText(R.string.no)
            .show(supportFragmentManager, AlertDialogFragment.TAG)!!
        exitPresetDialog.setListener { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Calls the superclass directly so this class's override, and its dialog, is not
                // run again.
                super.onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // Only the top back-stack entry is checked, by the name it was pushed with, so fragments
        // must be added to the back stack under exactly these names to get the dialog.
        if (supportFragmentManager.backStackEntryCount > 0) {
            when (supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name) {
                "PresetFragment" -> showExitDialog(
                    R.string.cancel_dialog_title,
                    R.string.exit_preset_warn_message
                )

                "ProgramFragment" -> showExitDialog(
                    R.string.cancel_dialog_title,
                    R.string.exit_program_warn_message
                )
                else -> super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(
                R.id.fragmentContainer,
                RemoteFragment.newInstance(
                    macAddress = deviceId
                ),
                "CyvoBexRemoteFragment"
            )
                .commit()
        }
        // An empty back stack means the user is back on the main remote screen, so the rating
        // prompt is offered there (as the older remote did after a program was saved).
        supportFragmentManager.addOnBackStackChangedListener {
            // Fires after any back-stack change, so the prompt is offered only when the last
            // pushed fragment is popped.
            if (supportFragmentManager.backStackEntryCount == 0) {
                amplify.promptIfReady(binding.promptRatingInclude.promptView)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so returning from another activity can trigger the survey.
        if (npsViewModel.shouldShowSurvey()) {
            startActivity(
                NPSActivity.createIntent(
                    this,
                    npsViewModel.getProduct(),
                    npsViewModel.getDeviceId()
                )
            )
        }
    }
}
