package app.util.kotlin

import java.util.UUID

/** @return a random [UUID] String */
fun randomUuid() = UUID.randomUUID().toString()
