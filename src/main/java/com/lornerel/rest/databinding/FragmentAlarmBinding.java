/*
 * Binds the alarm fragment layout to typed references for twenty-two required child views, among
 * them labels, dividers, two HBSeekBar instances, a switch, a preview button and a ViewStub. The
 * layout's LinearLayout root is also exposed as alarmLayout. The inflate overloads produce the
 * root view and hand it to bind. bind casts the root, then looks up each child by id in a fixed
 * order, reassigning id before each lookup. The first null result leaves the labeled block and
 * ends in a NullPointerException naming that id; only when every view is found is the private
 * constructor called. The resulting binding is immutable.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

public final class FragmentAlarmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView. bind takes it from the root by a cast rather than by an id
   * lookup, so it can never be the id reported as missing.
   */
  @NonNull
  public final LinearLayout alarmLayout;

  @NonNull
  public final View colorDivider;

  @NonNull
  public final AppCompatTextView colorLabel;

  @NonNull
  public final AppCompatTextView colorNameTextView;

  @NonNull
  public final HBSeekBar colorSeekBar;

  /**
   * Holds the stub itself, not the view it inflates into. Once ViewStub.inflate() runs, the stub
   * is removed from its parent, and this reference no longer points into the visible layout.
   */
  @NonNull
  public final ViewStub daysPicker;

  @NonNull
  public final AppCompatButton previewButton;

  @NonNull
  public final View repeatDivider;

  @NonNull
  public final AppCompatTextView repeatLabel;

  @NonNull
  public final View soundDivider;

  @NonNull
  public final AppCompatTextView soundNameLabel;

  @NonNull
  public final AppCompatTextView soundNameTextView;

  @NonNull
  public final HBSeekBar soundSeekBar;

  @NonNull
  public final AppCompatTextView sunriseBrightenDynamicTextView;

  @NonNull
  public final View sunriseDivider;

  @NonNull
  public final AppCompatTextView sunriseDurationTextView;

  @NonNull
  public final AppCompatTextView sunriseDurationTimeTextView;

  @NonNull
  public final AppCompatTextView sunriseLabel;

  @NonNull
  public final SwitchMaterial sunriseToggle;

  @NonNull
  public final View timeDivider;

  @NonNull
  public final AppCompatTextView timeLabel;

  @NonNull
  public final AppCompatTextView timeTextView;

  @NonNull
  public final View topDivider;

  /**
   * Private, so the only way to build an instance is through bind, which has checked every
   * argument for null. rootView and alarmLayout always arrive as the same LinearLayout.
   */
  private FragmentAlarmBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout alarmLayout,
      @NonNull View colorDivider, @NonNull AppCompatTextView colorLabel,
      @NonNull AppCompatTextView colorNameTextView, @NonNull HBSeekBar colorSeekBar,
      @NonNull ViewStub daysPicker, @NonNull AppCompatButton previewButton,
      @NonNull View repeatDivider, @NonNull AppCompatTextView repeatLabel,
      @NonNull View soundDivider, @NonNull AppCompatTextView soundNameLabel,
      @NonNull AppCompatTextView soundNameTextView, @NonNull HBSeekBar soundSeekBar,
      @NonNull AppCompatTextView sunriseBrightenDynamicTextView, @NonNull View sunriseDivider,
      @NonNull AppCompatTextView sunriseDurationTextView,
      @NonNull AppCompatTextView sunriseDurationTimeTextView,
      @NonNull AppCompatTextView sunriseLabel, @NonNull SwitchMaterial sunriseToggle,
      @NonNull View timeDivider, @NonNull AppCompatTextView timeLabel,
      @NonNull AppCompatTextView timeTextView, @NonNull View topDivider) {
    this.rootView = rootView;
    this.alarmLayout = alarmLayout;
    this.colorDivider = colorDivider;
    this.colorLabel = colorLabel;
    this.colorNameTextView = colorNameTextView;
    this.colorSeekBar = colorSeekBar;
    this.daysPicker = daysPicker;
    this.previewButton = previewButton;
    this.repeatDivider = repeatDivider;
    this.repeatLabel = repeatLabel;
    this.soundDivider = soundDivider;
    this.soundNameLabel = soundNameLabel;
    this.soundNameTextView = soundNameTextView;
    this.soundSeekBar = soundSeekBar;
    this.sunriseBrightenDynamicTextView = sunriseBrightenDynamicTextView;
    this.sunriseDivider = sunriseDivider;
    this.sunriseDurationTextView = sunriseDurationTextView;
    this.sunriseDurationTimeTextView = sunriseDurationTimeTextView;
    this.sunriseLabel = sunriseLabel;
    this.sunriseToggle = sunriseToggle;
    this.timeDivider = timeDivider;
    this.timeLabel = timeLabel;
    this.timeTextView = timeTextView;
    this.topDivider = topDivider;
  }

  /**
   * Returns the same instance that the public alarmLayout field holds.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no layout params are generated for the root. The caller is responsible
    // for attaching the returned view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflate call, so the returned view is the layout root that
    // bind expects rather than the parent. Attaching is done separately by addView, which throws
    // if parent is null and attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlarmBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup below stores its id before searching. On a break, id names exactly the view that
    // was not found; views later in the sequence are not searched at all.
    missingId: {
      // The root view itself is the alarm layout.
      LinearLayout alarmLayout = (LinearLayout) rootView;
      // The cast above runs before any lookup. A root that is not a LinearLayout therefore fails
      // with ClassCastException, not with the missing-id message.
      id = R.id.colorDivider;
      View colorDivider = ViewBindings.findChildViewById(rootView, id);
      if (colorDivider == null) {
        break missingId;
      }

      id = R.id.colorLabel;
      AppCompatTextView colorLabel = ViewBindings.findChildViewById(rootView, id);
      if (colorLabel == null) {
        break missingId;
      }

      id = R.id.colorNameTextView;
      AppCompatTextView colorNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (colorNameTextView == null) {
        break missingId;
      }

      id = R.id.colorSeekBar;
      HBSeekBar colorSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (colorSeekBar == null) {
        break missingId;
      }

      id = R.id.daysPicker;
      // Found only while the stub is still in the hierarchy. Binding a tree whose stub was
      // inflated earlier depends on what now carries this id.
      ViewStub daysPicker = ViewBindings.findChildViewById(rootView, id);
      if (daysPicker == null) {
        break missingId;
      }

      id = R.id.previewButton;
      AppCompatButton previewButton = ViewBindings.findChildViewById(rootView, id);
      if (previewButton == null) {
        break missingId;
      }

      id = R.id.repeatDivider;
      View repeatDivider = ViewBindings.findChildViewById(rootView, id);
      if (repeatDivider == null) {
        break missingId;
      }

      id = R.id.repeatLabel;
      AppCompatTextView repeatLabel = ViewBindings.findChildViewById(rootView, id);
      if (repeatLabel == null) {
        break missingId;
      }

      id = R.id.soundDivider;
      View soundDivider = ViewBindings.findChildViewById(rootView, id);
      if (soundDivider == null) {
        break missingId;
      }

      id = R.id.soundNameLabel;
      AppCompatTextView soundNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (soundNameLabel == null) {
        break missingId;
      }

      id = R.id.soundNameTextView;
      AppCompatTextView soundNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (soundNameTextView == null) {
        break missingId;
      }

      id = R.id.soundSeekBar;
      HBSeekBar soundSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (soundSeekBar == null) {
        break missingId;
      }

      id = R.id.sunriseBrightenDynamicTextView;
      AppCompatTextView sunriseBrightenDynamicTextView = ViewBindings.findChildViewById(rootView, id);
      if (sunriseBrightenDynamicTextView == null) {
        break missingId;
      }

      id = R.id.sunriseDivider;
      View sunriseDivider = ViewBindings.findChildViewById(rootView, id);
      if (sunriseDivider == null) {
        break missingId;
      }

      id = R.id.sunriseDurationTextView;
      AppCompatTextView sunriseDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (sunriseDurationTextView == null) {
        break missingId;
      }

      id = R.id.sunriseDurationTimeTextView;
      AppCompatTextView sunriseDurationTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (sunriseDurationTimeTextView == null) {
        break missingId;
      }

      id = R.id.sunriseLabel;
      AppCompatTextView sunriseLabel = ViewBindings.findChildViewById(rootView, id);
      if (sunriseLabel == null) {
        break missingId;
      }

      id = R.id.sunriseToggle;
      SwitchMaterial sunriseToggle = ViewBindings.findChildViewById(rootView, id);
      if (sunriseToggle == null) {
        break missingId;
      }

      id = R.id.timeDivider;
      View timeDivider = ViewBindings.findChildViewById(rootView, id);
      if (timeDivider == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      AppCompatTextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.timeTextView;
      AppCompatTextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      // The last of the twenty-two lookups. Reaching the return below means every required view
      // was found and no variable is null.
      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // rootView is cast a second time and passed alongside alarmLayout, so both constructor
      // parameters receive the same object.
      return new FragmentAlarmBinding((LinearLayout) rootView, alarmLayout, colorDivider, colorLabel,
          colorNameTextView, colorSeekBar, daysPicker, previewButton, repeatDivider, repeatLabel,
          soundDivider, soundNameLabel, soundNameTextView, soundSeekBar,
          sunriseBrightenDynamicTextView, sunriseDivider, sunriseDurationTextView,
          sunriseDurationTimeTextView, sunriseLabel, sunriseToggle, timeDivider, timeLabel,
          timeTextView, topDivider);
    }
    // For example, if sunriseToggle is absent, every earlier lookup succeeds and id equals
    // R.id.sunriseToggle when the block breaks. The message then ends with that resource's
    // package:id/entry name. timeDivider and the views after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
