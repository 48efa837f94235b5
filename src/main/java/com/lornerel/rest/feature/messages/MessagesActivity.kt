/*
 * Hosts a messages screen for one product and device. The product and MAC address are read lazily
 * from the launch intent, under the keys that createIntent writes. On first creation the activity
 * adds a MessagesFragment built from both values to the fragment container. The toolbar comes from
 * the view binding, and the up arrow is routed to back navigation.
 */
package com.lornerel.rest.feature.messages

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.databinding.ActivityMessagesBinding
import com.lornerel.rest.feature.remote.restore.MessagesFragment
import app.extensions.lazyStringExtra
import com.lornerel.rest.base.delegates.viewBinding

class MessagesActivity : RHBActivity() {

    override val displayHomeAsUpEnabled: Boolean = true
    override val toolbar: Toolbar
        get() = binding.toolbarInclude.toolbar

    /**
     * Nullable here; a missing extra only fails at the requireNotNull in onCreate, when the
     * fragment is first built.
     */
    private val macAddress: String? by lazyStringExtra("MessagesActivity.extra.mac_address")
    /**
     * Resolved on first access; requireNotNull throws IllegalArgumentException naming the key if
     * the extra is absent or isn't a Product.
     */
    private val product: Product by lazy {
        val key = "MessagesActivity.extra.product"
        // getSerializable(String, Class) is only available from API 33
        val extra = if (Build.VERSION.SDK_INT >= 33) {
            intent?.extras?.getSerializable(key, Product::class.java)
        } else {
            intent?.extras?.getSerializable(key) as? Product
        }
        requireNotNull(extra) { "missing intent extra with: $key" }
    }

    private val binding by viewBinding(ActivityMessagesBinding::inflate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the activity is being recreated, and the fragment manager
        // restores the existing fragment, so adding here again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(R.id.fragmentContainer, MessagesFragment.newInstance(requireNotNull(macAddress), product, true), "MessagesFragment")
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow behaves exactly like back and returns to whatever screen launched this
            // one.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * Callers should launch through this method so the extras land under the same string keys
         * the lazy properties read.
         */
        fun createIntent(context: Context, product: Product, macAddress: String): Intent {
            val extras = arrayOf<Pair<String, Any?>>(
                "MessagesActivity.extra.product" to product,
                "MessagesActivity.extra.mac_address" to macAddress
            )
            return Intent(context, MessagesActivity::class.java).apply {
                putExtras(bundleOf(*extras))
            }
        }
    }
}
