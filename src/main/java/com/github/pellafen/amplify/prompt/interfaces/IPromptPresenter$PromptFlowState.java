/*
 * Six named states of a prompt flow, from INITIALIZED through DISMISSED.
 */
package com.github.pellafen.amplify.prompt.interfaces;

public enum IPromptPresenter$PromptFlowState {
    INITIALIZED,
    QUERYING_USER_OPINION,
    REQUESTING_POSITIVE_FEEDBACK,
    REQUESTING_CRITICAL_FEEDBACK,
    THANKING_USER,
    DISMISSED
}
