package com.lornerel.rest;

/**
 * The app's binding variable ids. Ids follow the names in alphabetical order, the widgets module's names
 * included, as the generated bindings spell them: their setVariable methods compare against these numbers.
 */
public class BR {
  public static final int _all = 0;

  public static final int contentClick = 1;

  public static final int deviceRemote = 2;

  public static final int featuredContentItem = 3;

  public static final int fragmentViewModelTranslator = 5;

  public static final int hasColorCircle = 6;

  public static final int hasColorSquare = 7;

  public static final int hasSoundCircle = 8;

  public static final int hasSoundSquare = 9;

  public static final int innerClick = 10;

  public static final int innerRingDrawable = 11;

  public static final int miniPlayerTranslator = 12;

  public static final int miniPlayerTranslatorLegacy = 13;

  public static final int miniPlayerVM = 14;

  public static final int miniPlayerViewModel = 15;

  public static final int onClick = 16;

  public static final int onContentClick = 17;

  public static final int onEndTimeClick = 18;

  public static final int onRepeatClick = 19;

  public static final int onStartTimeClick = 20;

  public static final int outerClick = 21;

  public static final int outerRingDrawable = 22;

  public static final int productName = 23;

  public static final int remoteViewModel = 24;

  public static final int showMessageCenter = 25;

  public static final int sleepSoundClick = 26;

  public static final int sleepSoundEnabledToggleChange = 27;

  public static final int titleText = 28;

  public static final int translator = 29;

  public static final int viewModel = 30;

  public static final int viewModelTranslator = 31;

  public static final int viewSize = 32;

  public static final int vm = 33;

  // Names only the bindings in package app.databinding set; numbered after the ids above, which stay as the
  // generated code spells them.
  public static final int callbacks = 34;

  public static final int checkedChangeListener = 35;

  public static final int clickListener = 36;

  public static final int device = 37;

  public static final int evvaVikViewModel = 38;

  public static final int handler = 39;

  public static final int item = 40;

  public static final int itemHandler = 41;

  public static final int itemViewModel = 42;

  public static final int listener = 43;

  public static final int presenter = 44;

  public static final int remote = 45;

  public static final int remoteState = 46;

  public static final int routine = 47;

  public static final int settings = 48;
}
