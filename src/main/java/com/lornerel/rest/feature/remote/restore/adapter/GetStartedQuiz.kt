/*
 * Marker item that RoutineAdapter shows instead of the routine steps and footer while the bedtime
 * quiz is not completed.
 */
package com.lornerel.rest.feature.remote.restore.adapter

internal class GetStartedQuiz
