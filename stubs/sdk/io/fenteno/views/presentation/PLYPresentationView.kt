// Stand-in for the Fenteno paywall SDK (not served here): only the members the app calls; it always answers unpaid.
package io.fenteno.views.presentation

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import io.fenteno.ext.Fenteno
import io.fenteno.ext.PLYPresentationAction
import io.fenteno.ext.PLYPresentationActionParameters
import io.fenteno.ext.PLYPresentationInfo
import io.fenteno.models.PLYPlan

/** The presentation: a button for each plan, named by its store product; a tap asks the app's interceptor to buy it. */
class PLYPresentationView(context: Context, plans: List<PLYPlan>) : LinearLayout(context) {
    init {
        orientation = VERTICAL
        plans.forEach { plan ->
            addView(Button(context).apply {
                text = plan.store_product_id
                setOnClickListener {
                    Fenteno.interceptor?.invoke(PLYPresentationInfo(), PLYPresentationAction.PURCHASE, PLYPresentationActionParameters(plan)) {}
                }
            })
        }
    }
}
