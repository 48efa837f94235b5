/*
 * Shows the routine quiz one question per page in a ViewPager2 where swiping is turned off, so
 * pages change only through the continue button and back handling. The view model is shared with
 * the activity, and each view state it emits refills the pager, sets the progress maximum and
 * decides whether continue is enabled. Page changes move the progress indicator and log which step
 * was viewed. On the last page, continue hands off to the view model's save step instead of
 * paging.
 */
package com.lornerel.rest.feature.quiz

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.R
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.databinding.FragmentRoutineQuizBinding
import com.lornerel.rest.feature.quiz.viewModel.RoutineQuizViewModel
import com.lornerel.rest.widget.extensions.isInLastPage
import com.lornerel.rest.widget.extensions.moveBack
import com.lornerel.rest.widget.extensions.moveNext
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import timber.log.Timber

class RoutineQuizFragment : RHBFragment(R.layout.fragment_routine_quiz) {
    companion object {
        const val TAG = "RoutineQuizFragment"

        fun newInstance(): RoutineQuizFragment {
            return RoutineQuizFragment().apply {
                arguments = bundleOf()
            }
        }
    }

    private val binding: FragmentRoutineQuizBinding by viewBinding(FragmentRoutineQuizBinding::bind)
    private val analyticsManager: RHBAnalyticsManager by inject()

    private val routineQuizViewModel: RoutineQuizViewModel by activityViewModel()
    private lateinit var viewPagerAdapter: RoutineQuizQuestionPagerAdapter

    private val viewStateObserver = Observer<RoutineQuizViewModel.ViewState> { viewState ->
        val questions = viewState.routineQuiz?.questions ?: return@Observer
        Timber.d("Updating pager adapter with ${questions.size} questions")

        binding.progressIndicatorView.max = questions.size
        viewPagerAdapter.refresh(questions)
        // Picks the question on the page now showing, e.g. currentItem 2 gives the third question.
        val currentQuestion = questions[binding.viewPager.currentItem]
        // Continue is enabled only if the current question already has a chosen answer
        binding.continueButton.isEnabled = viewState.routineQuizAnswers?.answers
            ?.firstOrNull { answer -> answer.questionId == currentQuestion.id }
            ?.choiceIds?.isNotEmpty() == true
    }

    private val viewPagerPageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Progress still holds the previous page here, so a step is logged only when the page
            // really changed, or on the first page. The step is 1-based: position 2 logs step 3.
            if (position == 0 || binding.progressIndicatorView.progress != position) {
                analyticsManager.logRoutineQuizStepViewed(HBProduct.RESTORE, position + 1)
            }
            binding.progressIndicatorView.progress = position
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPagerAdapter = RoutineQuizQuestionPagerAdapter(this)
        binding.viewPager.adapter = viewPagerAdapter
        // With swiping off, going forward needs the continue button, and that button is gated on
        // the current question having an answer.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.registerOnPageChangeCallback(viewPagerPageChangeListener)

        binding.continueButton.setOnClickListener {
            if (binding.viewPager.isInLastPage) {
                routineQuizViewModel.showRoutineSaveStep()
            } else {
                binding.viewPager.moveNext()
                // Disable continue button when moving page
                binding.continueButton.isEnabled = false
                Timber.d("Moved to next page: ${binding.viewPager.currentItem}")
            }
        }

        routineQuizViewModel.viewStateLiveData.observe(viewLifecycleOwner, viewStateObserver)
    }

    override fun onStart() {
        super.onStart()
        routineQuizViewModel.clearRoutineQuizEvent()
    }

    /**
     * Returns moveBack's result to the caller and re-enables continue, since an earlier page could
     * only be left after it was answered.
     */
    fun onBackPressed(): Boolean {
        val moved = binding.viewPager.moveBack()
        binding.continueButton.isEnabled = true
        return moved
    }
}
