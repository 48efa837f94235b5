/*
 * Draws the sleep membership drawable at its intrinsic size. Its contentDescription is null, so
 * accessibility services treat it as decorative.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.lornerel.rest.R

@Composable
internal fun Preview() {
  Image(
    painter = painterResource(id = R.drawable.ic_hatch_sleep_membership),
    contentDescription = null,
    modifier = Modifier.wrapContentSize(),
  )
}
