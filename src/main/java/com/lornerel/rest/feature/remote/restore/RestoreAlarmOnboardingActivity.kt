/*
 * Shows the restore-alarm onboarding screen in Compose inside the app root, on a navy surface
 * padded for the system bars, with no alarm passed in and Continue closing the activity. When the
 * activity starts and a MAC address extra is present, it asks the view model to clear the pending
 * one-time event for the RESTORE_SUNRISE_ALARM_QUIZ flag for that address.
 */
package com.lornerel.rest.feature.remote.restore

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import app.composables2.HatchAppRoot
import app.extensions.lazyStringExtra
import co.vallenor.rest.domain.model.ScreenFlag
import com.lornerel.rest.R
import com.lornerel.rest.feature.onboarding.viewModel.HardwareOnboardingViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import quiz.composable.RestoreAlarmOnboarding

class RestoreAlarmOnboardingActivity : AppCompatActivity() {

    private val viewModel: HardwareOnboardingViewModel by viewModel()
    /**
     * Read lazily from the intent; it is null when the extra was not supplied, and then no pending
     * event is cleared.
     */
    private val macAddress: String? by lazyStringExtra(EXTRA_MAC_ADDRESS)

    companion object {
        // Callers must put the address under this exact key, or macAddress stays null and onStart
        // clears nothing.
        private const val EXTRA_MAC_ADDRESS = "RestoreAlarmOnboardingActivity.extra.mac_address"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            HatchAppRoot {
                Surface(
                    modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
                    color = colorResource(id = R.color.navy)
                ) {
                    // Continue simply closes this screen; there is no alarm to show.
                    RestoreAlarmOnboarding(
                        alarm = null,
                        onContinueClick = {
                            finish()
                        }
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, so coming back to the screen repeats the clear
        // for the same address.
        macAddress?.let { viewModel.clearPendingOneTimeEvent(ScreenFlag.RESTORE_SUNRISE_ALARM_QUIZ, it) }
    }

}
