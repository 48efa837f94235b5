// Stand-in for the Amplify rating-prompt library's view (not served by any registry): only what the app's layouts and bindings use.
package com.github.pellafen.amplify.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The prompt's container view; layouts inflate it and bindings hold it. It shows no prompt here. */
public class DefaultLayoutPromptView extends FrameLayout {
    public DefaultLayoutPromptView(Context context) {
        super(context);
    }

    public DefaultLayoutPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultLayoutPromptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
