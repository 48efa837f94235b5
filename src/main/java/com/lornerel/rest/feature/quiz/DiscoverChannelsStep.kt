/*
 * Quiz step type whose params are Unit, so it carries no input data.
 */
package com.lornerel.rest.feature.quiz

interface DiscoverChannelsStep : QuizStep<Unit>
