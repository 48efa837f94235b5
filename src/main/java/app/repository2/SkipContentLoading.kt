/*
 * Singleton function giving a fixed message about skipping content loading.
 */
package app.repository2

internal object SkipContentLoading : () -> String {
    override fun invoke(): String = "Skip loading content (hatchId=0)"
}
