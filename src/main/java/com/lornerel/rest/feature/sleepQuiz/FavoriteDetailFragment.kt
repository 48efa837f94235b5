/*
 * Shows one of three favorite routines chosen by the sleep quiz and steps the user through them in
 * a fixed order. The favorite type in the navigation arguments picks which favorite to read from
 * the shared SleepQuizViewModel and which phase-dependent subtitle and description to show.
 * onViewCreated wires the buttons and then fills the views once. The next button sends Bedtime to
 * a recommendations screen that returns here as WindDown, then goes to AgeSpecific, and ends on
 * the routine summary; the play button previews the favorite's first step.
 */
package com.lornerel.rest.feature.sleepQuiz

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import co.vallenor.widgets.util.FavoriteViewSize
import co.vallenor.widgets.util.visibleOrGone
import com.lornerel.lib.domain.model.data.Favorite
import com.lornerel.lib.domain.model.iot.LorvoTixInfo
import com.lornerel.rest.IoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.sharedScopedViewModel
import com.lornerel.rest.createScopeFor
import com.lornerel.rest.databinding.FragmentFavoriteDetailBinding
import com.lornerel.rest.feature.routinePreview.BottomSheetPreviewRoutine
import com.lornerel.rest.feature.sleepQuiz.model.FavoriteDetail
import com.lornerel.rest.feature.sleepQuiz.model.FavoriteType
import com.lornerel.rest.feature.sleepQuiz.viewModel.SleepQuizViewModel

class FavoriteDetailFragment : RHBFragment(R.layout.fragment_favorite_detail) {

    // ------------------------------------------------------------------------
    // Properties
    // ------------------------------------------------------------------------

    private val binding: FragmentFavoriteDetailBinding by viewBinding(FragmentFavoriteDetailBinding::bind)
    /**
     * requireArguments throws if the fragment was opened without a bundle; lazy defers that read
     * until first use, after the arguments are attached.
     */
    private val args: FavoriteDetailFragmentArgs by lazy { FavoriteDetailFragmentArgs.fromBundle(requireArguments()) }
    /**
     * The scope is built from the device passed in the arguments and is handed to
     * sharedScopedViewModel below, so the view model resolved for it is the source of the phase,
     * product and favorites read here.
     */
    internal val iotDeviceScope: IoTDeviceScope by lazy { args.iotDevice.createScopeFor() }
    private val type by lazy { args.type }
    /**
     * The scope is passed as a lambda, so it is created only when the view model is first
     * accessed.
     */
    private val sleepQuizViewModel: SleepQuizViewModel by sharedScopedViewModel({ iotDeviceScope })

    // ------------------------------------------------------------------------
    // Lifecycle Methods
    // ------------------------------------------------------------------------

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupClickListeners()

