/*
 * Provides a single shared zero-argument action whose invocation does nothing at all.
 */
package onboarding.nav

internal object BedtimeNodeNoOpAction : () -> Unit {
    override fun invoke() {}
}
