package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Base for layouts that pair a Lottie animation with a status line. i is passed to ViewDataBinding
 * unchanged.
 */
public abstract class AnimatedStatusBinding extends ViewDataBinding {

    @NonNull
    public final LottieAnimationView animation;
    @NonNull
    public final TextView statusText;

    protected AnimatedStatusBinding(Object obj, View view, int i, LottieAnimationView lottieAnimationView, TextView textView) {
        super(obj, view, i);
        this.animation = lottieAnimationView;
        this.statusText = textView;
    }
}
