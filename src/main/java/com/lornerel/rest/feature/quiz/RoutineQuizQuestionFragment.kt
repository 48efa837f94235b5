/*
 * Shows one quiz question and reports the user's picks to an activity-scoped RoutineQuizViewModel.
 * The Question arrives in the fragment arguments set by newInstance. onViewCreated builds a
 * vertical LinearLayout of checkboxes for a multi-select question, or else a RadioGroup of radio
 * buttons, and tags each button with its Choice. One check listener serves every button: a radio
 * button sends its own choice, while a checkbox triggers a scan of all buttons so the full checked
 * set is sent. choicesGroup must be assigned in onViewCreated before any check event, because that
 * scan reads it.
 */
package com.lornerel.rest.feature.quiz

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.TextViewCompat
import com.lornerel.lib.domain.model.content.quiz.Choice
import com.lornerel.lib.domain.model.content.quiz.Question
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.databinding.FragmentRoutineQuizQuestionBinding
import com.lornerel.rest.feature.quiz.viewModel.RoutineQuizViewModel
import java.util.LinkedList
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class RoutineQuizQuestionFragment : RHBFragment(R.layout.fragment_routine_quiz_question) {

    private val binding by viewBinding(FragmentRoutineQuizQuestionBinding::bind)
    private val routineQuizViewModel: RoutineQuizViewModel by activityViewModel()

    private lateinit var choicesGroup: LinearLayout

    /**
     * Re-read from the arguments on each access; throws if no question was stored, as when
     * newInstance is bypassed.
     */
    private val question: Question
        get() = requireNotNull(requireArguments().getParcelable<Question>(ARG_QUESTION))

    /**
     * Rebuilt from the views on every read, in display order; returns an empty list when nothing
     * is checked.
     */
    private val multipleChoices: List<Choice>
        get() {
            val choices = LinkedList<Choice>()
            val viewGroup = choicesGroup as ViewGroup
            for (i in 0 until viewGroup.getChildCount()) {
                val choiceView = viewGroup.getChildAt(i) as CompoundButton
                if (choiceView.isChecked) {
                    // The tag set in getChoiceView is how a checked view maps back to its answer.
                    val choice = choiceView.tag as Choice
                    choices.add(choice)
                }
            }
            return choices
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.questionTextView.setText(question.text)

        choicesGroup = getChoicesGroup(view.context, question)

        for (choice in question.choices) {
            val choiceView = getChoiceView(view.context, choice)
            choicesGroup.addView(choiceView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }

        binding.scrollView.addView(choicesGroup)
    }

    @SuppressLint("ResourceType")
    private fun getChoicesGroup(context: Context, question: Question): LinearLayout {
        return if (question.multiSelect) {
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
            }
        } else {
            // RadioGroup is a LinearLayout that keeps at most one direct RadioButton child
            // checked, which gives single-select behaviour.
            RadioGroup(context)
        }.apply {
            // A transparent divider drawn between the buttons, but not before the first or after
            // the last, spaces them apart.
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerDrawable = ContextCompat.getDrawable(context, R.drawable.transparent_divider)
        }
    }

    private fun getChoiceView(context: Context, choice: Choice): CompoundButton =
        if (question.multiSelect) {
            AppCompatCheckBox(context)
        } else {
            RadioButton(context)
        }.apply {
            tag = choice
            text = choice.text
            // Removes the check mark or radio circle, so a choice shows only through its text and
            // background.
            buttonDrawable = null
            setOnCheckedChangeListener(onCheckedChangedListener)
            setBackgroundResource(R.drawable.quiz_choice_background)
            TextViewCompat.setTextAppearance(this, R.style.Headline)

            val spacing = resources.getDimensionPixelSize(R.dimen.spacing_md)
            setPadding(spacing, spacing, spacing, spacing)
        }

    /**
     * Checkboxes send an update on both check and uncheck, so unchecking the last one sends an
     * empty list.
     */
    private val onCheckedChangedListener = CompoundButton.OnCheckedChangeListener {
        compoundButton: CompoundButton, isChecked: Boolean ->

        // A radio button answers with its own choice once it becomes checked.
        if (compoundButton is RadioButton && isChecked) {
            val choice = compoundButton.tag as Choice
            // When another radio button is picked, the old one fires with isChecked false and is
            // ignored, so one update goes out per switch.
            routineQuizViewModel.updateAnswer(question, listOf(choice))
        } else if (compoundButton is AppCompatCheckBox) {
            // If there's a checkbox that means we are on a multi-select question.
            routineQuizViewModel.updateAnswer(question, multipleChoices)
        }
    }

    companion object {
        private const val TAG = "RoutineQuizQuestionFragment"
        private const val ARG_QUESTION = "$TAG.arg.question"

        /**
         * The question travels in the arguments Bundle, so it is there again when the system
         * recreates the fragment.
         */
        fun newInstance(question: Question): RoutineQuizQuestionFragment =
            RoutineQuizQuestionFragment().apply {
                arguments = bundleOf(
                    ARG_QUESTION to question
                )
            }
    }
}
