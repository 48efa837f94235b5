/*
 * Shows an upsell banner in the content library, with body and disclaimer text chosen from the
 * product, the purchaser's trial eligibility and an optional package. render stores the listener
 * that a click anywhere on the view forwards to. render must therefore run before the first click,
 * because the listener is lateinit and has no value until then.
 */
package com.lornerel.rest.feature.contentLibrary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.isRiot
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager.HBPurchaserInfo
import com.lornerel.lib.inAppPayments.HBPackage
import com.lornerel.lib.inAppPayments.getFreeTrialPeriodReadableSingular
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ViewHatchPremiumUpsellBinding
import com.lornerel.rest.feature.contentLibrary.adapter.ContentLibraryAdapter.OnContentLibraryClickListener
import com.lornerel.rest.feature.payWall.extensions.trialLengthCTA

/**
 * This view should always be called with Purchaser Info.
 */
class HatchPremiumUpsellView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ViewHatchPremiumUpsellBinding =
        ViewHatchPremiumUpsellBinding.inflate(LayoutInflater.from(context), this)

    private lateinit var clickListener: OnContentLibraryClickListener

    init {
        // The same spacing_s dimension, in pixels, pads all four sides.
        resources.getDimensionPixelSize(R.dimen.spacing_s).let {
            setPadding(it, it, it, it)
        }

        setOnClickListener {
            clickListener.onUpsellClick(it)
        }
    }

    internal fun render(hbProduct: HBProduct, hbPurchaserInfo: HBPurchaserInfo, hbPackage: HBPackage?, listener: OnContentLibraryClickListener) {
        this.clickListener = listener

        val isTrialEligible = hbPurchaserInfo.isTrialEligible
        // Riot products with an eligible purchaser get the included-membership message instead of
        // the free-trial message.
        val isTrialIgnored = (hbProduct.isRiot && isTrialEligible)

        // Holds the readable free-trial period text, or null when there is no package or no sku
        // details. It fills the format argument of the free-trial string.
        val isSingleWeekTrial = hbPackage?.skuDetails?.getFreeTrialPeriodReadableSingular(context)

        binding.disclaimerTextView.text = hbPurchaserInfo.trialLengthCTA(context, hbProduct, hbPackage)
        // Order matters: the ignored-trial case also has isTrialEligible true, so it must be
        // checked first. Example: a Riot product with an eligible purchaser shows the Riot text. A
        // non-Riot product with an eligible purchaser shows the trial text. Everything else shows
        // the generic body.
        binding.bodyTextView.text = when {
            isTrialIgnored -> resources.getString(R.string.activate_included_membership_riot)
            isTrialEligible -> resources.getString(R.string.upsell_banner_activate_your_free_trial, isSingleWeekTrial)
            else -> resources.getString(R.string.upsell_banner_body)
        }
    }
}
