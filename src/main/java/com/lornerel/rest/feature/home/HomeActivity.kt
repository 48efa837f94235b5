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
import upgrade.UpgradeViewModel
import kotlinx.coroutines.launch
import app.flow.FlowManager
import logging.AppLogger
import logwriter.LogWriter
import upgradeprompt.showUpgradePrompt
import org.jetbrains.anko.intentFor
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

class HomeActivity : RHBActivity() {

    private var menuItem : MenuItem? = null

    private val upgradeViewModel : UpgradeViewModel by inject()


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

        // Only on first creation; after recreation the fragment manager restores HomeFragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.showHomeFragment(R.id.contentView)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val handled = super.onPrepareOptionsMenu(menu)

        // Cached so the upgrade check in onStart can toggle visibility; it stays null until the
        // menu is first prepared, leaving that toggle a no-op.
        menuItem = menu?.findItem(R.id.upgrade_btn)

        return handled
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val handled = when (item.itemId) {
            R.id.upgrade_btn -> {

                LogWriter.logEvent(AppLogger) { "Showing Upgrade prompt" }

                showUpgradePrompt(this, get(), manualCheck = true)

                true
            }
            android.R.id.home -> {
                // The toolbar Home button goes through onBackPressed so it also ends the current
                // flow.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

        return handled
    }

    override fun onStart() {
        super.onStart()


        lifecycleScope.launch {
            // The block restarts each time the activity reaches STARTED and is cancelled when it
            // drops below.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED){

                val isUpgradeAvailable = upgradeViewModel.isUpgradeAvailable()

                LogWriter.log(AppLogger) { "Display menu item for App Update" }

                menuItem?.isVisible = isUpgradeAvailable

            }
        }


        FlowManager.getInstance().setCurrentActivity(this)

    }

    companion object {
        fun newIntent(context: Context) = context.intentFor<HomeActivity>()
    }

}
