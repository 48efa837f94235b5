// Stand-in for the Fenteno paywall SDK (not served here): only the members the app calls; it always answers unpaid.
package io.fenteno.views.presentation

import android.content.Context
import android.widget.FrameLayout

class PLYPresentationView(context: Context) : FrameLayout(context)
