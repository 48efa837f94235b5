/*
 * Renders an editable routine as a reorderable list of step rows, with a top bar and an add-step
 * footer, and reports each user action as an EditRoutineOperation through one callback.
 * orderedStepIds sets the display order, while routineSteps supplies each row's data by id. Drags
 * go through the reorderable library state and are sent on as index-based Move operations. A
 * private extension keeps the dragged row's offset between the first step and the footer. The
 * caller's save state decides whether a blocking spinner shows or, on success, a single back press
 * is dispatched.
 */
package com.lornerel.rest.feature.remote.adult.composables

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.lornerel.lib.domain.model.data.StepType
import com.lornerel.rest.R
import com.lornerel.rest.composables.BlockingSpinner
import com.lornerel.rest.composables.DoubleMoon
import com.lornerel.rest.composables.DoubleMoonPainters
import com.lornerel.rest.composables.HatchMembershipDecorator
import com.lornerel.rest.composables.HbSwitch
import com.lornerel.rest.composables.PreviewHelper
import app.image.imageLoadingPainter
import com.lornerel.rest.feature.remote.adult.viewModel.BedtimeRoutineViewModel
import com.lornerel.rest.theme.IconSize
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.theme.Teal
import com.lornerel.rest.ui.model.ZalteLio
import com.lornerel.rest.ui.model.ZalteLioContent
import com.lornerel.rest.ui.model.getDurationText

import kotlin.math.max
import kotlin.math.min

import androidx.activity.OnBackPressedDispatcher
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import org.burnoutcrew.reorderable.ReorderableLazyListState
import org.burnoutcrew.reorderable.detectReorderAfterLongPress
import org.burnoutcrew.reorderable.reorderable
import org.burnoutcrew.reorderable.rememberReorderableLazyListState

/**
 * Number of fake steps the preview builds.
 */
private const val TEST_STEP_COUNT = 4

/**
 * The caller owns both the step map and the ordered id list; the screen only reads them and
 * forwards changes through updateOperation, whose Boolean result is ignored here.
 */
@Composable
internal fun EditRoutineScreen(
	routineSteps: Map<Int, ZalteLio>,
	orderedStepIds: SnapshotStateList<Int>,
	updateOperation: (EditRoutineOperation) -> Boolean,
	routineSavingState: BedtimeRoutineViewModel.RoutineSaveUIState,
) {
	Scaffold(
		topBar = {
			TopAppBar(
				title = {
					Text(
						text = stringResource(id = R.string.bedtime_edit_routine_title),
						style = TextStyles.Headline,
					)
				},
				navigationIcon = {
					BackButton()
				},
				actions = {
					EditRoutineScreenTopBarActions(updateOperation)
				},
				backgroundColor = MaterialTheme.colors.background,
				elevation = 0.dp,
			)
		}
	) {
		// The save-state branch is composed after the list in the same content slot, so the
		// spinner draws above the rows.
		MainContent(updateOperation, routineSteps, orderedStepIds)
		when (routineSavingState) {
			BedtimeRoutineViewModel.RoutineSaveUIState.Error -> TODO()
			BedtimeRoutineViewModel.RoutineSaveUIState.Saving -> {
				BlockingSpinner {}
			}
			BedtimeRoutineViewModel.RoutineSaveUIState.RequiresStopping -> TODO()
			BedtimeRoutineViewModel.RoutineSaveUIState.Success -> {
				// The dispatcher is read during composition, and LaunchedEffect keyed on Unit
				// presses back once for as long as the Success branch stays composed.
				val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
				LaunchedEffect(Unit) {
					dispatcher?.onBackPressed()
				}
			}
			BedtimeRoutineViewModel.RoutineSaveUIState.None -> {
			}
		}
	}
}

