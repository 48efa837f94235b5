/*
 * Shows a content item's detail screen for one IoT device and adds a sleep sound chooser panel to
 * the base layout. The view model is scoped to the device and keyed by its id, and it is also
 * exposed as hatchDevice. Once the base view is built, the placeholder stub is inflated at once.
 * Its inflate listener binds the chooser to the view lifecycle, a bottom sheet click handler, an
 * auto-play switch handler and a visibility binding. Flipping the switch writes the play-next
 * setting and records an analytics event.
 */
package com.lornerel.rest.feature.contentLibrary

import app.analytics.ScreenName
import app.analytics.ToggleState
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.CompoundButton
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.data.model.ContentSeriesItem
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import app.core.asLiveData
import app.databinding.SleepSoundChooserBinding
import app.device4.HatchDevice
import app.di2.toIoTDeviceScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import com.lornerel.rest.base.extensions.scopedViewModel
import app.extensions.EmptyBundleSupplier
import app.routine4.IoTDevice
import app.evvavik.viewmodel.EvvaVikRemoteViewModel
import app.melvilor.MelviLorBottomSheet
import app.sounds.AccessTier
import analytics.bridge.MultiProviderAnalytics

class EvvaVikContentItemFragment : ContentItemFragment() {
    /**
     * The scope and parameter lambdas read iotDevice only when viewModel is first accessed, and
     * the device id goes into the view model's construction.
     */
    private val viewModel: EvvaVikRemoteViewModel by scopedViewModel(
        { iotDevice.toIoTDeviceScope() },
        state = EmptyBundleSupplier,
        parameters = { parametersOf(iotDevice.id) }
    )
    private val analytics: MultiProviderAnalytics by inject()

    override val hatchDevice: HatchDevice
        get() = viewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? = super.onCreateView(inflater, container, savedInstanceState).also {
        // The data binding proxy's viewStub is null after inflation, so the safe call skips setup
        // then; the listener is attached before inflate() so that setupStub runs during it.
        binding.devicePlaceholderView.viewStub?.apply {
            layoutInflater = inflater
            layoutResource = R.layout.view_sleep_sound_chooser
            setOnInflateListener(::setupStub)
            inflate()
        }
    }

    private fun setupStub(stub: ViewStub, view: View?) {
        // The inflated chooser is bound with the view's lifecycle owner so that its LiveData
        // bindings stop when the view is destroyed.
        SleepSoundChooserBinding.bind(view!!).also {
            it.lifecycleOwner = viewLifecycleOwner
            it.setClickListener(melviLorClickListener)
            it.setCheckedChangeListener(autoPlayListener)
            it.setCallbacks(ViewModelBinding(viewModel))
        }
    }

    /**
     * The listeners are property initializers, so they are set at construction, well before
     * setupStub reads them.
     */
    private val melviLorClickListener = View.OnClickListener { v -> showMelviLorSheet(v) }

    private fun showMelviLorSheet(view: View?) {
        MelviLorBottomSheet.newInstance(macAddress)
            .show(childFragmentManager, "MelviLorBottomSheet")
    }

    private val autoPlayListener = CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
        onSwitchToggled(compoundButton, isChecked)
    }
    private fun onSwitchToggled(button: CompoundButton, isChecked: Boolean) {
        // Only act when the switch differs from the known play-next setting.
        val isOn = viewModel.playNextInfo.value?.enabled
        // Example: if the stored setting is enabled=true and the switch reports false, false is
        // written and OFF is tracked. If the setting is unloaded (null) or already matches,
        // nothing happens.
        if (isOn != null && isOn != isChecked) {
            viewModel.writePlayNextEnabled(isChecked)
            analytics.trackPlayNext(
                product = Product.REST_MINI,
                action = when {
                    isChecked -> ToggleState.ON
                    else -> ToggleState.OFF
                },
                pageType = ScreenName.CONTENT_DETAIL
            )
        }
    }

    inner class ViewModelBinding(val viewModel: EvvaVikRemoteViewModel) {
       /**
        * Each distinct event value maps to visible only for items that are not a finite series and
        * are either free or viewed by a premium member; a paid item for a non-member gives false.
        */
       val visible: LiveData<Boolean> = viewModel.observeEvents().asLiveData().distinctUntilChanged().map { subscriberInfo ->
           !contentItem.isFiniteSeries
                   && (contentItem.tierType == AccessTier.FREE
                   || subscriberInfo.isHatchPremiumMember)
       }
    }

    companion object {
        fun newInstance(
            iotDevice: IoTDevice,
            contentItem: ContentItem,
            finishOnResult: Boolean,
            contentSeriesItems: List<ContentSeriesItem>?
        ) = EvvaVikContentItemFragment().apply {
            // Every input goes into the arguments bundle because the fragment is built with no
            // constructor arguments.
            arguments = ContentItemFragment.newArguments(
                iotDevice,
                contentItem,
                finishOnResult,
                contentSeriesItems,
            )
        }
    }
}
