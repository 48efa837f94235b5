package com.lornerel.rest.feature.deviceRegistration.view

import com.lornerel.rest.feature.deviceRegistration.view.RegistrationSlideStep.*
import java.util.EnumSet

/**
 * Each element lists the slide steps on which it is drawn. SleepMembershipIntro appears only in
 * CenterTextMessaging, so that step shows the centred text and none of the device graphics.
 */
enum class SlideScreenElement(val includedIn: EnumSet<RegistrationSlideStep>) {
  /**
   * Shown on the same seven steps as DeviceBase and BottomTextMessaging.
   */
  ScreenDivision(
    includedIn =
    EnumSet.of(
      SleepMadeSimple,
      IdealSleepEnvironment,
      ATouchAway,
      PerfectlyTimed,
      Babies,
      LittleKids,
      BigKids,
    )
  ),

  // the base of the Device
  DeviceBase(
    includedIn =
    EnumSet.of(
      SleepMadeSimple,
      IdealSleepEnvironment,
      ATouchAway,
      PerfectlyTimed,
      Babies,
      LittleKids,
      BigKids,
    )
  ),

  // the features of the Device that light up
  DeviceGlow(
    includedIn = EnumSet.of(PerfectlyTimed, ATouchAway, IdealSleepEnvironment),
  ),

  // the lines that cross out the "no notes" text
  NotesStart(
    includedIn = EnumSet.of(IdealSleepEnvironment, ATouchAway),
  ),

  // the right line that crosses out the "no note" text
  NotesEnd(
    includedIn = EnumSet.of(IdealSleepEnvironment),
  ),

  // the finger touching the ring of the device
  TouchRingFinger(
    includedIn = EnumSet.of(ATouchAway),
  ),

  // the device clock timer
  DeviceClock(
    includedIn = EnumSet.of(PerfectlyTimed),
  ),

  // the note bubble next to the device
  NoteBubble(includedIn = EnumSet.of(Babies, LittleKids, BigKids)),

  // the image at the bottom of the screen above the text
  LowerSpaceImage(
    includedIn =
    EnumSet.of(
      PerfectlyTimed,
      IdealSleepEnvironment,
      ATouchAway,
      Babies,
      LittleKids,
      BigKids,
    )
  ),

  // the text in the center of the screen
  CenterTextMessaging(includedIn = EnumSet.of(SleepMembershipIntro)),

  // the text above and below the image
  BottomTextMessaging(
    includedIn =
    EnumSet.of(
      SleepMadeSimple,
      IdealSleepEnvironment,
      ATouchAway,
      PerfectlyTimed,
      Babies,
      LittleKids,
      BigKids,
    )
  ),
  /**
   * This semicolon ends the constant list and is required before the enum can declare members.
   */
  ;

  /**
   * An EnumSet lookup, so membership checks stay cheap when run for every element on each step.
   */
  fun isIncludedIn(step: RegistrationSlideStep): Boolean = includedIn.contains(step)
}
