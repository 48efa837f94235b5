/*
 * Resolves inflated layouts to their binding objects for the data binding runtime, and translates
 * between layout tags, layout resource ids and bindable property names. A layout resource id first
 * goes through INTERNAL_LAYOUT_ID_LOOKUP to a local number from 1 to 50. That number selects a
 * case in getDataBinder, which checks the root view's tag string and builds the matching binding
 * class. getLayoutId works the other way, from a tag string back to the resource id, and
 * convertBrIdToString turns a BR id into its property name. Layouts not listed here yield null,
 * which leaves them to the mappers returned by collectDependencies; the lookup tables are filled
 * in static initializers and the methods here only read them.
 */
package com.lornerel.rest;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.ZalteLioBinding;
import app.databinding.DaysViewStubBinding;
import app.databinding.IndicatorItemBinding;
import app.databinding.SessionProgressBinding;
import app.databinding.BabyInfoBinding;
import app.databinding.ProgramItemBinding2;
import app.databinding.ProgramListBinding;
import app.databinding.EvvaVikHomeBinding2;
import app.databinding.EvvaVikContentItemBinding;
import app.databinding.CuratedContentItemBinding;
import app.databinding.BabyInfoBinding2;
import app.databinding.PlayerActivityBinding;
import app.databinding.PagerBinding;
import app.databinding.SoundSelectionBinding;
import app.databinding.RemoteActivityBindingImpl;
import app.databinding.ContentControlsBinding;
import app.databinding.HomeScreenBinding;
import app.databinding.DeviceListBinding;
import app.databinding.FeaturedContentBinding;
import app.databinding.MainActivityBinding;
import app.databinding.OnboardingBinding;
import app.databinding.DfuFragmentBinding;
import app.databinding.LightColorPickerBinding;
import app.databinding.ColorPickerBindingImpl;
import app.databinding.TimePickerBindingImpl;
import app.databinding.JalteMexBindingImpl;
import app.databinding.ActivityRiotRemoteBindingImpl;
import app.databinding.AppBarToolbarBinding;
import app.databinding.InviteMemberBinding;
import app.databinding.SloganButtonsBinding;
import app.databinding.StepIconBinding;
import app.databinding.ObvaLorStepBinding;
import app.databinding.ToddlerLockSettingsBinding2;
import app.databinding.ScanProgressBinding;
import app.databinding.LoadingStatusBinding;
import app.databinding.SloganBindingImpl;
import app.databinding.PagerBindingImpl;
import app.databinding.ProgramPreviewBindingImpl;
import app.databinding.PackageViewBindingImpl;
import app.databinding.CastDeviceSheetBindingImpl;
import app.databinding.FrameBindingImpl;
import app.databinding.RemoteSettingsBinding;
import app.databinding.DaysBinding;
import app.databinding.ZalteLioBinding2;
import app.databinding.ColorWheelBinding;
import com.lornerel.rest.databinding.ListItemNightlightScanBindingImpl;
import com.lornerel.rest.databinding.ActivityPresetsBindingImpl;
import com.lornerel.rest.databinding.ActivityProgramBindingImpl;
import com.lornerel.rest.databinding.FragmentPersonalizationBindingImpl;
import com.lornerel.rest.databinding.FragmentContentItemBindingImpl;

