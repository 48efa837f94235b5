/*
 * Stage passed along with each star choice that LorviRenPrompt reports.
 */
package app.feedback

enum class TenureStage {
    Initial,
    Tenured
}
