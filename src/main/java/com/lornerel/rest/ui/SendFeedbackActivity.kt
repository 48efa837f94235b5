/*
 * Hosts the send-feedback fragment under a toolbar with an up button. The fragment is added only
 * on first creation, because after recreation the fragment manager restores it.
 */
package com.lornerel.rest.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import app.ui2.SendFeedbackFragment

class SendFeedbackActivity : RHBActivity() {
    override val displayHomeAsUpEnabled: Boolean = true

    private fun showFeedbackFragment() {
        val fragment = SendFeedbackFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, fragment, "SendFeedbackFragment")
            .commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_feedback)
        if (savedInstanceState == null) {
            showFeedbackFragment()
        }
    }

    override val toolbar: Toolbar? get() {
        return findViewById(R.id.toolbar)
    }

    companion object {
        fun createIntent(
            context: Context
        ): Intent {
            // The extras array is empty, so bundleOf builds an empty bundle and the intent carries
            // no extras beyond its target class.
            val extras = arrayOf<Pair<String, Any?>>()
            return Intent(context, SendFeedbackActivity::class.java).apply {
                putExtras(bundleOf(*extras))
            }
        }
    }
}
