/*
 * Holds a private callback that accepts a wind-down bundle action and ignores it.
 */
package com.lornerel.rest.feature.quizV2.composable

private val SelectWindDownBundleScreenLambda: (WindDownBundleAction) -> Unit = {  }
