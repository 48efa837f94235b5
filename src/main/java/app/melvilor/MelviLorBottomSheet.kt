/*
 * Shows a bottom sheet where the user picks a content item and saves it as the play-next item for
 * the IoT device named by the MAC address argument. A device scope built from that address
 * supplies a scoped view model, which gives the current play-next item and recently played free
 * content. The inner translator holds the selection in a state flow seeded from the view model. It
 * exposes the selection and the tags to the bound layout as LiveData, and on save it writes the
 * selection back and dismisses. Adapter content clicks only change the selection; the other click
 * callbacks do nothing.
 */
package app.melvilor

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import app.ui6.lazyStringArg
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.ContentItem3
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.content.CuratedContentItems
import app.contentlibrary.adapter.ContentAdapter
import app.core.asLiveData
import app.databinding.MelviLorSheetBinding
import app.di2.IoTDeviceScope
import app.extensions.EmptyBundleSupplier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import org.koin.core.parameter.parametersOf
import app.evvavik.viewmodel.EvvaVikRemoteViewModel
import com.lornerel.rest.base.extensions.scopedViewModel

class MelviLorBottomSheet : BottomSheetDialogFragment() {

    companion object {
        private const val ARG_MAC_ADDRESS = "MelviLorBottomSheet.arg.mac_address"
        private const val ARG_CONTENT_ITEM = "MelviLorBottomSheet.arg.content_item"

        fun newInstance(
            macAddress: String,
            contentItem: ContentItem? = null,
        ) =
            MelviLorBottomSheet().apply {
                arguments = bundleOf(
                    ARG_CONTENT_ITEM to contentItem,
                    ARG_MAC_ADDRESS to macAddress
                )
            }
    }

    private var binding: MelviLorSheetBinding? = null

    private val macAddress by lazyStringArg(ARG_MAC_ADDRESS)
    /**
     * Lazy, so it is built only after the fragment's arguments have been set.
     */
    private val player by lazy { IoTDeviceScope(macAddress) }
    /**
     * The view model is scoped to the device scope and gets the device id as its creation
     * parameter.
     */
    private val viewModel: EvvaVikRemoteViewModel by scopedViewModel(
        { player },
        state = EmptyBundleSupplier,
        parameters = { parametersOf(player.getIoTDevice().id) },
    )

    /**
     * Lazy because building the translator reads viewModel, which needs the fragment to be
     * attached.
     */
    private val translator by lazy { ViewModelTranslator() }

    private val itemListener = object :
        ContentAdapter.ContentClickListener {
        override fun onTagClick(tag: ContentItem3) {

        }

        // Only changes the selection; nothing is written until save is clicked.
        override fun onContentItemClick(view: View, contentItem: ContentItem) {
            translator.setItem(contentItem)
        }

        override fun onContentItemPlayClick(
            view: View,
            contentItem: ContentItem,
            isHatchPremiumMember: Boolean
        ) {

        }

        override fun onBannerClick(view: View) {

        }
    }

    private lateinit var bottomSheetDialog: BottomSheetDialog
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast assumes the superclass dialog is a BottomSheetDialog and throws if it is not.
        bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The layout receives both listeners, so its clicks reach the adapter listener and the
        // translator methods.
        binding = MelviLorSheetBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            contentListener = itemListener
            listener = translator
        }
        val view = binding?.root
        // The binding was assigned just above, so it is not null here.
        return view!!
    }

    inner class ViewModelTranslator {

        private val contentItemState: MutableStateFlow<ContentItem?> =
            MutableStateFlow(viewModel.playNextItem.value)

        private val selectedItemLive = contentItemState.asLiveData()
        private val tagsLive = viewModel.recentlyPlayedFreeContent
            .map { CuratedContentItems(contentItems = it) }
            .asLiveData()

        /**
         * Currently selected content item
         */
        val item: LiveData<ContentItem?>
            get() = selectedItemLive

        val tags: LiveData<CuratedContentItems>
            get() = tagsLive

        fun onDismissClick(view: View) {
            // Allowing state loss keeps the dismiss from throwing if the fragment's state has
            // already been saved.
            dismissAllowingStateLoss()
        }

        fun onSaveClick(view: View) {
            // With no selection, nothing is written, but the sheet is still dismissed.
            contentItemState.value?.let { item ->
                viewModel.writePlayNextContentItem(item, enabled = true)
            }
            dismissAllowingStateLoss()
        }

        fun setItem(contentItem: ContentItem) {
            contentItemState.value = contentItem
        }
    }
}
