/*
 * Supplies the directory that Android excludes from automatic backup for the given context.
 */
package androidx.work.impl

import android.content.Context
import java.io.File

object NoBackupDirProvider {
    fun getNoBackupDir(context: Context): File {
        return context.noBackupFilesDir
    }
}
