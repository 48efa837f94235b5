package co.vallenor.compose.util.resources

import androidx.compose.runtime.Composable

/** The text of [source] in the current configuration; the call form of [resolve]. */
@Composable
fun resolveString(source: StringSource): String = source.resolve()
