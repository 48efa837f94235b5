/*
 * Holds a private callback that accepts wind-down bundle data and ignores it.
 */
package com.lornerel.rest.feature.quizV2.composable

import com.lornerel.rest.domain.usecase.content.WindDownBundleData

private val ListOfWindDownBundlesLambda1: (WindDownBundleData) -> Unit = {  }
