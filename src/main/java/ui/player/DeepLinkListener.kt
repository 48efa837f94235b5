/*
 * Callback contract for receiving a DeepLink through onDeepLink.
 */
package ui.player

import com.lornerel.rest.base.DeepLink

interface DeepLinkListener {

    fun onDeepLink(deepLink: DeepLink)
}
