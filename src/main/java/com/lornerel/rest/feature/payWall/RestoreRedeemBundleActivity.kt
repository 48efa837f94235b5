/*
 * Hosts RedeemBundleFragment for the product passed in the intent, and adds it to the fragment
 * container only when the activity is first created. After creation it sets the window to draw
 * behind a transparent status bar. It then uses window insets to move the toolbar down by the
 * status bar height. Callers start it through makeIntent, which stores the product under the same
 * extra key that the product delegate reads.
 */
package com.lornerel.rest.feature.payWall

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.requireIntentSerializable
import com.lornerel.rest.databinding.ActivityRestoreRedeemBundleBinding
import org.jetbrains.anko.intentFor

class RestoreRedeemBundleActivity: RHBActivity() {

    private val binding by viewBinding(ActivityRestoreRedeemBundleBinding::inflate)
    private val product by requireIntentSerializable<HBProduct>(EXTRA_PRODUCT)
    override val displayHomeAsUpEnabled: Boolean = true
    override val toolbar: Toolbar? get() = binding.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // here would replace it and lose its state; commitNow makes the fragment attach before
        // onCreate returns.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, RedeemBundleFragment.newInstance(product))
                .commitNow()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Lets content lay out under the status bar and makes the bar transparent, which is why
        // the toolbar needs the inset margin set below.
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = Color.TRANSPARENT
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinatorLayout) { _, insets ->
            // We tell OS Window Insets are consumed so that the OS doesn't apply any more padding
            insets.consumeSystemWindowInsets()
        }

        // Sets the toolbar's top margin to the status bar inset, so a 24px inset puts the toolbar
        // 24px down; padding is cleared and the insets consumed so child views don't pad again.
        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinatorLayout) { view, insets ->
            toolbar?.apply {
                layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.also {
                    it.topMargin = insets.systemWindowInsetTop
                }
            }
            view.setPadding(0,0,0,0)
            insets.consumeSystemWindowInsets()
        }

        // Routes the toolbar's navigation icon through the back dispatcher, so it behaves the same
        // as the back button.
        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    companion object {
        private const val TAG = "RestoreRedeemBundleActivity"
        /**
         * Prefixing the key with TAG keeps it distinct from extras used by other screens.
         */
        private const val EXTRA_PRODUCT = "$TAG.extra.product"
        fun makeIntent(context: Context, product: HBProduct): Intent =
            context.intentFor<RestoreRedeemBundleActivity>(EXTRA_PRODUCT to product)
    }
}
