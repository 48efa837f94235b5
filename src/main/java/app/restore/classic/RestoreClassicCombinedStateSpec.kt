/*
 * A Flow type that emits RestoreClassicCombinedState snapshots to its collectors.
 */
package app.restore.classic

import kotlinx.coroutines.flow.Flow

interface RestoreClassicCombinedStateSpec : Flow<RestoreClassicCombinedState>
