/*
 * Loads a string resource through the view model's Application.
 */
package app.ui6

import android.app.Application
import androidx.lifecycle.AndroidViewModel

fun AndroidViewModel.loadString(resId: Int): String {
    return getApplication<Application>().getString(resId)
}
