/*
 * Pairs a question id with an answer id, both held as strings.
 */
package co.vallenor.rest.domain.model

data class QuestionAndAnswer(
    val questionId: String,
    val answerId: String,
)
