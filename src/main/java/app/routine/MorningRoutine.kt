/*
 * Routine holding an ordered step list plus the shared identity, order and device fields; it adds
 * no behaviour beyond BaseRoutine.
 */
package app.routine

data class MorningRoutine(override val id: Long,
                          override val name: String,
                          override val active: Boolean,
                          override val enabled: Boolean,
                          override val steps: List<Step2>,
                          override val displayOrder: Int,
                          override val macAddress: String
) : BaseRoutine(), BaseRoutine.Stepped
