/*
 * Shows a list of favorite content for one device and forwards each choice to a sleep quiz view
 * model shared through the device's scope. The content is either sounds or colors, depending on
 * the picker type in the navigation arguments. The picker view model publishes list state,
 * background, expert text and the selected name, and the observers render them. Item clicks go
 * back into that view model through selectContentItem. The select button moves a sound picker on
 * to a color picker, and a color picker on to the quiz submission screen.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import co.vallenor.widgets.util.visibleOrGone
import com.lornerel.rest.IoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.invisible
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.base.extensions.sharedScopedViewModel
import com.lornerel.rest.base.extensions.visible
import com.lornerel.rest.createScopeFor
import com.lornerel.rest.databinding.FragmentFavoritePickerBinding
import com.lornerel.rest.feature.deviceRegistration.adapter.FavoritePickerAdapter
import com.lornerel.rest.feature.deviceRegistration.model.FavoritePickerType
import com.lornerel.rest.feature.deviceRegistration.viewModel.FavoritePickerViewModel
import com.lornerel.rest.feature.sleepQuiz.FavoriteDetailFragmentArgs
import com.lornerel.rest.feature.sleepQuiz.SleepQuizLoadingFragmentArgs
import com.lornerel.rest.feature.sleepQuiz.model.Action
import com.lornerel.rest.feature.sleepQuiz.model.FavoriteType
import com.lornerel.rest.feature.sleepQuiz.viewModel.SleepQuizViewModel
import com.lornerel.rest.util.asSafeLiveData
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.MaskTransformation
import org.koin.core.parameter.parametersOf

class FavoritePickerFragment : RHBFragment(R.layout.fragment_favorite_picker) {
    private val binding: FragmentFavoritePickerBinding by viewBinding { FragmentFavoritePickerBinding.bind(it) }
    private val args: FavoritePickerFragmentArgs by lazy { FavoritePickerFragmentArgs.fromBundle(requireArguments()) }
    /**
     * Both view models resolve from this scope, so the picker and the shared quiz view model are
     * tied to the same device from the arguments.
     */
    private val iotDeviceScope: IoTDeviceScope by lazy { args.iotDevice.createScopeFor() }
    /**
     * The picker type from the arguments is passed as a construction parameter, and later branches
     * read it back from viewModel.pickerType.
     */
    private val viewModel: FavoritePickerViewModel by scopedViewModel({ iotDeviceScope }, parameters = { parametersOf(args.pickerType) })
    private val sleepQuizViewModel: SleepQuizViewModel by sharedScopedViewModel({ iotDeviceScope })
    /**
     * Lazy, so the adapter is built only on first use, after the view model is available. Its
     * callback recenters the list on the given position.
     */
    private val adapter: FavoritePickerAdapter by lazy {
        FavoritePickerAdapter(viewModel.pickerType) {
            binding.recyclerView.scrollItemToCenter(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
        setupListView()
        setupClickListeners()
    }

    private fun setupClickListeners() = with(binding){
        select.setOnClickListener { selectClicked() }
    }

    private fun selectClicked(){
        // Any picker type other than Sound or Color does nothing on select.
        when(viewModel.pickerType){
            FavoritePickerType.Sound ->{
                // Reuses this fragment's own argument class with type Color, so the next screen is
                // another picker, for colors, on the same device.
                findNavController().navigate(
                    R.id.colorPickerFragment,
                    FavoritePickerFragmentArgs(args.iotDevice, FavoritePickerType.Color).toBundle()
                )
            }
            FavoritePickerType.Color ->{
                // Stops any content the picker is playing before leaving for the submission
                // screen.
                viewModel.stopPlayingContent()
                val action = Action.SleepQuizSubmission
                // The submission screen continues on to the bedtime favorite detail
                findNavController().navigate(
                    R.id.sleepQuizSubmissionFragment,
                    SleepQuizLoadingFragmentArgs(
                        args.iotDevice,
                        R.id.favoriteDetailFragment,
                        FavoriteDetailFragmentArgs(args.iotDevice, FavoriteType.Bedtime).toBundle(),
                        action
                    ).toBundle()
                )
            }
            else->{}
        }
    }

    private fun setupObservers() = with(viewModel) {
        // Each selected id is recorded in the shared quiz view model as the sound or color answer,
        // according to the picker type.
        selectedItemId.observe(viewLifecycleOwner){ id ->
            when(viewModel.pickerType) {
                FavoritePickerType.Sound ->
                    sleepQuizViewModel.onSoundSelected(id)
                FavoritePickerType.Color ->
                    sleepQuizViewModel.onColorSelected(id)
                else -> {}
            }
        }
        contentItemBackground.asSafeLiveData().observe(viewLifecycleOwner) { bgStyle ->
            updateBg(bgStyle.bgResId, bgStyle.maskResId)
        }
        expertText.asSafeLiveData().observe(viewLifecycleOwner) { resId ->
            binding.expertMessage.setText(resId)
        }
        expertTextColorResId.asSafeLiveData().observe(viewLifecycleOwner){
            val color = ContextCompat.getColor(requireContext(), it)
            binding.expertMessage.setTextColor(color)
            binding.selectYourFavorite.setTextColor(color)
        }
        selectedFavoriteName.asSafeLiveData().observe(viewLifecycleOwner){
            // A null or empty name hides the label entirely rather than leaving it blank.
            binding.selectedContentName.text = it
            binding.selectedContentName.visibleOrGone(!it.isNullOrEmpty())
        }

        adapterState.asSafeLiveData().observe(viewLifecycleOwner) { adapterState ->
            adapter.submitList(adapterState.adapterList)
            // A position of 0 skips scrolling. Any other initial selection, for example 3, is
            // scrolled to the center after the list is submitted.
            if (adapterState.initialSelectedPos != 0) {
                binding.recyclerView.scrollItemToCenter(adapterState.initialSelectedPos)
            }
        }
    }

    private fun setupListView() = with(binding.recyclerView) {
        // The highlight circle is hidden when scrolling comes to rest. It is shown again on an
        // item click, which also selects that item in the view model.
        initialize(adapter, onScrollIdle = {
            binding.selectedCircle.invisible()
        }, onItemClicked = {
            binding.selectedCircle.visible()
            viewModel.selectContentItem(it.item)
        })
        addSnapToCenter()
        // Dimension resources set the item size and spacing used by the centered decoration.
        addCenteredDecorator(R.dimen.icon_xl, R.dimen.spacing_s)
    }

    /**
     * The mask is optional, and when it is null the background loads unmasked. fit() scales the
     * image to the bounds of the contentBg view.
     */
    private fun updateBg(@DrawableRes bgResId: Int, @DrawableRes maskResId: Int?) {
        Picasso.get().load(bgResId).apply {
            maskResId?.let { transform(MaskTransformation(context, it)) }
        }.fit().into(binding.contentBg)
    }
}
