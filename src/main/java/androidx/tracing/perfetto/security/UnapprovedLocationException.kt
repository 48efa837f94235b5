package androidx.tracing.perfetto.security

/** An [Exception] indicating the requested location was not approved. */
class UnapprovedLocationException(message: String) : SecurityException(message)
