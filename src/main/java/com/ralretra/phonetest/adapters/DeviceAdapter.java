/*
 * Shows a list of Device items in a RecyclerView, one item_lv_device row per entry showing its
 * icon and name, and passes row taps to an optional OnClickItem callback as the tapped adapter
 * position. The list is held by reference, so its current size at each getItemCount call sets the
 * row count.
 */
package com.ralretra.phonetest.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralretra.phonetest.R;
import com.ralretra.phonetest.activities.DeviceActivity;
import com.ralretra.phonetest.models.Device;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter {
    private DeviceActivity context;
    private List<Device> dataList;
    /**
     * Null until setOnClickItem is called, and taps before then are ignored. The holder's listener
     * reads this field when the tap happens, so a callback set after rows exist still receives
     * clicks.
     */
    private OnClickItem onClickItem;

    public DeviceAdapter(DeviceActivity context, List<Device> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(this.context).inflate(R.layout.item_lv_device, parent, false);
        return new DeviceItemViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The adapter is declared without a holder type, so the holder is checked before the cast;
        // onCreateViewHolder only ever creates DeviceItemViewHolder, so this branch runs for every
        // row.
        if (holder instanceof DeviceItemViewHolder) {
            Device item = this.dataList.get(position);
            DeviceItemViewHolder device = ((DeviceItemViewHolder) holder);
            device.imgIcon.setImageResource(item.getIcon());
            device.tvName.setText(item.getName());
        }
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    public class DeviceItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgIcon;
        private TextView tvName;
        public DeviceItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.imgIcon = itemView.findViewById(R.id.imgIconDevice);
            this.tvName = itemView.findViewById(R.id.txtNameDevice);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or before a data change is laid out, so a callback that
                    // indexes the list may need to check for it.
                    if (onClickItem != null)
                        onClickItem.setOnClickitem(getAdapterPosition());
                }
            });
        }
    }

    public static interface OnClickItem {
        void setOnClickitem(int position);

    }
    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }
}
