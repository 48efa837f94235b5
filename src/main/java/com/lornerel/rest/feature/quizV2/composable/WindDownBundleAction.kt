package com.lornerel.rest.feature.quizV2.composable

import com.lornerel.rest.domain.usecase.content.WindDownBundleData

/**
 * Represents the actions the user can take on the wind down bundle page.
 */
sealed class WindDownBundleAction {
    object Skip : WindDownBundleAction()
    object StartFreeTrial : WindDownBundleAction()
    object SelectChosenBundle : WindDownBundleAction()
    /**
     * PreviewBundle and ChooseBundle carry the bundle; Skip, StartFreeTrial and SelectChosenBundle
     * carry no data.
     */
    data class PreviewBundle(val bundle: WindDownBundleData) : WindDownBundleAction()
    data class ChooseBundle(val bundle: WindDownBundleData) : WindDownBundleAction()
}