/**
 * Holds no instance fields, so every instance gives the same answers. Each public method overrides
 * DataBinderMapper, which is how the data binding runtime reaches this class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers run consecutively from 1 to 50, one for each layout this mapper binds,
   * and serve as the switch labels in both getDataBinder overloads. Numbering starts at 1 because
   * SparseIntArray.get returns 0 for an absent key, so 0 can stand for a layout this mapper does
   * not know. Adding a layout takes four steps: a new unique number here, a put in
   * INTERNAL_LAYOUT_ID_LOOKUP, a switch case, and a tag entry in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYBLECONNECT = 1;

  private static final int LAYOUT_ACTIVITYCONTENTITEM = 2;

  private static final int LAYOUT_ACTIVITYDEVICES = 3;

  private static final int LAYOUT_ACTIVITYDFU = 4;

  private static final int LAYOUT_ACTIVITYMANAGEFAVORITES = 5;

  private static final int LAYOUT_ACTIVITYNIGHTLIGHTS = 6;

  private static final int LAYOUT_ACTIVITYONBOARDING = 7;

  private static final int LAYOUT_ACTIVITYPRESET = 8;

  private static final int LAYOUT_ACTIVITYPRESETS = 9;

  private static final int LAYOUT_ACTIVITYPROGRAM = 10;

  private static final int LAYOUT_ACTIVITYPROGRAMS = 11;

  private static final int LAYOUT_ACTIVITYREGISTRATIONONBOARDING = 12;

  private static final int LAYOUT_ACTIVITYREMOTE = 13;

  private static final int LAYOUT_ACTIVITYRESTMINIREMOTE = 14;

  private static final int LAYOUT_ACTIVITYRIOTREMOTE = 15;

  private static final int LAYOUT_ACTIVITYTODDLERLOCKSETTINGS = 16;

  /**
   * Numbers 17 to 21 are the bottom sheet layouts. The grouping follows the layout name prefixes
   * and has no effect on lookup.
   */
  private static final int LAYOUT_BOTTOMSHEETCASTDEVICE = 17;

  private static final int LAYOUT_BOTTOMSHEETCOLORWHEEL = 18;

  private static final int LAYOUT_BOTTOMSHEETCONTENTREPEAT = 19;

  private static final int LAYOUT_BOTTOMSHEETFRAGMENTSLEEPSOUNDS = 20;

  private static final int LAYOUT_BOTTOMSHEETRESTMINIREMOTE = 21;

  /**
   * Numbers 22 to 27 are the dialog layouts.
   */
  private static final int LAYOUT_DIALOGCUSTOMLIGHTCOLORPICKER = 22;

  private static final int LAYOUT_DIALOGDURATION = 23;

  private static final int LAYOUT_DIALOGINVITE = 24;

  private static final int LAYOUT_DIALOGLOADING = 25;

  private static final int LAYOUT_DIALOGPROGRAMPREVIEW = 26;

  private static final int LAYOUT_DIALOGREPEAT = 27;

  /**
   * Numbers 28 to 35 are fragment layouts, followed by one include layout and the item and list
   * item layouts.
   */
  private static final int LAYOUT_FRAGMENTBABIESINFO = 28;

  private static final int LAYOUT_FRAGMENTBABYINFO = 29;

  private static final int LAYOUT_FRAGMENTCONTENTITEM = 30;

  private static final int LAYOUT_FRAGMENTDEVICE = 31;

  private static final int LAYOUT_FRAGMENTLOCATION = 32;

  private static final int LAYOUT_FRAGMENTONBOARDING1 = 33;

  private static final int LAYOUT_FRAGMENTRESTMINIHOME = 34;

  private static final int LAYOUT_FRAGMENTRIOTHOME = 35;

  private static final int LAYOUT_INCLUDERIOTTOOLBAR = 36;

  private static final int LAYOUT_ITEMCASTDEVICE = 37;

  private static final int LAYOUT_LISTITEMNIGHTLIGHTHEADER = 38;

  private static final int LAYOUT_LISTITEMNIGHTLIGHTSCAN = 39;

  private static final int LAYOUT_LISTITEMPRESET = 40;

  private static final int LAYOUT_LISTITEMPROGRAM = 41;

  /**
   * Numbers 42 to 49 are view layouts. Three of them (43, 47 and 49) are also handled by the
   * View[] overload of getDataBinder.
   */
  private static final int LAYOUT_VIEWFEATUREDPREMIUM = 42;

  private static final int LAYOUT_VIEWLIGHTCOLORCHOOSER = 43;

  private static final int LAYOUT_VIEWMINIPLAYERREVISED = 44;

  private static final int LAYOUT_VIEWPACKAGEDATA = 45;

  private static final int LAYOUT_VIEWPLAYABLEPROGRAM = 46;

  private static final int LAYOUT_VIEWPROGRAM = 47;

  private static final int LAYOUT_VIEWSLEEPSOUNDCHOOSER = 48;

  private static final int LAYOUT_VIEWSOUNDCHOOSER = 49;

  /**
   * The personalization fragment takes number 50 even though it sits outside the fragment group.
   * Switch cases match by value, so placement in the list changes nothing.
   */
  private static final int LAYOUT_FRAGMENTPERSONALIZATION = 50;

  /**
   * Maps each R.layout id to its local number. Resource ids are large, arbitrary ints, so a
   * SparseIntArray gives an int-to-int map without boxing; the constructor argument only sets the
   * initial storage.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(49);

  static {
    // Each put pairs a layout resource with its local number. A layout left out of this table is
    // never bound here, even if it has a switch case, because the lookup returns 0 and
    // getDataBinder then returns null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ble_connect, LAYOUT_ACTIVITYBLECONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_content_item, LAYOUT_ACTIVITYCONTENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_devices, LAYOUT_ACTIVITYDEVICES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dfu, LAYOUT_ACTIVITYDFU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_manage_favorites, LAYOUT_ACTIVITYMANAGEFAVORITES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_nightlights, LAYOUT_ACTIVITYNIGHTLIGHTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_onboarding, LAYOUT_ACTIVITYONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preset, LAYOUT_ACTIVITYPRESET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_presets, LAYOUT_ACTIVITYPRESETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_program, LAYOUT_ACTIVITYPROGRAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_programs, LAYOUT_ACTIVITYPROGRAMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_registration_onboarding, LAYOUT_ACTIVITYREGISTRATIONONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_remote, LAYOUT_ACTIVITYREMOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rest_mini_remote, LAYOUT_ACTIVITYRESTMINIREMOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_riot_remote, LAYOUT_ACTIVITYRIOTREMOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_toddler_lock_settings, LAYOUT_ACTIVITYTODDLERLOCKSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_cast_device, LAYOUT_BOTTOMSHEETCASTDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_color_wheel, LAYOUT_BOTTOMSHEETCOLORWHEEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_content_repeat, LAYOUT_BOTTOMSHEETCONTENTREPEAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_fragment_sleep_sounds, LAYOUT_BOTTOMSHEETFRAGMENTSLEEPSOUNDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_rest_mini_remote, LAYOUT_BOTTOMSHEETRESTMINIREMOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_custom_light_color_picker, LAYOUT_DIALOGCUSTOMLIGHTCOLORPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_duration, LAYOUT_DIALOGDURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_invite, LAYOUT_DIALOGINVITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_loading, LAYOUT_DIALOGLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_program_preview, LAYOUT_DIALOGPROGRAMPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_repeat, LAYOUT_DIALOGREPEAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_babies_info, LAYOUT_FRAGMENTBABIESINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_baby_info, LAYOUT_FRAGMENTBABYINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_content_item, LAYOUT_FRAGMENTCONTENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_device, LAYOUT_FRAGMENTDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_location, LAYOUT_FRAGMENTLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_1, LAYOUT_FRAGMENTONBOARDING1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_rest_mini_home, LAYOUT_FRAGMENTRESTMINIHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_riot_home, LAYOUT_FRAGMENTRIOTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_riot_toolbar, LAYOUT_INCLUDERIOTTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_cast_device, LAYOUT_ITEMCASTDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_nightlight_header, LAYOUT_LISTITEMNIGHTLIGHTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_nightlight_scan, LAYOUT_LISTITEMNIGHTLIGHTSCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_preset, LAYOUT_LISTITEMPRESET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_program, LAYOUT_LISTITEMPROGRAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_featured_premium, LAYOUT_VIEWFEATUREDPREMIUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_light_color_chooser, LAYOUT_VIEWLIGHTCOLORCHOOSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_mini_player_revised, LAYOUT_VIEWMINIPLAYERREVISED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_package_data, LAYOUT_VIEWPACKAGEDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_playable_program, LAYOUT_VIEWPLAYABLEPROGRAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_program, LAYOUT_VIEWPROGRAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_sleep_sound_chooser, LAYOUT_VIEWSLEEPSOUNDCHOOSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_sound_chooser, LAYOUT_VIEWSOUNDCHOOSER);
    // Put order does not matter for lookups; what matters is that each resource id appears once,
    // since a second put for the same key replaces the first.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_personalization, LAYOUT_FRAGMENTPERSONALIZATION);
  }

  /**
   * Each call builds a new list holding newly created mapper instances, so callers never share a
   * list or a mapper object through this method.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The returned mappers cover the data binding base adapters and the co.vallenor.widgets module.
    // Layouts from those libraries are resolved by their own mappers, not by the switch below. The
    // list has capacity 2 for its two entries.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new co.vallenor.widgets.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binds one root view. Worked example: R.layout.dialog_loading looks up to 25, the view's tag
   * "layout/dialog_loading_0" matches case LAYOUT_DIALOGLOADING, and a LoadingStatusBinding is
   * built on that view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unregistered layout id gives 0 here. The check below then skips the tag test and the
    // switch, so views from other modules are never rejected by this mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read from the passed view itself. It is expected to hold "layout/", the layout
      // name and "_0", the same strings InnerLayoutIdLookup uses as keys.
      final Object tag = view.getTag();
      if(tag == null) {
        // A registered layout whose view has no tag fails with an unchecked RuntimeException
        // before any case runs, instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag. Any other non-null tag, such as one that belongs to a
      // different layout, throws IllegalArgumentException naming the expected layout and showing
      // what was received. Because equals is called on the string literal, a tag that is not a
      // String simply fails to match.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBLECONNECT: {
          // Binding class names need not resemble the layout names: activity_ble_connect is bound
          // by SessionProgressBinding. When renaming either side, keep the layout, the tag literal
          // and the constructed class together.
          if ("layout/activity_ble_connect_0".equals(tag)) {
            return new SessionProgressBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ble_connect is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONTENTITEM: {
          if ("layout/activity_content_item_0".equals(tag)) {
            return new PlayerActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_content_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICES: {
          if ("layout/activity_devices_0".equals(tag)) {
            return new DeviceListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_devices is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDFU: {
          if ("layout/activity_dfu_0".equals(tag)) {
            // activity_dfu is bound by DfuFragmentBinding. The pairing is set only by the tag and
            // class named in this case.
            return new DfuFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_dfu is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMANAGEFAVORITES: {
          if ("layout/activity_manage_favorites_0".equals(tag)) {
            return new JalteMexBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_manage_favorites is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNIGHTLIGHTS: {
          if ("layout/activity_nightlights_0".equals(tag)) {
            return new ScanProgressBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_nightlights is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYONBOARDING: {
          if ("layout/activity_onboarding_0".equals(tag)) {
            // activity_onboarding and activity_registration_onboarding are different layouts with
            // different bindings: PagerBindingImpl here, PagerBinding further down. Swapping them
            // would build a binding against the wrong view tree.
            return new PagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_onboarding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRESET: {
          if ("layout/activity_preset_0".equals(tag)) {
            return new RemoteSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_preset is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRESETS: {
          if ("layout/activity_presets_0".equals(tag)) {
            return new ActivityPresetsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_presets is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROGRAM: {
          if ("layout/activity_program_0".equals(tag)) {
            return new ActivityProgramBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_program is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROGRAMS: {
          if ("layout/activity_programs_0".equals(tag)) {
            return new ProgramListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_programs is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTRATIONONBOARDING: {
          if ("layout/activity_registration_onboarding_0".equals(tag)) {
            return new PagerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_registration_onboarding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREMOTE: {
          if ("layout/activity_remote_0".equals(tag)) {
            return new RemoteActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_remote is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRESTMINIREMOTE: {
          if ("layout/activity_rest_mini_remote_0".equals(tag)) {
            return new MainActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_rest_mini_remote is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRIOTREMOTE: {
          if ("layout/activity_riot_remote_0".equals(tag)) {
            return new ActivityRiotRemoteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_riot_remote is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTODDLERLOCKSETTINGS: {
          if ("layout/activity_toddler_lock_settings_0".equals(tag)) {
            // activity_toddler_lock_settings is bound by ToddlerLockSettingsBinding2.
            return new ToddlerLockSettingsBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_toddler_lock_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETCASTDEVICE: {
          if ("layout/bottom_sheet_cast_device_0".equals(tag)) {
            return new CastDeviceSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_cast_device is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETCOLORWHEEL: {
          if ("layout/bottom_sheet_color_wheel_0".equals(tag)) {
            return new ColorWheelBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_color_wheel is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETCONTENTREPEAT: {
          if ("layout/bottom_sheet_content_repeat_0".equals(tag)) {
            return new DaysViewStubBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_content_repeat is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETFRAGMENTSLEEPSOUNDS: {
          if ("layout/bottom_sheet_fragment_sleep_sounds_0".equals(tag)) {
            // bottom_sheet_fragment_sleep_sounds is bound by CuratedContentItemBinding, and
            // view_sleep_sound_chooser by EvvaVikContentItemBinding further down; the two sleep
            // sound layouts use unrelated binding classes.
            return new CuratedContentItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_fragment_sleep_sounds is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETRESTMINIREMOTE: {
          if ("layout/bottom_sheet_rest_mini_remote_0".equals(tag)) {
            return new ContentControlsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_rest_mini_remote is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCUSTOMLIGHTCOLORPICKER: {
          if ("layout/dialog_custom_light_color_picker_0".equals(tag)) {
            return new LightColorPickerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_custom_light_color_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDURATION: {
          if ("layout/dialog_duration_0".equals(tag)) {
            return new TimePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_duration is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGINVITE: {
          if ("layout/dialog_invite_0".equals(tag)) {
            return new InviteMemberBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_invite is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLOADING: {
          if ("layout/dialog_loading_0".equals(tag)) {
            return new LoadingStatusBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPROGRAMPREVIEW: {
          if ("layout/dialog_program_preview_0".equals(tag)) {
            return new ProgramPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_program_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREPEAT: {
          if ("layout/dialog_repeat_0".equals(tag)) {
            return new DaysBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_repeat is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBABIESINFO: {
          if ("layout/fragment_babies_info_0".equals(tag)) {
            // fragment_babies_info and fragment_baby_info differ only by their plural. They map to
            // BabyInfoBinding and BabyInfoBinding2, so mixing up the tag literals would hand a
            // view the other layout's binding.
            return new BabyInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_babies_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBABYINFO: {
          if ("layout/fragment_baby_info_0".equals(tag)) {
            return new BabyInfoBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_baby_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTENTITEM: {
          if ("layout/fragment_content_item_0".equals(tag)) {
            return new FragmentContentItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_content_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEVICE: {
          if ("layout/fragment_device_0".equals(tag)) {
            return new OnboardingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_device is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCATION: {
          if ("layout/fragment_location_0".equals(tag)) {
            return new SloganButtonsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_location is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONBOARDING1: {
          if ("layout/fragment_onboarding_1_0".equals(tag)) {
            return new SloganBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_onboarding_1 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESTMINIHOME: {
          if ("layout/fragment_rest_mini_home_0".equals(tag)) {
            // fragment_rest_mini_home is bound by EvvaVikHomeBinding2, while fragment_riot_home in
            // the next case uses HomeScreenBinding.
            return new EvvaVikHomeBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_rest_mini_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRIOTHOME: {
          if ("layout/fragment_riot_home_0".equals(tag)) {
            return new HomeScreenBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_riot_home is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDERIOTTOOLBAR: {
          if ("layout/include_riot_toolbar_0".equals(tag)) {
            return new AppBarToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_riot_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCASTDEVICE: {
          if ("layout/item_cast_device_0".equals(tag)) {
            // item_cast_device is bound by StepIconBinding, and the bottom sheet that lists cast
            // devices uses CastDeviceSheetBindingImpl.
            return new StepIconBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cast_device is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMNIGHTLIGHTHEADER: {
          if ("layout/list_item_nightlight_header_0".equals(tag)) {
            return new FrameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_nightlight_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMNIGHTLIGHTSCAN: {
          if ("layout/list_item_nightlight_scan_0".equals(tag)) {
            // ListItemNightlightScanBindingImpl comes from the com.lornerel.rest.databinding
            // package, while most bindings here come from app.databinding. A binding class that
            // moves between those packages needs its import changed as well as this case.
            return new ListItemNightlightScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_nightlight_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPRESET: {
          if ("layout/list_item_preset_0".equals(tag)) {
            return new IndicatorItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_preset is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPROGRAM: {
          if ("layout/list_item_program_0".equals(tag)) {
            return new ProgramItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_program is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFEATUREDPREMIUM: {
          if ("layout/view_featured_premium_0".equals(tag)) {
            return new FeaturedContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_featured_premium is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLIGHTCOLORCHOOSER: {
          if ("layout/view_light_color_chooser_0".equals(tag)) {
            // This layout's binding constructor takes an array of root views, so the single view
            // is wrapped in a one-element array. The same layout is also handled by the View[]
            // overload below, which passes every root.
            return new ColorPickerBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_light_color_chooser is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWMINIPLAYERREVISED: {
          if ("layout/view_mini_player_revised_0".equals(tag)) {
            return new ObvaLorStepBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_mini_player_revised is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPACKAGEDATA: {
          if ("layout/view_package_data_0".equals(tag)) {
            return new PackageViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_package_data is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPLAYABLEPROGRAM: {
          if ("layout/view_playable_program_0".equals(tag)) {
            return new ZalteLioBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for view_playable_program is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPROGRAM: {
          if ("layout/view_program_0".equals(tag)) {
            // view_program is built the same way, with the one view wrapped as a one-element array
            // for ZalteLioBinding.
            return new ZalteLioBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_program is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSLEEPSOUNDCHOOSER: {
          if ("layout/view_sleep_sound_chooser_0".equals(tag)) {
            return new EvvaVikContentItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_sleep_sound_chooser is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSOUNDCHOOSER: {
          if ("layout/view_sound_chooser_0".equals(tag)) {
            // view_sound_chooser is the third layout whose binding takes a View[]; here it gets
            // only the one passed view.
            return new SoundSelectionBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_sound_chooser is invalid. Received: " + tag);
        }
        // This is the last case. Every number from 1 to 50 has a case in this switch, so each
        // registered layout either returns a binding or throws.
        case  LAYOUT_FRAGMENTPERSONALIZATION: {
          if ("layout/fragment_personalization_0".equals(tag)) {
            return new FragmentPersonalizationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_personalization is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP. Null tells the caller
    // that this mapper does not handle that layout.
    return null;
  }

  /**
   * Binds a layout inflated with several root views. Only view_light_color_chooser, view_program
   * and view_sound_chooser have cases here, because their binding constructors take a View[].
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup. This also keeps the views[0] access
    // below from throwing on an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; tags on the remaining views are not read by this
      // method.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // A registered layout without a case here, for example dialog_loading with number 25, leaves
      // the switch and returns null rather than throwing. The single-view overload behaves
      // differently, since it has a case for every number.
      switch(localizedLayoutId) {
        case  LAYOUT_VIEWLIGHTCOLORCHOOSER: {
          if ("layout/view_light_color_chooser_0".equals(tag)) {
            // The whole array is passed on, so the binding receives every root view and not only
            // the first, tagged one.
            return new ColorPickerBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_light_color_chooser is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPROGRAM: {
          if ("layout/view_program_0".equals(tag)) {
            return new ZalteLioBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for view_program is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSOUNDCHOOSER: {
          if ("layout/view_sound_chooser_0".equals(tag)) {
            return new SoundSelectionBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for view_sound_chooser is invalid. Received: " + tag);
        }
      }
    }
    // Null here covers two situations: unregistered layouts, and registered layouts that are bound
    // only through the single-view overload.
    return null;
  }

  /**
   * Returns the property name for a BR id; for example BR.viewModel gives "viewModel". The first
   * call touches InnerBrLookup, which builds its table at that moment. An id missing from the
   * table yields null, because SparseArray.get returns null for an absent key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Holder class for the BR-id-to-name table. The JVM runs its static block once, on first access,
   * and any other thread that touches the class meanwhile waits until that run finishes.
   */
  private static class InnerBrLookup {
    /**
     * Keys are the int ids from the BR class, and values are the matching variable and property
     * names. The constructor argument only sizes the initial storage.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(48);

    static {
      // BR._all is the data binding id that stands for all properties at once. It maps to the name
      // "_all" like any other entry.
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.contentClick, "contentClick");
      sKeys.put(BR.deviceRemote, "deviceRemote");
      sKeys.put(BR.featuredContentItem, "featuredContentItem");
      sKeys.put(BR.fragmentViewModelTranslator, "fragmentViewModelTranslator");
      sKeys.put(BR.hasColorCircle, "hasColorCircle");
      sKeys.put(BR.hasColorSquare, "hasColorSquare");
      sKeys.put(BR.hasSoundCircle, "hasSoundCircle");
      sKeys.put(BR.hasSoundSquare, "hasSoundSquare");
      sKeys.put(BR.innerClick, "innerClick");
      sKeys.put(BR.innerRingDrawable, "innerRingDrawable");
      sKeys.put(BR.miniPlayerTranslator, "miniPlayerTranslator");
      sKeys.put(BR.miniPlayerTranslatorLegacy, "miniPlayerTranslatorLegacy");
      sKeys.put(BR.miniPlayerVM, "miniPlayerVM");
      sKeys.put(BR.miniPlayerViewModel, "miniPlayerViewModel");
      sKeys.put(BR.onClick, "onClick");
      sKeys.put(BR.onContentClick, "onContentClick");
      sKeys.put(BR.onEndTimeClick, "onEndTimeClick");
      sKeys.put(BR.onRepeatClick, "onRepeatClick");
      sKeys.put(BR.onStartTimeClick, "onStartTimeClick");
      sKeys.put(BR.outerClick, "outerClick");
      sKeys.put(BR.outerRingDrawable, "outerRingDrawable");
      sKeys.put(BR.productName, "productName");
      sKeys.put(BR.remoteViewModel, "remoteViewModel");
      sKeys.put(BR.showMessageCenter, "showMessageCenter");
      sKeys.put(BR.sleepSoundClick, "sleepSoundClick");
      sKeys.put(BR.sleepSoundEnabledToggleChange, "sleepSoundEnabledToggleChange");
      sKeys.put(BR.titleText, "titleText");
      sKeys.put(BR.translator, "translator");
      sKeys.put(BR.viewModel, "viewModel");
      sKeys.put(BR.viewModelTranslator, "viewModelTranslator");
      sKeys.put(BR.viewSize, "viewSize");
      sKeys.put(BR.vm, "vm");
      // The entries from here on are not in alphabetical order with those above. Put order does
      // not affect lookups, but two puts with the same BR id would keep only the later name.
      sKeys.put(BR.callbacks, "callbacks");
      sKeys.put(BR.checkedChangeListener, "checkedChangeListener");
      sKeys.put(BR.clickListener, "clickListener");
      sKeys.put(BR.device, "device");
      sKeys.put(BR.evvaVikViewModel, "evvaVikViewModel");
      sKeys.put(BR.handler, "handler");
      sKeys.put(BR.item, "item");
      sKeys.put(BR.itemHandler, "itemHandler");
      sKeys.put(BR.itemViewModel, "itemViewModel");
      sKeys.put(BR.listener, "listener");
      sKeys.put(BR.presenter, "presenter");
      sKeys.put(BR.remote, "remote");
      sKeys.put(BR.remoteState, "remoteState");
      sKeys.put(BR.routine, "routine");
      sKeys.put(BR.settings, "settings");
    }
  }

  /**
   * Inverse of the tag check in getDataBinder: a tag such as "layout/dialog_loading_0" returns
   * R.layout.dialog_loading. A null tag and an unknown tag both yield 0, so callers cannot tell
   * those two cases apart.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for an absent key. The null test in the return statement prevents a
    // NullPointerException when the Integer would be unboxed to int.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder for the tag-to-resource-id map. Like InnerBrLookup, it is filled once, on the first
   * getLayoutId call that reaches it.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys have the form "layout/", the layout name and "_0". Each must match the literal tested
     * in the corresponding getDataBinder case character for character; otherwise getLayoutId would
     * accept a tag that getDataBinder rejects.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(49);

    static {
      // Worked example: getLayoutId("layout/activity_ble_connect_0") returns
      // R.layout.activity_ble_connect. INTERNAL_LAYOUT_ID_LOOKUP turns that id into 1, which
      // selects the SessionProgressBinding case.
      sKeys.put("layout/activity_ble_connect_0", R.layout.activity_ble_connect);
      sKeys.put("layout/activity_content_item_0", R.layout.activity_content_item);
      sKeys.put("layout/activity_devices_0", R.layout.activity_devices);
      sKeys.put("layout/activity_dfu_0", R.layout.activity_dfu);
      sKeys.put("layout/activity_manage_favorites_0", R.layout.activity_manage_favorites);
      sKeys.put("layout/activity_nightlights_0", R.layout.activity_nightlights);
      sKeys.put("layout/activity_onboarding_0", R.layout.activity_onboarding);
      sKeys.put("layout/activity_preset_0", R.layout.activity_preset);
      sKeys.put("layout/activity_presets_0", R.layout.activity_presets);
      sKeys.put("layout/activity_program_0", R.layout.activity_program);
      sKeys.put("layout/activity_programs_0", R.layout.activity_programs);
      sKeys.put("layout/activity_registration_onboarding_0", R.layout.activity_registration_onboarding);
      sKeys.put("layout/activity_remote_0", R.layout.activity_remote);
      sKeys.put("layout/activity_rest_mini_remote_0", R.layout.activity_rest_mini_remote);
      sKeys.put("layout/activity_riot_remote_0", R.layout.activity_riot_remote);
      sKeys.put("layout/activity_toddler_lock_settings_0", R.layout.activity_toddler_lock_settings);
      sKeys.put("layout/bottom_sheet_cast_device_0", R.layout.bottom_sheet_cast_device);
      sKeys.put("layout/bottom_sheet_color_wheel_0", R.layout.bottom_sheet_color_wheel);
      sKeys.put("layout/bottom_sheet_content_repeat_0", R.layout.bottom_sheet_content_repeat);
      sKeys.put("layout/bottom_sheet_fragment_sleep_sounds_0", R.layout.bottom_sheet_fragment_sleep_sounds);
      sKeys.put("layout/bottom_sheet_rest_mini_remote_0", R.layout.bottom_sheet_rest_mini_remote);
      sKeys.put("layout/dialog_custom_light_color_picker_0", R.layout.dialog_custom_light_color_picker);
      sKeys.put("layout/dialog_duration_0", R.layout.dialog_duration);
      sKeys.put("layout/dialog_invite_0", R.layout.dialog_invite);
      sKeys.put("layout/dialog_loading_0", R.layout.dialog_loading);
      sKeys.put("layout/dialog_program_preview_0", R.layout.dialog_program_preview);
      sKeys.put("layout/dialog_repeat_0", R.layout.dialog_repeat);
      sKeys.put("layout/fragment_babies_info_0", R.layout.fragment_babies_info);
      sKeys.put("layout/fragment_baby_info_0", R.layout.fragment_baby_info);
      sKeys.put("layout/fragment_content_item_0", R.layout.fragment_content_item);
      sKeys.put("layout/fragment_device_0", R.layout.fragment_device);
      sKeys.put("layout/fragment_location_0", R.layout.fragment_location);
      sKeys.put("layout/fragment_onboarding_1_0", R.layout.fragment_onboarding_1);
      sKeys.put("layout/fragment_rest_mini_home_0", R.layout.fragment_rest_mini_home);
      sKeys.put("layout/fragment_riot_home_0", R.layout.fragment_riot_home);
      sKeys.put("layout/include_riot_toolbar_0", R.layout.include_riot_toolbar);
      sKeys.put("layout/item_cast_device_0", R.layout.item_cast_device);
      sKeys.put("layout/list_item_nightlight_header_0", R.layout.list_item_nightlight_header);
      sKeys.put("layout/list_item_nightlight_scan_0", R.layout.list_item_nightlight_scan);
      sKeys.put("layout/list_item_preset_0", R.layout.list_item_preset);
      sKeys.put("layout/list_item_program_0", R.layout.list_item_program);
      sKeys.put("layout/view_featured_premium_0", R.layout.view_featured_premium);
      sKeys.put("layout/view_light_color_chooser_0", R.layout.view_light_color_chooser);
      sKeys.put("layout/view_mini_player_revised_0", R.layout.view_mini_player_revised);
      sKeys.put("layout/view_package_data_0", R.layout.view_package_data);
      sKeys.put("layout/view_playable_program_0", R.layout.view_playable_program);
      // view_program's tag resolves here regardless of whether the binding is later built from one
      // view or from an array; both getDataBinder overloads test the same literal.
      sKeys.put("layout/view_program_0", R.layout.view_program);
      sKeys.put("layout/view_sleep_sound_chooser_0", R.layout.view_sleep_sound_chooser);
      sKeys.put("layout/view_sound_chooser_0", R.layout.view_sound_chooser);
      // This is the tag for LAYOUT_FRAGMENTPERSONALIZATION. Any new layout needs its tag added
      // here as well as in INTERNAL_LAYOUT_ID_LOOKUP and the switch cases.
      sKeys.put("layout/fragment_personalization_0", R.layout.fragment_personalization);
    }
  }
}
