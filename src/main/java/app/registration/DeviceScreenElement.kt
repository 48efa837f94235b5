package app.registration

/**
 * The parts of a registration slide, each shown only on the steps that include it. The device
 * layers follow the step that talks about them; the lower images are the four LowerSpaceImages
 * draws; the animations are the three StepAnimations has; every step with a message title shows the
 * bottom messaging, and the membership step shows its centred text instead.
 */
enum class DeviceScreenElement(vararg steps: SleepStep) {
    DeviceBase(
        SleepStep.SleepMadeSimple,
        SleepStep.IdealSleepEnvironment,
        SleepStep.ATouchAway,
        SleepStep.PerfectlyTimed,
        SleepStep.ChargingBase,
    ),
    DeviceGlow(SleepStep.IdealSleepEnvironment),
    NotesStart(SleepStep.IdealSleepEnvironment),
    NotesEnd(SleepStep.IdealSleepEnvironment),
    TouchRingFinger(SleepStep.ATouchAway),
    DeviceClock(SleepStep.PerfectlyTimed),
    ScreenDivision(
        SleepStep.SleepMadeSimple,
        SleepStep.IdealSleepEnvironment,
        SleepStep.ATouchAway,
        SleepStep.PerfectlyTimed,
        SleepStep.ChargingBase,
    ),
    LowerSpaceImage(
        SleepStep.IdealSleepEnvironment,
        SleepStep.ATouchAway,
        SleepStep.PerfectlyTimed,
        SleepStep.ChargingBase,
    ),
    ContentAnimation(SleepStep.Babies, SleepStep.LittleKids, SleepStep.BigKids),
    BottomTextMessaging(
        SleepStep.SleepMadeSimple,
        SleepStep.IdealSleepEnvironment,
        SleepStep.ATouchAway,
        SleepStep.PerfectlyTimed,
        SleepStep.ChargingBase,
        SleepStep.Babies,
        SleepStep.LittleKids,
        SleepStep.BigKids,
    ),
    CenterTextMessaging(SleepStep.SleepMembershipIntro);

    /** The steps showing this element, in step order. */
    val includedIn: List<SleepStep> = steps.sortedBy { it.ordinal }

    /** False for a null step, e.g. when no transition is under way. */
    fun isIncludedIn(step: SleepStep?): Boolean = step != null && step in includedIn
}
