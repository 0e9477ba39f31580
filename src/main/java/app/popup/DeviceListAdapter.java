/*
 * Shows UPnP devices in a RecyclerView, one recyclerview_row_item row per device, with its host
 * address and friendly name. onCreateViewHolder inflates a row and caches its two TextViews in a
 * DeviceViewHolder. onBindViewHolder fills those views from the device list and installs a click
 * handler. Clicks reach DeviceClickListener.onDeviceClick through static helpers: one uses the
 * device read at bind time, the other looks the device up again by position. The device list is
 * shared with the caller, so changes to it need the usual notify calls before they show.
 */
package app.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavo.control.smart.remote.vizio.upnpdiscovery.UPnPDevice;
import com.vizio.remote.control.smartremote.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    /**
     * May be null, in which case clicks are dropped.
     */
    private DeviceClickListener listener;
    /**
     * The caller's list itself, not a copy; getItemCount and binding read it directly.
     */
    private final ArrayList<UPnPDevice> devices;

    public DeviceListAdapter(ArrayList<UPnPDevice> mDataset, DeviceClickListener listener) {
        super();
        Intrinsics.checkNotNullParameter(mDataset, "mDataset");
        this.devices = mDataset;
        this.listener = listener;

    }

    /**
     * Reports the device captured when the row was bound, regardless of the row's current
     * position.
     */
    private static final void onDeviceItemClick(DeviceListAdapter adapter, UPnPDevice uPnPDevice, View view) {
        Intrinsics.checkNotNullParameter(uPnPDevice, "$uPnPDevice");
        if (adapter.listener != null) {
            DeviceClickListener deviceClickListener = adapter.listener;
            if (deviceClickListener != null) {
                deviceClickListener.onDeviceClick(uPnPDevice);
            }
        }
    }

    /**
     * The list is read at click time at the row's current position, so a list that shrank or
     * reordered since the bind still reports the device shown.
     */
    private static final void onPositionClick(DeviceListAdapter adapter, final int position, View view) {
        if (adapter.listener != null) {
            DeviceClickListener deviceClickListener = adapter.listener;
            if (deviceClickListener != null) {
                // The position passed in comes from getBindingAdapterPosition, evaluated when the
                // click happens.
                UPnPDevice uPnPDevice = adapter.devices.get(position);
                Intrinsics.checkNotNullExpressionValue(uPnPDevice, "mDataset[position]");
                deviceClickListener.onDeviceClick(uPnPDevice);
            }
        }
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Read at bind time to fill the two text views.
        final UPnPDevice uPnPDevice = this.devices.get(position);
        Intrinsics.checkNotNullExpressionValue(uPnPDevice, "mDataset[position]");
        holder.getIpText().setText(uPnPDevice.getHostAddress());
        holder.getNameText().setText(uPnPDevice.getFriendlyName());
        final DeviceListAdapter adapter = this;
        // The second listener replaces the first one.
        holder.itemView.setOnClickListener(view -> onDeviceItemClick(adapter, uPnPDevice, view));
        // getBindingAdapterPosition is called inside the lambda, so it yields the position at
        // click time rather than at bind time.
        holder.itemView.setOnClickListener(view -> onPositionClick(adapter, holder.getBindingAdapterPosition(), view));
    }

    @Override
    public int getItemCount() {
        return this.devices.size();
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so layout params are built from it.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_row_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "v");
        return new DeviceViewHolder(inflate);
    }

    public interface DeviceClickListener {

        void onDeviceClick(UPnPDevice uPnPDevice);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public final class DeviceViewHolder extends RecyclerView.ViewHolder {
        private final TextView ipText;
        private final TextView nameText;

        public DeviceViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            // The layout must contain deviceIP and deviceName, because the Intrinsics checks throw
            // at creation if either lookup returns null.
            this.ipText = view.findViewById(R.id.deviceIP);
            Intrinsics.checkNotNullExpressionValue(this.ipText, "view.findViewById(R.id.deviceIP)");
            this.nameText = view.findViewById(R.id.deviceName);
            Intrinsics.checkNotNullExpressionValue(this.nameText, "view.findViewById(R.id.deviceName)");
        }

        public final TextView getIpText() {
            return this.ipText;
        }

        public final TextView getNameText() {
            return this.nameText;
        }
    }
}
