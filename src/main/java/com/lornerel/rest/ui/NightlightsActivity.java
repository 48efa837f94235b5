/*
 * Scans for nightlights over Bluetooth LE for about eleven seconds, lists the ones
 * NightlightManager already knows, and hands a tapped device to BLEConnectActivity. onResume
 * starts a scan once Bluetooth and location are on, and startScan runs a one-second countdown
 * alongside it; both are bound to the pause event. onPause or the last countdown tick calls
 * stopScan, which sends one BleConnectionResult through ApiGateway. Results go into
 * ScanListAdapter, whose list always begins with a null header row, so an item count of 1 means no
 * devices were found.
 */
package com.lornerel.rest.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import com.polidea.rxandroidble.RxBleConnection;

import co.vallenor.rest.data.api.model.BleConnectionResult;
import co.vallenor.rest.domain.Product;

import com.lornerel.rest.R;
import com.lornerel.rest.api.ApiGateway;
import com.lornerel.rest.feature.home.HomeActivity;

import app.core.PermissionsKt;
import app.core.IntentsKt;
import app.core.SupportLauncher;

import app.databinding.ActionButtonsBinding;
import app.databinding.RoutineListBinding2;

import app.ui2.AlertDialogFragment;

import com.lornerel.rest.flow.FlowManager;

import com.trello.rxlifecycle.android.ActivityEvent;

import logging.Logger;

import rx.android.schedulers.AndroidSchedulers;

import app.nightlight.NightlightDevice;
import app.nightlight.NightlightManager;

import app.program.Color2;
import app.program.EventData;
import app.program.Track;

import rx.Observable;
import rx.Subscription;

import com.polidea.rxandroidble.scan.ScanResult;

import app.di.SharedPrefsSettings;

