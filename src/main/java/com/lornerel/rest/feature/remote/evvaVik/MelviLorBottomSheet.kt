/*
 * A bottom sheet that lets the user choose one content item from the view model's sound list and,
 * on Done, writes it to the device as the play-next item and starts it. The MAC address argument
 * is the Koin parameter for the activity-scoped view model. The inner ViewModelTranslator holds
 * the pending choice in a state flow seeded from the device's current play-next item. It exposes
 * that choice and the list as LiveData to the data-bound layout, and item taps from the click
 * listener update it. Cancel dismisses without writing anything.
 */
package com.lornerel.rest.feature.remote.evvaVik

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import co.vallenor.android.utils.extensions.requireArgString
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.ContentTag
import com.lornerel.rest.databinding.BottomSheetFragmentMelviLorBinding
import com.lornerel.rest.domain.model.contentLibrary.CuratedContentItems
import com.lornerel.rest.feature.contentLibrary.adapter.ContentLibraryAdapter
import com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel
import com.lornerel.rest.util.asSafeLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf

class MelviLorBottomSheet : BottomSheetDialogFragment() {
  companion object {
    private const val ARG_CONTENT_ITEM = "MelviLorBottomSheet.arg.content_item"
    private const val ARG_MAC_ADDRESS = "MelviLorBottomSheet.arg.mac_address"
    const val TAG = "MelviLorBottomSheet"

    fun newInstance(macAddress: String, contentItem: ContentItem? = null): MelviLorBottomSheet =
        MelviLorBottomSheet().apply {
          arguments = bundleOf(
              ARG_CONTENT_ITEM to contentItem,
              ARG_MAC_ADDRESS to macAddress
          )
        }
  }

  private var binding: BottomSheetFragmentMelviLorBinding? = null
  private lateinit var bottomSheetDialog: BottomSheetDialog

  /**
   * Read lazily from the arguments, so it is first resolved when the view model is created.
   */
  private val macAddress: String by requireArgString(ARG_MAC_ADDRESS)

  /**
   * Scoped to the activity, so this sheet shares the view model instance with the activity's other
   * users for the same key.
   */
  private val viewModel: EvvaVikRemoteViewModel by activityViewModel(
      parameters = { parametersOf(macAddress) }
  )

  private val viewModelTranslator: ViewModelTranslator by lazy {
    ViewModelTranslator()
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return super.onCreateDialog(savedInstanceState).also {
      // Kept so the dialog can be reached later; the cast holds because BottomSheetDialogFragment
      // creates a BottomSheetDialog.
      bottomSheetDialog = (it as BottomSheetDialog)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // The lifecycle owner lets the layout's LiveData bindings update while the view is alive.
    binding = BottomSheetFragmentMelviLorBinding.inflate(inflater, container, false).apply {
      lifecycleOwner = viewLifecycleOwner
      contentClick = contentClickListener
      viewModelTranslator = this@MelviLorBottomSheet.viewModelTranslator
    }
    return binding!!.root
  }

  /**
   * Only item taps matter here; they change the pending selection but write nothing to the device
   * until Done.
   */
  private val contentClickListener = object : ContentLibraryAdapter.OnContentLibraryClickListener {
    override fun onContentItemClick(view: View, contentItem: ContentItem) {
      viewModelTranslator.setSelected(contentItem)
    }

    override fun onContentItemPlayClick(view: View, contentItem: ContentItem, isHatchPremiumMember: Boolean) {
      /* no-op */
    }

    override fun onSeeAllClicked(tag: ContentTag) {
      /* no-op */
    }

    override fun onUpsellClick(view: View) {
      /* no-op */
    }
  }

  inner class ViewModelTranslator {
    /**
     * Starts from the device's current play-next content so that choice shows as selected, or null
     * when none is set.
     */
    private val _selectedPlayNext: MutableStateFlow<ContentItem?> = MutableStateFlow(viewModel.device.state.playNext?.sound?.contentItem)

    val selectedPlayNext = _selectedPlayNext.asSafeLiveData()

    /**
     * Each emission of the sound list is wrapped as curated items for the layout's list.
     */
    val melviLor = viewModel.evvaVikSounds.map { items ->
      CuratedContentItems(items = items)
    }.asSafeLiveData()

    fun setSelected(contentItem: ContentItem) {
      _selectedPlayNext.value = contentItem
    }

    fun onDoneClicked(view: View) {
      // With no selection nothing is written, but the sheet still closes.
      _selectedPlayNext.value?.let { playNext ->
        viewModel.writePlayNextContentItem(playNext, start = true)
      }
      // Allowing state loss keeps the dismiss from throwing if the fragment's state has already
      // been saved.
      dismissAllowingStateLoss()
    }

    fun onCancelClicked(view: View) {
      dismissAllowingStateLoss()
    }
  }
}
