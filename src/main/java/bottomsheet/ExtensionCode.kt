package bottomsheet

import android.net.Uri
import com.google.android.exoplayer2.Player

/**
 * The player repeat mode for a preview, from the text after the last dot of the URI: ".wav" loops
 * one item, anything else (".mp3", "x.wav?t=1", no dot) plays once.
 */
fun getExtensionCode(mediaUri: Uri): Int {
    val uriString = mediaUri.toString()
    return when (uriString.substring(uriString.lastIndexOf(".") + 1)) {
        "wav" -> Player.REPEAT_MODE_ONE
        else -> Player.REPEAT_MODE_OFF
    }
}
