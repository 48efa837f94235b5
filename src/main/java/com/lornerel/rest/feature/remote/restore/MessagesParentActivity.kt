/*
 * Declares a host callback for opening the explore-more screen.
 */
package com.lornerel.rest.feature.remote.restore

interface MessagesParentActivity {
    fun openExploreMore()
}
