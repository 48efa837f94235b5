/*
 * Opens a content library screen bound to one IoT device and returns the item the user picks. The
 * companion `createIntent` packs every argument into intent extras under string keys. The activity
 * reads those extras back lazily and passes them to a `ContentLibraryFragment`, which it adds when
 * the activity is first created. Two `ActivityResultContract` classes wrap `createIntent` for
 * callers and read the chosen item from the result extra. The extra keys are the shared contract
 * between the writers and readers, so a key changed in one place must change in all.
 */
package com.lornerel.rest.feature.contentLibrary

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.content.ComponentCallbacks
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.di2.getIoTDeviceScope
import app.iot.IoTDeviceBoundActivity
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.Preset2
import com.lornerel.lib.domain.entity.content.ContentItem as LibContentItem
import com.lornerel.lib.domain.model.content.ContentFilter
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ActivityContentLibraryBinding
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.remote.restore.viewModel.MiniPlayerData
import com.lornerel.rest.feature.remote.restore.viewModel.reparcel
import app.extensions.lazyBooleanExtra
import app.extensions.requiredBooleanExtra
import api.mapping.InterruptionFilter
import app.device.connectivity2.ScopedIotDeviceBoundViewModel
import app.device4.HatchDevice
import app.di2.toIoTDeviceScope
import app.routine4.IoTDevice
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.scopedViewModel
import domain.mapping.toParcelable
import org.jetbrains.anko.intentFor

class ContentLibraryActivity : IoTDeviceBoundActivity() {

    companion object {

        /**
         * Content types are stored as enum names, an `ArrayList` of strings, and turned back into
         * enums by the `contentTypes` getter. The device is stored as a parcelable so it survives
         * the intent.
         */
        fun createIntent(
            context: Context,
            iotDevice: IoTDevice,
            contentTypes: List<Preset2.PresetType>,
            @StringRes title: Int,
            selectedContentItem: ContentItem?,
            contentFilter: InterruptionFilter?,
            showPlayAction: Boolean?,
            miniPlayerData: MiniPlayerData?,
            finishOnResult: Boolean,
            showUpsellOnEveryTag: Boolean,
        ) = context.intentFor<ContentLibraryActivity>(
            "ContentLibraryFragment.arg.show_upsell_on_every_tag" to showUpsellOnEveryTag,
            "ContentLibraryFragment.arg.content_types" to contentTypes.map(Preset2.PresetType::name),
            "ContentLibraryFragment.arg.selected_content_item" to selectedContentItem,
            "ContentLibraryFragment.arg.show_play_action" to showPlayAction,
            "ContentLibraryFragment.arg.finish_on_result" to finishOnResult,
            "ContentLibraryFragment.arg.mini_player_data" to miniPlayerData,
            "ContentLibraryFragment.arg.content_filter" to contentFilter,
            "ContentLibraryFragment.arg.iot_device" to iotDevice.toParcelable(),
            "ContentLibraryFragment.arg.title" to title,
        )
    }

    private val binding by viewBinding(ActivityContentLibraryBinding::inflate)

    /**
     * Throws on first access if the extra is absent.
     */
    private val iotDeviceParcelable: IoTDeviceParcelable by lazy {
        // `requireNotNull` throws `IllegalArgumentException` with this message when the activity
        // is started without the device extra. That happens on first access, which `onCreate`
        // triggers.
        requireNotNull(intent?.getParcelableExtra<IoTDeviceParcelable>("ContentLibraryFragment.arg.iot_device")) {
            "missing intent extra with key: ContentLibraryFragment.arg.iot_device"
        }
    }

    /**
     * The parcelable read from the intent is itself returned as the device.
     */
    override val iotDevice: IoTDevice
        get() = iotDeviceParcelable

    // The device's own view model from its scope (ScopedDeviceSetupDefinition).
    private val viewModel: ScopedIotDeviceBoundViewModel by scopedViewModel({ iotDeviceParcelable.toIoTDeviceScope() })

    /**
     * The scoped view model stands in as the device info, so both come from the same device scope.
     */
    override val deviceInfo: HatchDevice
        get() = viewModel

    private val miniPlayerData: MiniPlayerData? by lazy {
        intent?.getParcelableExtra<MiniPlayerData>("ContentLibraryFragment.arg.mini_player_data")
    }

    private val selectedContentItem: ContentItem? by lazy {
        intent?.getParcelableExtra<ContentItem>("ContentLibraryFragment.arg.selected_content_item")
    }

