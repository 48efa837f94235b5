/*
 * Shows a two-page touch ring onboarding in a pager whose pages move forward only through the
 * fragments' buttons. The adapter makes one fragment per Step2 value and sets its step. The
 * fragment saves and restores that step across recreation and chooses its setup from it in
 * onViewCreated. The favorites page tints the overlay on a one-second timer until the fragment is
 * destroyed, and its button advances the pager. The turn-off page's button finishes the activity.
 */
package com.lornerel.rest.feature.onboarding

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.databinding.FragmentTouchRingOnboardingBinding
import com.lornerel.rest.widget.NonSwipeableViewPager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import com.lornerel.rest.base.delegates.viewBinding
import ui.player.BaseFragment

class TouchRingOnBoardingActivity : RHBActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewPager = NonSwipeableViewPager(this).apply {
            // onNextClick finds the pager by this id, and FragmentPagerAdapter needs the id to tag
            // and later find its fragments.
            this.id = R.id.view_pager
            adapter =
                TouchRingPagerAdapter(
                    supportFragmentManager
                )
        }

        setContentView(viewPager)
    }

    private class TouchRingPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int = Step2.values().size

        /**
         * Runs only when the manager has no fragment tagged for this position; after recreation
         * the restored fragment is reused, so its step comes from saved state instead.
         */
        override fun getItem(position: Int): Fragment =
            TouchRingOnBoardingFragment().apply {
                step =
                    Step2.values()[position]
            }
    }

    /**
     * Entry order is page order: position 0 is favorites and 1 is turn off, and the page count
     * equals the entry count.
     */
    enum class Step2 {
        TOUCH_RING_FAVORITES,
        TOUCH_RING_TURN_OFF
    }

    class TouchRingOnBoardingFragment : BaseFragment(R.layout.fragment_touch_ring_onboarding) {

        private var disposables = CompositeDisposable()

        private val bindingDelegate =
            viewBinding(FragmentTouchRingOnboardingBinding::bind)
        private val binding: FragmentTouchRingOnboardingBinding by bindingDelegate

        /**
         * Set by the adapter or restored in onCreate; reading it before either throws
         * UninitializedPropertyAccessException.
         */
        lateinit var step: Step2

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Restores the step when the system recreates the fragment without going through
            // getItem.
            savedInstanceState?.getString(STATE_STEP)?.let { step = Step2.valueOf(it) }
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            outState.putString(STATE_STEP, step.name)
        }

        private companion object {
            const val STATE_STEP = "step"
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            when (step) {
                Step2.TOUCH_RING_FAVORITES -> setupFavorites()
                Step2.TOUCH_RING_TURN_OFF -> setupTurnOff()
            }
        }

        private fun setupFavorites() {
            binding.titleTextView.text = getString(R.string.touch_ring_onboarding_title)
            binding.progressImageView.setImageResource(R.drawable.touch_ring_favorites_progress)
            binding.recommendationsTextView.text =
                getString(R.string.touch_ring_favorites_disclaimer)

            // Every second tint the ring with the next color; after the last one show the rainbow and start over.
            var colorIndex = 0
            // Tick one, after a second, shows DK_BLUE. Ticks two to eight show the next seven
            // colors. Tick nine hits RAINBOW at index 8 and resets to 0, so the cycle lasts nine
            // seconds.
            Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy {
                    if (TouchRingColor.values()[colorIndex] == TouchRingColor.RAINBOW) {
                        // Drops the last color's filter so the rainbow image shows untinted.
                        binding.overlayImageView.colorFilter = null
                        binding.overlayImageView.setImageResource(R.drawable.touch_ring_rainbow)
                        colorIndex = 0
                    } else {
                        binding.overlayImageView.setImageResource(R.drawable.touch_ring_pointer)
                        // SRC_ATOP paints the color only over the pointer's opaque pixels, so its
                        // shape is kept.
                        binding.overlayImageView.setColorFilter(
                            TouchRingColor.values()[colorIndex].argb,
                            PorterDuff.Mode.SRC_ATOP
                        )
                        colorIndex++
                    }
                }.addTo(disposables)

            binding.nextButton.setOnClickListener(::onNextClick)
        }

        private fun setupTurnOff() {
            binding.overlayImageView.setImageBitmap(null)
            binding.titleTextView.text = getString(R.string.touch_ring_onboarding_title)
            binding.progressImageView.setImageResource(R.drawable.touch_ring_favorites_progress)
            binding.recommendationsTextView.text =
                getString(R.string.touch_ring_turn_off_disclaimer)

            binding.nextButton.setOnClickListener(::onFinishClick)
        }

        private fun onNextClick(v: View) {
            // Does nothing if the fragment has no activity. Only the favorites page at position 0
            // uses this, so it moves to page 1.
            activity?.findViewById<ViewPager>(R.id.view_pager)
                ?.let { viewPager -> viewPager.currentItem = viewPager.currentItem.inc() }
        }

        private fun onFinishClick(v: View) {
            activity?.finish()
        }

        override fun onDestroy() {
            super.onDestroy()

            // Ends the color timer started in setupFavorites.
            disposables.dispose()
        }
    }
}
