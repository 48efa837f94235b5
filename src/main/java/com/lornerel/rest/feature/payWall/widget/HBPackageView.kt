/*
 * Shows one subscription product as a selectable package row. The inflated item layout gets its
 * padding once, at construction. After that, bind fills the period label, the price-per-period
 * text and the best-value banner from the product's SKU details. Call bind again whenever the view
 * is reused for another product or position.
 */
package com.lornerel.rest.feature.payWall.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.databinding.PackageItemBinding
import billing.subscription.Product
import com.lornerel.rest.R
import subscription.ui.periodAbbrevRes
import subscription.ui.periodTitleRes

class HBPackageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the package item layout into this FrameLayout, so the binding's views become this
     * view's content.
     */
    private val binding =
        PackageItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        binding.choiceLayout.apply {
            // Applies the same spacing on all four sides of the choice layout.
            val padding = this@HBPackageView.resources.getDimensionPixelSize(R.dimen.spacing_md)
            setPadding(padding, padding, padding, padding)
        }
    }

    fun bind(position: Int, hbPackage: Product) {
        val periodTitleRes = hbPackage.skuDetails.periodTitleRes
        binding.packageType.text = resources.getString(hbPackage.skuDetails.periodAbbrevRes)
        // Formats the price together with the localized period title through the price_per_unit
        // string resource.
        binding.packageDescription.text = resources.getString(
            R.string.price_per_unit,
            hbPackage.skuDetails.price,
            resources.getString(periodTitleRes)
        )

        // Only the first package carries the banner
        if (position == 0) {
            binding.bestValueBanner.visibility = VISIBLE
        } else {
            // Hiding the banner explicitly matters because a view first bound at position 0 and
            // then rebound elsewhere would otherwise keep showing it.
            binding.bestValueBanner.visibility = GONE
        }
    }
}
