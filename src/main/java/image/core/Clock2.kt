package image.core

/** A simple time source. */
object Clock2 {
    /**
     * Millisecond wall-clock time, so changes to the system clock affect it.
     */
    private var timeSource: () -> Long = System::currentTimeMillis

    /** Return the current time from [timeSource], which is [System.currentTimeMillis]. */
    operator fun invoke(): Long = timeSource()
}
