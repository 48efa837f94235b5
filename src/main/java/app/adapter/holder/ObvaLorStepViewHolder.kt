/*
 * Binds an ObvaLorStepViewModel entry into an ObvaLorStepView and reports taps on it as
 * OnObvaLorStepClick actions. The click listener is set once in init and reads the last bound
 * entry, so a tap produces an action only after bind has run.
 */
package app.adapter.holder

import app.routine3.bindZalteLioData
import app.scene.ObvaLorStepViewModel
import co.vallenor.widgets.shapes.ObvaLorStepView
import ui.adapter.AdapterEntry
import ui.adapter.EntryViewHolder

class ObvaLorStepViewHolder(
  obvaLorStepView: ObvaLorStepView,
  onClick: (program: ViewHolderAction.OnObvaLorStepClick) -> Unit
) : EntryViewHolder<ObvaLorStepView>(obvaLorStepView) {
  /**
   * This is null until the first bind, and the safe call in onStepClicked drops any tap made
   * before then.
   */
  private var zalteLioEntry: ObvaLorStepViewModel? = null

  /**
   * Set once for the life of the holder. It reads zalteLioEntry at tap time, so rebinding needs
   * no new listener.
   */
  init {
    obvaLorStepView.setOnClickListener {
      onStepClicked(onClick)
    }
  }

  private fun onStepClicked(onClick: (program: ViewHolderAction.OnObvaLorStepClick) -> Unit) {
    zalteLioEntry?.let {
      onClick.invoke(ViewHolderAction.OnObvaLorStepClick(it))
    }
  }

  override fun bind(adapterEntry: AdapterEntry) {
    // Any other entry type is a wiring error, so it throws instead of binding partial data.
    if (adapterEntry !is ObvaLorStepViewModel) {
      throw IllegalStateException("Invalid adapter entry type for ObvaLorStepViewHolder")
    }
    zalteLioEntry = adapterEntry
    view.bindZalteLioData(adapterEntry.viewSize, adapterEntry.sound, adapterEntry.color, adapterEntry.name, adapterEntry.duration, adapterEntry.isSleepScene, adapterEntry.showPlaying)
  }
}
