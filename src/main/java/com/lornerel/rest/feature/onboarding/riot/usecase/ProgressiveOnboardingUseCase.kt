package com.lornerel.rest.feature.onboarding.riot.usecase

import com.lornerel.rest.feature.onboarding.OnboardingStep
import com.lornerel.rest.storage.RHBPreferences
import kotlinx.coroutines.flow.Flow

class ProgressiveOnboardingUseCase(private val rhbPreferences: RHBPreferences) {

    /**
     * Collecting this machine collects the refreshable flow, so every collector gets the next
     * pending step again after each markStepCompleted.
     */
    private inner class InternalOnBoardingStepMachine(
        private val internalMarkCompleted: (OnboardingStep) -> Unit,
        private val refreshableFlowManager: RefreshableFlowManager<OnboardingStep?>
    ) : OnBoardingStepMachine, Flow<OnboardingStep?> by refreshableFlowManager.value {

        override fun markStepCompleted(step: OnboardingStep) {
            // Persist first, then refresh, so the recomputed step already sees this step as
            // completed.
            internalMarkCompleted(step)
            refreshableFlowManager.refresh()
        }
    }

    interface OnBoardingStepMachine : Flow<OnboardingStep?> {
        /**
         * Marks step [step] as completed
         */
        fun markStepCompleted(step: OnboardingStep)
    }

    private fun markStepCompleted(step: OnboardingStep) {
        rhbPreferences.toWritable().run {
            setOnboardingStepCompleted(step)
            applyChanges()
        }
    }

    /**
     * Creates an [OnBoardingStepMachine].
     *
     * call [OnBoardingStepMachine.markStepCompleted] after processing the current step.
     */
    fun createPendingStepMachine(vararg steps: OnboardingStep): OnBoardingStepMachine =
        createPendingStepMachine(steps.asIterable())

    /**
     * The steps are iterated again on every refresh, not copied once.
     */
    fun createPendingStepMachine(steps: Iterable<OnboardingStep>): OnBoardingStepMachine = InternalOnBoardingStepMachine(
        ::markStepCompleted,
        RefreshableFlowManager { nextPendingStep(steps) }
    )

    fun nextPendingStep(vararg steps: OnboardingStep): OnboardingStep? = nextPendingStep(steps.asIterable())

    /**
     * Check against all completed steps, to get the next step that can be shown
     * @return next pending step that hasnt been completed yet, or null if all steps are completed
     */
    fun nextPendingStep(steps: Iterable<OnboardingStep>): OnboardingStep? {
        val completedOnboardingSteps = rhbPreferences.completedOnboardingSteps
        // Iteration order decides priority. Empty input or all steps completed gives null.
        return steps.firstOrNull { !completedOnboardingSteps.contains(it) }
    }
}
