/*
 * Renders one quiz question as a list of selectable buttons and reports each selection change to a
 * view model shared through a scope built from the IoT device. The arguments carry the question,
 * the device and an optional earlier answer. onViewCreated picks a RadioGroup of radio buttons for
 * single-select questions, or a vertical LinearLayout of check boxes for multi-select ones. Each
 * button is tagged with its Choice and starts checked when its id is in the earlier answer. One
 * shared listener turns check changes into the list of chosen Choices sent to the view model.
 */
package com.lornerel.rest.feature.sleepQuiz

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
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import co.vallenor.android.utils.extensions.argParcelable
import co.vallenor.android.utils.extensions.requireArgParcelable
import com.lornerel.lib.domain.model.content.quiz.Answer
import com.lornerel.lib.domain.model.content.quiz.Choice
import com.lornerel.lib.domain.model.content.quiz.Question
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.sharedScopedViewModel
import com.lornerel.rest.createScopeFor
import com.lornerel.rest.databinding.FragmentRoutineQuizQuestionBinding
import com.lornerel.rest.feature.sleepQuiz.viewModel.SleepQuizViewModel
import java.util.LinkedList

internal class SleepQuizQuestionFragment : RHBFragment(R.layout.fragment_routine_quiz_question) {

    companion object {
        private const val TAG = "SleepQuizQuestionFragment"

        /**
         * The answer may be null, and then no choice starts checked.
         */
        fun newInstance(
            iotDevice: IoTDevice,
            question: Question,
            answer: Answer? = null
        ): SleepQuizQuestionFragment {
            return SleepQuizQuestionFragment().apply {
                arguments = bundleOf(
                    ARG_ANSWER to answer,
                    ARG_QUESTION to question,
                    ARG_IOT_DEVICE to iotDevice
                )
            }
        }

        private const val ARG_ANSWER = "$TAG.arg.answer"
        private const val ARG_QUESTION = "$TAG.arg.question"
        private const val ARG_IOT_DEVICE = "$TAG.arg.iot_device"
    }

    private val binding by viewBinding(FragmentRoutineQuizQuestionBinding::bind)

    private val answer: Answer? by argParcelable(ARG_ANSWER)
    private val question: Question by requireArgParcelable(ARG_QUESTION)
    private val iotDevice: IoTDevice by requireArgParcelable(ARG_IOT_DEVICE)

    /**
     * Lazy, so the scope is built once, on first use by the view model delegate, after the
     * arguments are readable.
     */
    private val iotDeviceScope by lazy { iotDevice.createScopeFor() }

    private val viewModel: SleepQuizViewModel by sharedScopedViewModel({ iotDeviceScope })

    /**
     * Assigned in onViewCreated and read back by getMultipleChoices whenever a check box toggles.
     */
    private lateinit var choicesGroup: LinearLayout

    /**
     * A RadioGroup fires this for the button losing its check and for the one gaining it; only the
     * gaining one is reported. A check box reports the whole checked set on every toggle,
     * including unchecking, so the list sent can be empty.
     */
    private val onCheckedChangedListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        if (button is RadioButton && isChecked) {
            val choice = button.tag as Choice
            viewModel.onAnswerUpdated(question, listOf(choice))
        } else if (button is AppCompatCheckBox) {
            val choices = getMultipleChoices()
            viewModel.onAnswerUpdated(question, choices)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.questionTextView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = resources.getDimensionPixelSize(R.dimen.spacing_lgl)
        }
        binding.questionTextView.text = question.text

        // A RadioGroup keeps at most one of its direct RadioButton children checked; the plain
        // LinearLayout puts no limit on its check boxes.
        choicesGroup = getChoicesGroup(view.context, question)
        question.choices.forEach {
            choicesGroup.addView(
                getChoiceView(view.context, it),
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
        binding.scrollView.addView(choicesGroup)
    }

    private fun getChoicesGroup(context: Context, question: Question): LinearLayout {
        return if (question.multiSelect) {
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
            }
        } else {
            RadioGroup(context)
        }.apply {
            // The transparent drawable goes only between children, so it adds spacing without a
            // leading or trailing gap.
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerDrawable = ContextCompat.getDrawable(context, R.drawable.transparent_divider)
        }
    }

    private fun getChoiceView(context: Context, choice: Choice): CompoundButton {
        return if (question.multiSelect) {
            AppCompatCheckBox(context).apply {
                isChecked = answer?.choiceIds?.contains(choice.id) ?: false
            }
        } else {
            RadioButton(context)
        }.apply {
            tag = choice
            text = choice.text
            // Removing the indicator leaves the background drawable as the only visual sign of the
            // checked state.
            buttonDrawable = null
            isChecked = answer?.choiceIds?.contains(choice.id) ?: false
            // Attached after isChecked is set, so restoring an earlier answer sends no update to
            // the view model.
            setOnCheckedChangeListener(onCheckedChangedListener)
            setBackgroundResource(R.drawable.quiz_choice_background)
            TextViewCompat.setTextAppearance(
                this, R.style.Headline
            )
            val margin = resources.getDimensionPixelSize(R.dimen.spacing_md)
            setPadding(margin, margin, margin, margin)
        }
    }

    /**
     * Reads children in layout order, which follows question.choices. For example, with choices A,
     * B and C where A and C are checked, the result is [A, C]. The cast holds because the group
     * only contains views built by getChoiceView.
     */
    private fun getMultipleChoices(): List<Choice> {
        val choices = LinkedList<Choice>()
        for (index in 0 until choicesGroup.childCount) {
            val child = choicesGroup.getChildAt(index) as CompoundButton
            if (child.isChecked) {
                val choice = child.tag as Choice
                choices.add(choice)
            }
        }
        return choices
    }
}
