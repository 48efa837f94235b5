/*
 * Shows a tooltip above the mini player only while onboarding is active and the mini player is
 * visible. startObserving combines onboardingFlow with the visibility fed in through
 * updateMiniPlayerVisibility, and each resulting boolean shows or hides the tooltip. If the anchor
 * has not finished layout, showing is deferred to its next layout pass. The tooltip's callbacks
 * toggle the overlay and can mark onboarding complete.
 */
package com.lornerel.rest.feature.miniplayer

import android.view.View

import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner

import com.lornerel.rest.R
import com.lornerel.rest.databinding.ViewMiniPlayerRiotBinding
import com.lornerel.rest.feature.onboarding.createTooltip
import com.lornerel.rest.util.asSafeLiveData

import it.sephiroth.android.library.xtooltip.Tooltip

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

class MiniPlayerOnboardingManager(
    private val rootView: View,
    private val miniPlayerView: ViewMiniPlayerRiotBinding,
    private val onboardingFlow: Flow<Boolean>,
    markComplete: () -> Unit,
    showOverlay: () -> Unit,
    hideOverlay: () -> Unit
) {
    /**
     * Built on first use, and the first hide on a false emission counts as a use.
     */
    private val miniPlayerOnboardingTooltip: Tooltip by lazy {
        createTooltip(
            anchor = miniPlayerView.root,
            tooltipTextResId = R.string.riot_mini_player_progressive_onboarding,
            gravity = Tooltip.Gravity.TOP
        )
            .doOnHidden {
                // If the tooltip hides because the mini player went away, the value is already
                // false and completion is not marked.
                if (miniPlayerShowing.value) {
                    markComplete()
                }

                hideOverlay()
            }
            .doOnShown {
                showOverlay()
            }
    }

    /**
     * Starts false, so no tooltip appears until updateMiniPlayerVisibility(true) is called.
     */
    private val miniPlayerShowing = MutableStateFlow(false)

    /**
     * Holds at most one deferred show, kept so that it can be cancelled.
     */
    private var pendingLayoutListener: View.OnLayoutChangeListener? = null

    fun startObserving(lifecycleOwner: LifecycleOwner) {
        onboardingFlow
            .flatMapLatest { onboard ->
                if (onboard) {
                    miniPlayerShowing
                } else {
                    flowOf(false)
                }
            }
            .asSafeLiveData()
            .observe(lifecycleOwner, ::updateOnboardingTooltip)
    }

    fun updateMiniPlayerVisibility(
        shown: Boolean
    ) {
        miniPlayerShowing.value = shown
    }

    private fun updateOnboardingTooltip(
        visibility: Boolean
    ) {
        if (visibility) {
            miniPlayerView.root.apply {
                // Shows at once only when the anchor has finished layout and no new layout is
                // pending; otherwise the show waits for a layout pass.
                if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                    miniPlayerOnboardingTooltip.show(rootView, Tooltip.Gravity.TOP)
                } else {
                    // Replaces any earlier deferred show, so repeated true emissions before layout
                    // still lead to one show.
                    pendingLayoutListener?.let { removeOnLayoutChangeListener(it) }
                    pendingLayoutListener = object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // A one-shot listener: it removes itself and clears the pending
                            // reference before showing.
                            view.removeOnLayoutChangeListener(this)
                            pendingLayoutListener = null
                            miniPlayerOnboardingTooltip.show(rootView, Tooltip.Gravity.TOP)
                        }
                    }.also { addOnLayoutChangeListener(it) }
                }
            }
        } else {
            // Cancels a deferred show, so a false arriving before layout cannot bring the tooltip
            // up later.
            pendingLayoutListener?.let { miniPlayerView.root.removeOnLayoutChangeListener(it) }
            pendingLayoutListener = null
            miniPlayerOnboardingTooltip.hide()
        }
    }
}
