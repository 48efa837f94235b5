/*
 * Swaps the forget-headphones screen for a MAC address into fragmentContainer and records it on
 * the back stack, so Back restores the previous screen.
 */
@file:JvmName("ForgotHeadphonesFragmentKt")

package com.lornerel.rest.feature.peripheral

import androidx.fragment.app.FragmentManager

import com.lornerel.rest.R

fun FragmentManager.showHeadphonesForgetFragment(macAddress: String) {
    beginTransaction()
        .replace(
            R.id.fragmentContainer,
            ForgotHeadphonesFragment.newInstance(macAddress),
            ForgotHeadphonesFragment.TAG
        )
        .addToBackStack(ForgotHeadphonesFragment.TAG)
        .commit()
}
