/*
 * A padded, clickable premium upsell banner whose body and disclaimer texts depend on the product,
 * the subscriber state and an optional package. bind must run before any click, because the click
 * handler reads a listener that is only set there.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.contentlibrary.adapter.ContentAdapter
import app.databinding.PremiumUpsellBinding
import app.membership.buttonLabel
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.isKidsSecondGen
import com.lornerel.rest.R
import subscription.ui.SubscriptionPackage
import subscription.ui.formatPeriodText

class UpsellBannerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = PremiumUpsellBinding.inflate(LayoutInflater.from(context), this)
    private lateinit var clickListener: ContentAdapter.ContentClickListener

    init {
        val paddingSide = this.resources.getDimensionPixelSize(R.dimen.spacing_s)
        setPadding(paddingSide, paddingSide, paddingSide, paddingSide)
        setOnClickListener { clickListener.onBannerClick(it) }
    }

    fun bind(
        hbProduct: Product,
        hbPurchaserInfo: SubscriptionRepository.SubscriberInfo,
        hbPackage: SubscriptionPackage?,
        listener: ContentAdapter.ContentClickListener
    ) {
        clickListener = listener
        val isFreeTrial = hbPurchaserInfo.hasNoExpirationDates
        // The included-membership text wins over the free trial text: a kids second gen product
        // with no expiration dates shows the riot string.
        val riotUpsell = hbProduct.isKidsSecondGen() && isFreeTrial
        // Period text for the trial string, null when the package or its SKU details are missing.
        val formattedDuration = hbPackage?.skuDetails?.let { it.formatPeriodText(context) }

        // The disclaimer label comes from the membership helper, independent of which body branch
        // is chosen.
        binding.disclaimerText.text = hbPurchaserInfo.buttonLabel(context, hbProduct, hbPackage)
        binding.bodyText.text = when {
            riotUpsell -> resources.getString(R.string.activate_included_membership_riot)

            isFreeTrial -> resources.getString(R.string.upsell_banner_activate_your_free_trial, formattedDuration)

            else -> resources.getString(R.string.upsell_banner_body)
        }
    }
}
