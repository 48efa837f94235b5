/*
 * Replaces the container's content with the fragment already tagged "HomeFragment", or with a new
 * one if none is found, and optionally adds the transaction to the back stack before committing.
 */
package com.lornerel.rest.feature.home

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import logging.AppLogger

internal fun FragmentManager.showHomeFragment(@IdRes containerViewId:Int, addToBackStack:Boolean = false){
    AppLogger.log("Showing HomeFragment...")
    beginTransaction().apply {
        replace(containerViewId, findFragmentByTag("HomeFragment") ?: HomeFragment(), "HomeFragment").apply {
            if (addToBackStack)
                addToBackStack("HomeFragment")
        }
    }.commit()
}
