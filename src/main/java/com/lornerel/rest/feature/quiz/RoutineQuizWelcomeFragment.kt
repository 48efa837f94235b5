/*
 * Welcome step of the routine quiz: skipping logs the skip and closes the activity, while
 * continuing swaps in RoutineQuizFragment.
 */
package com.lornerel.rest.feature.quiz

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.R
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.databinding.FragmentRoutineQuizWelcomeBinding
import org.koin.android.ext.android.inject
import timber.log.Timber

class RoutineQuizWelcomeFragment : RHBFragment(R.layout.fragment_routine_quiz_welcome) {

    private val binding by viewBinding(FragmentRoutineQuizWelcomeBinding::bind)
    private val analyticsManager: RHBAnalyticsManager by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.skipButton.setOnClickListener {
            Timber.d("User clicked skip")

            analyticsManager.logRoutineQuizStepViewed(HBProduct.RESTORE,
                step = RHBAnalyticsManager.RoutineQuizStep.SKIPPED)

            // activity is null once the fragment is detached, and then the tap only logs.
            activity?.finish()
        }
        binding.continueButton.setOnClickListener {
            parentFragmentManager.beginTransaction().run {
                // Swaps whatever sits in fragmentContainer for the quiz, under a tag by which it
                // can be found later.
                replace(
                    R.id.fragmentContainer,
                    RoutineQuizFragment.newInstance(),
                    "RoutineQuizFragment"
                )
                // Putting the transaction on the back stack means Back pops the quiz and shows
                // this welcome screen again.
                addToBackStack("RoutineQuizFragment")
                commit()
            }
        }
    }

    companion object {
        const val TAG = "RoutineQuizWelcomeFragment"

        fun newInstance(): RoutineQuizWelcomeFragment =
            RoutineQuizWelcomeFragment().apply {
                // An empty arguments Bundle; this screen reads no arguments.
                arguments = bundleOf()
            }
    }
}