import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class NightlightsActivity extends RxAppCompatActivity {
	private static final String EXTRA_SHOW_TIMEOUT = NightlightsActivity.class.getName() + ".extra.show_timeout";
	/**
	 * Holds the running scan. stopScan clears it with getAndSet so each scan is stopped and
	 * reported only once, even though both onPause and the countdown end call it.
	 */
	private final AtomicReference<Subscription> scanSubscription = new AtomicReference<Subscription>();
	/**
	 * Wall-clock time in milliseconds when the current scan started; stopScan subtracts it from
	 * scanEndTime to get the reported scan time.
	 */
	private final AtomicLong scanStartTime = new AtomicLong();
	/**
	 * Zero until the first scan result or stopScan fills it with compareAndSet, whichever comes
	 * first; for example, a start of 1000 and a first result at 3300 give a reported time of 2300
	 * ms, while a scan with no results reports its full length.
	 */
	private final AtomicLong scanEndTime = new AtomicLong();
	/**
	 * Taken from the menu in onPrepareOptionsMenu and null before that, which is why every use
	 * checks for null.
	 */
	private MenuItem refreshMenuItem;
	private RoutineListBinding2 binding;
	private ScanListAdapter adapter;

	/**
	 * Starts scanning for Nightlights.
	 */
	private void startScan() {
		// Setting the start time and clearing the end time before subscribing means only a result
		// of this scan can fix the end time.
		scanStartTime.set(System.currentTimeMillis());
		scanEndTime.set(0);
		startCountdown();
		showScanningState();
		// The scan is subscribed on the io scheduler and delivered on the main thread so
		// onScanResult can touch views; bindUntilEvent(PAUSE) ends it when the activity pauses.
		Subscription subscription = NightlightManager.getInstance().startScan()
				.subscribeOn(Schedulers.io())
				.compose(bindUntilEvent(ActivityEvent.PAUSE))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onScanResult, this::onScanError);
		scanSubscription.set(subscription);
	}

	/**
	 * Stops scanning for Nightlights.
	 */
	private void stopScan() {
		Logger.Companion.debug("stopScan()");
		Subscription start = scanSubscription.getAndSet(null);
		if (start != null) {
			start.unsubscribe();
			// The header row counts as one item, so more than one item means at least one
			// nightlight was listed.
			BleConnectionResult.Result result = adapter.getItemCount() > 1 ? BleConnectionResult.Result.success : BleConnectionResult.Result.failure;
			// Fills the end time only if no result arrived, so the report holds either the time to
			// the first result or the length of the whole scan.
			scanEndTime.compareAndSet(0, System.currentTimeMillis());
			// The RSSI and address of the first result the adapter ever took go into the report;
			// both are null if no nightlight has been added yet.
			BleConnectionResult bleConnectionResult = BleConnectionResult.newBuilder()
					.withType(BleConnectionResult.ConnectionType.scan)
					.withResult(result)
					.withRssi(adapter.getFirstRssi())
					.withMacAddress(adapter.getFirstDeviceName())
					.withTime(scanEndTime.get() - scanStartTime.get())
					.withMessage("Scanned finished with " + adapter.getItemCount() + " results")
					.build();
			ApiGateway.getInstance().sendBleConnectionData(bleConnectionResult);
		}
	}

	/**
	 * Both callers in the adapter pass true, so the connect screen opens with the connectOrScan
	 * extra.
	 */
	private static void launchBleConnectFrom(NightlightsActivity nightlightsActivity, boolean enterPairingMode) {
		nightlightsActivity.launchBleConnectActivity(enterPairingMode);
	}

	private static void logInterval(Long second) {
		Logger.Companion.debug("Interval: " + second);
	}

	/**
	 * Maps the countdown tick to a title: ticks 0 to 2 show message 1, 3 to 6 message 2, 7 to 10
	 * message 3; tick 11, the last one startCountdown lets through, shows the list or the empty
	 * layout and stops the scan.
	 */
	private void updateProgress(Long second) {
		switch (second.intValue()) {
			case 0: // intentional fall through...
			case 1: // intentional fall through...
			case 2: // intentional fall through...
				binding.titleText.setText(R.string.progress_message_1);
				break;

			case 3: // intentional fall through...
			case 4: // intentional fall through...
			case 5: // intentional fall through...
			case 6:
				binding.titleText.setText(R.string.progress_message_2);
				break;

			case 7: // intentional fall through...
			case 8: // intentional fall through...
			case 9: // intentional fall through...
			case 10:
				binding.titleText.setText(R.string.progress_message_3);
				break;

			default:
				updateResultsVisibility();
				stopScan();
				break;
		}
	}

	public static Intent createIntent(Context context, boolean timeout) {
		Intent intent = new Intent(context, NightlightsActivity.class);
		intent.putExtra(EXTRA_SHOW_TIMEOUT, timeout);
		return intent;
	}

	/**
	 * Shows the scanning UI.
	 */
	private void showScanningState() {
		// Clearing leaves only the header row, so the item count checks for this scan start from
		// 1.
		adapter.clearResults();
		binding.recyclerView.setVisibility(View.GONE);
		binding.emptyLayout.setVisibility(View.GONE);
		binding.contentLayout.setVisibility(View.VISIBLE);

		if (refreshMenuItem != null) {
			refreshMenuItem.setVisible(false);
		}
	}

	/**
	 * Either shows or hides the scan results depending on availability.
	 */
	private void updateResultsVisibility() {
		// A count of 1 or less means only the header row is present, so the empty layout replaces
		// the list.
		if (adapter.getItemCount() <= 1) {
			binding.recyclerView.setVisibility(View.GONE);
			binding.contentLayout.setVisibility(View.GONE);
			binding.emptyLayout.setVisibility(View.VISIBLE);

			if (refreshMenuItem != null) {
				refreshMenuItem.setVisible(false);
			}
		} else if (refreshMenuItem != null) {
			refreshMenuItem.setVisible(true);
		}
	}

	private void launchBleConnectActivity(boolean enterPairingMode) {
		// CLEAR_TOP with SINGLE_TOP reuses a BLEConnectActivity already in the task instead of
		// stacking a new one, and finish removes this screen from the back stack.
		Intent intent = BLEConnectActivity.createIntent(this, false);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (enterPairingMode) {
			intent.putExtra("connectOrScan", true);
		}
		Logger.Companion.debug("Launching BLEConnectActivity");
		startActivity(intent);
		finish();
	}

	public void startCountdown() {
		// Emits 0, 1, 2 and so on, one second apart, starting at once; take(12) stops after tick
		// 11, so the countdown lasts about eleven seconds unless a pause ends it first.
		Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.io())
				.compose(bindUntilEvent(ActivityEvent.PAUSE))
				.doOnNext(second -> logInterval(second))
				.take(12)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(second -> updateProgress(second));
	}

	@Override
	public void onBackPressed() {
		// Going back opens the home screen and ends the current flow before this activity closes.
		Intent intent = HomeActivity.Companion.makeIntent(this);
		startActivity(intent);
		FlowManager.getInstance().endFlow();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_nightlights);
		setSupportActionBar(binding.toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		adapter = new ScanListAdapter(this);
		binding.recyclerView.setAdapter(adapter);
		binding.recyclerView.setHasFixedSize(true);
		// With no item animator, the full refresh after each re-sort in addOrUpdateResult redraws
		// without animating.
		binding.recyclerView.setItemAnimator(null);
		binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_nightlights, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.Companion.info("%s onDestroy", this);
	}

	public void onHelpBtnClicked(View v) {
		Logger.Companion.debug("Help btn clicked, Starting help");
		SupportLauncher.openSetupArticle(
				this,
				Product.REST,
				SharedPrefsSettings.getSettings().getDefaultMacAddress(),
				null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;

			case R.id.refresh_btn:
				Logger.Companion.debug("Refresh btn clicked");
				onRefreshBtnClicked(binding.tertiaryButton);
				return true;

			case R.id.help_btn:
				Logger.Companion.debug("Help btn clicked");
				AlertDialogFragment.builder(R.string.get_help, R.string.help_message)
						.setCancelable(true)
						.setPositiveText(android.R.string.ok)
						.show(getSupportFragmentManager(), AlertDialogFragment.TAG);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.Companion.debug("%s onPause", this);
		// Stopping here sends the scan report; if the countdown already stopped the scan, the
		// cleared reference makes this call do nothing.
		stopScan();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean prepared = super.onPrepareOptionsMenu(menu);
		// Keeps the refresh item so showScanningState and updateResultsVisibility can hide or show
		// it.
		refreshMenuItem = menu.findItem(R.id.refresh_btn);
		return prepared;
	}

	public void onRefreshBtnClicked(View v) {
		Logger.Companion.debug("Refresh btn clicked");
		startScan();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.Companion.debug("%s onResume", this);

		// Only one branch runs per resume; after Bluetooth or location is turned on and the user
		// returns, the next onResume moves on to the next check.
		if (!PermissionsKt.isBluetoothEnabled()) {
			startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
		}
		// Check to make sure location services are enabled.
		else if (!PermissionsKt.isLocationEnabled2(this)) {
			startActivity(LocationActivity.newIntent(this));
		}
		// Check if we need to show the no Nightlights found UI.
		else if (getIntent().getBooleanExtra(EXTRA_SHOW_TIMEOUT, false)) {
			// Removing the extra means the empty-results view is shown only on the first resume;
			// later resumes scan again.
			getIntent().removeExtra(EXTRA_SHOW_TIMEOUT);
			updateResultsVisibility();
		}
		// Otherwise start/restart scanning.
		else {
			startScan();
		}
	}

	/**
	 * Called when the user has clicked the contact support button.
	 */
	public void onSupportBtnClicked(View v) {
		Logger.Companion.debug("Contact support btn clicked");
		startActivity(IntentsKt.restConnectionEmailIntent(this));
	}

	public void onScanError(Throwable throwable) {
		Logger.Companion.error(throwable, "Error scanning for Nightlights");
	}

	public void onScanResult(ScanResult scanResult) {
		// Any result fixes the end time, even one from a device that is not a known nightlight.
		scanEndTime.compareAndSet(0, System.currentTimeMillis());
		String macAddress = scanResult.getBleDevice().getMacAddress();
		Logger.Companion.debug("onScanResult: [%s]", macAddress);
		// Only devices NightlightManager already knows are listed; the first one swaps the
		// progress layout for the list.
		if (NightlightManager.getInstance().hasNightlight(macAddress)) {
			binding.contentLayout.setVisibility(View.GONE);
			binding.recyclerView.setVisibility(View.VISIBLE);
			adapter.addOrUpdateResult(scanResult);
		}
	}

	/**
	 * Allows for comparison of {@link ScanResult} objects.
	 */
	private static class ScanResultComparator implements Comparator<ScanResult> {
		@Override
		public int compare(ScanResult left, ScanResult right) {
			// The null header row always sorts first.
			if (left == null || right == null) return left == null ? (right == null ? 0 : -1) : 1;
			String leftName = "";
			if (left != null) leftName = left.getBleDevice().getName();

			String rightName = "";
			if (right != null) rightName = right.getBleDevice().getName();

			int compare = 0;
			if (leftName != null && rightName != null) {
				// Names are compared ignoring case; if either name is null the result stays 0 and
				// falls through to signal strength.
				compare = leftName.toLowerCase().compareTo(rightName.toLowerCase());
			}

			if (compare != 0) {
				return compare;
			}

			// Stronger signal sorts first: with left at -40 and right at -70, -70 - (-40) = -30,
			// so left comes first.
			return right.getRssi() - left.getRssi();
		}
	}

	/**
	 * Adapter for scan results.
	 */
	private class ScanListAdapter extends RecyclerView.Adapter<ScanViewHolder> {
		/**
		 * Set from the first result added while still null; clearResults does not reset this field
		 * or firstDeviceName, so both describe the first result since the adapter was created.
		 */
		private Integer firstRssi;
		private String firstDeviceName;
		/**
		 * Index 0 always holds null as the header row; devices follow, kept sorted by
		 * ScanResultComparator.
		 */
		private List<ScanResult> results;
		private LayoutInflater inflater;

		/**
		 * Constructs a ScanListAdapter instance.
		 */
		public ScanListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			results = new ArrayList<ScanResult>();
			results.add(null); //padding
		}

		/**
		 * Matches addresses ignoring case and skips the null header, so a hit is always an index
		 * of 1 or more; -1 means the device is not listed.
		 */
		private int indexOfDevice(String macAddress) {
			for (int i = 0; i < results.size(); i++) {
				ScanResult result = results.get(i);
				if (null != result && result.getBleDevice().getMacAddress().equalsIgnoreCase(macAddress)) {
					return i;
				}
			}
			return -1;
		}

		private void onPowerDialogResult(final ScanViewHolder viewHolder, DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				Context context = viewHolder.getBinding().getRoot().getContext();
				Intent emailIntent = IntentsKt.powerCordEmailIntent(context);
				startActivity(emailIntent);
			}
		}

		private void showPowerDialog(final ScanViewHolder viewHolder, View view) {
			AlertDialogFragment.builder(R.string.check_power, R.string.nightlight_on_battery)
					.setPositiveText(R.string.email_support)
					.setCancelable(true)
					.setNegativeText(android.R.string.ok)
					.show(getSupportFragmentManager(), AlertDialogFragment.TAG)
					.setListener((dialog, which) -> onPowerDialogResult(viewHolder, dialog, which));
		}

		/**
		 * The connection state from the disconnect is not read; the address is saved and the
		 * connect screen opens in pairing mode.
		 */
		private void connectToDevice(String macAddress, RxBleConnection.RxBleConnectionState connectionState) {
			NightlightManager.getInstance().saveMacAddress(macAddress);
			NightlightsActivity.launchBleConnectFrom(NightlightsActivity.this, true);
		}

		/**
		 * If nothing is connected, the tapped address is saved and the connect screen opens right
		 * away; otherwise the connected nightlight is disconnected first, and connectToDevice runs
		 * for each state that disconnect emits.
		 */
		private void onDeviceClicked(View view) {
			String macAddress = (String) view.getTag();
			Logger.Companion.debug("Clicked [%s]", macAddress);

			NightlightManager manager = NightlightManager.getInstance();
			if (!manager.isConnected()) {
				manager.saveMacAddress(macAddress);
				NightlightsActivity.launchBleConnectFrom(NightlightsActivity.this, true);
			} else {
				NightlightDevice device = manager.getConnectedNightlight();
				Logger.Companion.debug("Calling disconnect on %s", device);
				manager.disconnect(device)
						.subscribe(state -> connectToDevice(macAddress, state));
			}
		}

		@Override
		public int getItemCount() {
			return results.size();
		}

		@Override
		public int getItemViewType(int position) {
			return position != 0 ? 2 : 1; //1 = header type, 2 = item type
		}

		public void addOrUpdateResult(ScanResult scanResult) {
			int index = indexOfDevice(scanResult.getBleDevice().getMacAddress());
			// An index above 0 replaces a listed device in place; -1 appends the result as a new
			// row.
			if (index > 0) {
				results.set(index, scanResult);
				notifyItemChanged(index);
			} else {
				results.add(scanResult);
				notifyItemInserted(results.size() - 1);
			}
			// Re-sorting can move any row, so the per-item notification above is followed by a
			// full data-set change.
			Collections.sort(results, new ScanResultComparator());
			notifyDataSetChanged();

			if (firstRssi == null) {
				firstRssi = scanResult.getRssi();
				firstDeviceName = scanResult.getBleDevice().getMacAddress();
			}
		}

		/**
		 * Clears out the adapter and adds the pre-padding null item.
		 */
		public void clearResults() {
			results.clear();
			results.add(null); //padding
		}

		public String getFirstDeviceName() {
			return firstDeviceName;
		}

		public Integer getFirstRssi() {
			return firstRssi;
		}

		@Override
		public void onBindViewHolder(final ScanViewHolder viewHolder, int position) {
			// Position 0 is the header, which is created without a binding, so only item rows are
			// bound.
			if (viewHolder.getItemViewType() == 2) { //item view type
				ScanResult result = results.get(position);
				String macAddress = result.getBleDevice().getMacAddress();
				NightlightDevice nightlight = NightlightManager.getInstance().getNightlight(macAddress);
				// The raw advertisement bytes are parsed into EventData; its repeatable flag picks
				// the battery layout below, and its colour and track fill a normal row.
				EventData event = new EventData(result.getScanRecord().getBytes(), true);

				viewHolder.getBinding().labelTextView.setVisibility(View.GONE);
				viewHolder.getBinding().secondLabelTextView.setText(nightlight == null ? result.getBleDevice().getName() : nightlight.getDisplayName());

				if (event.isRepeatable()) {
					//on battery state...
					viewHolder.getBinding().primaryButton.setVisibility(View.GONE);
					viewHolder.getBinding().secondIconImageView.setImageBitmap(null);
					viewHolder.getBinding().closeButton.setVisibility(View.VISIBLE);
					viewHolder.getBinding().iconImageView.setColorFilter(null);
					viewHolder.getBinding().secondLabelTextView.setText(result.getBleDevice().getName());
					viewHolder.getBinding().iconImageView.setImageResource(2131231586);
					viewHolder.getBinding().getRoot().setOnClickListener(v -> showPowerDialog(viewHolder, v));
				} else {
					//device is powered normally...
					viewHolder.getBinding().closeButton.setVisibility(View.GONE);
					viewHolder.getBinding().primaryButton.setVisibility(View.VISIBLE);

					// A missing colour or track falls back to black and track 0, so a normal row
					// always has an icon and a badge.
					Color2 tempColor = event.getColor() != null ? event.getColor() : new Color2(Color.BLACK);
					Color2.showColorIcon(tempColor.getRgb(), viewHolder.getBinding().iconImageView);
					Track track = event.getTrack() != null ? event.getTrack() : new Track(0);
					viewHolder.getBinding().secondIconImageView.setImageResource(track.getBadgeIconId());

					// the root view's click handler reads the address from this tag
					viewHolder.getBinding().getRoot().setTag(macAddress);
					viewHolder.getBinding().getRoot().setOnClickListener(view -> onDeviceClicked(view));
				}
			}
		}

		@Override
		public ScanViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
			// Header holders use the plain-view constructor, so their getBinding returns null.
			if (viewType == 1) { //header type
				return new ScanViewHolder(inflater.inflate(R.layout.list_item_nightlight_header, container, false));
			} else { //item type
				return new ScanViewHolder((ActionButtonsBinding) DataBindingUtil.inflate(inflater, R.layout.list_item_nightlight_scan, container, false));
			}
		}
	}

	/**
	 * Holds the data binding for item rows; header rows have none.
	 */
	private static class ScanViewHolder extends RecyclerView.ViewHolder {
		private ActionButtonsBinding binding;

		public ScanViewHolder(View itemView) {
			super(itemView);
		}

		public ScanViewHolder(ActionButtonsBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}

		public ActionButtonsBinding getBinding() {
			return binding;
		}
	}
}
