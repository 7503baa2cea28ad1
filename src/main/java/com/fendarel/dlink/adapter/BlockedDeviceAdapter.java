/*
 * Shows each blocked device's MAC address in a RecyclerView row, in bold when it equals the MAC
 * given at construction. Binding records the row's position in its holder, and the delete listener
 * set once in the holder's constructor reads that position when the user confirms. Confirming
 * posts the router's MAC filter form naming that row by index, with a wait dialog up until the
 * request ends. A response of any status closes the dialog and sends the hosting HomeActivity
 * back; a failure toasts the error text instead.
 */
package com.fendarel.dlink.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.fendarel.dlink.HomeActivity;
import com.fendarel.dlink.R;
import com.fendarel.dlink.api.ApiClient;
import com.fendarel.dlink.api.RouterApi;
import com.fendarel.dlink.model.RouterStatus;
import com.fendarel.dlink.ui.NeoTechTextView;
import com.fendarel.dlink.util.AppUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;

/**
 * Lists blocked devices by MAC. Each row's delete button asks for confirmation, then removes
 * that entry from the router's MAC filter list.
 */
public class BlockedDeviceAdapter extends RecyclerView.Adapter<BlockedDeviceAdapter.BlockedDeviceViewHolder> {

    /**
     * Read on every bind; its order decides the index each row sends to the router when deleted.
     */
    List<RouterStatus> devices;
    Context context;
    LayoutInflater inflater;
    /**
     * Must not be null: equals is called on it for every row. The row whose MAC matches it
     * is drawn in bold.
     */
    String selectedMac;

    public BlockedDeviceAdapter(Context context, List<RouterStatus> devices, String mac){
        this.context = context;
        this.devices = devices;
        this.selectedMac = mac;
        // Built once from the constructor's context and reused by onCreateViewHolder for every
        // row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(BlockedDeviceViewHolder parent, int position) {
        // Recycled holders are rebound to other rows, so the delete listener must read this stored
        // position rather than the one seen at creation.
        parent.position = position;

        // Both branches set the typeface because a recycled holder may still be bold from the row
        // it showed before.
        if (selectedMac.equals(devices.get(position).getMacAddress()))
            parent.macView.setTypeface(null, Typeface.BOLD);
        else
            parent.macView.setTypeface(parent.font);

        parent.macView.setText(devices.get(position).getMacAddress());
    }

    @Override
    public BlockedDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.blocked_device_row, parent, false);
        return new BlockedDeviceViewHolder(convertView);
    }

    class BlockedDeviceViewHolder extends RecyclerView.ViewHolder {
        NeoTechTextView macView;
        ImageView deleteButton;
        /** The row's own NeoTech font, for rows that are not this device. */
        Typeface font;

        /**
         * Overwritten on each bind; deleteBlockedDevice receives whatever value it holds when
         * "Yes" is pressed.
         */
        int position;


        public BlockedDeviceViewHolder(View itemView) {
            super(itemView);
            macView = itemView.findViewById(R.id.txtBlockedDeviceMac);
            // Read before any bind changes the typeface, so it is the layout's own font and can
            // restore non-matching rows.
            font = macView.getTypeface();
            deleteButton = itemView.findViewById(R.id.imgDelete);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AppUtils.showAlertDialog(context, "Delete Device", "Are you sure you want to delete this device",
                            "Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Only "Yes" sends the request; "No" just closes the dialog.
                                    deleteBlockedDevice(position);
                                }
                            }, "No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }, false);                }
            });
        }

        public void deleteBlockedDevice(int position){

            // the router's form numbers its entries from 1
            String idx = "select" + (position+1);
            // Shown before the request is queued; each callback closes it with dismissProgress.
            AppUtils.showWaitDialog(context);

            // For the third row (position 2) the form carries select3=ON with the delete-selected
            // button value and submit-url.
            HashMap<String, String> params = new HashMap<>();
            params.put(idx, "ON");
            params.put("deleteSelFilterMac", "Delete+Selected");
            params.put("submit-url", "/macfilter.htm");

            RouterApi routerAPI = ApiClient.getInstance().getService();
            routerAPI.deleteMacFilter(params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (context != null) {
                        // The row is not removed from devices here; leaving the screen with
                        // onBackPressed is the only visible result, and the cast needs context to
                        // be a HomeActivity.
                        AppUtils.dismissProgress();
                        ((HomeActivity)context).onBackPressed();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // The dialog is closed and the error shown. The list and the screen stay as
                    // they were.
                    if (context != null) {
                        AppUtils.dismissProgress();
                        String message = t.getLocalizedMessage();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }
}
