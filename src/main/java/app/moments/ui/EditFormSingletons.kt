/*
 * Supplies three fixed edit-form screens as composable lambdas, one each for an unwind step, a
 * sleep step and a sunrise alarm. Each lambda builds a list of form items and hands it to
 * EditFormScaffold, along with a title, a save action and preview settings. The lambdas share no
 * state. Every call rebuilds the modifier, the item list and all image and string sources, so each
 * recomposition gets identical content. Every callback is an empty lambda, so taps, slider moves,
 * switch changes and saves change nothing on screen.
 */
package app.moments.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.editform.EditFormActionLabel
import app.editform.EditFormContentCarousel
import app.editform.EditFormDuration
import app.editform.EditFormDurationLength
import app.editform.EditFormHeader
import app.editform.EditFormHero
import app.editform.EditFormRepeat
import app.editform.EditFormSlider
import app.editform.EditFormTimeSelect
import app.editform.ListItem
import app.theme.Cloud9Theme
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.NoOpFlagProvider
import app.ui5.StringSource
import appbar.BackNavigationIcon
import card.CardSwitchConfig
import card.DurationTextBlock
import cloud9.card.ContentCardState

/**
 * Being an object, its properties are created once, on first access, and the same lambda instances
 * are then handed to every caller. The object stores nothing else, so using one screen cannot
 * affect another.
 */
object EditFormSingletons {
    /**
     * Tints the back navigation icon with a fixed white from Compose's Color instead of a
     * Cloud9Theme color, so its tint does not follow the theme.
     */
    val iconPreview: @Composable (() -> Unit) = { BackNavigationIcon(androidx.compose.ui.graphics.Color.White) }


