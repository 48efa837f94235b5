/*
 * A bottom sheet that lists a device's routines in a three-column grid for the user to choose one
 * to replace. Arguments hold the device and the routine kind. The view model is scoped to the
 * device's source and built with the kind, and its routines stream fills the adapter. Tapping a
 * tile opens the edit form through an activity-result launcher, and the sheet closes only when
 * that form reports success.
 */
package com.lornerel.rest.feature.remote.riot

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.superIot.EditFormActivity
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import app.core.asLiveData
import app.routine4.IoTDevice
import app.di2.IoTDeviceScope
import di.fromBundle
import app.adapter.holder.createViewHolder
import java.io.Serializable
import domain.mapping.toParcelable
import params.parametersOf
import ui.adapter.EntryAdapter
import app.routine.RoutineKind
import app.device.settings.EditStepType
import app.sheet.RecyclerSheet
import co.vallenor.rest.domain.model.content.EditPhaseType
import spacing.SpacingItemDecoration
import app.riot.viewmodel.ReplaceRoutinePickerViewModel
import vm.viewModels

class ReplaceRoutineBottomSheet : RecyclerSheet() {

    /**
     * Lazy, so the bundle is read on first use, after the companion has set the arguments; the key
     * must match the one written there.
     */
    private val iotDevice: IoTDeviceScope by lazy {
        fromBundle(arguments, "ReplaceRoutineBottomSheet.arg.iotDevice")
    }
    /**
     * If the routine kind is missing from the arguments, requireNotNull throws
     * IllegalArgumentException with the message below, so the view model is never built without
     * it.
     */
    private val viewModel: ReplaceRoutinePickerViewModel by viewModels(
        scope = { iotDevice.source },
    ) {
        // The routine type argument is handed to the view model as its parameter
        val routineType = requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33 and up use the typed overload; older versions fall back to the deprecated
                // untyped call.
                arguments?.getSerializable("ReplaceRoutineBottomSheet.arg.routineType", Serializable::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments?.getSerializable("ReplaceRoutineBottomSheet.arg.routineType")
            }
        ) {
            "missing arg with key: ReplaceRoutineBottomSheet.arg.routineType"
        }
        parametersOf(routineType)
    }
    /**
     * Registered as a field initializer, because activity-result registration has to happen before
     * the fragment reaches STARTED. A false result leaves the sheet open so the user can pick
     * again.
     */
    private val editLauncher =
        registerForActivityResult(EditFormActivity.EditFormContract(deviceProducer = {
            iotDevice.ioTDevice
        })) { result ->
            if (result) {
                dismiss()
            }
        }

    override fun isWrapHeight() = true

    /**
     * Three columns, so routines fill the grid row by row, three per row.
     */
    override fun getLayoutManager(): GridLayoutManager =
        GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false)

    /**
     * Every tile opens the edit form with FAVORITE as both step and phase, carrying the tapped
     * tile's routine.
     */
    override val adapter = EntryAdapter { parent, viewType ->
        createViewHolder(
            viewLifecycleOwner = viewLifecycleOwner,
            parent = parent,
            viewType = viewType,
            onObvaLorStepClick = { action ->
                editLauncher.launch(
                    EditableParams.Routine.Edit(
                        EditStepType.FAVORITE,
                        action.routineViewModel.routine,
                        EditPhaseType.FAVORITE,
                    )
                )
            },
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val defaultMargin = resources.getDimensionPixelSize(R.dimen.spacing_md)
        // Integer division truncates, so a large spacing of 25px gives 12px.
        val halfLargeMargin = resources.getDimensionPixelSize(R.dimen.spacing_lg) / 2
        recyclerView.addItemDecoration(
            SpacingItemDecoration(
                defaultMargin,
                halfLargeMargin,
                defaultMargin,
                halfLargeMargin
            )
        )

        // Only PROGRAM and FAVORITE are supported; any other kind throws during view creation,
        // before the list is observed.
        val name = when (viewModel.routineType) {
            RoutineKind.PROGRAM -> getString(R.string.program_routine_type_name)
            RoutineKind.FAVORITE -> getString(R.string.favorite_routine_type_name)
            else -> throw UnsupportedOperationException("Replace routine not supported for routine type ${viewModel.routineType}")
        }
        setMessageText(getString(R.string.replace_routine_title, name))
        // Bound to the view lifecycle, so updates stop when the view is destroyed; each emission
        // replaces the whole list.
        viewModel.routines.asLiveData().observe(viewLifecycleOwner, adapter::submitList)
    }

    companion object {
        fun replaceRoutineBottomSheet(
            fragmentManager: FragmentManager,
            ioTDevice: IoTDevice,
            routineType: RoutineKind
        ): ReplaceRoutineBottomSheet = ReplaceRoutineBottomSheet()
            .apply {
                // These keys must match the ones that iotDevice and viewModel read back.
                arguments = bundleOf(
                    "ReplaceRoutineBottomSheet.arg.iotDevice" to ioTDevice.toParcelable(),
                    "ReplaceRoutineBottomSheet.arg.routineType" to routineType,
                )
                show(fragmentManager, "ReplaceRoutineBottomSheet")
            }
    }
}
