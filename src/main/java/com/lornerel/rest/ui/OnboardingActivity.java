/*
 * Walks a new user through four pager pages, three introduction steps and a location page, then
 * marks onboarding complete in FlowManager and finishes. The third step's next button checks
 * location permission: if it is needed and missing, requestBluetoothPermissions runs and the
 * callback registered in onCreate advances one page; otherwise completeOnboarding either finishes
 * at once or moves to the location page. Selecting the location page calls
 * LocationFragment.ensureLocationEnabled, which opens location settings, requests fine location or
 * completes setup. LocationFragment can also be built with arguments for
 * DeviceRegistrationActivity, where a granted permission swaps it for a DiscoveryFragment.
 */
package com.lornerel.rest.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.bridge.MultiProviderAnalytics;

import com.lornerel.rest.base.RHBActivity;
import ui.player.BaseFragment;

import co.vallenor.rest.domain.Product;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.deviceRegistration.DeviceRegistrationActivity;
import com.lornerel.rest.feature.deviceRegistration.DiscoveryFragment;

import permissions.PermissionUtils;

import app.databinding.NonSwipeablePagerBinding;
import app.databinding.SingleTextBinding;
import app.databinding.SloganBaseBinding;

import di.DependencyLocator;

import com.lornerel.rest.flow.FlowManager;

import kotlin.Unit;

import permissions.ActivityPermissionRequester;

import com.tbruyelle.rxpermissions2.RxPermissions;

import app.routine4.ThingDevice.DeviceCommand;

public class OnboardingActivity extends RHBActivity {
    private NonSwipeablePagerBinding binding;
    private OnboardingPagerAdapter pagerAdapter;
    private MultiProviderAnalytics analytics = DependencyLocator.inject(MultiProviderAnalytics.class);
    private final ActivityPermissionRequester permissionRequester = new ActivityPermissionRequester(this);

    @SuppressLint("NewApi")
    private void checkLocationPermission() {
        // When location permission is not required on this device or is already held, the request
        // is skipped and onboarding goes straight to completion.
        if (PermissionUtils.isLocationPermissionRequired() && !PermissionUtils.hasLocationPermission(this)) {
            permissionRequester.requestBluetoothPermissions();
        } else {
            completeOnboarding(this);
        }
    }

    /**
     * Returns Unit so it can serve as the requester's Kotlin callback; each call advances one
     * page.
     */
    private Unit nextPageCallback() {
        // Continue flow
        goToNextPage();
        return Unit.INSTANCE;
    }

    private void goToNextPage() {
        // Adds one to the current page; on the last page ViewPager clamps the index, so the
        // position stays where it is.
        binding.pager.setCurrentItem(binding.pager.getCurrentItem() + 1);
    }

    private void completeOnboarding(Context context) {
        // When location is already ready, the location page is skipped and onboarding ends here;
        // otherwise the pager moves on to it.
        if (PermissionUtils.isLocationReady(context)) {
            analytics.trackLocationServicesChoice(true);
            FlowManager.getInstance().handleOnboardingFlowComplete();
            this.finish();
        } else {
            goToNextPage();
        }
    }

