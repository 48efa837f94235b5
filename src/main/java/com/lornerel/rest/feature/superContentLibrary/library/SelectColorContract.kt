/*
 * Opens SelectColorActivity with extras built by the caller's argsFactory, then reads a
 * SelectColorResult back from the result intent under resultKey. The launcher and the activity
 * must agree on resultKey.
 */
package com.lornerel.rest.feature.superContentLibrary.library

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract

internal class SelectColorContract(
    private val resultKey: String,
    private val argsFactory: (SelectColorParams) -> Bundle,
) : ActivityResultContract<SelectColorParams, SelectColorResult?>() {

    override fun createIntent(context: Context, input: SelectColorParams): Intent {
        return Intent(context, SelectColorActivity::class.java)
            .putExtras(argsFactory(input))
    }

    override fun parseResult(resultCode: Int, intent: Intent?): SelectColorResult? {
        // Any code other than RESULT_OK, cancellation included, gives null, so null means no
        // colour was chosen.
        if (resultCode != Activity.RESULT_OK) return null

        // On API 33 and above the class-typed lookup is used; older releases fall back to the
        // untyped overload, which infers the type from the return.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra(resultKey, SelectColorResult::class.java)
        } else {
            intent?.getParcelableExtra(resultKey)
        }
    }
}
