package co.vallenor.rest.domain.model

/**
 * Four phase messages.
 */
interface SessionPhases {
    /**
     * Exactly four phases, each with its own message (absent when the copy has none).
     */
    val phaseOne: MessageContent?
    val phaseTwo: MessageContent?
    val phaseThree: MessageContent?
    val phaseFour: MessageContent?
}
