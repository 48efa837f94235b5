/*
 * Singleton function supplying a fixed message for when NoSound cannot be found.
 */
package app.repository2

internal object MissingNoSoundMessage : () -> String {
    override fun invoke() = "Failed to find NoSound!"
}
