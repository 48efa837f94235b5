/*
 * Loads the member on the io scheduler and, on the main thread, fills a RecyclerView with the
 * member's babies through BabyAdapter. Tapping a row replaces the list with a BabyInfoFragment for
 * that baby's id and adds the change to the back stack. The load runs from onViewCreated until
 * onDestroyView.
 */
package com.lornerel.rest.feature.childrenInfo

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lornerel.lib.domain.entity.Baby
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.databinding.FragmentChildrenListBinding
import com.lornerel.rest.storage.database.getMember
import com.lornerel.rest.ui.BabiesInfoFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class ChildrenListFragment : RHBFragment(R.layout.fragment_children_list) {

    /**
     * Assigned only in onSuccess, so it is uninitialized until the member has loaded.
     */
    private lateinit var adapter: BabyAdapter
    private val binding by viewBinding(FragmentChildrenListBinding::bind)
    /**
     * Kept so onDestroyView can cancel a load that is still running before onSuccess touches a
     * view that no longer exists.
     */
    private var memberDisposable: Disposable? = null

    companion object {
        const val TAG = "ChildrenListFragment"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // subscribeOn moves getMember's work to io wherever it sits in the chain, and observeOn
        // delivers both callbacks on the main thread. On error the list stays empty.
        memberDisposable = getMember()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { Log.e(TAG, "Failed to load member", it) },
                onSuccess = {
                    adapter = BabyAdapter(it.babies).apply {
                        setOnClickListener(onBabyClickListener)
                    }

                    binding.childrenRecyclerView.run {
                        // The qualified context is needed because inside run, this is the
                        // RecyclerView.
                        layoutManager = LinearLayoutManager(this@ChildrenListFragment.context, RecyclerView.VERTICAL, false)
                        addItemDecoration(DividerItemDecoration(this@ChildrenListFragment.context, RecyclerView.VERTICAL))
                        setHasFixedSize(true)
                        // Qualified so the fragment's BabyAdapter is assigned, not the
                        // RecyclerView's own adapter.
                        adapter = this@ChildrenListFragment.adapter
                    }
                }
            )


    }

    override fun onDestroyView() {
        memberDisposable?.dispose()
        memberDisposable = null
        super.onDestroyView()
    }

    private val onBabyClickListener = View.OnClickListener {
        // The clicked view's tag must hold a Baby, or this cast throws.
        val baby = it.tag as Baby
        // Pressing back pops this transaction and brings back the list.
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                BabyInfoFragment.newInstance(baby.id),
                BabiesInfoFragment.TAG
            )
            .addToBackStack(BabiesInfoFragment.TAG)
            .commit()
    }

}
