/*
 * A single-method callback receiving a string-keyed map of JsonValue actions plus an e_2 state.
 */
package teltedex

import com.urbanairship.android.layout.reporting.e_2
import com.urbanairship.json.JsonValue

internal fun interface ActionsListener {
    fun onActions(actions: Map<String, JsonValue>, state: e_2)
}
