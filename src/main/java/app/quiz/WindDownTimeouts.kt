/*
 * Sets a fixed wind-down timeout of 15 minutes, expressed in seconds.
 */
package app.quiz

import java.util.concurrent.TimeUnit

object WindDownTimeouts {
    val timeoutSeconds: Int = TimeUnit.MINUTES.toSeconds(15L).toInt()
}
