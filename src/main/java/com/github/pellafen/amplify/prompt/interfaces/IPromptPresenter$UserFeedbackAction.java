/*
 * Two constants, AGREED and DECLINED, naming a user's answer to a feedback request.
 */
package com.github.pellafen.amplify.prompt.interfaces;

public enum IPromptPresenter$UserFeedbackAction {
        AGREED,
        DECLINED
    }
