/*
 * Singleton that supplies the fixed message logged when a track update fails.
 */
package belrivel

internal object UnableToUpdateTrackMessage : () -> String {

    override fun invoke(): String = "Unable to update track"
}
