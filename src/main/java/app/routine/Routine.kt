/*
 * Stepped routine with the same fields as MorningRoutine, yet a separate type within the sealed
 * hierarchy.
 */
package app.routine

data class Routine2(
    override val id: Long,
    override val name: String,
    override val active: Boolean,
    override val enabled: Boolean,
    override val steps: List<Step2>,
    override val displayOrder: Int,
    override val macAddress: String
) : BaseRoutine(),
    BaseRoutine.Stepped
