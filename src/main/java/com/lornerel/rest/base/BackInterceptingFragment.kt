package com.lornerel.rest.base

/**
 * Fragments implementing this should always implement onBackPressed intercept
 */
interface BackInterceptingFragment {

    /**
     * Intercept back press
     * triggerParentBackPress:() -> Unit -> function to be invoked when parent activity/fragment desires to process
     * onBackPressed
     * should return true if back press has been consumed, false otherwise
     *
     */
    fun onInterceptBackPress(triggerParentBackPress: () -> Unit): Boolean

}
