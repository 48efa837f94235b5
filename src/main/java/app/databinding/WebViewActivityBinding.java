/*
 * Binds the web view screen: an app bar with a toolbar, a WebView and a progress bar under a
 * ConstraintLayout root. Both inflate methods end in bind, which looks up the four views in order
 * and throws, naming the first absent id, so the public fields are non-null in any returned
 * binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.lornerel.rest.R;

public final class WebViewActivityBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final WebView webView;

    @NonNull
    public final ProgressBar webViewProgressBar;

    private WebViewActivityBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBarLayout,
                                   @NonNull Toolbar toolbar, @NonNull WebView webView,
                                   @NonNull ProgressBar webViewProgressBar) {
        this.root = rootView;
        this.appBarLayout = appBarLayout;
        this.toolbar = toolbar;
        this.webView = webView;
        this.webViewProgressBar = webViewProgressBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static WebViewActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // The parentless form inflates with no layout parameters from a parent and leaves the root
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebViewActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // attachToParent is applied below instead of here, so a true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebViewActivityBinding bind(@NonNull View rootView) {
        final String missingId;
        // CHECKSTYLE:OFF
        int id = R.id.appBarLayout;
        // The app bar is checked first; the toolbar lookup searches the whole tree under rootView,
        // so it succeeds whether or not the toolbar sits inside the app bar.
        AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
        if (appBarLayout != null) {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
                id = R.id.webView;
                WebView webView = ViewBindings.findChildViewById(rootView, id);
                if (webView != null) {
                    id = R.id.webViewProgressBar;
                    ProgressBar webViewProgressBar = ViewBindings.findChildViewById(rootView,
                            id);
                    if (webViewProgressBar != null) {
                        // The cast requires activity_web_view to have a ConstraintLayout root.
                        return new WebViewActivityBinding((ConstraintLayout) rootView, appBarLayout,
                                toolbar, webView, webViewProgressBar);
                    }
                }
            }
        }
        // id still holds the first missing view's id; for example, it is R.id.webView when only
        // the app bar and toolbar were found.
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        // CHECKSTYLE:ON
    }
}
