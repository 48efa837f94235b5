/*
 * Starts the Play in-app review flow for an activity, but only when a debug-option flag allows it
 * and Amplify says to prompt. The review manager is built on first use, and debug and
 * instrumentation builds get a fake one. Each call launches a coroutine on the app scope that
 * reads the flag's first value and then requests review info. If the request succeeds, it launches
 * the flow; if it fails, it logs the error with its review error code.
 */
package com.lornerel.rest.feature.inAppReview

import com.github.pellafen.amplify.tracking.Amplify
import android.app.Activity
import android.content.Context
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.BuildType
import co.vallenor.rest.domain.repository.DebugOptionsRepository
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.Logger
import com.google.android.play.core.review.testing.FakeReviewManager
import app.common.DefaultCoroutineScope

/**
 * Wraps the Google Play in-app review flow.
 */
class InAppReviewManager
constructor(
    private val amplify: Amplify,
    private val context: Context,
    private val buildInfo: BuildInfo,
    private val appScope: DefaultCoroutineScope,
    private val debugOptionsRepository: DebugOptionsRepository
) {
    // Built on first access, so the build check runs once and this instance keeps that manager
    // from then on.
    private val reviewManager by lazy(::createReviewManager)

    private fun createReviewManager(): ReviewManager =
        if (buildInfo.isDebug || buildInfo.type == BuildType.INSTRUM) {
            // Debug and instrumentation builds use FakeReviewManager instead of the Play review manager.
            FakeReviewManager(context)
        } else {
            ReviewManagerFactory.create(context)
        }

    /**
     * Initiate the in-app review flow.
     */
    fun startInAppReviewFlow(activity: Activity) {
        appScope.launch {
            val isAllowed = debugOptionsRepository.getGooglePlayInAppReviewEnabled().first()
            // Both checks must pass, and the Amplify check is skipped when the flag is off.
            if (isAllowed && amplify.shouldPrompt()) {
                val requestTask = reviewManager.requestReviewFlow()
                requestTask.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val reviewInfo = task.result
                        // The task this returns is not observed here.
                        reviewManager.launchReviewFlow(activity, reviewInfo)
                    } else {
                        val error = task.exception
                        // The cast gives null for other exception types, so the logged ErrorCode
                        // is then null.
                        val exception = task.exception as? ReviewException
                        Logger.logError(
                            error,
                            true,
                            mapOf("ErrorCode" to exception?.errorCode)
                        ) {
                            "In-app review request failed"
                        }
                    }
                }
            }
        }
    }
}
