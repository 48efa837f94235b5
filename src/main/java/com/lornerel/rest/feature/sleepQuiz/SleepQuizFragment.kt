/*
 * Runs a paged sleep quiz for one IoT device: a ViewPager holds the questions, swiping is turned
 * off, and a continue button moves forward one page at a time. A view model scoped to the device
 * supplies two streams: fetch results, where an error shows a retry snackbar, and
 * quiz-plus-answers pairs, which refresh the pager and are cached in latestQuizAndAnswers. The
 * continue button is enabled only when the shown question has a non-empty answer. This is checked
 * both on each page change and on each answers update. On the last page, continue navigates
 * through a chain of nested argument bundles.
 */
package com.lornerel.rest.feature.sleepQuiz

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.lornerel.lib.domain.model.content.quiz.RoutineQuiz
import com.lornerel.lib.domain.model.content.quiz.RoutineQuizAnswers
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.createSnackbar
import com.lornerel.rest.base.extensions.sharedScopedViewModel
import com.lornerel.rest.databinding.FragmentSleepQuizBinding
import com.lornerel.rest.feature.deviceRegistration.FavoritePickerFragmentArgs
import com.lornerel.rest.feature.deviceRegistration.model.FavoritePickerType
import com.lornerel.rest.feature.sleepQuiz.viewModel.SleepQuizViewModel
import com.lornerel.rest.feature.sleepQuiz.viewModel.toReadableString
import com.lornerel.rest.util.OperationResult
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.widget.extensions.isInLastPage
import com.lornerel.rest.widget.extensions.moveBack
import com.lornerel.rest.widget.extensions.moveNext
import com.lornerel.rest.createScopeFor
import timber.log.Timber

class SleepQuizFragment : RHBFragment(R.layout.fragment_sleep_quiz) {

    private val args by lazy { SleepQuizFragmentArgs.fromBundle(requireArguments()) }
    /**
     * Built lazily from the navigation argument, so the fragment's arguments must be set before
     * the first access; the view model delegate below reads this scope.
     */
    internal val iotDeviceScope by lazy { args.iotDevice.createScopeFor() }
    private val viewModel: SleepQuizViewModel by sharedScopedViewModel({ iotDeviceScope })
    private lateinit var viewPagerAdapter: SleepGoalsQuestionPagerAdapter
    private val binding by viewBinding(FragmentSleepQuizBinding::bind)
    /**
     * Holds the last pair from the answers observer. It stays null until the first emission, and
     * while it is null, advancing a page leaves the button disabled.
     */
    private var latestQuizAndAnswers: Pair<RoutineQuiz, RoutineQuizAnswers>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pad the top of the root by the system bar inset
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { root, insets ->
            root.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0, 0)
            insets
        }

        viewPagerAdapter = SleepGoalsQuestionPagerAdapter(this, args.iotDevice)
        binding.viewPager.adapter = viewPagerAdapter
        // Pages change only through the continue button and onBackPressed, so every page change
        // passes through the button-enabling logic.
        binding.viewPager.isUserInputEnabled = false
        binding.continueButton.setOnClickListener {
            if (binding.viewPager.isInLastPage) {
                goToNextDestination()
            } else {
                binding.viewPager.moveNext()
                // Enabled only if the newly shown question already has a choice in the latest
                // answers; otherwise the answers observer enables it once a choice is made.
                binding.continueButton.isEnabled = latestQuizAndAnswers?.let { (quiz, answers) ->
                    val shownQuestion = quiz.questions[binding.viewPager.currentItem]
                    answers.answers.find { it.questionId == shownQuestion.id }?.choiceIds?.isNotEmpty()
                } ?: false
                Timber.d("Moved to next page: ${binding.viewPager.currentItem}")
            }
        }

        // Fetch results only drive the error snackbar; the questions themselves arrive through the
        // answers flow below.
        viewModel.sleepQuizFetchResultFlow.asSafeLiveData()
            .observe(viewLifecycleOwner, sleepGoalsObserver)

        viewModel.sleepQuizAndAnswersFlow.asSafeLiveData()
            .observe(viewLifecycleOwner, sleepQuizAnswersObserver)
    }

    /**
     * Returns whether the pager actually stepped back, leaving any fallback to the caller. It
     * re-enables continue without checking answers, because the earlier page was left through
     * continue, which was enabled only when that page had a choice.
     */
    fun onBackPressed(): Boolean {
        val isMovedBack = binding.viewPager.moveBack()
        binding.continueButton.isEnabled = true
        return isMovedBack
    }

    /**
     * On each emission, caches the pair, refreshes the pager with the questions and answers, then
     * recomputes the button for the page now shown. A missing answer entry and an empty choiceIds
     * list both give false.
     */
    private val sleepQuizAnswersObserver =
        Observer<Pair<RoutineQuiz, RoutineQuizAnswers>> { (sleepQuiz, quizAnswers) ->
            latestQuizAndAnswers = sleepQuiz to quizAnswers
            val questions = sleepQuiz.questions
            Timber.d("Updating pager adapter with ${questions.size} questions")
            viewPagerAdapter.refresh(questions, quizAnswers)

            // Uses the page currently shown, not the first page, so an update while page 2 is
            // shown checks the answer to questions[2].
            val currentQuestion = sleepQuiz.questions[binding.viewPager.currentItem]
            binding.continueButton.isEnabled =
                quizAnswers.answers.find { it.questionId == currentQuestion.id }?.choiceIds?.isNotEmpty() ?: false
        }

    /**
     * Only the Error case changes the UI: its snackbar action calls fetchSleepQuiz again. Success
     * is only logged, and other states are ignored.
     */
    private val sleepGoalsObserver = Observer<OperationResult<RoutineQuiz>> {
        when (it) {
            is OperationResult.Success -> Timber.d("Quiz result available")
            is OperationResult.Error -> binding.root.createSnackbar(
                R.string.generic_error_msg,
                actionResId = R.string.try_again,
                action = {
                    Timber.d("Retrying from Snackbar action")
                    viewModel.fetchSleepQuiz()
                }
            )
            else -> Unit
        }
    }

    // Chains the create-routine screen, the fall-asleep screen and then the sound picker
    private fun goToNextDestination() {
        // The bundles are built inner-first: the sound picker arguments sit inside the fall-asleep
        // screen arguments, which sit inside the create-routine arguments. Each layer pairs a
        // nextDestinationId with that destination's bundle. The fall-asleep title is formatted now
        // from getSelectedPhase, so it reflects the selection at the moment of the tap.
        findNavController().navigate(
            R.id.sleepQuizCreateRoutine,
            SleepQuizAnimatedFragmentArgs(
                iotDevice = args.iotDevice,
                title = getString(R.string.sleep_quiz_create_bedtime_routine),
                subTitle = null,
                buttonText = getString(R.string.tap_to_continue),
                nextDestinationId = R.id.sleepQuizFallSleepSound,
                nextDestinationArgs = SleepQuizAnimatedFragmentArgs(
                    iotDevice = args.iotDevice,
                    title = getString(
                        R.string.sleep_quiz_fall_sleep_title,
                        viewModel.getSelectedPhase().toReadableString(requireContext())
                    ),
                    subTitle = getString(R.string.sleep_quiz_fall_sleep_subtitle),
                    buttonText = getString(R.string.tap_to_continue),
                    nextDestinationId = R.id.soundPickerFragment,
                    nextDestinationArgs = FavoritePickerFragmentArgs(
                        associatedDevice = args.iotDevice,
                        target = FavoritePickerType.Sound
                    ).toBundle()
                ).toBundle()
            ).toBundle()
        )
    }
}
