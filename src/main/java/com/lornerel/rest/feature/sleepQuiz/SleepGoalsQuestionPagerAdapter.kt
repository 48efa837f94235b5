/*
 * Supplies a ViewPager2 with one question fragment per quiz question. Each page gets the device
 * and the saved answer for that question, if there is one. refresh replaces the question list and
 * the answers together and redraws every page.
 */
package com.lornerel.rest.feature.sleepQuiz

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lornerel.lib.domain.model.content.quiz.Question
import com.lornerel.lib.domain.model.content.quiz.RoutineQuizAnswers
import com.lornerel.lib.domain.model.iot.IoTDevice

class SleepGoalsQuestionPagerAdapter(
    fragment: Fragment,
    private val iotDevice: IoTDevice
) : FragmentStateAdapter(fragment) {

    private val questions = ArrayList<Question>()
    private var answers : RoutineQuizAnswers? = null

    override fun getItemCount() = questions.size

    override fun createFragment(position: Int) : Fragment {
        val question = questions[position]
        // Takes the first answer whose questionId matches, giving null before the first refresh or
        // when no answer matches.
        val answer = answers?.answers?.firstOrNull { it.questionId == question.id }
        return SleepQuizQuestionFragment.newInstance(iotDevice, question, answer)
    }

    fun refresh(questions: List<Question>, answers: RoutineQuizAnswers) {
        this.answers = answers
        this.questions.clear()
        this.questions.addAll(questions)
        // Reports a full data change, since the whole list was replaced.
        notifyDataSetChanged()
    }
}
