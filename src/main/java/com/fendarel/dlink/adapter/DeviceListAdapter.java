/*
 * Shows connected devices as cards with IP, MAC, manufacturer name and the manufacturer's first
 * letter. Binding stores the row position in the holder, and the card's click listener, set once
 * per holder, reads it to pick the device. A click wraps that device in a new
 * DeviceDetailsFragment under the "device" argument and asks HomeActivity to show it in the
 * frmContainer view.
 */
package com.fendarel.dlink.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendarel.dlink.HomeActivity;
import com.fendarel.dlink.R;
import com.fendarel.dlink.fragments.DeviceDetailsFragment;
import com.fendarel.dlink.model.RouterStatus;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    /**
     * Read at bind time and again at click time, so it must still hold the clicked device when the
     * card is tapped.
     */
    List<RouterStatus> devices;
    Context context;
    LayoutInflater inflater;


    public DeviceListAdapter(Context context, List<RouterStatus> devices){
        this.devices = devices;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder parent, int position) {
        // Kept so the card listener, created once per holder, opens the device this recycled
        // holder shows now.
        parent.position = position;

        parent.ipText.setText(devices.get(position).getIpAddress());
        parent.macText.setText(devices.get(position).getMacAddress());
        parent.manufacturerText.setText(devices.get(position).getManufacturer());

        // getManufacturer() must return at least one character, since substring(0, 1) throws on an
        // empty string and on null. "xyz" shows "x".
        String initials = devices.get(position).getManufacturer().substring(0, 1);
        parent.initialsText.setText(initials);

    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View convertView = inflater.inflate(R.layout.adapter_devices, parent, false);
        return new DeviceViewHolder(convertView);
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder{

        CardView card;
        TextView manufacturerText;
        TextView ipText;
        TextView macText;
        TextView initialsText;

        int position;

        public DeviceViewHolder(View parent) {
            super(parent);
            card = parent.findViewById(R.id.parentDevicelist);
            ipText = parent.findViewById(R.id.txtIpAddress);
            macText = parent.findViewById(R.id.txtMacAddress);
            manufacturerText = parent.findViewById(R.id.txtManufacturerName);
            initialsText = parent.findViewById(R.id.txtServiceProviderInitials);

            // One listener per holder, not per bind; the device it opens comes from position at
            // the time of the click.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment detailsFragment = new DeviceDetailsFragment();

                    Bundle args = new Bundle();
                    // putSerializable accepts only Serializable values, so RouterStatus is
                    // Serializable and the fragment receives the device itself.
                    args.putSerializable("device", devices.get(position));

                    detailsFragment.setArguments(args);
                    ((HomeActivity)context).showFragment(R.id.frmContainer, detailsFragment, DeviceDetailsFragment.class.getName());
                }
            });
        }

    }
}
