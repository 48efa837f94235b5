/*
 * Two constants, POSITIVE and CRITICAL, naming the opinion a user gives.
 */
package com.github.pellafen.amplify.prompt.interfaces;

public enum IPromptPresenter$UserOpinion {
    POSITIVE,
    CRITICAL
}
