/*
 * Maps layout resource ids and root-view tags to data binding classes for seven layouts.
 * getDataBinder first translates a layout id through a sparse lookup into a local code, then
 * checks the root view's tag against the expected "layout/<name>_0" string. On a match it
 * constructs the binding; a missing or different tag throws. Layout ids that are not in the lookup
 * return null. getLayoutId does the reverse mapping from tag to layout id, and convertBrIdToString
 * turns a bindable field id into its name.
 */
package co.vallenor.widgets;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import binding.ComposeBindingImpl;
import binding.OverviewBindingImpl;
import binding.RecyclerBindingImpl;
import binding.ShapedImageBindingImpl;
import binding.TimePickerBindingImpl;
import binding.ToolbarBindingImpl;
import co.vallenor.widgets.databinding.WidgetHalfMoonBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so the > 0
   * checks in getDataBinder can tell known layouts from unknown ones.
   */
  private static final int LAYOUT_BOTTOMSHEETCONTENTRECYCLERVIEW = 1;

  private static final int LAYOUT_BOTTOMSHEETCONTENTTIMEPICKER = 2;

  private static final int LAYOUT_BOTTOMSHEETDURATIONPICKER = 3;

  private static final int LAYOUT_BOTTOMSHEETPICKER = 4;

  private static final int LAYOUT_VIEWCIRCLE = 5;

  private static final int LAYOUT_VIEWSCHEDULEDROUTINESTEP = 6;

  private static final int LAYOUT_WIDGETHALFMOON = 7;

  /**
   * Keyed by the resource id from resources.R.layout, with one of the seven local codes above as
   * the value.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(resources.R.layout.bottom_sheet_content_recycler_view, LAYOUT_BOTTOMSHEETCONTENTRECYCLERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(resources.R.layout.bottom_sheet_content_time_picker, LAYOUT_BOTTOMSHEETCONTENTTIMEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(resources.R.layout.bottom_sheet_duration_picker, LAYOUT_BOTTOMSHEETDURATIONPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(resources.R.layout.bottom_sheet_picker, LAYOUT_BOTTOMSHEETPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(resources.R.layout.view_circle, LAYOUT_VIEWCIRCLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(resources.R.layout.view_scheduled_routine_step, LAYOUT_VIEWSCHEDULEDROUTINESTEP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(resources.R.layout.widget_half_moon, LAYOUT_WIDGETHALFMOON);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds exactly one entry: the base adapters mapper is declared as the only
    // dependency.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id yields 0 here and falls through to the null at the end without reading
    // the view. For example, an id not put in the static block gives 0, so the method returns
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout, an untagged root is an error and throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BOTTOMSHEETCONTENTRECYCLERVIEW: {
          // Only the exact tag for this layout is accepted. Any other tag, such as one belonging
          // to a different layout, throws instead of falling through to another case.
          if("layout/bottom_sheet_content_recycler_view_0".equals(tag)) {
            return new RecyclerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_content_recycler_view is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETCONTENTTIMEPICKER: {
          if("layout/bottom_sheet_content_time_picker_0".equals(tag)) {
            return new TimePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_content_time_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETDURATIONPICKER: {
          if("layout/bottom_sheet_duration_picker_0".equals(tag)) {
            return new ComposeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_duration_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETPICKER: {
          if("layout/bottom_sheet_picker_0".equals(tag)) {
            return new ToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCIRCLE: {
          if("layout/view_circle_0".equals(tag)) {
            // These last three bindings take a View array, so the single root is wrapped in a
            // one-element array; the first four bindings take the view directly.
            return new ShapedImageBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_circle is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSCHEDULEDROUTINESTEP: {
          if("layout/view_scheduled_routine_step_0".equals(tag)) {
            return new OverviewBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_scheduled_routine_step is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETHALFMOON: {
          if("layout/widget_half_moon_0".equals(tag)) {
            return new WidgetHalfMoonBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for widget_half_moon is invalid. Received: " + tag);
        }
      }
    }
    // Also reached if a local code matched no case, although every code put in the lookup has a
    // case in this switch.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Only the three layouts whose bindings accept a View array are handled. The other four
      // known layout ids fall out of the switch and return null.
      switch(localizedLayoutId) {
        case  LAYOUT_VIEWCIRCLE: {
          if("layout/view_circle_0".equals(tag)) {
            return new ShapedImageBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_circle is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSCHEDULEDROUTINESTEP: {
          if("layout/view_scheduled_routine_step_0".equals(tag)) {
            return new OverviewBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_scheduled_routine_step is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETHALFMOON: {
          if("layout/widget_half_moon_0".equals(tag)) {
            return new WidgetHalfMoonBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for widget_half_moon is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id that was not registered in InnerBrLookup.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Holder class whose table is built only when convertBrIdToString first reads sKeys, because
   * nested class initialization is deferred until first use.
   */
  private static class InnerBrLookup {
    /**
     * Sized for the eleven entries put below, one per BR field, including _all.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.hasColorCircle, "hasColorCircle");
      sKeys.put(BR.hasColorSquare, "hasColorSquare");
      sKeys.put(BR.hasSoundCircle, "hasSoundCircle");
      sKeys.put(BR.hasSoundSquare, "hasSoundSquare");
      sKeys.put(BR.innerClick, "innerClick");
      sKeys.put(BR.innerRingDrawable, "innerRingDrawable");
      sKeys.put(BR.outerClick, "outerClick");
      sKeys.put(BR.outerRingDrawable, "outerRingDrawable");
      sKeys.put(BR.titleText, "titleText");
      sKeys.put(BR.viewSize, "viewSize");
    }
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value returned for an unregistered tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagLookup.layoutTags.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Inverse of the tag checks in getDataBinder: each string here is the one compared there for the
   * same layout. Like InnerBrLookup, the map is built on first use.
   */
  private static class LayoutTagLookup {
    static final HashMap<String, Integer> layoutTags = new HashMap<String, Integer>(7);

    static {
      layoutTags.put("layout/bottom_sheet_content_recycler_view_0", resources.R.layout.bottom_sheet_content_recycler_view);
      layoutTags.put("layout/bottom_sheet_content_time_picker_0", resources.R.layout.bottom_sheet_content_time_picker);
      layoutTags.put("layout/bottom_sheet_duration_picker_0", resources.R.layout.bottom_sheet_duration_picker);
      layoutTags.put("layout/bottom_sheet_picker_0", resources.R.layout.bottom_sheet_picker);
      layoutTags.put("layout/view_circle_0", resources.R.layout.view_circle);
      layoutTags.put("layout/view_scheduled_routine_step_0", resources.R.layout.view_scheduled_routine_step);
      layoutTags.put("layout/widget_half_moon_0", resources.R.layout.widget_half_moon);
    }
  }
}