    private val showPlayAction by lazyBooleanExtra("ContentLibraryFragment.arg.show_play_action")
    private val finishOnResult by requiredBooleanExtra("ContentLibraryFragment.arg.finish_on_result")
    /**
     * An absent extra reads as false here, while `showPlayAction` takes the helper's own default.
     */
    private val showUpsellOnEveryTag by lazyBooleanExtra(
        "ContentLibraryFragment.arg.show_upsell_on_every_tag",
        false,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on first creation. After recreation, such as a rotation, the
        // fragment manager restores the existing fragment under the same tag, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.fragmentContainer,
                    ContentLibraryFragment.newInstance(
                        iotDevice = iotDeviceParcelable,
                        contentTypes = contentTypes,
                        title = title,
                        selectedContentItem = selectedContentItem,
                        contentFilter = contentFilter,
                        miniPlayerData = miniPlayerData,
                        showUpsellOnEveryTag = showUpsellOnEveryTag,
                        showPlayAction = showPlayAction,
                        finishOnResult = finishOnResult,
                    ),
                    "ContentLibraryFragment",
                )
                .commit()
        }
    }

    override val toolbar: Toolbar
        get() = binding.toolbar

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Clearing translucent status, drawing system bar backgrounds, laying out fullscreen and
        // using a transparent colour lets the layout draw behind the status bar. This is why the
        // insets listener below must pad the content down.
        with(window) {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = Color.TRANSPARENT
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinatorLayout) { _, windowInsets: WindowInsetsCompat ->
            windowInsets.consumeSystemWindowInsets()
        }

        // Pushes the content below the status bar
        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinatorLayout) { view: View, windowInsets: WindowInsetsCompat ->
            view.setPadding(0, windowInsets.systemWindowInsetTop, 0, 0)
            // Consuming the system window insets returns insets with those values zeroed, so child
            // views do not add the top inset a second time.
            windowInsets.consumeSystemWindowInsets()
        }
    }

    /**
     * Throws `IllegalStateException` when the extra is missing. `valueOf` throws
     * `IllegalArgumentException` for any stored name that no `PresetType` constant has, so names
     * written by `createIntent` must match the enum exactly.
     */
    private val contentTypes
        get() = intent.extras?.getStringArrayList("ContentLibraryFragment.arg.content_types")
            ?.map(Preset2.PresetType::valueOf)
            ?: error("Content Type must not be NULL")

    /**
     * Yields 0 both when there are no extras and when the key is absent, because `getInt` defaults
     * to 0.
     */
    @get:StringRes
    private val title
        get() = intent.extras?.getInt("ContentLibraryFragment.arg.title") ?: 0

    /**
     * The safe cast gives null when the extra is missing or holds a different type, so no filter
     * is applied rather than a crash.
     */
    private val contentFilter
        get() = intent.extras?.getSerializable("ContentLibraryFragment.arg.content_filter") as? InterruptionFilter

    /**
     * Input is the currently selected item plus mini player data. Output is the item picked, or
     * null when nothing usable comes back.
     */
    class ContentLibraryContract(
        private val iotDevice: IoTDevice,
        private val contentTypes: List<Preset2.PresetType>,
        @StringRes private val title: Int,
        private val contentFilter: InterruptionFilter? = null,
        private val showUpsellOnEveryTag: Boolean = false,
    ) : ActivityResultContract<Pair<ContentItem, MiniPlayerData>, ContentItem?>() {

        override fun createIntent(
            context: Context,
            input: Pair<ContentItem, MiniPlayerData>,
        ): Intent {
            // Launches without a play action and with `finishOnResult` true, so the screen closes
            // once an item is chosen.
            return ContentLibraryActivity.createIntent(
                context = context,
                iotDevice = iotDevice.toParcelable(),
                contentTypes = contentTypes,
                title = title,
                selectedContentItem = input.first,
                showPlayAction = false,
                miniPlayerData = input.second,
                finishOnResult = true,
                contentFilter = contentFilter,
                showUpsellOnEveryTag = showUpsellOnEveryTag,
            )
        }

        /**
         * Only `RESULT_OK` is read. `RESULT_CANCELED` or any other code gives null, as does an OK
         * result whose intent lacks the item extra.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ContentItem? {
            return when (resultCode) {
                Activity.RESULT_OK -> {
                    intent?.getParcelableExtra("ContentLibraryFragment.result.content_item")
                }
                else -> null
            }
        }
    }

    /**
     * The same library for the lib-world editors (adult routine and alarm): they hold the device by MAC
     * address and work on the lib ContentItem, which has the same fields and parcel layout as the
     * library's ContentItem, so items cross over through a Parcel.
     */
    class MiniPlayerContentSelectionContract(
        private val macAddress: String,
        private val filter: List<Type>,
        @StringRes private val dialogName: Int,
        private val contentFilter: ContentFilter,
        private val showUpsellOnEveryTag: Boolean = false,
    ) : ActivityResultContract<Pair<LibContentItem?, MiniPlayerData?>, LibContentItem?>() {

        /**
         * The device is looked up in the application's scope by MAC address, which requires the
         * application context to implement `ComponentCallbacks`. `Type` and `ContentFilter` are
         * mapped by constant name, so a name with no match in `PresetType` or `InterruptionFilter`
         * throws `IllegalArgumentException`. A null selected item stays null, and a present one is
         * written to a Parcel and read back as the library's `ContentItem`.
         */
        override fun createIntent(context: Context, input: Pair<LibContentItem?, MiniPlayerData?>): Intent =
            ContentLibraryActivity.createIntent(
                context = context,
                iotDevice = (context.applicationContext as ComponentCallbacks).getIoTDeviceScope(macAddress).getIoTDevice(),
                contentTypes = filter.map { Preset2.PresetType.valueOf(it.name) },
                title = dialogName,
                selectedContentItem = input.first?.reparcel(ContentItem.CREATOR),
                contentFilter = InterruptionFilter.valueOf(contentFilter.name),
                showPlayAction = false,
                miniPlayerData = input.second,
                finishOnResult = true,
                showUpsellOnEveryTag = showUpsellOnEveryTag,
            )

        /**
         * A non-OK code gives null. Otherwise the returned item is reparcelled into the lib
         * `ContentItem`, and a missing extra still yields null through the safe call.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): LibContentItem? =
            if (resultCode != Activity.RESULT_OK) null
            else intent?.getParcelableExtra<ContentItem>("ContentLibraryFragment.result.content_item")
                ?.reparcel(LibContentItem.CREATOR)
    }
}
