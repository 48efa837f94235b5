package buildinfo

import android.content.Context
import co.vallenor.rest.domain.model.BuildInfo

/** Built by the app.di4 module (ContextAwareSingletonDefinition); nothing in the program asks for it yet. */
class ContextBuildInfo(
    private val buildInfo: BuildInfo,
    private val applicationContext: Context,
)
