/*
 * Hosts the home screen. On first creation it places HomeFragment in the content container, and
 * its options menu shows an upgrade button only while an app upgrade is reported as available. The
 * menu item is captured in onPrepareOptionsMenu and updated by a coroutine started in onStart,
 * which checks availability again each time the activity reaches STARTED. Back navigation, from
 * the system or the toolbar home button, also ends the current FlowManager flow, and onStart
 * registers this activity as FlowManager's previous activity.
 */
package com.lornerel.rest.feature.home

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import co.vallenor.rest.usecase.upgrade.IsAppUpgradeAvailable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.lornerel.rest.flow.FlowManager
import logging.AppLogger
import app.upgrade.showUpgradePrompt
import org.jetbrains.anko.intentFor
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

class HomeActivity : RHBActivity() {

    /**
     * Set in onPrepareOptionsMenu. While it is still null, the visibility update in onStart has no
     * effect.
     */
    private var menuItem : MenuItem? = null

    private var upgradeJob : Job? = null

    private val isAppUpgradeAvailable : IsAppUpgradeAvailable by inject()


    override fun onBackPressed() {
        super.onBackPressed()
        FlowManager.getInstance().endFlow()
    }

    override val toolbar: Toolbar? get() {
        return findViewById(R.id.toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_home)

        // Only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, so no new transaction is needed.
        if (savedInstanceState == null) {
            supportFragmentManager.showHomeFragment(R.id.contentView)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val handled = super.onPrepareOptionsMenu(menu)

        menuItem = menu?.findItem(R.id.upgrade_btn)

        return handled
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val handled = when (item.itemId) {
            R.id.upgrade_btn -> {

                AppLogger.logInfo { "Showing Upgrade prompt" }

                showUpgradePrompt(this, get(), allowSkip = true)

                true
            }
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

        return handled
    }

    override fun onStart() {
        super.onStart()


        // Cancelling the previous job keeps repeated onStart calls from stacking several
        // coroutines that run the same check.
        upgradeJob?.cancel()
        upgradeJob = lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED){

                val isUpgradeAvailable = isAppUpgradeAvailable()

                AppLogger.logInfo { "Display menu item for App Update" }

                menuItem?.isVisible = isUpgradeAvailable

            }
        }


        FlowManager.getInstance().setPreviousActivity(this)

    }

    companion object {
        fun makeIntent(context: Context) = context.intentFor<HomeActivity>()
    }

}
