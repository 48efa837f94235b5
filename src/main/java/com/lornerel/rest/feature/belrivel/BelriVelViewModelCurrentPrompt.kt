package com.lornerel.rest.feature.belrivel

import com.lornerel.rest.composables.prompt.Prompt

/**
 * The current Prompt. Next Gen Player has its own Prompt and, when none is set, uses the Prompt of
 * the product instead.
 */
internal fun currentPrompt(prompt: Prompt?, productPrompt: Prompt?): Prompt? = prompt ?: productPrompt
