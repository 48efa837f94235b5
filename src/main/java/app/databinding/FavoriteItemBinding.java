/*
 * Binds the view_manage_favorite layout by inflating it directly into a caller's parent, so the
 * parent itself becomes the binding root. bind then searches the root for five required children
 * in a fixed order and casts each to its widget type. The first missing child ends the search, and
 * its resource name is thrown in a NullPointerException. No getters besides getRoot are needed,
 * because every child is a public final field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import co.vallenor.widgets.shapes.ObvaLorStepView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lornerel.rest.R;

import java.util.Objects;

public final class FavoriteItemBinding implements androidx.viewbinding.ViewBinding {
  /**
   * This is the parent passed to inflate, or the view given to bind. It is never cast, so any View
   * type is accepted.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView dragIndicator;

  @NonNull
  public final AppCompatTextView eyebrowLabel;

  @NonNull
  public final AppCompatTextView favoriteTextView;

  @NonNull
  public final SwitchMaterial favoriteToggleButton;

  @NonNull
  public final ObvaLorStepView obvaLorStepView;

  private FavoriteItemBinding(@NonNull View rootView, @NonNull AppCompatImageView dragIndicator,
      @NonNull AppCompatTextView eyebrowLabel, @NonNull AppCompatTextView favoriteTextView,
      @NonNull SwitchMaterial favoriteToggleButton,
      @NonNull ObvaLorStepView obvaLorStepView) {
    this.rootView = rootView;
    this.dragIndicator = dragIndicator;
    this.eyebrowLabel = eyebrowLabel;
    this.favoriteTextView = favoriteTextView;
    this.favoriteToggleButton = favoriteToggleButton;
    this.obvaLorStepView = obvaLorStepView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is inflated into the parent, so a null parent fails here with the message
    // "parent" before any inflation.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the new views to the parent. bind is then called on the
    // parent, so the lookup covers all of the parent's children.
    inflater.inflate(R.layout.view_manage_favorite, parent);
    return bind(parent);
  }

  @NonNull
  public static FavoriteItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order. If, say, eyebrowLabel is absent, the already found
      // dragIndicator is discarded and id holds R.id.eyebrowLabel when the block is left.
      id = R.id.dragIndicator;
      AppCompatImageView dragIndicator = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dragIndicator == null) {
        break missingId;
      }

      id = R.id.eyebrowLabel;
      AppCompatTextView eyebrowLabel = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (eyebrowLabel == null) {
        break missingId;
      }

      id = R.id.favoriteTextView;
      AppCompatTextView favoriteTextView = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (favoriteTextView == null) {
        break missingId;
      }

      // A view with this id that is not a SwitchMaterial makes the cast throw ClassCastException
      // rather than being reported as missing.
      id = R.id.favoriteToggleButton;
      SwitchMaterial favoriteToggleButton = (SwitchMaterial) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (favoriteToggleButton == null) {
        break missingId;
      }

      id = R.id.obvaLorStepView;
      ObvaLorStepView obvaLorStepView = (ObvaLorStepView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (obvaLorStepView == null) {
        break missingId;
      }

      // The root is passed without a cast, unlike the other bindings, which cast it to their root
      // layout type.
      return new FavoriteItemBinding(rootView, dragIndicator, eyebrowLabel, favoriteTextView,
          favoriteToggleButton, obvaLorStepView);
    }
    // The id left by the failed lookup is turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
