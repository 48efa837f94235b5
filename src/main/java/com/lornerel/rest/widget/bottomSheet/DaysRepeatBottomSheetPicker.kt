/*
 * Shows a bottom sheet where the user toggles weekdays, and returns the choice as a Days value
 * packed into an Int. show() stores the title, request key, starting days and whether an empty
 * selection may be confirmed in the arguments. onViewCreated resets a MutableStateFlow from those
 * arguments, builds the weekday buttons through the library data source, and adds a Done button.
 * The data source callback writes every change into the flow. The flow in turn drives Done's
 * enabled state, and a click posts the flow's current value under the caller's request key before
 * dismissing.
 */
package com.lornerel.rest.widget.bottomSheet

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewStub
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.asLiveData
import co.vallenor.android.utils.extensions.getArgInt
import co.vallenor.android.utils.extensions.requireArgBoolean
import co.vallenor.android.utils.extensions.requireArgString
import co.vallenor.widgets.bottomSheet.BaseBottomSheetClosableDialog
import com.google.android.material.button.MaterialButton
import com.lornerel.lib.util.Days
import com.lornerel.rest.R
import com.lornerel.rest.databinding.BottomSheetContentRepeatBinding
import com.lornerel.rest.util.asDays
import com.touchboarder.weekdaysbuttons.WeekdaysDataItem
import com.touchboarder.weekdaysbuttons.WeekdaysDataSource
import java.util.ArrayList
import kotlinx.coroutines.flow.MutableStateFlow

class DaysRepeatBottomSheetPicker : BaseBottomSheetClosableDialog() {

    private lateinit var binding: BottomSheetContentRepeatBinding

    override val contentLayoutResId = R.layout.bottom_sheet_content_repeat

    /**
     * Rebuilt in every onViewCreated; it stays null until the first view exists.
     */
    private var weekdaysDataSource: WeekdaysDataSource? = null

    /**
     * Lazy so the arguments are read on first use. At construction in show() they have not been
     * set yet. The flow holds the live selection shared by the callback, the Done button state and
     * the result.
     */
    private val selectedDays by lazy {
        MutableStateFlow(
            Days(getArgInt(ARG_SELECTED_DAYS, 0))
        )
    }

    private val requestKey by requireArgString(ARG_REQUEST_KEY)

    private val selectNoneAllowed by requireArgBoolean(ARG_SELECT_NONE_ALLOWED)

    override fun onContentInflated(stub: ViewStub, inflated: View) {
        binding = BottomSheetContentRepeatBinding.bind(inflated)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val requestArgs = requireArguments()

        requestArgs.getString(ARG_TITLE)?.let { title = it }

        // Reset the selection to the days passed in the arguments
        val initDays = requestArgs.getInt(ARG_SELECTED_DAYS, 0)
        // The flow lives as long as the fragment, not the view. Without this reset, a recreated
        // view would start from the earlier picks instead of the caller's days.
        selectedDays.value = Days(initDays)

        // The cast throws ClassCastException if the host activity is not an AppCompatActivity. The
        // buttons are inflated through R.id.daysViewStub inside the given view.
        weekdaysDataSource = WeekdaysDataSource(
            activity as AppCompatActivity,
            R.id.daysViewStub,
            view
        ).also {
            it.setFontBaseSize(WEEKDAYS_FONT_BASE_SIZE)
            it.setNumberOfLetters(WEEKDAYS_NUM_LETTERS)
            it.setUnselectedColor(
                ContextCompat.getColor(view.context, R.color.divider)
            )
            it.setFontTypeFace(ResourcesCompat.getFont(view.context, R.font.tt_commons_regular))
        }.also {
            // daysCallback is a property initialised at construction, so it is already set here
            // even though it is declared further down.
            it.start(daysCallback)
        }

        // Pushes the starting days into the buttons in Sunday-to-Saturday order, matching the
        // flags on Days.
        selectedDays.value.let { days ->
            weekdaysDataSource?.setSelectedDays(
                days.sunday, days.monday, days.tuesday, days.wednesday,
                days.thursday, days.friday, days.saturday
            )
        }

        addButtons({ ctx ->
            MaterialButton(ctx, null, R.attr.primaryButton).apply {
                text = getString(R.string.done)
                val padding = resources.getDimensionPixelSize(R.dimen.spacing_md)
                layoutParams = LinearLayout.LayoutParams(
                    MATCH_PARENT,
                    WRAP_CONTENT
                ).also {
                    it.marginEnd = padding
                    it.marginStart = padding
                }

                // When empty selections are forbidden, Done follows the flow. Deselecting the last
                // day empties it and disables the button; picking any day enables it again. When
                // they are allowed, Done stays enabled. Observing on viewLifecycleOwner ends the
                // updates when the view is destroyed.
                if (!selectNoneAllowed) {
                    selectedDays.asLiveData().observe(viewLifecycleOwner) {
                        isEnabled = !it.empty
                    }
                }

                setOnClickListener {
                    setFragmentResult(
                        requestKey,
                        bundleOf(SELECTED_DAYS_KEY to selectedDays.value.toInt())
                    )
                    dismiss()
                }
            }
        })
    }

    private val daysCallback = object : WeekdaysDataSource.Callback {
        override fun onWeekdaysSelected(viewId: Int, days: ArrayList<WeekdaysDataItem>) {
            // Each selection change from the buttons replaces the flow value, which in turn
            // updates the Done button.
            selectedDays.value = days.asDays()
        }

        // Clicks on single items are ignored here.
        override fun onWeekdaysItemClicked(viewId: Int, weekDay: WeekdaysDataItem) = Unit
    }

    companion object {

        private const val TAG = "DaysRepeatBottomSheetPicker"

        /**
         * Public so fragment-result listeners can read the Int result.
         */
        const val SELECTED_DAYS_KEY = "$TAG.request_key_selected_time"

        private const val ARG_TITLE = "$TAG.title"

        private const val ARG_REQUEST_KEY = "$TAG.request_key"

        private const val ARG_SELECT_NONE_ALLOWED = "$TAG.arg.select_none_allowed"

        private const val ARG_SELECTED_DAYS = "$TAG.arg.selected_days"

        /**
         * Label letter count and base font size passed to the weekday buttons.
         */
        private const val WEEKDAYS_NUM_LETTERS = 2

        private const val WEEKDAYS_FONT_BASE_SIZE = 16

        fun show(
            fragmentManager: FragmentManager,
            title: String,
            requestKey: String,
            days: Days? = null,
            allowSelectNone: Boolean = true
        ): DaysRepeatBottomSheetPicker {
            return DaysRepeatBottomSheetPicker()
                .also {
                    it.arguments = bundleOf(
                        ARG_TITLE to title,
                        ARG_REQUEST_KEY to requestKey,
                        ARG_SELECTED_DAYS to (days?.toInt() ?: 0),
                        ARG_SELECT_NONE_ALLOWED to allowSelectNone
                    )
                    it.show(fragmentManager, TAG)
                }
        }
    }
}
