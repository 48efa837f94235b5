/*
 * Wraps the helper's share-review prompt call as a plain function object that takes no arguments.
 */
package com.lornerel.rest.feature.remote.kid.viewModel.helper

class OnShowShareReviewPrompt(private val helper: ItemActionsHelper) : () -> Unit {
    override fun invoke() {
        helper.onShowShareReviewPrompt()
    }
}