    /**
     * Unwind screen. The items are listed hero first, then the Sounds carousel, then the Light
     * carousel, the Settings header, the duration, the Brightness and Volume sliders, and finally
     * the delete label. Each slider's "60%" text and its 0.6f starting value are separate
     * literals, so changing one does not change the other. The "30 min" duration text is also a
     * literal: durationLength holds Duration.ZERO with an INFINITE maximum, so nothing derives the
     * text from it. Carousel item ids restart at "1" in each carousel, so an id is unique only
     * within its own list.
     */
    val unwindContent: (@Composable () -> Unit) = {
        val paddingModifier = Modifier
            .fillMaxSize()
            .background(Cloud9Theme.colors.background)

        val previewItems = listOf(
            EditFormHero(
                circleImageSource = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.ambient_overlook_restore_reg),
                iconImageSource = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.unwind_small),
                subtitle = StringSource.literal("Current"),
                title = StringSource.literal("Ambient Overlook")
            ),
            EditFormContentCarousel(
                type = EditFormContentCarousel.CarouselType.Audio,
                contentLabel = StringSource.literal("Sounds"),
                description = null,
                showCheckbox = true,
                items = listOf(
                    ListItem.CarouselItem(
                        id = "1",
                        imageSource = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.ambient_overlook_restore_reg),
                        contentText = StringSource.literal("Ambient Overlook"),
                        subText = null,
                        isFavorite = true,
                        isChecked = null,
                        showTextState = true,
                        onTap = {},
                        textState = ContentCardState.Active
                    ),
                    ListItem.CarouselItem(
                        id = "2",
                        imageSource = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.forest_echoes_restore_reg),
                        contentText = StringSource.literal("Forest Echoes"),
                        subText = null,
                        isFavorite = false,
                        isChecked = null,
                        showTextState = true,
                        onTap = {},
                        textState = null
                    ),
                    ListItem.TextItem(
                        id = "3",
                        text = StringSource.literal("See More"),
                        endImageSource = ImageSource.fromResource(com.lornerel.rest.R.drawable.ic_chevron_right),
                        onTap = {}
                    )
                ),
                onCheckChanged = {}
            ),
            EditFormContentCarousel(
                type = EditFormContentCarousel.CarouselType.Light,
                contentLabel = StringSource.literal("Light"),
                description = null,
                showCheckbox = true,
                items = listOf(
                    ListItem.CarouselItem(
                        id = "1",
                        imageSource = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.unwind_small),
                        contentText = StringSource.literal("Orange"),
                        subText = StringSource.literal("Recommended Sunset Pairing"),
                        isFavorite = true,
                        isChecked = null,
                        showTextState = false,
                        onTap = {},
                        textState = null
                    ),
                    ListItem.CarouselItem(
                        id = "2",
                        imageSource = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.red_small),
                        contentText = StringSource.literal("Red"),
                        subText = null,
                        isFavorite = false,
                        isChecked = null,
                        showTextState = false,
                        onTap = {},
                        textState = null
                    ),
                    ListItem.TextItem(
                        id = "3",
                        text = StringSource.literal("See More"),
                        endImageSource = ImageSource.fromResource(com.lornerel.rest.R.drawable.ic_chevron_right),
                        onTap = {}
                    )
                ),
                onCheckChanged = {}
            ),
            EditFormHeader(
                sectionTitle = StringSource.literal("Settings")
            ),
            EditFormDuration(
                title = StringSource.literal("Step Duration"),
                description = StringSource.literal("Restore will gradually dim over 30 minutes for this step in your routine, providing the calming effects of a sunset."),
                isDurationEditable = null,
                stepDuration = DurationTextBlock(
                    duration = StringSource.literal("30 min"),
                    timerIsActive = false
                ),
                switchConfig = null,
                durationLength = EditFormDurationLength(
                    duration = kotlin.time.Duration.ZERO,
                    durationUpdate = {},
                    maxDuration = kotlin.time.Duration.INFINITE
                ),
                actionLabelTap = {}
            ),
            EditFormSlider(
                showSlider = true,
                title = StringSource.literal("Brightness"),
                sliderValueText = StringSource.literal("60%"),
                initialSliderValue = 0.6f,
                onChange = {}
            ),
            EditFormSlider(
                showSlider = true,
                title = StringSource.literal("Volume"),
                sliderValueText = StringSource.literal("60%"),
                initialSliderValue = 0.6f,
                onChange = {}
            ),
            EditFormActionLabel(
                label = StringSource.literal("Delete this Step"),
                onTap = {}
            )


        )

        EditFormScaffold(
            title = StringSource.literal("Edit Unwind"),
            previewDevices = emptyList(),
            selectedPreviewDevices = emptyList(),
            previewData = BottomSheetPreviewData(
                flags = NoOpFlagProvider(),
                previewOnLabel = StringSource.literal("Restore")
            ),
            previewLabel = StringSource.literal("Preview on Restore"),
            saveAction = SaveAction(
                showSaveButton = true,
                saveButtonText = StringSource.resource(com.lornerel.rest.R.string.save),
                onSaveClick = {}
            ),
            isSavingEdits = false,
            showPreview = true,
            isPreviewLoading = false,
            itemBatch = previewItems,
            modifier = paddingModifier,
        )
    }


    /**
     * Sleep screen. Unlike unwind, the Light carousel hides its checkbox and carries a nightlight
     * description. The Brightness slider is listed before the duration, but with showSlider set to
     * false. Its duration block has no description, and a visible, enabled, checked "Until I Tap"
     * switch replaces the minute count. The same phrase appears in both the duration text and the
     * switch label, so both must be edited together. The Sounds items show text states of "45" and
     * "5", which are literal strings and not computed values.
     */
    val sleepContent: (@Composable () -> Unit) = {
        val paddingModifier = Modifier
            .fillMaxSize()
            .background(Cloud9Theme.colors.background)

        val previewItems = listOf(
            EditFormHero(
                circleImageSource = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.unwind),
                iconImageSource = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.unwind_small),
                subtitle = StringSource.literal("Current"),
                title = StringSource.literal("Light Rain")
            ),
            EditFormContentCarousel(
                type = EditFormContentCarousel.CarouselType.Audio,
                contentLabel = StringSource.literal("Sounds"),
                description = null,
                showCheckbox = true,
                items = listOf(
                    ListItem.CarouselItem(
                        id = "1",
                        imageSource = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.unwind),
                        contentText = StringSource.literal("Light Rain"),
                        subText = null,
                        isFavorite = true,
                        isChecked = null,
                        showTextState = true,
                        onTap = {},
                        textState = ContentCardState.CardTextState(StringSource.literal("45"))
                    ),
                    ListItem.CarouselItem(
                        id = "2",
                        imageSource = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.water_restore_reg),
                        contentText = StringSource.literal("Water"),
                        subText = null,
                        isFavorite = false,
                        isChecked = null,
                        showTextState = true,
                        onTap = {},
                        textState = ContentCardState.CardTextState(StringSource.literal("5"))
                    ),
                    ListItem.TextItem(
                        id = "3",
                        text = StringSource.literal("See More"),
                        endImageSource = ImageSource.fromResource(com.lornerel.rest.R.drawable.ic_chevron_right),
                        onTap = {}
                    )
                ),
                onCheckChanged = {}
            ),
            EditFormContentCarousel(
                type = EditFormContentCarousel.CarouselType.Light,
                contentLabel = StringSource.literal("Light"),
                description = StringSource.literal("Use as a gentle nightlight for dark rooms or midnight bathroom breaks"),
                showCheckbox = false,
                items = listOf(
                    ListItem.CarouselItem(
                        id = "1",
                        imageSource = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.unwind_small),
                        contentText = StringSource.literal("Orange"),
                        subText = null,
                        isFavorite = true,
                        isChecked = null,
                        showTextState = false,
                        onTap = {},
                        textState = null
                    ),
                    ListItem.CarouselItem(
                        id = "2",
                        imageSource = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.red_small),
                        contentText = StringSource.literal("Red"),
                        subText = null,
                        isFavorite = false,
                        isChecked = null,
                        showTextState = false,
                        onTap = {},
                        textState = null
                    ),
                    ListItem.TextItem(
                        id = "3",
                        text = StringSource.literal("See More"),
                        endImageSource = ImageSource.fromResource(com.lornerel.rest.R.drawable.ic_chevron_right),
                        onTap = {}
                    )
                ),
                onCheckChanged = {}
            ),
            EditFormHeader(
                sectionTitle = StringSource.literal("Settings")
            ),
            EditFormSlider(
                showSlider = false,
                title = StringSource.literal("Brightness"),
                sliderValueText = StringSource.literal("60%"),
                initialSliderValue = 0.6f,
                onChange = {}
            ),
            EditFormDuration(
                title = StringSource.literal("Step Duration"),
                description = null,
                isDurationEditable = null,
                stepDuration = DurationTextBlock(
                    duration = StringSource.literal("Until I Tap"),
                    timerIsActive = false
                ),
                switchConfig = CardSwitchConfig(
                    label = StringSource.literal("Until I Tap"),
                    isSwitchVisible = true,
                    isSwitchEnabled = true,
                    isChecked = true,
                    onCheckedChange = {}
                ),
                durationLength = EditFormDurationLength(
                    duration = kotlin.time.Duration.ZERO,
                    durationUpdate = {},
                    maxDuration = kotlin.time.Duration.INFINITE
                ),
                actionLabelTap = {}
            ),
            EditFormSlider(
                showSlider = true,
                title = StringSource.literal("Volume"),
                sliderValueText = StringSource.literal("60%"),
                initialSliderValue = 0.6f,
                onChange = {}
            ),
            EditFormActionLabel(
                label = StringSource.literal("Delete this Step"),
                onTap = {}
            )
        )

        EditFormScaffold(
            title = StringSource.literal("Edit Sleep"),
            previewDevices = emptyList(),
            selectedPreviewDevices = emptyList(),
            previewData = BottomSheetPreviewData(
                flags = NoOpFlagProvider(),
                previewOnLabel = StringSource.literal("Restore")
            ),
            previewLabel = StringSource.literal("Preview on Restore"),
            saveAction = SaveAction(
                showSaveButton = true,
                saveButtonText = StringSource.resource(com.lornerel.rest.R.string.save),
                onSaveClick = {}
            ),
            isSavingEdits = false,
            showPreview = true,
            isPreviewLoading = false,
            itemBatch = previewItems,
            modifier = paddingModifier,
        )
    }


    /**
     * Sunrise alarm screen. Light comes before Sounds, and only this Sounds carousel passes
     * isLoading = false explicitly. The time picker gets "7:30 AM" as text and, separately, hour 7
     * and minute 30, so both must agree. The description's 7:00 AM equals 7:30 minus the "30 min"
     * duration text, but all three are independent literals. The repeat block passes seven
     * booleans, five true between a false at each end. The picker's onTimeChange ignores its hour
     * and minute arguments.
     */
    val sunriseContent: (@Composable () -> Unit) = {
        val paddingModifier = Modifier
            .fillMaxSize()
            .background(Cloud9Theme.colors.background)

        val previewItems = listOf(
            EditFormHero(
                circleImageSource = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.unwind_small),
                iconImageSource = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.popsicle_restore_reg),
                subtitle = StringSource.literal("Current"),
                title = StringSource.literal("Orange Popsicle")
            ),
            EditFormContentCarousel(
                type = EditFormContentCarousel.CarouselType.Light,
                contentLabel = StringSource.literal("Light"),
                description = null,
                showCheckbox = true,
                items = listOf(
                    ListItem.CarouselItem(
                        id = "1",
                        imageSource = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.unwind_small),
                        contentText = StringSource.literal("Orange"),
                        subText = null,
                        isFavorite = true,
                        isChecked = null,
                        showTextState = false,
                        onTap = {},
                        textState = null
                    ),
                    ListItem.CarouselItem(
                        id = "2",
                        imageSource = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.red_small),
                        contentText = StringSource.literal("Red"),
                        subText = null,
                        isFavorite = false,
                        isChecked = null,
                        showTextState = false,
                        onTap = {},
                        textState = null
                    ),
                    ListItem.TextItem(
                        id = "3",
                        text = StringSource.literal("See More"),
                        endImageSource = ImageSource.fromResource(com.lornerel.rest.R.drawable.ic_chevron_right),
                        onTap = {}
                    )
                ),
                onCheckChanged = {}
            ),
            EditFormContentCarousel(
                type = EditFormContentCarousel.CarouselType.Audio,
                contentLabel = StringSource.literal("Sounds"),
                description = null,
                showCheckbox = true,
                items = listOf(
                    ListItem.CarouselItem(
                        id = "1",
                        imageSource = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.popsicle_restore_reg),
                        contentText = StringSource.literal("Ocean"),
                        subText = null,
                        isFavorite = true,
                        isChecked = null,
                        showTextState = true,
                        onTap = {},
                        textState = ContentCardState.CardTextState(StringSource.literal("45"))
                    ),
                    ListItem.CarouselItem(
                        id = "2",
                        imageSource = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.water_restore_reg),
                        contentText = StringSource.literal("Water"),
                        subText = null,
                        isFavorite = false,
                        isChecked = null,
                        showTextState = true,
                        onTap = {},
                        textState = ContentCardState.CardTextState(StringSource.literal("5"))
                    ),
                    ListItem.TextItem(
                        id = "3",
                        text = StringSource.literal("See More"),
                        endImageSource = ImageSource.fromResource(com.lornerel.rest.R.drawable.ic_chevron_right),
                        onTap = {}
                    )
                ),
                isLoading = false,
                onCheckChanged = {}
            ),
            EditFormHeader(
                sectionTitle = StringSource.literal("Settings")
            ),
            EditFormTimeSelect(
                label = StringSource.literal("Time"),
                timeText = StringSource.literal("7:30 AM"),
                enabled = true,
                destinationId = null,
                selectedHour = 7,
                selectedMinute = 30,
                onTimeChange = { hour, minute -> }
            ),
            EditFormRepeat(
                isEnabled = true,
                switchConfig = CardSwitchConfig(
                    label = StringSource.literal("Repeat"),
                    isSwitchVisible = true,
                    isSwitchEnabled = true,
                    isChecked = true
                ),
                daysOfWeekEnabled = listOf(false, true, true, true, true, true, false),
                onUpdateDaysOfWeek = {}
            ),

            EditFormSlider(
                showSlider = true,
                title = StringSource.literal("Brightness"),
                sliderValueText = StringSource.literal("60%"),
                initialSliderValue = 0.6f,
                onChange = {}
            ),
            EditFormDuration(
                title = StringSource.literal("Sunrise Duration"),
                description = StringSource.literal("Restore will gradually brighten starting at 7:00 AM."),
                isDurationEditable = null,
                stepDuration = DurationTextBlock(
                    duration = StringSource.literal("30 min"),
                    timerIsActive = false
                ),
                switchConfig = null,
                durationLength = EditFormDurationLength(
                    duration = kotlin.time.Duration.ZERO,
                    durationUpdate = {},
                    maxDuration = kotlin.time.Duration.INFINITE
                ),
                actionLabelTap = {}
            ),

            EditFormSlider(
                showSlider = true,
                title = StringSource.literal("Volume"),
                sliderValueText = StringSource.literal("60%"),
                initialSliderValue = 0.6f,
                onChange = {}
            ),
            EditFormActionLabel(
                label = StringSource.literal("Delete this Step"),
                onTap = {}
            )

        )
        EditFormScaffold(
            title = StringSource.literal("Edit Sunrise Alarm"),
            previewDevices = emptyList(),
            selectedPreviewDevices = emptyList(),
            previewData = BottomSheetPreviewData(
                flags = NoOpFlagProvider(),
                previewOnLabel = StringSource.literal("Restore")
            ),
            previewLabel = StringSource.literal("Preview on Restore"),
            saveAction = SaveAction(
                showSaveButton = true,
                saveButtonText = StringSource.resource(com.lornerel.rest.R.string.save),
                onSaveClick = {}
            ),
            isSavingEdits = false,
            showPreview = true,
            isPreviewLoading = false,
            itemBatch = previewItems,
            modifier = paddingModifier,
        )
    }

}
