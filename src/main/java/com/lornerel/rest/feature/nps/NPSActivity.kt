/*
 * Shows an NPS survey in Compose for a product and device address taken from the launch intent.
 * The view model is created with the MAC address and is told the product on every resume. Its
 * state flow drives the screen and also gates cancellation logging. On submit, a SUBMIT event with
 * the score goes to analytics before the view model is called. Backing out while the state is
 * still SUBMISSION logs a CANCEL event. createIntent writes both extras under the companion keys
 * and adds the single-top flag.
 */
package com.lornerel.rest.feature.nps

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import co.vallenor.rest.domain.Product
import com.lornerel.rest.feature.support.ZendeskSupportActivity
import app.analytics.ConfirmAction
import app.extensions.lazyStringExtra
import nps2.NpsSurveyFeedbackViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import nps.NpsScreen
import nps.SubmissionState.SUBMISSION
import app.composables2.HatchAppRoot
import analytics.bridge.MultiProviderAnalytics

class NPSActivity : ComponentActivity() {

    private val macAddress by lazyStringExtra(MAC_ADDRESS_EXTRA)
    private val product: Product by lazy {
        // getSerializable(String, Class) is only available from API 33
        val extra = if (Build.VERSION.SDK_INT >= 33) {
            intent?.extras?.getSerializable(PRODUCT_EXTRA, Product::class.java)
        } else {
            intent?.extras?.getSerializable(PRODUCT_EXTRA) as? Product
        }
        requireNotNull(extra) { "missing intent extra with: $PRODUCT_EXTRA" }
    }

    /**
     * parametersOf hands macAddress to the Koin factory, so the first access to viewModel also
     * reads that extra.
     */
    private val viewModel: NpsSurveyFeedbackViewModel by viewModel {
        parametersOf(macAddress)
    }

    private val analytics: MultiProviderAnalytics by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            HatchAppRoot {
                // SUBMISSION is the value shown until the flow emits, so the screen starts in
                // submission mode.
                val state = viewModel.state.collectAsState(SUBMISSION)
                NpsScreen(
                    product = product,
                    closeClicked = ::onBackPressed,
                    doneClicked = ::finish,
                    postingState = state,
                    getInTouchClicked = {
                        startActivity(ZendeskSupportActivity.createIntent(this@NPSActivity))
                    },
                    onErrorDialogDismiss = {
                        viewModel.clearState()
                    },
                    submitClicked = { (score, comment) ->
                        submitScore(score)
                        viewModel.onSubmitClicked(product, score, comment)
                    }
                )
            }
        }
    }

    private fun submitScore(score: Int) {
        analytics.trackNpsResponse(product, ConfirmAction.SUBMIT, score)
    }

    /**
     * first() suspends, so the check runs in lifecycleScope. CANCEL is logged only when the first
     * value the state flow yields equals SUBMISSION; any other state skips the event.
     */
    private fun logNPSCanceled() {
        lifecycleScope.launch {
            if (viewModel.state.first() == SUBMISSION) {
                analytics.trackNpsResponse(product, ConfirmAction.CANCEL)
            }
        }
    }

    /**
     * The close button calls this as well, so both system back and close go through the cancel
     * check.
     */
    override fun onBackPressed() {
        logNPSCanceled()
        super.onBackPressed()
    }

    /**
     * This runs on every resume, not only on creation, so returning from the support screen sends
     * the product to the view model again.
     */
    override fun onResume() {
        super.onResume()
        viewModel.onProductSelected(product)
    }

    companion object {
        /**
         * These are private, so createIntent is the only way to produce an intent whose extras
         * this activity can read.
         */
        private const val PRODUCT_EXTRA = "NPSActivity.product"
        private const val MAC_ADDRESS_EXTRA = "NPSActivity.mac_address"

        fun createIntent(context: Context, product: Product, macAddress: String): Intent {
            val extras = arrayOf<Pair<String, Any?>>(
                PRODUCT_EXTRA to product,
                MAC_ADDRESS_EXTRA to macAddress
            )
            return Intent(context, NPSActivity::class.java).apply {
                putExtras(bundleOf(*extras))
                // If an NPSActivity is already on top, the intent goes to that instance. No
                // onNewIntent override exists, so the product and address it already read stay
                // unchanged.
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }
    }
}
