/*
 * File-private tutorial screen steps, each holding a readable screen label.
 */
package co.vallenor.rest.usecase.logging

private enum class AnalyticsTutorialScreen(val value: String) {
    INTRODUCTION_1("Introduction 1"),
    INTRODUCTION_2("Introduction 2"),
    PROVIDE_TIME("Provide Time"),
    SUMMARY_PAGE("Summary Page"),
}
