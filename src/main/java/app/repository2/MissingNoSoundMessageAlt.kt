/*
 * Singleton function returning the same fixed text as MissingNoSoundMessage.
 */
package app.repository2

internal object MissingNoSoundMessageAlt : () -> String {
    override fun invoke() = "Failed to find NoSound!"
}
