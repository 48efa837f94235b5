/*
 * Lets the user pick a color and returns the choice to the launching screen. contract builds the
 * launch bundle under two keys, and the lazy iotDevice and colorParams read those same keys back,
 * so the strings must match on both sides. The device becomes a Koin scope that is provided to the
 * Compose tree before ChooseColorScreen is shown. A color click and the back gesture both end in
 * finishWithColor, which always reports RESULT_OK.
 */
package com.lornerel.rest.feature.superContentLibrary.library

import org.koin.compose.LocalKoinScope
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.core.os.bundleOf
import com.lornerel.rest.R
import app.composables2.HatchAppRoot
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.library.ChooseColorScreen
import app.routine4.IoTDevice
import di.LocalKoinScopeProvider
import app.theme.Colors
import domain.mapping.toParcelable
import com.lornerel.rest.domain.model.IoTDeviceParcelable

class SelectColorActivity : AppCompatActivity() {

    /**
     * Read on first use, which happens while the content is composed, and a missing extra throws
     * IllegalArgumentException from requireNotNull. API 33 and later use the typed getParcelable
     * overload, and earlier versions use the deprecated one.
     */
    private val iotDevice: IoTDeviceParcelable by lazy {
        val key = "SelectColorActivity.iot_device_key"
        val extras = intent?.extras ?: Bundle()
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            extras.getParcelable(key, IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras.getParcelable<IoTDeviceParcelable>(key)
        }
        requireNotNull(parcelable) { "missing intent extra with key: $key" }
    }

    private val colorParams: SelectColorParams by lazy {
        val key = "SelectColorActivity.color_params_key"
        val extras = intent?.extras ?: Bundle()
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            extras.getParcelable(key, SelectColorParams::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras.getParcelable<SelectColorParams>(key)
        }
        requireNotNull(parcelable) { "missing intent extra with key: $key" }
    }

    /**
     * Built once and shared by both composition locals below, so the screen sees a single scope.
     */
    private val colorRepository: IoTDeviceScope by lazy { iotDevice.toIoTDeviceScope() }

    private val selectedColorId: Long?
        get() = colorParams.selectedColorId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            HatchAppRoot {
                CompositionLocalProvider(
                    LocalKoinScopeProvider provides { colorRepository.scope },
                    LocalKoinScope provides colorRepository.scope,
                ) {
                    // Back counts as choosing nothing: the result is still RESULT_OK, just without
                    // the color extra.
                    BackHandler { finishWithColor(newColorId = null) }
                    Surface(
                        color = Colors.colorOutline,
                        contentColor = Color.White,
                    ) {
                        ChooseColorScreen(
                            filter = colorParams.filter,
                            colorId = selectedColorId,
                            onSetColorClicked = ::finishWithColor,
                        )
                    }
                }
            }
        }
    }

    /**
     * Leaves out the extra when the click keeps the current color. With selectedColorId 5,
     * choosing 5 returns an empty intent, while choosing 7 returns SelectColorResult(7,
     * stepIndex), echoing stepIndex from the params.
     */
    private fun finishWithColor(newColorId: Long?) {
        val intent = Intent()
        if (newColorId != null && newColorId != selectedColorId) {
            intent.putExtra("SelectColorActivity.result_color_key", SelectColorResult(newColorId, colorParams.stepIndex))
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Overridden so every finish path, including finishWithColor, plays the exit-to-bottom
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.exit_bottom)
    }

    companion object {

        fun contract(iotDevice: IoTDevice): ActivityResultContract<SelectColorParams, SelectColorResult?> =
            SelectColorContract("SelectColorActivity.result_color_key") { params ->
                bundleOf(
                    "SelectColorActivity.iot_device_key" to iotDevice.toParcelable(),
                    "SelectColorActivity.color_params_key" to params,
                )
            }
    }
}
