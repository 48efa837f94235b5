/*
 * Shows a screen with an up button that hosts AboutFragment in R.id.fragmentContainer, opened
 * through createIntent.
 */
package com.lornerel.rest.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity

class AboutActivity : RHBActivity() {

    override val toolbar: Toolbar?
        get() = findViewById(R.id.toolbar)

    override val displayHomeAsUpEnabled: Boolean = true

    private fun showAboutFragment() {
        supportFragmentManager.beginTransaction()
                .add(
                        R.id.fragmentContainer,
                        AboutFragment.newInstance(),
                        "AboutFragment"
                )
                .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // On recreation the fragment manager restores the existing AboutFragment, so adding it
        // only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            showAboutFragment()
        }
    }

    companion object {
        /**
         * Callers start this screen with the returned explicit intent, which carries no extras.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, AboutActivity::class.java)
        }
    }
}
