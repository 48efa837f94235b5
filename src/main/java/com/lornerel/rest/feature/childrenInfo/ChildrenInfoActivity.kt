/*
 * Hosts the children list screen: an activity whose toolbar comes from its view binding and shows
 * the up button, and which on first creation puts a ChildrenListFragment into the fragment
 * container.
 */
package com.lornerel.rest.feature.childrenInfo

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.databinding.ActivityChildrenInfoBinding

import org.jetbrains.anko.intentFor

class ChildrenInfoActivity : RHBActivity() {

    private val binding by viewBinding(ActivityChildrenInfoBinding::inflate)
    override val displayHomeAsUpEnabled: Boolean = true

    companion object {
        fun makeIntent(context: Context): Intent = context.intentFor<ChildrenInfoActivity>()
    }

    /**
     * Read from the binding on each access, so it always returns the toolbar of the inflated
     * layout.
     */
    override val toolbar: Toolbar get() = binding.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second list.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragmentContainer, ChildrenListFragment(), ChildrenListFragment.TAG)
                .commit()
        }
    }
}
