/*
 * Callback contract for receiving an Android Intent through onIntent.
 */
package ui.player

import android.content.Intent

interface IntentListener {

    fun onIntent(intent: Intent)
}