@Composable
private fun MainContent(
	updateOperation: (EditRoutineOperation) -> Boolean,
	routineSteps: Map<Int, ZalteLio>,
	orderedStepIds: SnapshotStateList<Int>,
) {
	// Library item indexes are list positions, so dragging row 0 onto row 2 sends Move(0, 2).
	// canDragOver rejects targets at or past orderedStepIds.size; with four steps that is index 4,
	// the footer, so a step can't be dropped below it.
	val state = rememberReorderableLazyListState(
		onMove = { from, to -> updateOperation(EditRoutineOperation.Move(from.index, to.index)) },
		canDragOver = { draggedOver, _ -> draggedOver.index < orderedStepIds.size },
	)
	// Recomputed whenever the id list changes; it is the upper bound for the dragged row.
	val firstKey by derivedStateOf { orderedStepIds.firstOrNull() }
	// A long press on a row starts the drag.
	LazyColumn(
		modifier = Modifier
			.reorderable(state)
			.detectReorderAfterLongPress(state),
		state = state.listState,
	) {
		// Keying rows by step id keeps each row's identity and drag key stable while the ids are
		// reordered.
		items(orderedStepIds, key = { it }) { stepId ->
			val step = routineSteps[stepId]
			// An id with no matching step still takes a list slot but draws nothing.
			if (step != null) {
				// With overlap allowed on the footer key, the dragged row can travel down until
				// its bottom meets the footer's bottom edge. The first step key, with its default
				// overlap, lets the row rise to the first row's top.
				val offset by state.offsetWithBoundsByKey(
					stepId,
					lastKey = Int.MAX_VALUE,
					allowOverlapLastKey = true,
					firstKey = firstKey,
				)
				// Rows that aren't dragged get a null offset and so are not shifted.
				Column(Modifier.offset { IntOffset(0, offset?.toInt() ?: 0) }) {
					DraggableRoutineRow(
						elevation = if (state.draggingItemKey == stepId) draggingElevation else 0.dp,
						step = step, updateOperation = updateOperation
					)
				}
			}
		}

		// This key is the lastKey used for clamping above, so no step id may equal Int.MAX_VALUE
		// or the keys would collide.
		item(Int.MAX_VALUE) {
			Column(
				Modifier
					.fillMaxWidth()
					.background(MaterialTheme.colors.background)
			) {
				AddStepButton {
					updateOperation(EditRoutineOperation.AddStep)
				}
			}
		}
	}
}

// Offset of the item with the given key, kept between the first and last keyed items while it is dragged.
private fun ReorderableLazyListState.offsetWithBoundsByKey(
	key: Any,
	lastKey: Any? = null,
	allowOverlapLastKey: Boolean = false,
	firstKey: Any? = null,
	allowOverlapFirstKey: Boolean = true,
): State<Float?> = derivedStateOf {
	// Bound from the first keyed item: its top offset when overlap is allowed, otherwise its
	// bottom (offset + size). It is looked up only while this item is dragged and is null when
	// that item isn't visible.
	val headerOffsetPx = if (draggingItemKey == key || firstKey == null) {
		requireNotNull(firstKey) { "shouldn't be possible for firstKey to be null here" }
		listState.transformVisibleItemInfoByKey(firstKey) { info ->
			if (allowOverlapFirstKey) info.offset.toFloat() else (info.offset + info.size).toFloat()
		}.value
	} else {
		null
	}
	// Bound from the last keyed item: its bottom edge when overlap is allowed, otherwise its top.
	val footerOffsetPx = if (draggingItemKey == key || lastKey == null) {
		requireNotNull(lastKey) { "shouldn't be possible for footerKey to be null here" }
		listState.transformVisibleItemInfoByKey(lastKey) { info ->
			if (allowOverlapLastKey) (info.offset + info.size).toFloat() else info.offset.toFloat()
		}.value
	} else {
		null
	}
	// Only the dragged item is moved; every other row has no drag offset.
	val mainOffset = if (draggingItemKey == key) draggingItemTop else null

	// When neither bound is found, the raw drag offset passes through unchanged.
	return@derivedStateOf if (headerOffsetPx != null || footerOffsetPx != null) {
		// Layout of the dragged item itself; when it is off screen, neither side is clamped.
		val dragged = listState.layoutInfo.visibleItemsInfo
			.getOrNull(listState.layoutInfo.visibleItemsInfo.indexOfFirst { it.key == key })
		val shouldLimitByFooter = footerOffsetPx != null && dragged != null
		val shouldLimitByHeader = headerOffsetPx != null && dragged != null

		// This is the largest shift that keeps the row's bottom (offset + size + shift) at or
		// above the footer bound. For example, a footer bottom of 1000 and a row at 600 of size
		// 100 give 300.
		val upperBound = if (shouldLimitByFooter) {
			footerOffsetPx!! -
				dragged!!.size - dragged.offset
		} else {
			Float.MAX_VALUE
		}
		// This is the smallest shift that keeps the row's top at or below the header bound; a
		// header top of 0 and a row at 600 give -600.
		val lowerBound = if (shouldLimitByHeader) headerOffsetPx!! - dragged!!.offset
		else -Float.MAX_VALUE

		// With bounds -600 and 300, a drag of 450 becomes 300 and a drag of -700 becomes -600.
		// Rows that aren't dragged stay null.
		mainOffset?.let { max(lowerBound, min(upperBound, it)) }
	} else {
		mainOffset
	}
}

