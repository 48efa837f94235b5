/*
 * Backs each overridden DeleteRoutineViewModel property with a private lateinit field, and only
 * subclasses can construct it. Reading any property before its field is assigned throws
 * UninitializedPropertyAccessException.
 */
package app.moment

import app.editform.MomentAction
import app.editform.MomentComponent
import app.editform.MomentState
import app.ui5.StringSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal open class RestoreMomentsViewModel protected constructor() :
  DeleteRoutineViewModel() {
  private lateinit var momentScope: CoroutineScope
  private lateinit var momentTitle: StringSource
  private lateinit var momentSteps: Flow<List<MomentComponent>>
  private lateinit var momentRoutine: Flow<MomentAction?>

  override val routine: Flow<MomentAction?>
    get() = momentRoutine

  override val steps: Flow<List<MomentComponent>>
    get() = momentSteps
  /**
   * state reads state2.value, so the wrapped flow is built on first access and reused afterwards.
   */
  private lateinit var state2: Lazy<Flow<MomentState>>
  override val state: Flow<MomentState>
    get() = state2.value
  override val title: StringSource
    get() = momentTitle
  override val coroutineScope: CoroutineScope
    get() = momentScope
}