        render()
    }

    // ------------------------------------------------------------------------
    // Private Methods
    // ------------------------------------------------------------------------

    private fun setupClickListeners() {
        binding.next.setOnClickListener {
            // Each branch pushes a new destination instead of updating this screen in place, so
            // back navigation returns to the previous favorite type.
            when (type) {
                // The recommendations screen gets three display strings plus destinationAfter and
                // argsAfter, which point back to this fragment with WindDown so the sequence
                // continues after it.
                FavoriteType.Bedtime -> findNavController().navigate(
                    R.id.sleepQuizRecommendations,
                    SleepQuizAnimatedFragmentArgs(
                        args.iotDevice,
                        getString(R.string.favorites_recommendation),
                        getString(R.string.review_together),
                        getString(R.string.tap_to_continue),
                        destinationAfter = R.id.favoriteDetailFragment,
                        argsAfter = FavoriteDetailFragmentArgs(
                            args.iotDevice,
                            FavoriteType.WindDown
                        ).toBundle()
                    ).toBundle()
                )

                FavoriteType.WindDown -> findNavController().navigate(
                    R.id.favoriteDetailFragment,
                    FavoriteDetailFragmentArgs(
                        args.iotDevice,
                        FavoriteType.AgeSpecific
                    ).toBundle()
                )

                // AgeSpecific is the last type, so it leaves the favorite screens for the routine
                // summary.
                FavoriteType.AgeSpecific -> findNavController().navigate(
                    R.id.routineSummaryFragment,
                    RoutineSummaryFragmentArgs(
                        args.iotDevice
                    ).toBundle()
                )
            }
        }

        binding.play.setOnClickListener {
            // The detail is rebuilt on each click. firstOrNull means an empty steps list passes
            // null color and sound content to the preview instead of throwing.
            val firstStep = getFavoriteDetail(type).favorite.steps.firstOrNull()
            BottomSheetPreviewRoutine.show(
                childFragmentManager,
                sleepQuizViewModel.iotDeviceInfo,
                firstStep?.color?.contentItem,
                firstStep?.sound?.contentItem
            )
        }
    }

    private fun render() {
        with(getFavoriteDetail(type)) {
            // Sleep scenes hide both the play and premium views, and every other favorite shows
            // them.
            binding.play.visibleOrGone(favorite.isSleepScene.not())
            binding.premium.visibleOrGone(favorite.isSleepScene.not())

            binding.name.text = this.favorite.name
            binding.subtitle.text = this.subtitle
            binding.desc.text = this.description
            binding.routineView.bind(this.favorite, FavoriteViewSize.LARGE)
        }
    }

    /**
     * Pairs the favorite that the view model holds for this type with the subtitle and description
     * built for the current phase. Both render and the play listener call it.
     */
    private fun getFavoriteDetail(favoriteType: FavoriteType): FavoriteDetail {
        val favorite: Favorite = when (favoriteType) {
            FavoriteType.Bedtime -> sleepQuizViewModel.bedtimeFavorite
            FavoriteType.WindDown -> sleepQuizViewModel.windDownFavorite
            FavoriteType.AgeSpecific -> sleepQuizViewModel.ageSpecificFavorite
        }

        val subtitle = getFavoriteSubtitle(favoriteType)

        val desc = getFavoriteDesc(favoriteType)

        return FavoriteDetail(favorite, subtitle, desc)
    }

    private fun getFavoriteDesc(favoriteType: FavoriteType): String {
        // The empty default is always overwritten, because each branch of the exhaustive when
        // below assigns result.
        var result = ""

        val context = requireContext()
        val phase = sleepQuizViewModel.selectedPhase

        when (favoriteType) {
            FavoriteType.Bedtime -> {
                result = context.getString(
                    R.string.bedtime_favorite_desc,
                    sleepQuizViewModel.product.officialName
                )
            }

            FavoriteType.WindDown -> {
                // ADULT reuses the big-kid label. The label is lowercased because it is inserted
                // into a sentence; for example, BIG_KID formats the lowercased bigKid string into
                // wind_down_favorite_desc.
                val kidType = when (phase) {
                    LorvoTixInfo.Phase.BABY -> context.getString(R.string.baby)
                    LorvoTixInfo.Phase.LITTLE_KID -> context.getString(R.string.littleKid)
                    LorvoTixInfo.Phase.BIG_KID -> context.getString(R.string.bigKid)
                    LorvoTixInfo.Phase.ADULT -> context.getString(R.string.bigKid)
                }.lowercase()

                result = context.getString(R.string.wind_down_favorite_desc, kidType)
            }

            FavoriteType.AgeSpecific -> {
                // Each phase has its own description resource, except ADULT, which shares the
                // BIG_KID text.
                result = when (phase) {
                    LorvoTixInfo.Phase.BABY -> context.getString(
                        R.string.age_specific_baby_favorite_desc
                    )

                    LorvoTixInfo.Phase.LITTLE_KID -> context.getString(
                        R.string.age_specific_little_kid_desc
                    )

                    LorvoTixInfo.Phase.BIG_KID -> context.getString(
                        R.string.age_specific_big_kid_desc
                    )

                    LorvoTixInfo.Phase.ADULT -> context.getString(
                        R.string.age_specific_big_kid_desc
                    )
                }
            }
        }

        return result
    }

    /**
     * Follows the same type and phase branching as getFavoriteDesc but returns title resources.
     * The Bedtime title takes no format argument, while its description inserts the product's
     * official name.
     */
    private fun getFavoriteSubtitle(favoriteType: FavoriteType): String {
        var result = ""

        val context = requireContext()
        val phase = sleepQuizViewModel.selectedPhase

        when (favoriteType) {
            FavoriteType.Bedtime -> {
                result = context.getString(
                    R.string.bedtime_favorite_title
                )
            }

            FavoriteType.WindDown -> {
                // Uses the same phase-to-label mapping as the description, so the subtitle and the
                // description name the same age group.
                val kidType = when (phase) {
                    LorvoTixInfo.Phase.BABY -> context.getString(R.string.baby)
                    LorvoTixInfo.Phase.LITTLE_KID -> context.getString(R.string.littleKid)
                    LorvoTixInfo.Phase.BIG_KID -> context.getString(R.string.bigKid)
                    LorvoTixInfo.Phase.ADULT -> context.getString(R.string.bigKid)
                }.lowercase()

                result = context.getString(R.string.wind_down_favorite_title, kidType)
            }

            FavoriteType.AgeSpecific -> {
                result = when (phase) {
                    LorvoTixInfo.Phase.BABY -> context.getString(
                        R.string.age_specific_baby_favorite_title
                    )

                    LorvoTixInfo.Phase.LITTLE_KID -> context.getString(
                        R.string.age_specific_little_kid_title
                    )

                    LorvoTixInfo.Phase.BIG_KID -> context.getString(
                        R.string.age_specific_big_kid_title
                    )

                    // ADULT falls back to the big-kid title, matching the description branch for
                    // the same phase.
                    LorvoTixInfo.Phase.ADULT -> context.getString(
                        R.string.age_specific_big_kid_title
                    )
                }
            }
        }

        return result
    }
}
