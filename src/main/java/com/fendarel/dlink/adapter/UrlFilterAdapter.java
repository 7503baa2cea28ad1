/*
 * Lists URL filter entries, each held as a LoginInfo whose username is the shown URL and whose
 * password is the router's form field name for that entry. A tap on a row's delete icon sends the
 * delete right away, with no confirmation, setting that field name to ON. Whatever status the
 * router returns, the row is removed from the list and the later entries are renamed so the field
 * names keep matching their places. A failed request closes the wait dialog and changes nothing
 * else.
 */
package com.fendarel.dlink.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fendarel.dlink.R;
import com.fendarel.dlink.api.ApiClient;
import com.fendarel.dlink.api.RouterApi;
import com.fendarel.dlink.model.LoginInfo;
import com.fendarel.dlink.ui.NeoTechTextView;
import com.fendarel.dlink.util.AppUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;

public class UrlFilterAdapter extends RecyclerView.Adapter<UrlFilterAdapter.UrlFilterViewHolder> {

    Context context;
    LayoutInflater inflater;
    /**
     * Field names must stay "select" plus the 1-based index in list order; the response callback
     * restores this after each removal.
     */
    List<LoginInfo> urlEntries;

    public UrlFilterAdapter(Context context, List<LoginInfo> loginInfo){
        this.context = context;
        inflater = LayoutInflater.from(context);
        urlEntries = loginInfo;
    }

    @Override
    public int getItemCount() {
        return urlEntries.size();
    }

    @Override
    public void onBindViewHolder(UrlFilterViewHolder parent, final int position) {

        parent.urlText.setText(urlEntries.get(position).getUsername());
    }

    @Override
    public UrlFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Reuses the blocked-device row layout, so the URL goes into the view with id
        // txtBlockedDeviceMac and the delete icon is imgDelete.
        View convertView = inflater.inflate(R.layout.blocked_device_row, parent, false);
        return new UrlFilterViewHolder(convertView);
    }

    class UrlFilterViewHolder extends RecyclerView.ViewHolder {

        ImageView deleteButton;
        NeoTechTextView urlText;

        int position;

        public UrlFilterViewHolder(View convertView) {
            super(convertView);
            deleteButton = convertView.findViewById(R.id.imgDelete);
            urlText = convertView.findViewById(R.id.txtBlockedDeviceMac);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AppUtils.showWaitDialog(context);
                    // The row's place now, which a removal above it may have changed since
                    // its bind. The callback reads it later.
                    position = getAdapterPosition();

                    RouterApi apiService = ApiClient.getInstance().getService();

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("deleteSelFilterUrl", "Delete+Selected");
                    // The entry's stored name becomes the form field, so an entry holding
                    // "select3" is sent as select3=ON.
                    params.put(urlEntries.get(position).getPassword(), "ON");
                    params.put("submit-url", "/urlfilter.htm");

                    apiService.deleteUrlFilter(params).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                            if (context != null){
                                AppUtils.dismissProgress();
                                // The row is dropped locally whenever the router answers, whatever
                                // the status. Rows after it shift down by one, and take the
                                // names the router now gives them.
                                urlEntries.remove(position);
                                notifyItemRemoved(position);
                                // Example: deleting index 1 from select1, select2, select3 leaves
                                // select1, select3; i=1 renames the second to select2.
                                for (int i = position; i < urlEntries.size(); i++)
                                    urlEntries.get(i).setPassword("select" + (i + 1));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // No message is shown, and the row stays in the list.
                            if (context != null){
                                AppUtils.dismissProgress();
                            }
                        }
                    });


                }
            });
        }
    }
}
