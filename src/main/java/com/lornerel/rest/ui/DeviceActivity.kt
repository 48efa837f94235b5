/*
 * Hosts a single device screen: createIntent stores a MAC address under EXTRA_MAC, and onCreate
 * reads it back and places the fragment built from it into the layout's fragment container.
 */
package com.lornerel.rest.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import intents.IntentFactory

class DeviceActivity: RHBActivity() {

    override val displayHomeAsUpEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device)

        // getStringExtra yields null when the intent lacks EXTRA_MAC, and that null is handed to
        // DeviceFragment.newInstance unchanged.
        val mac = intent.getStringExtra(EXTRA_MAC)

        supportFragmentManager
                .beginTransaction()
                .add(R.id.fragmentContainer, DeviceFragment.newInstance(mac), DeviceFragment.TAG)
                .commitAllowingStateLoss()
    }

    override val toolbar: Toolbar? get() {
        return findViewById(R.id.toolbar)
    }

    companion object {

        const val EXTRA_MAC = "DeviceActivity.extra.mac"

        fun createIntent(
            context: Context,
            mac: String
        ): Intent = IntentFactory.createIntent(
            context,
            DeviceActivity::class.java,
            arrayOf(
                EXTRA_MAC to mac
            )
        )
    }

}
