package com.lornerel.rest.base

/**
 * Fragments implementing this intercept back press and consume it
 */
interface BackBlockingFragment : BackInterceptingFragment {

    /**
     * Always consumes back; the parent callback is never invoked.
     */
    override fun onInterceptBackPress(triggerParentBackPress: () -> Unit): Boolean {
        return true
    }

}
