/*
 * Supplies a ViewPager2 with one RoutineQuizQuestionFragment per question, built on demand from a
 * private list.
 */
package com.lornerel.rest.feature.quiz

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lornerel.lib.domain.model.content.quiz.Question

class RoutineQuizQuestionPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private val questions: MutableList<Question> = mutableListOf()

    override fun getItemCount(): Int {
        return questions.size
    }

    override fun createFragment(position: Int): Fragment {
        // Return a NEW fragment instance in createFragment(int)
        return RoutineQuizQuestionFragment.newInstance(questions[position])
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh(questions: List<Question>) {
        // Replaces the whole list with a copy of the given one; notifyDataSetChanged then makes
        // the pager treat every page as changed.
        this.questions.clear()
        this.questions.addAll(questions)

        notifyDataSetChanged()
    }
}
