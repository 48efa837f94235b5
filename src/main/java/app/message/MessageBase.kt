package app.message

/**
 * Common supertype of [Message] and [Identifiable]. Declares no members.
 */
interface MessageBase
