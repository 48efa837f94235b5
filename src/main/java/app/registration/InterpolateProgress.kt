package app.registration

// Blends linearly from the start state to the end state (1 when included, 0 otherwise)
fun interpolateProgress(progress: Float, start: Boolean, end: Boolean): Float =
        when {
                // Equal states ignore progress entirely.
                start == end -> if (start) 1.0f else 0.0f
                else -> {
                        // With start true, end false and progress 0.25 this gives (0 - 1) * 0.25 +
                        // 1 = 0.75. Progress is not clamped, so values outside 0..1 go past 0 or
                        // 1.
                        val from = if (start) 1.0f else 0.0f
                        ((if (end) 1.0f else 0.0f) - from) * progress + from
                }
            }
