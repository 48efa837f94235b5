/*
 * Lists the nightlights stored in the database and marks the one that is currently connected.
 * Every onResume reloads them and sets a new NightlightAdapter. The adapter compares each row's id
 * with the connected device's MAC address: a match shows the device's colour and track badge, any
 * other row shows a dashed placeholder. Tapping a row opens the device screen for that row's id,
 * which is carried in the row view's tag.
 */
package com.lornerel.rest.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ActionButtonsBinding;
import app.databinding.ToolbarRecyclerBinding;

import app.database.DatabaseModule;

import iothread.IoSchedulers;

import logging.Logger;

import mainthread.MainThreadSchedulers;

import app.nightlight.NightlightDevice;
import app.nightlight.NightlightManager;

import app.program.Color2;
import app.program.EventData;
import app.program.Track;

import co.vallenor.rest.data.db.model.NightlightImpl;
import co.vallenor.rest.domain.model.ContentItem2;

import com.lornerel.rest.R;
import com.lornerel.rest.base.RHBActivity;

import java.util.ArrayList;
import java.util.List;

public class DevicesActivity extends RHBActivity {
    private ToolbarRecyclerBinding binding;

    private static void logLoadError(Throwable e) throws Exception {
        Logger.logError(e, "Error loading nightlights!");
    }

    /**
     * A new adapter is built for each load, so coming back to the screen also refreshes each row's
     * connected state.
     */
    private void onNightlightsLoaded(List<NightlightImpl> nightlights) throws Exception {
        binding.recyclerView.setAdapter(new NightlightAdapter(this, nightlights));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_devices);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().w(true);
        getSupportActionBar().t(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.setHasFixedSize(true);
    }

    /**
     * The list is reloaded on every resume, not only once in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DatabaseModule.INSTANCE.getPrimaryDao().getAllNightlights().A(MainThreadSchedulers.mainThread()).F(IoSchedulers.io()).D(this::onNightlightsLoaded, DevicesActivity::logLoadError);
    }

    private static class NightlightAdapter extends RecyclerView.Adapter<NightlightViewHolder> {
        private List<ContentItem2> devices;
        private LayoutInflater inflater;
        private Context context;

        public NightlightAdapter(Context context, List<NightlightImpl> devices) {
            // The list is copied into a new ArrayList, so later changes to the loaded list do not
            // change the adapter.
            this.devices = new ArrayList<ContentItem2>(devices);
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        private void onItemClick(View view) {
            // The tag holds the id set in onBindViewHolder, which is used as the MAC address.
            String macAddress = (String) view.getTag();
            context.startActivity(DeviceActivity.Companion.createIntent(context, macAddress));
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        @Override
        public void onBindViewHolder(NightlightViewHolder holder, int position) {
            ContentItem2 device = devices.get(position);
            // The connected device is read again on every bind; null means no row is shown as
            // connected.
            NightlightDevice connectedNightlight = NightlightManager.getInstance().getConnectedNightlight();
            // The match ignores case, so "AA:BB" and "aa:bb" count as the same device.
            boolean isConnected = connectedNightlight != null && connectedNightlight.getMacAddress().equalsIgnoreCase(device.getId());
            if (isConnected) {
                EventData data = connectedNightlight.getManufacturerData();
                // A device with no colour in its manufacturer data is drawn as black.
                int backgroundColor = (data.getColor() != null ? data.getColor() : new Color2(Color.BLACK)).getRgb();
                Color2.showColorIcon(backgroundColor, NightlightViewHolder.getBinding(holder).iconImageView);
                // A missing track falls back to Track(0) for the badge icon.
                Track track = data.getTrack() != null ? data.getTrack() : new Track(0);
                NightlightViewHolder.getBinding(holder).secondIconImageView.setImageResource(track.getBadgeIconId());
                NightlightViewHolder.getBinding(holder).secondIconImageView.setVisibility(View.VISIBLE);
            } else {
                // Views are recycled, so the filter, badge and icon are reset to keep a previously
                // connected row's look from showing on a disconnected one.
                NightlightViewHolder.getBinding(holder).iconImageView.setColorFilter(null);
                NightlightViewHolder.getBinding(holder).secondIconImageView.setVisibility(View.INVISIBLE);
                NightlightViewHolder.getBinding(holder).iconImageView.setImageResource(R.drawable.dashed_circle);
            }
            // The primary button is hidden in every row, whether connected or not.
            NightlightViewHolder.getBinding(holder).primaryButton.setVisibility(View.INVISIBLE);
            NightlightViewHolder.getBinding(holder).secondLabelTextView.setText(device.getName());
            NightlightViewHolder.getBinding(holder).labelTextView.setText(isConnected ? context.getString(R.string.connected) : context.getString(R.string.disconnected));
            NightlightViewHolder.getBinding(holder).getRoot().setTag(device.getId());
            NightlightViewHolder.getBinding(holder).getRoot().setOnClickListener(view -> onItemClick(view));
        }

        @Override
        public NightlightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates the nightlight scan list item layout and wraps its binding.
            return new NightlightViewHolder(DataBindingUtil.inflate(inflater, R.layout.list_item_nightlight_scan, parent, false));
        }
    }

    private static class NightlightViewHolder extends RecyclerView.ViewHolder {
        private ActionButtonsBinding binding;

        public NightlightViewHolder(ActionButtonsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        static ActionButtonsBinding getBinding(NightlightViewHolder viewHolder) {
            return viewHolder.binding;
        }
    }
}
