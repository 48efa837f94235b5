package com.lornerel.rest.feature.onboarding

import android.Manifest
import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.databinding.FragmentAudioMonitorOnboardingBinding

/**
 * Audio monitor onboarding, opened by the remote when RECORD_AUDIO is not granted yet. Next asks
 * for the permission; the activity ends with RESULT_OK only when it is granted, which is what the
 * remote waits for before opening the audio monitor.
 */
class AudioMonitorOnBoardingActivity : RHBActivity() {

    private val recordAudioRequest =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            setResult(if (granted) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            finish()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = FragmentAudioMonitorOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.nextButton.setOnClickListener {
            recordAudioRequest.launch(Manifest.permission.RECORD_AUDIO)
        }
    }
}
