/*
 * Launches SelectSoundActivity with a bundle from argsFactory and parses a SelectSoundResult from
 * resultKey in the returned intent. This mirrors the colour contract, with the same rule that
 * resultKey must match the key the activity writes.
 */
package com.lornerel.rest.feature.superContentLibrary.library

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract

internal class SelectSoundContract(
    private val resultKey: String,
    private val argsFactory: (SelectSoundParams) -> Bundle
) : ActivityResultContract<SelectSoundParams, SelectSoundResult?>() {

    override fun createIntent(context: Context, input: SelectSoundParams): Intent {
        return Intent(context, SelectSoundActivity::class.java)
            .putExtras(argsFactory(input))
    }

    override fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): SelectSoundResult? {
        // Non-OK codes return null before the intent is read. A null intent with RESULT_OK also
        // yields null through the safe calls below.
        if (resultCode != Activity.RESULT_OK) return null

        // Typed getParcelableExtra exists only from API 33, hence the version split.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra(resultKey, SelectSoundResult::class.java)
        } else {
            intent?.getParcelableExtra(resultKey)
        }
    }
}
