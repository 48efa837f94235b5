/*
 * Adapts the content-item detail screen to a remote-controlled device. It gets its view model from
 * the activity scope, keyed by the device MAC address, and inflates an extra button layout into a
 * placeholder stub while the view is created. That button is shown, marked as selected, only for
 * the item whose id matches the selected-id argument. Play requests check the device state first.
 * When a routine is running, a program routine goes through a prompt before the base playback
 * runs. newInstance writes the arguments that the fragment reads back.
 */
package com.lornerel.rest.feature.contentLibrary

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import co.vallenor.android.utils.extensions.requireArgLong
import co.vallenor.widgets.util.visibleOrGone
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.ContentSeriesItem
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.data.type
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.R
import com.lornerel.rest.base.extensions.gone
import com.lornerel.rest.base.viewModel.DeviceRemote
import com.lornerel.rest.connectivity.ScopedIotDeviceBoundViewModel
import com.lornerel.rest.databinding.LayoutRiotContentItemButtonsBinding
import com.lornerel.rest.feature.remote.riot.extensions.showProgramRunningPrompt
import com.lornerel.rest.util.launchSafe
import kotlinx.coroutines.flow.first
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf

class RiotContentItemFragment : ContentItemFragment() {

    /**
     * This is activity-scoped, so fragments in the same activity share one instance. parametersOf
     * passes the MAC address into its creation.
     */
    private val remoteViewModel: ScopedIotDeviceBoundViewModel by activityViewModel { parametersOf(macAddress) }

    /**
     * This is assigned only by the stub's inflate listener in onCreateView. render reads it, so
     * render before that inflation would throw for an uninitialized lateinit.
     */
    private lateinit var viewStubBinding: LayoutRiotContentItemButtonsBinding

    /**
     * This is read from the key that newInstance writes only when a selected id was passed.
     */
    private val selectedContentItemId: Long by requireArgLong(ARG_SELECTED_CONTENT_ITEM)

    override val viewModel: DeviceRemote
        get() = remoteViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = super.onCreateView(inflater, container, savedInstanceState).apply {
        // The listener fires during inflate(), so viewStubBinding is set before onCreateView
        // returns. If the stub is null, the binding stays unset.
        binding.devicePlaceholderView.viewStub?.apply {
            layoutInflater = inflater
            layoutResource = R.layout.layout_riot_content_item_buttons
            setOnInflateListener { _, viewInflated ->
                viewStubBinding = LayoutRiotContentItemButtonsBinding.bind(viewInflated)
            }
            inflate()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity?.findViewById<ExtendedFloatingActionButton>(R.id.playButton))?.apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        } ?: return
    }

    override fun render(contentItem: ContentItem) {
        super.render(contentItem)
        viewStubBinding.apply {
            // The button always reads as selected. Only its visibility depends on the item.
            selectContentButton.isSelected = true
            selectContentButton.text = getString(R.string.selected)
            selectContentButton.apply {
                // For example, with a selected id of 42, item 42 shows the button and item 7 hides
                // it.
                visibleOrGone(contentItem.id == selectedContentItemId)
            }
        }
    }

    override fun renderSubscriberOrFreeBadge(contentItem: ContentItem, isHatchPremiumMember: Boolean) {
        (activity?.findViewById<AppCompatTextView>(R.id.premiumBadgeSubscriber))?.apply {
            // This runs only when the badge view exists in the activity. The badge is hidden when
            // finishOnResult is set; otherwise the base rendering is used.
            if (finishOnResult) gone() else super.renderSubscriberOrFreeBadge(
                contentItem,
                isHatchPremiumMember
            )
        } ?: return
    }

    companion object {
        const val TAG = "RiotContentItemFragment"

        private const val ARG_SELECTED_CONTENT_ITEM = "RiotContentItemFragment.arg.selected_content_item"

        private const val CTA_WIDTH_DP = 300F

        fun newInstance(
            macAddress: String,
            contentItem: ContentItem,
            finishOnResult: Boolean = false,
            contentSeriesItems: List<ContentSeriesItem>? = null,
            selectedContentItemId: Long? = null,
        ) = RiotContentItemFragment().apply {
            arguments = ContentItemFragment.createContentItemArguments(
                macAddress = macAddress,
                contentItem = contentItem,
                finishOnResult = finishOnResult,
                contentSeriesItems = contentSeriesItems
            ).apply {
                // This adds to the base arguments and stores the key only for a non-null id.
                selectedContentItemId?.let { putLong(ARG_SELECTED_CONTENT_ITEM, it) }
            }
        }
    }

    override fun playContentItem(contentItem: ContentItem, isHatchPremiumMember: Boolean?) {
        val nightlightDeviceState = remoteViewModel.deviceStateLiveData.value
        // This reads the current LiveData value. A null state or any other playing mode goes
        // straight to base playback.
        if (nightlightDeviceState?.playing == Playing.ROUTINE) {
            showRoutinePlayingWarning(contentItem, isHatchPremiumMember)
        } else {
            super.playContentItem(contentItem, isHatchPremiumMember)
        }
    }

    private fun showRoutinePlayingWarning(contentItem: ContentItem, isHatchPremiumMember: Boolean?) {
        lifecycleScope.launchSafe {
            // first() takes the next emitted routine. A null routine counts as not a program, so
            // playback proceeds.
            val isProgram = remoteViewModel.currentlyPlayingRoutineFlow
                .first()
                ?.type() == ObvaLorType.PROGRAM

            if (isProgram) {
                // Base playback is handed to the prompt as a callback instead of running
                // immediately.
                showProgramRunningPrompt(parentFragmentManager) {
                    super.playContentItem(contentItem, isHatchPremiumMember)
                }
            } else {
                super.playContentItem(contentItem, isHatchPremiumMember)
            }
        }
    }
}
