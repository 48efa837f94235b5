/*
 * A bottom sheet that shows a list of actions for a routine and reports the one the user taps. The
 * caller passes a Parcelable RoutineOptions under a single argument key. buildOptions turns its
 * flags into rows, in fixed order, for the adapter. A tap sends the chosen option back as a
 * fragment result under a request key and closes the sheet, so callers must listen on that key
 * rather than use a return value.
 */
package com.lornerel.rest.feature.remote.riot

import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.R
import com.lornerel.rest.widget.adapter.RoutineOptionViewModel
import app.adapter.holder.createViewHolder
import logging.Logger
import ui.adapter.EntryAdapter
import app.sheet.RecyclerSheet

class RoutineOptionsBottomSheet : RecyclerSheet() {

    /**
     * The show flags decide whether each row appears; the enable flags only set whether the two
     * save rows are enabled, and both default to true.
     */
    data class RoutineOptions(
        val showSaveAsFavorite: Boolean = false,
        val showSaveAsProgram: Boolean = false,
        val showTimer: Boolean = false,
        val showCancelTimer: Boolean = false,
        val enableAddProgram: Boolean = true,
        val enableAddFavorite: Boolean = true
    ) : Parcelable {
        companion object {
            /**
             * The Parcelable framework looks up CREATOR by reflection, which is why nothing in
             * code refers to it.
             */
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<RoutineOptions> =
                object : Parcelable.Creator<RoutineOptions> {
                    override fun createFromParcel(parcel: Parcel): RoutineOptions {
                        return RoutineOptions(parcel)
                    }

                    override fun newArray(size: Int): Array<RoutineOptions?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        /**
         * Reads six ints in exactly the order writeToParcel writes them, and any non-zero value
         * counts as true. Adding or reordering a field means changing both methods together.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
        )

        override fun describeContents(): Int = 0

        /**
         * Booleans are stored as 1 or 0, in field order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (showSaveAsFavorite) 1 else 0)
            parcel.writeInt(if (showSaveAsProgram) 1 else 0)
            parcel.writeInt(if (showTimer) 1 else 0)
            parcel.writeInt(if (showCancelTimer) 1 else 0)
            parcel.writeInt(if (enableAddProgram) 1 else 0)
            parcel.writeInt(if (enableAddFavorite) 1 else 0)
        }

        override fun toString(): String {
            return "RoutineOptions(showSaveAsFavorite=$showSaveAsFavorite, showSaveAsProgram=$showSaveAsProgram, showTimer=$showTimer, showCancelTimer=$showCancelTimer, enableAddProgram=$enableAddProgram, enableAddFavorite=$enableAddFavorite)"
        }
    }

    enum class OptionType {
        SaveAsFavorite, SaveAsProgram, Timer, CancelTimer, PlayerEducation
    }

    /**
     * The key string must be the same one set in show(). The value is read lazily because
     * arguments exist only once show() has attached them, and a missing value throws
     * IllegalArgumentException.
     */
    private val options: RoutineOptions by lazy {
        val input = "RoutineOptionsBottomSheet.show_timer"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireNotNull(arguments?.getParcelable(input, RoutineOptions::class.java)) {
                "missing arg with key: $input"
            }
        } else {
            @Suppress("DEPRECATION")
            requireNotNull(arguments?.getParcelable(input)) { "missing arg with key: $input" }
        }

    }

    companion object {
        /**
         * Returns nothing; the tapped option reaches the caller only through the fragment result.
         */
        fun show(
            options: RoutineOptions,
            fragmentManager: FragmentManager
        ) {
            val fragment = RoutineOptionsBottomSheet()
            fragment.arguments = bundleOf(
                "RoutineOptionsBottomSheet.show_timer" to options
            )
            fragment.show(fragmentManager, "RoutineOptionsBottomSheet")
        }
    }

    /**
     * The result is set before dismiss, so a listener on the request key receives it. Because the
     * sheet closes on the first tap, each showing yields at most one result.
     */
    private val adapter = EntryAdapter { parent, viewType ->
        createViewHolder(
            lifecycleOwner = viewLifecycleOwner,
            parent = parent,
            viewType = viewType,
            onRoutineOptionClick = { option ->
                Logger.log("Option[${option.viewModel.itemId}] clicked!")
                setFragmentResult(
                    "RoutineOptionsBottomSheet.request_key",
                    bundleOf(
                        "RoutineOptionsBottomSheet.result_key_option" to option.viewModel.routineOption
                    )
                )
                dismiss()
            },
        )
    }

    /**
     * Returns the same instance that onViewCreated fills.
     */
    override fun getAdapter(): EntryAdapter = adapter

    override fun getLayoutManager() = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setMessageText(getString(R.string.options))
        // The list is built once per view creation from the argument flags, so it does not track
        // later changes.
        adapter.submitList(buildOptions())
    }

    override fun isWrapHeight() = true

    /**
     * Rows appear in a fixed order: favorite, program, timer, cancel timer, then player education.
     * For example, options with only showTimer = true give [Timer, PlayerEducation].
     */
    private fun buildOptions(): List<RoutineOptionViewModel> {
        val list = mutableListOf<RoutineOptionViewModel>()

        // Only the two save rows pass an enabled flag; the timer and education rows rely on the
        // view model's default.
        if (options.showSaveAsFavorite) {
            list += RoutineOptionViewModel(
                OptionType.SaveAsFavorite,
                R.drawable.ic_favorites,
                R.string.save_as_touch_ring_option,
                options.enableAddFavorite
            )
        }

        if (options.showSaveAsProgram) {
            list += RoutineOptionViewModel(
                OptionType.SaveAsProgram,
                R.drawable.ic_program,
                R.string.save_as_new_schedule,
                options.enableAddProgram
            )
        }

        if (options.showTimer) {
            list += RoutineOptionViewModel(
                OptionType.Timer,
                R.drawable.ic_options_timer,
                R.string.timer
            )
        }

        if (options.showCancelTimer) {
            list += RoutineOptionViewModel(
                OptionType.CancelTimer,
                R.drawable.ic_options_timer,
                R.string.cancel_timer
            )
        }
        // Added every time, so the list is never empty even when all show flags are false.
        list += RoutineOptionViewModel(
            OptionType.PlayerEducation,
            R.drawable.ic_info,
            R.string.in_app_ed_link_kids_player
        )

        return list
    }
}
