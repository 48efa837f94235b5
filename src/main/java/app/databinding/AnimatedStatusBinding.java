package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Base for layouts that pair a Lottie animation with a status line. _localFieldCount is passed to
 * ViewDataBinding unchanged.
 */
public abstract class AnimatedStatusBinding extends ViewDataBinding {

    @NonNull
    public final LottieAnimationView animation;
    @NonNull
    public final TextView statusText;

    protected AnimatedStatusBinding(Object _bindingComponent, View _root, int _localFieldCount, LottieAnimationView animation, TextView statusText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.animation = animation;
        this.statusText = statusText;
    }
}
