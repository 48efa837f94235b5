/*
 * Hosts the debug settings screen. It sets the layout, enables up navigation on the toolbar, and
 * adds DebugSettingsFragment on first creation. makeIntent builds the intent that opens it.
 */
package com.lornerel.rest.feature.debugsettings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity

class DebugSettingsActivity : RHBActivity() {
    /**
     * Looked up on every access, so it is null until setContentView has run.
     */
    override val toolbar: Toolbar? get() = findViewById(R.id.toolbar)
    override val displayHomeAsUpEnabled: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_settings)
        // After recreation, the fragment manager restores the earlier fragment. Adding it again
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            setupDebugSettingsFragment()
        }
    }

    private fun setupDebugSettingsFragment() {
        supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, DebugSettingsFragment.newInstance(), "DebugSettingsFragment")
                .commit()
    }

    companion object {
        fun makeIntent(context: Context): Intent {
            return Intent(context, DebugSettingsActivity::class.java)
        }
    }
}