/**
 * Wraps the lookup in derived state and returns null when no visible item has the key. Callers
 * read .value at once inside their own derivedStateOf.
 */
private fun <R> LazyListState.transformVisibleItemInfoByKey(
	key: Any,
	transform: (LazyListItemInfo) -> R,
): State<R?> = derivedStateOf {
	layoutInfo.visibleItemsInfo.firstOrNull { it.key == key }?.let { transform(it) }
}

/**
 * Surface elevation applied only to the row being dragged, so it casts a shadow over its
 * neighbours.
 */
internal val draggingElevation = 1.dp

/**
 * A tap uses the handler from DraggableRoutineRowEditStepAction, and the switch uses the one from
 * DraggableRoutineRowEnabledChange; both are built from the callback and this step.
 */
@Composable
internal fun DraggableRoutineRow(
	elevation: Dp,
	step: ZalteLio,
	updateOperation: (EditRoutineOperation) -> Boolean,
) {
	Surface(color = MaterialTheme.colors.background, elevation = elevation) {
		Row(
			modifier = Modifier
				.padding(Spacing.MD)
				.fillMaxWidth()
				.clickable(onClick = DraggableRoutineRowEditStepAction(updateOperation, step)),
			verticalAlignment = Alignment.CenterVertically
		) {
			// The handle is decorative, with no content description. A drag starts from a long
			// press anywhere in the list, through the LazyColumn modifier.
			Icon(
				painter = painterResource(id = R.drawable.ic_drag_indicator),
				contentDescription = null,
				modifier = Modifier
					.align(Alignment.CenterVertically)
					.padding(end = Spacing.MD)
			)
			// Missing color or sound content yields a null painter for that half of DoubleMoon.
			val colorPainter = step.color?.getImagePainter()
			val soundPainter = step.sound?.getImagePainter()
			DoubleMoon(
				DoubleMoonPainters(
					soundPainter,
					colorPainter
				),
				modifier = Modifier.padding(end = Spacing.MD),
				circleWidth = IconSize.L
			)
			Column {
				if (step.isPremium) {
					HatchMembershipDecorator()
				}
				Text(
					text = step.stepName.orEmpty(),
					style = TextStyles.Headline,
				)
				// The duration caption appears only when getDurationText returns text.
				step.getDurationText(LocalContext.current)?.let {
					Text(
						text = it,
						style = TextStyles.Caption1,
					)
				}
			}
			// The weighted spacer pushes the switch to the row's end.
			Spacer(Modifier.weight(1f))
			HbSwitch(step.isEnabled, DraggableRoutineRowEnabledChange(updateOperation, step))
		}
	}
}

/**
 * Transparent surface with Teal content color; the full-width box centers the text button.
 */
