package co.vallenor.rest.domain.model

/**
 * One answered profile question: the question's id and the id of the chosen answer.
 */
data class QuestionAnswerPairing(
    val questionId: String,
    val answerId: String,
)
