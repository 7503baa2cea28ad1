/*
 * Collects an IP address and comment for a router IP filtering rule and posts them when the apply
 * button is tapped. onViewCreated binds the views and registers the fragment as the click and
 * spinner listener. onItemSelected records the protocol position, validateInput gates submission,
 * and onClick builds the form map, sends it through the shared RouterApi service and reports the
 * router's reply. The protocol position and the ipv4Enabled flag are the state shared between the
 * listeners and the request builder.
 */
package com.fendarel.dlink.filtering;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.fendarel.dlink.R;
import com.fendarel.dlink.api.ApiClient;
import com.fendarel.dlink.api.RouterApi;
import com.fendarel.dlink.ui.NeoTechEditText;
import com.fendarel.dlink.ui.NeoTechTextView;
import com.fendarel.dlink.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Displays UI for IP Filtering Task. User can add new IP
 */
public class IpFilteringFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {
    private Spinner protocolSpinner;
    /**
     * Zero-based spinner position set by onItemSelected and sent to the router as a decimal
     * string; it holds 0 until the first selection callback.
     */
    private int selectedProtocol;                        //To keep track of current user choice
    /**
     * Starts true; while true, the IP field is validated and the ip and ip_enabled entries are
     * sent.
     */
    private boolean ipv4Enabled = true;
    private NeoTechEditText ipAddressField;
    private NeoTechEditText commentField;
    private NeoTechTextView applyButton;
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_ipfiltering, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        protocolSpinner = view.findViewById(R.id.spnrIpFilteringProtocol);
        ipAddressField = view.findViewById(R.id.edtIPv4Address);
        commentField = view.findViewById(R.id.edtCommnet);
        applyButton = view.findViewById(R.id.txtIpFilteringApplyChanges);
        applyButton.setOnClickListener(this);
        protocolSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Validates user input
     * @return True if all field is filled properly.
     */
    public boolean validateInput() {
        final EditText failedField;
        String errorMsg = "This field is Mandatory";

        // Checks run in order and stop at the first failure, so only one field shows an error at a
        // time: an empty IP is reported before an empty comment.
        if (ipv4Enabled && TextUtils.isEmpty(ipAddressField.getText().toString().trim())) {
            failedField = ipAddressField;
        } else if (ipv4Enabled && !Patterns.IP_ADDRESS.matcher(ipAddressField.getText().toString().trim()).matches()) {
            failedField = ipAddressField;
            errorMsg = "Please Provide valid IP address";
        } else  if (TextUtils.isEmpty(commentField.getText().toString().trim())){
            failedField = commentField;
            errorMsg = "This Field is Mandatory";
        } else {
            return true;
        }
        // Puts the message on the first failing field and moves focus there so the user lands on
        // the field to correct.
        failedField.setError(errorMsg); 
        failedField.requestFocus();
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }

    @Override
    public void onClick(View view) {

        if (validateInput()) {
            HashMap<String, String> inputMap = new HashMap<>();
            // RouterApi sends this map as form fields; these fixed entries match what the router's
            // page submits, and the comment is trimmed so surrounding spaces are not stored.
            inputMap.put("addFilterIp", "Apply+Changes");
            inputMap.put("comment", commentField.getText().toString().trim());
            inputMap.put("enabled", "ON");
            if (ipv4Enabled) {
                inputMap.put("ip", ipAddressField.getText().toString().trim());
                inputMap.put("ip_enabled", "ON");
            }
            // Sends the spinner index as text, so position 1 becomes "1".
            inputMap.put("protocol", selectedProtocol + "");
            inputMap.put("submit-url", "/ip6filter.htm");

            final RouterApi routerApi = ApiClient.getInstance().getService();
            Call<ResponseBody> call = routerApi.saveFilterRules(inputMap);

            // The wait dialog is shown before enqueue and is dismissed in both callbacks, but only
            // while the fragment is still attached to an activity.
            AppUtils.showWaitDialog(getActivity());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Callbacks arrive after the request finishes, when the fragment may already
                    // be detached; a null activity skips all UI work.
                    if (getActivity() != null) {
                        AppUtils.dismissProgress();
                        // Retrofit leaves body() null for non-2xx responses, so such replies show
                        // neither the alert nor the toast.
                        if (response.body() != null) {
                            try {
                                String result = response.body().string();
                                // The router answers with an HTML page; the subnet message is
                                // found by substring search and shown in a dialog, and any other
                                // page counts as success.
                                if (result.contains("Invalid IP address! It should be set within the current subnet")) {
                                    AppUtils.showAlertDialog(getActivity(), "D-Link 850 Router", "Invalid IP address! It should be set within the current subnet ", "Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }, null, null, false);

                                } else {
                                    Toast.makeText(getActivity(), "Successfully Updated", Toast.LENGTH_SHORT).show();
                                }
                            } catch (IOException ex) {
                                // A failure reading the body is only logged, so the user sees no
                                // message.
                                ex.printStackTrace();
                            }
                        }

                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (getActivity() != null) {
                        AppUtils.dismissProgress();
                    }
                }
            });
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
        // Stores the position, not the item text, so the order of the spinner entries decides the
        // protocol value sent.
        selectedProtocol = pos;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
