/*
 * Holds typed references to eight child views of a recommendations screen under a ConstraintLayout
 * root: a device list container, a next button, two image views, a recommendations label, a
 * spacer, and title and subtitle texts. The static bind method checks the ids in declaration
 * order. It either returns a complete binding or throws naming the first id it could not find.
 * There is no inflate factory, so the caller passes a root that is already inflated.
 */
package app.databinding;

import android.view.View;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class RecommendationsBinding implements androidx.viewbinding.ViewBinding {
    
    private final ConstraintLayout root;
    
    public final ConstraintLayout deviceListLayout;
    
    /**
     * Typed as MaterialButton, so the view with this id in the layout must be one, or the cast in
     * bind fails.
     */
    public final MaterialButton nextButton;
    
    public final AppCompatImageView overlayImageView;
    
    public final AppCompatImageView progressImageView;
    
    public final AppCompatTextView recommendationsTextView;
    
    /**
     * Looked up under the id space1; the field name does not drive the lookup.
     */
    public final Space space;
    
    public final AppCompatTextView subtitleTextView;
    
    public final AppCompatTextView titleTextView;
    
    private RecommendationsBinding(ConstraintLayout root, ConstraintLayout deviceListLayout, MaterialButton nextButton, AppCompatImageView overlayImageView, AppCompatImageView progressImageView, AppCompatTextView recommendationsTextView, Space space, AppCompatTextView subtitleTextView, AppCompatTextView titleTextView) {
        this.root = root;
        this.deviceListLayout = deviceListLayout;
        this.nextButton = nextButton;
        this.overlayImageView = overlayImageView;
        this.progressImageView = progressImageView;
        this.recommendationsTextView = recommendationsTextView;
        this.space = space;
        this.subtitleTextView = subtitleTextView;
        this.titleTextView = titleTextView;
    }
    
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
    
    /**
     * All eight views are required, and none is left null, because a missing id ends in an
     * exception rather than a partial binding.
     */
    public static RecommendationsBinding bind(View rootView) {
        int id;
        // Setting id before every lookup is what lets the code after this block report exactly
        // which view was missing.
        missingId: {
            id = R.id.deviceListLayout;
            ConstraintLayout deviceListLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (deviceListLayout == null) {
                break missingId;
            }
            id = R.id.nextButton;
            MaterialButton nextButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }
            id = R.id.overlayImageView;
            AppCompatImageView overlayImageView = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (overlayImageView == null) {
                break missingId;
            }
            id = R.id.progressImageView;
            AppCompatImageView progressImageView = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (progressImageView == null) {
                break missingId;
            }
            id = R.id.recommendationsTextView;
            AppCompatTextView recommendationsTextView = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (recommendationsTextView == null) {
                break missingId;
            }
            id = R.id.space1;
            Space space = (Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }
            id = R.id.subtitleTextView;
            AppCompatTextView subtitleTextView = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (subtitleTextView == null) {
                break missingId;
            }
            id = R.id.titleTextView;
            AppCompatTextView titleTextView = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }
            // The root is cast rather than found, so it is not checked for an id, only for being a
            // ConstraintLayout.
            return new RecommendationsBinding((ConstraintLayout) rootView, deviceListLayout,
                    nextButton, overlayImageView, progressImageView, recommendationsTextView, space,
                    subtitleTextView, titleTextView);
        }
        // For example, if only the overlay image is missing, the first two lookups succeed and the
        // third breaks out with id set to the overlayImageView id. The message then ends with that
        // id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    
    
}
