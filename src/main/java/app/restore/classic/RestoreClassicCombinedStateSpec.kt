package app.restore.classic

import flow.Flow

/**
 * Adds no members; an implementation is only a Flow of combined states.
 */
interface RestoreClassicCombinedStateSpec : Flow<RestoreClassicCombinedState>
