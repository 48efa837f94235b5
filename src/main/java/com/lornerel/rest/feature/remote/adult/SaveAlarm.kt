/*
 * Result contract that opens EditAlarmActivity for an alarm id and reports whether it saved.
 */
package com.lornerel.rest.feature.remote.adult

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContract

internal class SaveAlarm(
    private val resultKey: String,
    private val args: (alarmId: Long) -> Bundle
) : ActivityResultContract<Long, Boolean>() {

    override fun createIntent(context: Context, alarmId: Long): Intent =
        Intent(context, EditAlarmActivity::class.java).putExtras(args(alarmId))

    /**
     * A non-OK code gives false; on OK, a missing intent or extra also gives false.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Boolean =
        if (resultCode != Activity.RESULT_OK) false else intent?.getBooleanExtra(resultKey, false) ?: false
}
