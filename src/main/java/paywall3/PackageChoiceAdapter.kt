/*
 * Shows a list of Product choices in a RecyclerView, binding each row's PackageDataBinding to a
 * per-holder PackageSelectionState. Every holder shares one selected-product LiveData, which each
 * state compares with its own product to tell whether that row is selected. setItems replaces the
 * whole list, and tapping a row passes its Product to the supplied callback.
 */
package paywall3

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PackageDataBinding
import app.ui6.layoutInflater
import billing.subscription.Product

class PackageChoiceAdapter(
  private val lifecycleOwner: LifecycleOwner,
  private val selectedPackageLiveData: LiveData<Product?>,
  private val itemClick: (Product) -> Unit,
) : RecyclerView.Adapter<PackageChoiceAdapter.PackageChoiceViewHolder>() {

  private var items: List<Product> = listOf()

  override fun onBindViewHolder(holder: PackageChoiceViewHolder, position: Int) {
    holder.bind(position, items[position], itemClick)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageChoiceViewHolder {
    val binding = PackageDataBinding.inflate(parent.context.layoutInflater(), parent, false)
    // Without a lifecycle owner the binding would not observe the state's LiveData, so changes
    // would not reach the layout.
    binding.lifecycleOwner = lifecycleOwner
    return PackageChoiceViewHolder(binding, selectedPackageLiveData)
  }

  override fun getItemCount(): Int = items.size

  fun setItems(items: List<Product>) {
    this.items = items
    // The whole list is swapped with no diffing, so every visible row is rebound.
    notifyDataSetChanged()
  }

  class PackageChoiceViewHolder(
    private val binding: PackageDataBinding,
    private val selectedPackageLiveData: LiveData<Product?>,
  ) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Created once per holder and reused, so recycling only updates its LiveData values.
     */
    private val selectionState = PackageSelectionState(selectedPackageLiveData)

    init {
      binding.setViewModel(selectionState)
    }

    fun bind(
      position: Int,
      choiceItem: Product,
      clickListener: (Product) -> Unit,
    ) {
      selectionState.setPosition(position)
      // After recycling from product A to B, isSelected compares against B instead of A.
      selectionState.setSelectedItem(choiceItem)

      // Reset on each bind so a recycled row reports its current product.
      binding.root.setOnClickListener { clickListener(choiceItem) }
    }
  }

    /**
     * Per-item state bound to the package layout; tracks whether the item equals the currently selected package.
     */
    class PackageSelectionState(
      private val selectedPackageLiveData: LiveData<Product?>,
    ) {
      private val position = MutableLiveData<Int>()
      private val selectedItem = MutableLiveData<Product>()
      /**
       * Emits only once a product is set and observed; a null selection gives false because the
       * bound product is never null.
       */
      private val isSelected: LiveData<Boolean> =
        selectedItem.switchMap { choice ->
          selectedPackageLiveData.map { selectedItem -> choice == selectedItem }
        }

      fun getSelectedItem(): LiveData<Product> = selectedItem

      fun getPosition(): LiveData<Int> = position

      fun getSelected(): LiveData<Boolean> = isSelected

      fun setSelectedItem(newHbPackage: Product) {
        selectedItem.value = newHbPackage
      }

      fun setPosition(newPosition: Int) {
        position.value = newPosition
      }
    }
}
