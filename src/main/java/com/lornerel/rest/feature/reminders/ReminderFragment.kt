/*
 * Extension that shows the reminder screen for a MAC address in the main fragment container.
 */
package com.lornerel.rest.feature.reminders

import androidx.fragment.app.FragmentManager
import com.lornerel.rest.R

fun FragmentManager.showAlreViaFragment(macAddress: String, addToBackStack: Boolean = true) {
    // create the transaction
    val transaction =
        beginTransaction()
            .replace(
                R.id.fragmentContainer,
                AlreViaFragment.newInstance(macAddress),
                "AlreViaFragment"
            )
    // add to back stack?
    if (addToBackStack) {
        // The back stack entry uses the same name as the fragment tag.
        transaction.addToBackStack("AlreViaFragment")
    }
    // commit the transaction
    transaction.commit()
}
