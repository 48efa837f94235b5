/*
 * Empty marker type; chunkAllowingNulls matches its instance by identity to restore nulls.
 */
package co.vallenor.android.utils.extensions

internal class NullReplacement