    @Override
    public void onBackPressed() {
        // Ends the flow before the default back handling closes the activity.
        FlowManager.getInstance().endFlow();
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_onboarding);
        pagerAdapter = new OnboardingPagerAdapter(this, getSupportFragmentManager());
        binding.pager.setAdapter(pagerAdapter);
        binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The fragments array is filled by instantiateItem, so an entry not yet created is
                // null and fails the instanceof test.
                Fragment fragment = pagerAdapter.fragments[position];
                if (fragment instanceof LocationFragment) {
                    ((LocationFragment)fragment).ensureLocationEnabled(pagerAdapter.context);
                }
            }
        });
        // The requester's result callback advances the pager one page.
        permissionRequester.register(this::nextPageCallback);
    }

    /**
     * Next button of the first onboarding step.
     */
    public void onNextStep1Clicked(View v) {
        goToNextPage();
    }

    /**
     * Next button of the second onboarding step.
     */
    public void onNextStep2Clicked(View v) {
        goToNextPage();
    }

    /**
     * Next button of the third onboarding step.
     */
    public void onNextStep3Clicked(View v) {
        checkLocationPermission();
    }

    public static class OnboardingStep1Fragment extends Fragment {
        private SingleTextBinding binding;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_onboarding_1, container, false);
            return binding.getRoot();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Html.fromHtml turns any HTML markup in the string into styled spans before it is
            // shown.
            Spanned slogan = Html.fromHtml(getString(R.string.slogan_step_1));
            binding.text.setText(slogan);
        }
    }

    public static class OnboardingStep2Fragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_onboarding_2, container, false);
        }
    }

    public static class OnboardingStep3Fragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_onboarding_3, container, false);
        }
    }

    public static class OnboardingPagerAdapter extends FragmentPagerAdapter {
        /**
         * Indexed by page position and filled in instantiateItem, so onPageSelected reaches the
         * live fragment, including one the fragment manager restored instead of creating it
         * through getItem.
         */
        public Fragment[] fragments = new Fragment[4];
        private final Context context;

        public OnboardingPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return 4; // three onboarding steps plus the location page
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return Fragment.instantiate(context, OnboardingStep1Fragment.class.getName(), null);

                case 1:
                    return Fragment.instantiate(context, OnboardingStep2Fragment.class.getName(), null);

                case 2:
                    return Fragment.instantiate(context, OnboardingStep3Fragment.class.getName(), null);

                default:
                    // Position 3 gets a LocationFragment with no arguments; arguments are read
                    // only when the host is DeviceRegistrationActivity.
                    return new LocationFragment();
            }
        }
    }

    public static class LocationFragment extends BaseFragment {
        /**
         * Set in onAttach and cleared in onDetach; its type decides which completion path a
         * permission result takes.
         */
        private AppCompatActivity activity;
        private RxPermissions permissionManager;
        private SloganBaseBinding binding;
        private MultiProviderAnalytics analytics = DependencyLocator.inject(MultiProviderAnalytics.class);

        /**
         * Records a positive location choice, tells FlowManager onboarding is complete and
         * finishes the host activity.
         */
        private void completeSetup() {
            analytics.trackLocationServicesChoice(true);
            FlowManager.getInstance().handleOnboardingFlowComplete();
            activity.finish();
        }

        private void openAppSettingsIfDenied(Boolean permissionGranted) throws Exception {
            // Receives the rationale flag; false opens this app's system settings page so the
            // permission can be granted there.
            if (!permissionGranted) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        }

        private void onLocationPermissionResult(Boolean result) throws Exception {
            // A grant ends onboarding when hosted by OnboardingActivity, swaps in a
            // DiscoveryFragment for the stored product when hosted by DeviceRegistrationActivity,
            // and otherwise just finishes the host.
            if (result) {
                if (activity instanceof OnboardingActivity) {
                    completeSetup();
                } else if (getFragmentManager() != null && activity instanceof DeviceRegistrationActivity) {
                    Product product = (Product) getArguments().getSerializable("LocationFragment.arg.product");
                    DeviceCommand command = (DeviceCommand) getArguments().getSerializable("LocationFragment.arg.tx.command");
                    // Popping first removes the current back stack entry, then the discovery
                    // screen replaces the container and is pushed as its own entry.
                    getFragmentManager().popBackStack();
                    getFragmentManager().beginTransaction()
                            .replace(R.id.fragmentContainer, DiscoveryFragment.Factory.newInstance(product), "DiscoveryFragment")
                            .addToBackStack("DiscoveryFragment")
                            .commit();
                } else {
                    activity.finish();
                }
            } else {
                // Only the onboarding host records the negative choice.
                if (activity instanceof OnboardingActivity) {
                    analytics.trackLocationServicesChoice(false);
                }
                permissionManager.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe((permissionResult) -> {
                            openAppSettingsIfDenied(permissionResult);
                        });
            }
        }

        private void requestLocationPermission() {
            // The request runs only while fine location is not yet granted.
            if (!permissionManager.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionManager.request(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe((boolResult) -> {
                            onLocationPermissionResult(boolResult);
                        });
            } else {
                // Already granted, so just continue
                if (activity instanceof OnboardingActivity) {
                    // Under onboarding an existing grant leaves the fragment as it is.
                    return;
                } else if (getFragmentManager() != null && activity instanceof DeviceRegistrationActivity) {
                    Product product = (Product) getArguments().getSerializable("LocationFragment.arg.product");
                    DeviceCommand command = (DeviceCommand) getArguments().getSerializable("LocationFragment.arg.tx.command");
                    getFragmentManager().popBackStack();
                    getFragmentManager().beginTransaction()
                            .replace(R.id.fragmentContainer, DiscoveryFragment.Factory.newInstance(product), "DiscoveryFragment")
                            .addToBackStack("DiscoveryFragment")
                            .commit();
                } else {
                    activity.finish();
                }
            }
        }

        private void openLocationHelp(View view) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/hc/en-us/articles/115001617313-Why-Location-Services-must-be-enabled"));
            startActivity(browserIntent);
        }

        private void onNextClicked(View view) {
            ensureLocationEnabled(view.getContext());
        }

        /**
         * Stores product and command under the keys the permission handlers read back when hosted
         * by DeviceRegistrationActivity.
         */
        public static LocationFragment newInstance(Product product, DeviceCommand command) {
            LocationFragment discoveryFragment = new LocationFragment();
            Bundle args = new Bundle();
            args.putSerializable("LocationFragment.arg.product", product);
            args.putSerializable("LocationFragment.arg.tx.command", command);
            discoveryFragment.setArguments(args);
            return discoveryFragment;
        }

        /**
         * Steps in order: where location services are required but off, the system location
         * settings open; with services on but fine location missing, the permission is requested;
         * otherwise setup completes. permissionManager must already exist, so the fragment has to
         * be attached first.
         */
        public void ensureLocationEnabled(Context context) {
            if (PermissionUtils.isLocationServicesRequired() && !PermissionUtils.isLocationServicesEnabled(context)) {
                Intent enableLocationIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(enableLocationIntent);
            } else {
                if (PermissionUtils.isLocationServicesRequired() && !permissionManager.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestLocationPermission();
                } else {
                    completeSetup();
                }
            }
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The cast requires an AppCompatActivity host; RxPermissions is built here so it
            // exists before any permission check.
            this.activity = (AppCompatActivity) activity;
            permissionManager = new RxPermissions(this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_location, container, false);
            return binding.getRoot();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            activity = null;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Above Android 11 the Android 12 wording is used; on older versions, coarse granted
            // with fine denied picks the Android 10 wording.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                binding.slogan.setText(R.string.location_permission_android_12);
            } else if (ContextCompat.checkSelfPermission(view.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED &&
                    ContextCompat.checkSelfPermission(view.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                binding.slogan.setText(R.string.location_permission_android_10);
            } else {
                binding.slogan.setText(R.string.location_permission);
            }

            binding.moreBtn.setOnClickListener(v -> {
                openLocationHelp(v);
            });

            // Enable re-runs ensureLocationEnabled, so after coming back from location settings
            // the user continues from the next step.
            binding.enableBtn.setOnClickListener(v -> {
                onNextClicked(v);
            });
        }
    }
}
