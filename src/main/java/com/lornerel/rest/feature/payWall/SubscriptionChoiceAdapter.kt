/*
 * Shows a list of HBPackage choices and marks the one equal to a shared selected-package LiveData.
 * Each holder owns a translator that exposes its position, its package and a selected flag as
 * LiveData to the data-binding layout. The binding observes these through the adapter's lifecycle
 * owner. updateChoiceList swaps the whole list and rebinds every row, and a row click passes that
 * row's package to itemClick.
 */
package com.lornerel.rest.feature.payWall

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import co.vallenor.android.utils.extensions.layoutInflater
import com.lornerel.lib.inAppPayments.HBPackage
import com.lornerel.rest.databinding.ViewPackageDataBinding

class SubscriptionChoiceAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val selectedPackageLiveData: LiveData<HBPackage?>,
    private val itemClick: (HBPackage) -> Unit
) : RecyclerView.Adapter<SubscriptionChoiceAdapter.ChoiceHolder>() {

    private var choiceItems: List<HBPackage> = listOf()
    override fun getItemCount(): Int = choiceItems.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceHolder {
        val binding =
            ViewPackageDataBinding.inflate(parent.context.layoutInflater, parent, false).apply {
                // Without a lifecycle owner the layout's LiveData expressions would not observe
                // changes, so the selection state would never refresh.
                this.lifecycleOwner = this@SubscriptionChoiceAdapter.lifecycleOwner
            }
        // Every holder gets the same selected-package LiveData, so one change re-evaluates the
        // selected flag in all rows.
        return ChoiceHolder(binding, selectedPackageLiveData)
    }

    override fun onBindViewHolder(holder: ChoiceHolder, position: Int) =
        holder.bind(position, choiceItems[position], itemClick)

    /**
     * The list is not diffed, so notifyDataSetChanged redraws every row even when only one package
     * changed.
     */
    fun updateChoiceList(items: List<HBPackage>) = items.let {
        choiceItems = it
        notifyDataSetChanged()
    }

    class SubscriptionChoiceTranslator(private val selectedPackageLiveData: LiveData<HBPackage?>) {
        private val positionMutableLiveData = MutableLiveData<Int>()
        private val hbPackageMutableLiveData = MutableLiveData<HBPackage>()
        /**
         * switchMap re-subscribes whenever the row gets a new package. With B selected, a row
         * bound to A shows false and turns true once rebound to B. A null selection gives false in
         * every row, and nothing is emitted before setPackage runs.
         */
        private val selectedLiveData: LiveData<Boolean> =
            hbPackageMutableLiveData.switchMap { hbp -> selectedPackageLiveData.map { sp -> sp == hbp } }

        val positionLiveData: LiveData<Int> = positionMutableLiveData
        val hbPackageLiveData: LiveData<HBPackage> = hbPackageMutableLiveData
        fun getSelectedLiveData(): LiveData<Boolean> = selectedLiveData

        fun setPosition(newPosition: Int) {
            positionMutableLiveData.value = newPosition
        }

        fun setPackage(newHbPackage: HBPackage) {
            hbPackageMutableLiveData.value = newHbPackage
        }
    }

    class ChoiceHolder(
        private val binding: ViewPackageDataBinding,
        private val selectedPackageLiveData: LiveData<HBPackage?>
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Created once per holder in init and reused across rebinds, so bind only pushes new
         * values into the same LiveData the layout already watches.
         */
        private val translator by lazy {
            SubscriptionChoiceTranslator(selectedPackageLiveData)
        }

        init {
            binding.translator = translator
        }

        fun bind(position: Int, choiceItem: HBPackage, clickListener: (HBPackage) -> Unit) {
            translator.setPosition(position)
            translator.setPackage(choiceItem)

            // The listener is replaced on every bind, so a recycled holder reports the package it
            // currently shows.
            binding.root.setOnClickListener { clickListener(choiceItem) }
        }
    }
}
