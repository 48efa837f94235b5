/*
 * Enum of onboarding, tutorial and setup steps, each holding a fixed label string in value. Labels
 * are grouped by flow, and within a group most carry a numeric prefix that gives the step's
 * position in that flow.
 */
package com.lornerel.rest.domain.model.onboarding

enum class OnboardingStepAnalytics(val value: String) {
    TAP_TO_START_ROUTINE("1-Tap to Start Routine"),
    TAP_TO_SKIP_AHEAD("2-Tap to Skip Ahead"),
    TAP_TO_TURN_OFF("3-Tap to Turn Off"),
    /**
     * Numbering restarts at 1 here, so prefixes such as "1-" and "2-" repeat across constants;
     * tell steps apart by the constant, not by the label prefix.
     */
    TAP_TO_TURN_ON("1-Tap to Turn On"),
    TAP_TO_NEXT_SOUND("2-Tap to Next Sound"),
    PRESS_HOLD_TO_TURN_OFF("3-Press and Hold to Turn off"),
    CONTINUE("4-Continue"),

    TAP_TO_EDIT("5-Tap to Edit"),
    REORDER_STEP("6-Reorder Step"),
    TOGGLE_STEP("7-Toggle Step"),

    /**
     * The labels in this group and the next two have no numeric prefix.
     */
    CLOCK_SETTINGS("Clock Settings"),
    BRIGHTNESS_SLIDER("Brightness Slider"),

    ALARM("Alarm"),
    TIP_START_ROUTINE("Tip-Start Routine"),
    TIP_STOP_ALARM("Tip-Stop Alarm"),

    SUNSET_EDIT_ROUTINE("Sunset Edit Routine"),
    SUNSET_PLAYER("Sunset Player"),

    //----------------------------------
    //RIOT FEATURE ANALYTICS
    //----------------------------------
    RIOT_TAP_THE_TOUCH_RING("1 - Tap The Touch Ring"),
    RIOT_KEEP_TAPPING("2 - Keep Tapping"),
    RIOT_TURN_ON_NIGHTLIGHT("3 - Turn On The Nightlight"),
    RIOT_PRESS_AND_HOLD_TOUCH_RING("4 - Press And Hold The Touch Ring"),
    /**
     * The prefix jumps from 4 to 7, so label numbers are not contiguous and cannot be used as
     * ordinals.
     */
    RIOT_CHANGE_SOUND_RING("7 - Change Sound"),

    //ONBOARDING ANALYTIC STEPS
    ONBOARDING_ROUTINE_SETUP("1. Onboarding Routine Setup"),
    ONBOARDING_ROUTINE_SELECT("2. Onboarding Routine Select"),
    CHOOSE_ROUTINE("3. Choose Routine"),
    REST_HW_ONBOARDING_START("4. Rest Hardware Onboarding Start"),
    REST_HW_ONBOARDING_END("5. Rest Hardware Onboarding End"),
    RISE_HW_ONBOARDING_START("6. Rise Hardware Onboarding Start"),
    RISE_HW_ONBOARDING_END("7. Rise Hardware Onboarding End"),
}
