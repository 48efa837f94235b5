package logging

import app.logging.LoggerHolder

/** The app's logger as a value, for callers that import `logging.logger`: the installed one. */
val logger: app.logging.Logger get() = LoggerHolder
