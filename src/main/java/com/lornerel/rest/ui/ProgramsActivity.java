/*
 * Shows the nightlight device's programs in a list and keeps the list in step with the device.
 * onResume clears the list, asks the device to load its programs, and fills the adapter from
 * device.getPrograms() when the load finishes. A delete runs the same clear-then-reload path
 * afterwards. Swiping a row right removes it locally and offers undo in a snackbar; the delete is
 * sent to the device as ESB, then ESL and ESF, only if the snackbar closes without undo. Flipping
 * a row's switch changes the program's enabled flag, sends the same command sequence, and rolls
 * the flag back if the device does not confirm.
 */
package com.lornerel.rest.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.lornerel.rest.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentMap;

import app.databinding.ProgramListBindingBase;
import app.databinding.SwitchItemBinding;
import com.trello.rxlifecycle.android.ActivityEvent;
import logging.Logger;
import app.nightlight.NightlightDevice;
import app.program.Color2;
import app.program.HexFormat;
import app.program.Program2;
import rx.android.schedulers.AndroidSchedulers;
import com.lornerel.rest.util.DateUtils;

public class ProgramsActivity extends BaseNightlightActivity {

	/**
	 * Set in onCreate; holds the toolbar, recycler view, progress bar and add button that the load
	 * and reset steps use.
	 */
	private ProgramListBindingBase binding;

	/**
	 * Created in onCreate before the touch helper is attached, so the swipe callback and
	 * loadPrograms can rely on it.
	 */
	private ProgramsAdapter adapter;

	private ItemTouchHelper itemTouchHelper;

	// swipe right deletes a program, with an undo action in a snackbar
	private ItemTouchHelper.Callback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {

		// Here and in clearView, onChildDraw and onChildDrawOver, only the indicatorsBox child is
		// handed to the default UI helper, so a swipe moves that inner view rather than the whole
		// row. viewHolder is null when the gesture ends, hence the check.
		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			if (viewHolder != null) {
				final View foregroundView = ((ProgramViewHolder) viewHolder).getBinding().indicatorsBox;
				ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(foregroundView);
			}
		}

