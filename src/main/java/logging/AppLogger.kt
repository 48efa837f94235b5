package logging

import app.logging.Logger
import app.logging.LoggerHolder

/**
 * The app's static logging entry point. Every name of [LogFacade] forwards to [LoggerHolder], so
 * replacing its delegate redirects all of them.
 */
object AppLogger : LogFacade(), Logger by LoggerHolder
