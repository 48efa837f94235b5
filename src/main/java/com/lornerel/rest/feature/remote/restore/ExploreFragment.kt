/*
 * Shows one tab per ContentCategory in a ViewPager2, and each tab hosts a ContentLibraryFragment
 * for that category's content types and the IoT device taken from the arguments. newInstance
 * stores the device under a key, and the lazy loader reads it back with that key, so both strings
 * must match. onViewCreated builds the adapter before onStart calls handleDeepLink, which needs
 * the adapter to turn a link's path segment into a page index.
 */
package com.lornerel.rest.feature.remote.restore

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.content.ContentCategory
import com.lornerel.rest.databinding.FragmentExploreBinding
import app.routine4.IoTDevice
import app.ui.adapters.setVisibleOrGone
import api.mapping.InterruptionFilter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.base.deeplink.isExplorePath
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.contentLibrary.ContentLibraryFragment
import domain.mapping.toParcelable
import ui.player.BaseFragment
import com.lornerel.rest.base.delegates.viewBinding

class ExploreFragment : BaseFragment(R.layout.fragment_explore) {

    private val binding by viewBinding(FragmentExploreBinding::bind)

    /**
     * Read on first access; if the arguments lack this key, the loader throws
     * IllegalArgumentException.
     */
    private val iotDevice by lazy(IoTDeviceArgumentLoader<IoTDeviceParcelable>(this, "ExploreFragment.arg.iot_device"))

    private lateinit var adapter: ExploreAdapter

    private fun setTabTitle(tab: TabLayout.Tab, position: Int) {
        // getPageTitle returns a string resource id, which is resolved to text here.
        tab.text = getString(adapter.getPageTitle(position))
    }

    private fun handleDeepLink() {
        val mainActivity = activity as? RHBActivity
        val intent = mainActivity?.intent
        val data = intent?.data
        val tagIdQuery = data?.getQueryParameter("tagId")
        val pathIdentifier = data?.pathSegments?.lastOrNull()
        // Only an explore link with at least one path segment switches pages, and its last segment
        // selects the tab.
        if (data != null && data.isExplorePath && pathIdentifier != null) {
            binding.viewPager.currentItem = adapter.findPageIndex(pathIdentifier)
            // Clearing the data stops a later onStart from jumping back to this tab, while a link
            // that carries tagId keeps its data.
            if (tagIdQuery == null) {
                intent?.data = null
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, so a link is applied again until its data is
        // cleared.
        handleDeepLink()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the activity's app bar, if the activity has one.
        activity?.findViewById<AppBarLayout?>(R.id.appBarLayout)?.setVisibleOrGone(false)
        adapter = ExploreAdapter(
            iotDevice,
            childFragmentManager,
            lifecycle
        )
        binding.viewPager.apply {
            // Swiping is off, so pages change only through tab clicks or deep links.
            isUserInputEnabled = false
            adapter = this@ExploreFragment.adapter
        }
        // attach needs the pager's adapter to be set already, and it creates one tab per adapter
        // item, labelled through setTabTitle.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, this::setTabTitle).attach()
    }

    /**
     * A position maps to the ContentCategory at that index in values(), and count, fragment and
     * title all use that index, so they stay aligned.
     */
    private class ExploreAdapter(
        private val iotDevice: IoTDevice,
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun getItemCount(): Int = ContentCategory.values().size

        override fun createFragment(position: Int): Fragment {
            // Every page gets the same title and filter; only the content types differ per
            // category.
            return ContentLibraryFragment.newInstance(
                iotDevice = iotDevice,
                contentTypes = ContentCategory.values()[position].contentTypes,
                title = R.string.explore,
                contentFilter = InterruptionFilter.ALARMS_ONLY_FALSE
            )
        }

        fun getPageTitle(position: Int): Int {
            return ContentCategory.values()[position].title
        }

        // Unknown path identifiers fall back to the first page.
        fun findPageIndex(pathIdentifier: String): Int {
            return ContentCategory.findByPathIdentifier(pathIdentifier)
                ?.let { ContentCategory.values().indexOf(it) } ?: 0
        }
    }

    companion object {

        fun newInstance(iotDevice: IoTDevice): ExploreFragment {
            val fragment = ExploreFragment()
            // The key must match the one the iotDevice loader reads.
            fragment.arguments = bundleOf("ExploreFragment.arg.iot_device" to iotDevice.toParcelable())
            return fragment
        }
    }
}
