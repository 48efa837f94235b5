/*
 * Holds typed references to eleven child views of a replay screen rooted at a ConstraintLayout,
 * among them two buttons, a progress bar, a Lottie animation view, a frame layout, and title and
 * subtitle texts. bind is the only way to build one: it walks the ids in declaration order, stops
 * at the first missing view and throws with that id's resource name. Because there is no inflate
 * method, the caller inflates the layout and passes its root.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.lornerel.rest.R;

public final class DeviceReplayBinding implements androidx.viewbinding.ViewBinding {
    
    private final ConstraintLayout root;
    
    public final ConstraintLayout deviceListLayout;
    
    public final AppCompatButton nextButton;
    
    public final ProgressBar progressBar;
    
    /**
     * Lottie animation view found by id; the binding only holds the reference and does not start
     * or stop playback.
     */
    public final LottieAnimationView progressIndicatorAnimation;
    
    public final FrameLayout progressIndicatorLayout;
    
    public final AppCompatButton replayButton;
    
    public final ConstraintLayout replayFrameLayout;
    
    public final AppCompatTextView replayTitle;
    
    /**
     * Looked up under the id space1, so renaming this field does not change the lookup, but the
     * layout must keep that id.
     */
    public final Space space;
    
    public final AppCompatTextView subtitleTextView;
    
    public final AppCompatTextView titleTextView;
    
    private DeviceReplayBinding(ConstraintLayout root, ConstraintLayout deviceListLayout, AppCompatButton nextButton, ProgressBar progressBar, LottieAnimationView progressIndicatorAnimation, FrameLayout progressIndicatorLayout, AppCompatButton replayButton, ConstraintLayout replayFrameLayout, AppCompatTextView replayTitle, Space space, AppCompatTextView subtitleTextView, AppCompatTextView titleTextView) {
        this.root = root;
        this.deviceListLayout = deviceListLayout;
        this.nextButton = nextButton;
        this.progressBar = progressBar;
        this.progressIndicatorAnimation = progressIndicatorAnimation;
        this.progressIndicatorLayout = progressIndicatorLayout;
        this.replayButton = replayButton;
        this.replayFrameLayout = replayFrameLayout;
        this.replayTitle = replayTitle;
        this.space = space;
        this.subtitleTextView = subtitleTextView;
        this.titleTextView = titleTextView;
    }
    
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
    
    /**
     * Fails fast rather than returning a partial binding: every field is required, so a layout
     * variant lacking any of these ids makes bind throw instead of leaving a field null.
     */
    public static DeviceReplayBinding bind(View rootView) {
        int id;
        // The labeled block lets each failed lookup break out with id still set to the missing id,
        // so one shared throw site after the block can name it.
        missingId: {
            id = R.id.deviceListLayout;
            ConstraintLayout deviceListLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (deviceListLayout == null) {
                break missingId;
            }
            id = R.id.nextButton;
            AppCompatButton nextButton = (AppCompatButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }
            // This id comes from a library package's ids rather than the app's own, so the
            // progress bar in the layout must carry that library id for the lookup to succeed.
            id = com.jalvibex.library.R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.progressIndicatorAnimation;
            LottieAnimationView progressIndicatorAnimation = (LottieAnimationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (progressIndicatorAnimation == null) {
                break missingId;
            }
            id = R.id.progressIndicatorLayout;
            FrameLayout progressIndicatorLayout = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (progressIndicatorLayout == null) {
                break missingId;
            }
            id = R.id.replayButton;
            AppCompatButton replayButton = (AppCompatButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (replayButton == null) {
                break missingId;
            }
            id = R.id.replayFrameLayout;
            ConstraintLayout replayFrameLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (replayFrameLayout == null) {
                break missingId;
            }
            id = R.id.replayTitle;
            AppCompatTextView replayTitle = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (replayTitle == null) {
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
            // Construction happens only after all eleven lookups succeed; the root is cast, so a
            // root that is not a ConstraintLayout throws ClassCastException here.
            return new DeviceReplayBinding((ConstraintLayout) rootView, deviceListLayout, nextButton,
                    progressBar, progressIndicatorAnimation, progressIndicatorLayout, replayButton,
                    replayFrameLayout, replayTitle, space, subtitleTextView, titleTextView);
        }
        // getResourceName turns the numeric id into its package:type/entry form for the message,
        // and throws Resources.NotFoundException if the root's resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    
    
}