		// Puts the program back at the index it had when it was swiped. The view argument is not
		// used.
		private void restoreItem(int pos, Program2 preset, View root) {
			adapter.addItem(pos, preset);
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
			// Position and program are read before removal, and the snackbar lambdas reuse these
			// captured values.
			final int position = viewHolder.getAdapterPosition();
			final Program2 preset = adapter.getItem(position);

			adapter.removeItem(position);

			Snackbar
				.make(viewHolder.itemView, R.string.program_deleted, Snackbar.LENGTH_LONG)
				.setAction(R.string.undo, view -> restoreItem(position, preset, view))
				.addCallback(new Snackbar.Callback() {

					// Packs the ESL and ESF replies into one group, so a single isAllOk check
					// covers both.
					private static NightlightDevice.ResponseGroup combineSources(
						NightlightDevice.Response2 esl2,
						NightlightDevice.Response2 esf2
					) {
						return new NightlightDevice.ResponseGroup(new NightlightDevice.Response2[]{esl2, esf2});
					}

					// The ESB reply is not inspected; its arrival only starts the ESL write and
					// the ESF write. The ESL write carries the flag bits as they are now, with
					// exists already cleared. combineLatest emits once each command has replied at
					// least once.
					private rx.Observable<NightlightDevice.ResponseGroup> buildDeleteRequest(
						Program2 preset,
						NightlightDevice.Response2 response
					) {
						return rx.Observable.combineLatest(
							writeCommand(HexFormat.appendHexByte("ESL", preset.getFlags().getBits())),
							writeCommand("ESF"),
							(esl2, esf2) -> combineSources(esl2, esf2)
						);
					}

					// The emitted map is ignored; loadPrograms reads the refreshed list back from
					// the device.
					private void onDeleteRefreshed(ConcurrentMap<Integer, Program2> response) {
						loadPrograms();
					}

					private void onDeleteResult(
						Program2 preset,
						NightlightDevice.ResponseGroup result
					) {
						// On a failed write nothing is reloaded, so the row stays removed locally
						// until the next load.
						if (!result.isAllOk()) {
							return;
						}
						Logger.Companion.info("Program %d deleted", preset.getIndex());
						rx.Observable<ConcurrentMap<Integer, Program2>> refreshPresets =
							device
								.reloadPrograms()
								.compose(bindUntilEvent(ActivityEvent.PAUSE))
								.observeOn(AndroidSchedulers.mainThread());

						// On subscribe, resetList clears the list and shows the spinner. The
						// reload is delivered on the main thread and is dropped if the activity
						// pauses.
						refreshPresets.doOnSubscribe(ProgramsActivity.this::resetList).subscribe(this::onDeleteRefreshed);
					}

					private static void logDeleteError(Throwable throwable) {
						Logger.Companion.error(throwable, "Error deleting preset");
					}

					@Override
					public void onDismissed(Snackbar transientBottomBar, int event) {
						super.onDismissed(transientBottomBar, event);
						// Any dismissal other than the undo action commits the delete, for example
						// a timeout after LENGTH_LONG or another snackbar replacing this one.
						if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
							// not undone: delete on the device
							preset.getFlags().setExists(false);
							writeCommand(HexFormat.appendHexByte("ESB", preset.getIndex()))
								.flatMap(response -> buildDeleteRequest(preset, response))
								.subscribe(result -> onDeleteResult(preset, result), throwable -> logDeleteError(throwable));
						}
					}
				})
				.show();
		}

		@Override
		public boolean onMove(
			RecyclerView recyclerView,
			RecyclerView.ViewHolder viewHolder,
			RecyclerView.ViewHolder target
		) {
			// Dragging is refused; the callback was also built with no drag directions.
			return false;
		}

		@Override
		public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// Resets the inner view that the swipe displaced, so a reused row is not drawn offset.
			final View foregroundView = ((ProgramViewHolder) viewHolder).getBinding().indicatorsBox;
			ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foregroundView);
		}

		@Override
		public void onChildDraw(
			Canvas canvas,
			RecyclerView recyclerView,
			RecyclerView.ViewHolder viewHolder,
			float dX,
			float dY,
			int actionState,
			boolean isCurrentlyActive
		) {
			final View foregroundView = ((ProgramViewHolder) viewHolder).getBinding().indicatorsBox;
			ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(canvas, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
		}

		@Override
		public void onChildDrawOver(
			Canvas canvas,
			RecyclerView recyclerView,
			RecyclerView.ViewHolder viewHolder,
			float dX,
			float dY,
			int actionState,
			boolean isCurrentlyActive
		) {
			final View foregroundView = ((ProgramViewHolder) viewHolder).getBinding().indicatorsBox;
			ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(canvas, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
		}

	};

	/**
	 * Runs after a load finishes: the adapter gets a sorted copy and the spinner is hidden. The
	 * add button is shown only when there are fewer than ten programs; with 9 it shows, with 10 it
	 * stays hidden as resetList left it.
	 */
	private void loadPrograms() {
		final List<Program2> presets = device.getPrograms();
		adapter.setPrograms(presets);
		binding.progressBar.setVisibility(View.GONE);

		if (presets.size() < 10) {
			binding.floatingActionButton.show();
		}
	}

	private void onNewProgramClick(View view) {
		Logger.Companion.debug("Starting preset activity - NEW");
		// Passes no program, unlike onItemClick. Request code 800 is matched in onActivityResult.
		final Intent intent = ProgramActivity.createProgramIntent(this, null);
		startActivityForResult(intent, 800);
	}

	/**
	 * The emitted map is unused; the list is rebuilt from device.getPrograms().
	 */
	private void onProgramsRefreshed(ConcurrentMap<Integer, Program2> response) {
		loadPrograms();
	}

	/**
	 * Keeps its own list. Each mutation holds the lock on that list and is paired with a notify
	 * call, so RecyclerView positions match the list.
	 */
	private class ProgramsAdapter extends RecyclerView.Adapter<ProgramViewHolder> {

		private Context context;

		private LayoutInflater inflater;

		private List<Program2> programs;

		public ProgramsAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.programs = new ArrayList<>();
			this.context = context;
		}

		/**
		 * Compares the strings from formatTime character by character; the names play no part in
		 * the order.
		 */
		private static int compareByName(Program2 lhs, Program2 rhs) {
			return lhs.formatTime().compareTo(rhs.formatTime());
		}

		private static NightlightDevice.ResponseGroup combineSources(
			NightlightDevice.Response2 esl2,
			NightlightDevice.Response2 esf2
		) {
			return new NightlightDevice.ResponseGroup(new NightlightDevice.Response2[]{esl2, esf2});
		}

		/**
		 * The ESB reply is ignored; its arrival starts ESL, carrying the flag bits with the new
		 * enabled value already set, and ESF. Each of these is allowed 2 attempts, against 1 for
		 * ESB.
		 */
		private rx.Observable<NightlightDevice.ResponseGroup> buildToggleRequest(
			Program2 program,
			NightlightDevice.Response2 esbResponse
		) {
			return rx.Observable.combineLatest(
				writeCommandWithAttempts(HexFormat.appendHexByte("ESL", program.getFlags().getBits()), 2),
				writeCommandWithAttempts("ESF", 2),
				ProgramsAdapter::combineSources
			);
		}

		/**
		 * Together with the two enable helpers, this keeps the switch disabled from subscription
		 * until the chain emits or fails, so another flip cannot start an overlapping write for
		 * the same row.
		 */
		private static void disableSwitch(CompoundButton switchView) {
			switchView.setEnabled(false);
		}

		private static void enableSwitch(CompoundButton switchView, NightlightDevice.ResponseGroup result) {
			switchView.setEnabled(true);
		}

		private static void enableSwitchOnError(CompoundButton switchView, Throwable throwable) {
			switchView.setEnabled(true);
		}

		private static void showUpdateError(Throwable throwable) {
			Logger.Companion.error(throwable, "Error updating preset");
		}

		/**
		 * The program comes from the tag set in onBindViewHolder. Its flag is changed before the
		 * chain starts so that the ESL bits reflect the switch.
		 */
		private void onToggleChanged(CompoundButton switchView, boolean isChecked) {
			final Program2 program = (Program2) switchView.getTag();

			final int programIndex = program.getIndex();
			program.getFlags().setEnabled(isChecked);

			writeCommandWithAttempts(HexFormat.appendHexByte("ESB", programIndex), 1)
				.flatMap(response -> buildToggleRequest(program, response))
				.doOnSubscribe(() -> disableSwitch(switchView))
				.doOnError(throwable -> enableSwitchOnError(switchView, throwable))
				.doOnNext(result -> enableSwitch(switchView, result))
				.subscribe(
					result -> onToggleConfirmed(program, isChecked, programIndex, result),
					throwable -> onToggleFailed(program, isChecked, throwable)
				);
		}

		private void onToggleConfirmed(
			Program2 preset,
			boolean isChecked,
			int programIndex,
			NightlightDevice.ResponseGroup result
		) {
			// A reply that is not all OK undoes the local flag, reloads just this program from the
			// device, and rebinds its row. The reload stops if the activity pauses.
			if (!result.isAllOk()) {

				// rollback
				preset.getFlags().setEnabled(!isChecked);

				device.loadProgram(programIndex)
					.compose(bindUntilEvent(ActivityEvent.PAUSE))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::updateItem, ProgramsAdapter::showUpdateError);
			}
		}

		private void onToggleFailed(
			Program2 preset,
			boolean isChecked,
			Throwable throwable
		) {
			// rollback
			preset.getFlags().setEnabled(!isChecked);

			Logger.Companion.error(throwable, "Error writing preset");
			updateItem(preset);
		}

		private void onItemClick(View view) {
			final Program2 program = (Program2) view.getTag();

			Logger.Companion.info("Starting preset activity - %s", program.getIndex());
			startActivity(ProgramActivity.createProgramIntent(context, program));
		}

		private void updateItem(Program2 preset) {
			// Finds the program by equality and rebinds only that row.
			synchronized (programs) {
				final int position = programs.indexOf(preset);
				programs.set(position, preset);
				notifyItemChanged(position);
			}
		}

		@Override
		public int getItemCount() {
			return programs.size();
		}

		public void addItem(int position, Program2 preset) {
			synchronized (programs) {
				// Used by undo; rows after the position shift down by one.
				programs.add(position, preset);
			}
			notifyItemInserted(position);
		}

		@Override
		public void onBindViewHolder(ProgramViewHolder holder, int position) {
			final Program2 program = programs.get(position);
			final Date endTime = program.computeEndTime();
			final Date startTime = program.getStartTime();

			holder.getBinding().nameText.setText(program.getName().trim());

			Color2.applyEventColor(program, holder.getBinding().lightColorIndicator);

			final String repeatText = program.getDays().describe(context);
			// An empty day description falls back to the no_repeat text.
			holder.getBinding().scheduleText.setText(TextUtils.isEmpty(repeatText) ? context.getString(R.string.no_repeat) : repeatText);

			// A null fade shows no lock icon.
			if (program.getFade() != null && program.getFade().isAll()) {
				holder.getBinding().timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_locked, 0);
			} else {
				holder.getBinding().timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			holder.getBinding().timeText.setText(DateUtils.formatTime(startTime) + " - " + DateUtils.formatTime(endTime));

			holder.getBinding().trackIndicator.setImageResource(program.getTrack().getIconId());
			// Volume -1 tints the track icon. The else branch clears any tint left on a reused
			// view.
			if (program.getVolume() == -1) {
				holder.getBinding().trackIndicator.setColorFilter(ContextCompat.getColor(context, R.color.deep_cove));
			} else {
				holder.getBinding().trackIndicator.clearColorFilter();
			}

			// The tags carry the program to onToggleChanged and onItemClick.
			holder.getBinding().enableSwitch.setTag(program);
			// The listener is detached before setChecked, so binding a reused row does not fire
			// onToggleChanged and send commands to the device.
			holder.getBinding().enableSwitch.setOnCheckedChangeListener(null);
			holder.getBinding().enableSwitch.setChecked(program.getFlags().isEnabled());
			holder.getBinding().enableSwitch.setOnCheckedChangeListener(this::onToggleChanged);

			holder.getBinding().getRoot().setTag(program);
			holder.getBinding().getRoot().setOnClickListener(this::onItemClick);
		}

		@Override
		public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ProgramViewHolder(DataBindingUtil.inflate(this.inflater, R.layout.list_item_program, parent, false));
		}

		public void removeItem(int position) {
			synchronized (programs) {
				programs.remove(position);
			}
			notifyItemRemoved(position);
		}

		/**
		 * Copies the entries into the adapter's own list before sorting, so the caller's list
		 * keeps its order.
		 */
		public void setPrograms(List<Program2> presets) {
			synchronized (programs) {
				programs.clear();
				programs.addAll(presets);
				Collections.sort(programs, ProgramsAdapter::compareByName);
			}
			notifyDataSetChanged();
		}

		public void clearPrograms() {
			synchronized (programs) {
				programs.clear();
				notifyDataSetChanged();
			}
		}

		public Program2 getItem(int position) {
			return programs.get(position);
		}
	}

	/**
	 * Wraps the row binding so the swipe callback and the adapter can reach indicatorsBox, the
	 * switch and the text views.
	 */
	private static class ProgramViewHolder extends RecyclerView.ViewHolder {

		private SwitchItemBinding binding;

		public ProgramViewHolder(SwitchItemBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}

		public SwitchItemBinding getBinding() {
			return binding;
		}
	}

	/**
	 * Runs on subscribe to each reload: empties the list, hides the add button and shows the
	 * spinner. loadPrograms later hides the spinner and may show the button.
	 */
	private void resetList() {
		adapter.clearPrograms();

		binding.floatingActionButton.hide();
		binding.progressBar.setVisibility(View.VISIBLE);
	}

	public static Intent createIntent(Context context) {
		return new Intent(context, ProgramsActivity.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 800 from onNewProgramClick paired with result 801 rebinds the current rows.
		// Nothing is fetched here; onResume, which follows, reloads from the device.
		if (requestCode == 800 && resultCode == 801) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = DataBindingUtil.setContentView(this, R.layout.activity_programs);

		setSupportActionBar(binding.toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		adapter = new ProgramsAdapter(this);

		binding.recyclerView.setAdapter(adapter);
		binding.recyclerView.setHasFixedSize(true);
		// With no item animator, the removals from swipe and the inserts from undo appear without
		// animation.
		binding.recyclerView.setItemAnimator(null);
		binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));

		itemTouchHelper = new ItemTouchHelper(swipeCallback);
		itemTouchHelper.attachToRecyclerView(binding.recyclerView);

		binding.floatingActionButton.setOnClickListener(this::onNewProgramClick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no device nothing is loaded. The load is bound to PAUSE, so each resume starts a
		// fresh load and a pause cancels one in progress.
		if (device != null) {
			binding.toolbar.setSubtitle(device.getDisplayName());

			device.loadPrograms()
				.compose(bindUntilEvent(ActivityEvent.PAUSE))
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(this::resetList)
				.subscribe(this::onProgramsRefreshed);
		}
	}

}
