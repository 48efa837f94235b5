package co.vallenor.rest.domain.model

/** Returns true if any step in this routine is flagged (enabled). */
fun Routine2.anyStepFlagged(): Boolean = steps.any { it.enabled }
