package app.core

import android.app.ActivityManager
import android.content.Context
import android.os.Process

/**
 * True while this app's process is in the foreground, that is while one of its activities is
 * visible to the user.
 */
fun isAppForeground(context: Context): Boolean {
    val activityManager = context.getSystemService(ActivityManager::class.java) ?: return false
    return activityManager.runningAppProcesses.orEmpty().any {
        it.pid == Process.myPid() &&
            it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }
}