@Composable
internal fun AddStepButton(onClick: () -> Unit) {
	Surface(
		color = Color.Unspecified,
		contentColor = Teal,
		elevation = 0.dp
	) {
		Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
			TextButton(onClick = onClick) {
				Text(
					text = stringResource(id = R.string.bedtime_edit_routine_add_step),
					style = TextStyles.ActionButton,
				)
			}
		}
	}
}

/**
 * Sends system back through the nearest dispatcher owner; with no owner, the click does nothing.
 */
@Composable
private fun BackButton() {
	val onBackPressedDispatcher: OnBackPressedDispatcher? =
		LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
	IconButton(onClick = { onBackPressedDispatcher?.onBackPressed() }) {
		Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
	}
}

/**
 * Loads the content's imageUrl through the app's image-loading painter.
 */
@Composable
private fun ZalteLioContent.getImagePainter(): Painter = imageLoadingPainter(imageUrl)

/**
 * Holds the steps in state as a map keyed by index and the ids in a snapshot list, so the
 * callback's changes recompose the screen.
 */
@Preview
@Composable
private fun EditScreenPreview() {
	val memorySteps = remember { mutableStateOf(testRoutineSteps().associateBy { it.index }) }
	val orderedIdList = remember { testRoutineSteps().map { it.index }.toMutableStateList() }
	RestAndroidTheme {
		// SaveSteps answers false; every other operation answers true.
		val onUpdate = remember(memorySteps, orderedIdList) {
			{ operation: EditRoutineOperation ->
				var result = true
				when (operation) {
					EditRoutineOperation.SaveSteps -> {
						result = false
					}

					is EditRoutineOperation.Move -> {
						// Swaps the entries at the two positions in place: Move(0, 2) on [0,1,2,3]
						// gives [2,1,0,3].
						orderedIdList.apply {
							val temp = this[operation.fromIndex]
							this[operation.fromIndex] = this[operation.toIndex]
							this[operation.toIndex] = temp
						}
					}

					is EditRoutineOperation.UpdateEnabled -> {
						// Only the step whose index matches is changed.
						memorySteps.value = memorySteps.value.map { (index, step) ->
							if (step.index == operation.step.index) {
								// The whole map is rebuilt and reassigned, because the state only
								// notices a new value, not edits inside the old map.
								index to step.copy(isEnabled = operation.enabled)
							} else
								index to step
						}.toMap()
					}

					is EditRoutineOperation.EditStep,
					is EditRoutineOperation.DeleteStep,
					EditRoutineOperation.AddStep -> {
					}
				}
				result
			}
		}
		EditRoutineScreen(
			memorySteps.value,
			orderedIdList,
			onUpdate,
			BedtimeRoutineViewModel.RoutineSaveUIState.None
		)
	}
}

/**
 * Builds TEST_STEP_COUNT steps with ids 0 to 3, each lasting 90 seconds; sound is attached only
 * when the helper's boolean() returns true.
 */
private fun testRoutineSteps() = PreviewHelper().run {
	(0 until TEST_STEP_COUNT).map { index ->
		ZalteLio(
			stepName = "StepName $index",
			type = StepType.LISTEN,
			index = index,
			isEnabled = true,
			durationSeconds = 90,
			colorIntensity = 0,
			soundVolume = 0,
			color = testContentFor(index, this),
			sound = testContentFor(index, this).takeIf { boolean() },
			isPremium = true,
			stepTitle = "title $index"
		)
	}
}

/**
 * The url and id are drawn from the helper once and returned by every getter, so repeated reads
 * agree.
 */
private fun testContentFor(
	index: Int,
	sut: PreviewHelper
): ZalteLioContent {
	val contentImageUrl = sut.testUrl()
	val contentId = sut.long()
	return object : ZalteLioContent {
		override val id: Long
			get() = contentId
		override val title: String
			get() = "content for $index"
		override val imageUrl: String
			get() = contentImageUrl
	}
}
