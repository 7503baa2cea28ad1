/*
 * Edits one device's QoS rule: onViewCreated reads a RouterStatus from the "device" argument and
 * fills the MAC, bandwidth, comment and mode fields from it, and the spinner listener keeps the
 * chosen position in a field. Apply validates the input, then either posts a new rule or, when the
 * device already has a rule name, posts a delete of that rule and adds the new one from the
 * delete's response. Both requests go through RouterApi.setQosRules as form fields, and an
 * answered add returns to the previous screen.
 */
package com.fendarel.dlink.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.fendarel.dlink.HomeActivity;
import com.fendarel.dlink.R;
import com.fendarel.dlink.api.ApiClient;
import com.fendarel.dlink.api.RouterApi;
import com.fendarel.dlink.model.RouterStatus;
import com.fendarel.dlink.ui.NeoTechTextView;
import com.fendarel.dlink.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

/**
 * Edits the QoS rule for one device, whose RouterStatus carries the rule that
 * DeviceDetailsFragment read; qosRuleName is the rule's selection key.
 */
public class QosFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener{

    Spinner modeSpinner;
    NeoTechTextView macText;
    Button applyButton;
    EditText uplinkBandwidthEdit,downlinkBandwidthEdit,commentEdit;
    Typeface typeface;
    /**
     * Spinner position, sent as the form's mode value; 0 is the entry validateInput rejects, while
     * 1 and 2 are the two named bandwidth modes.
     */
    int mode;
    /**
     * True when the device already has a rule name; addQosRule then relies on the wait dialog
     * replaceQosRule already opened.
     */
    private boolean isEditing = false;
    /**
     * Source of the initial field values and of the MAC and rule name used in both requests.
     */
    RouterStatus device;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((HomeActivity)getActivity()).setToolbarTitle("Quality of Service");

        if (getArguments()!=null){
            device = (RouterStatus) getArguments().getSerializable("device");
        }
        // The font is loaded from assets on each view creation and applied only to the three edit
        // fields.
        typeface= Typeface.createFromAsset(getActivity().getAssets(), "fonts/NeoTech-Light.otf");
        modeSpinner = view.findViewById(R.id.spnrMode);
        macText = view.findViewById(R.id.txtQosMac);
        uplinkBandwidthEdit = view.findViewById(R.id.edtQosUplinkBw);
        downlinkBandwidthEdit = view.findViewById(R.id.edtQosDownlinBw);
        commentEdit = view.findViewById(R.id.edtQosCommnet);
        applyButton = view.findViewById(R.id.btnQoSApplyChanges);

        downlinkBandwidthEdit.setTypeface(typeface);
        uplinkBandwidthEdit.setTypeface(typeface);
        commentEdit.setTypeface(typeface);
        macText.setText(device.getMacAddress());
        // A bandwidth of "0" is treated as unset and leaves the field empty; any other string is
        // shown as it is.
        if (!device.getUploadBandwidth().equals("0")){
            uplinkBandwidthEdit.setText(device.getUploadBandwidth());
        }
        if (!device.getDownloadBandwidth().equals("0")){
            downlinkBandwidthEdit.setText(device.getDownloadBandwidth());
        }
        commentEdit.setText(device.getComment());

        // Maps the stored mode text to spinner positions: "Guaranteed minimum bandwidth" is 1,
        // "Restricted maximum bandwidth" is 2, anything else is 0, which must be changed before
        // validation passes.
        if (device.getQosMode().equals("Guaranteed minimum bandwidth")){
            modeSpinner.setSelection(1);
        } else if (device.getQosMode().equals("Restricted maximum bandwidth")){
            modeSpinner.setSelection(2);
        } else {
            modeSpinner.setSelection(0);
        }
        // An empty qosRuleName means there is no rule yet, so the rule is added. Otherwise the
        // existing rule is replaced.
        if (device.getQosRuleName().equals("")){
            isEditing = false;
        } else {
            isEditing = true;
        }

        modeSpinner.setOnItemSelectedListener(this);
        applyButton.setOnClickListener(this);

    }

    public void addQosRule(RouterStatus device){
        RouterApi routerApi = ApiClient.getInstance().getService();
        HashMap<String,String> formData = new HashMap<String, String>();
        // Colons are stripped from the MAC, so "AA:BB:CC:DD:EE:FF" is sent as "AABBCCDDEEFF".
        String mac =device.getMacAddress().replaceAll(":","");

        formData.put("addQos","Apply+Changes");
        formData.put("addressType","1");
        formData.put("automaticDownlinkSpeed","ON");
        formData.put("automaticUplinkSpeed","ON");
        formData.put("bandwidth",uplinkBandwidthEdit.getText().toString());
        formData.put("bandwidth_downlink",downlinkBandwidthEdit.getText().toString());
        formData.put("comment",commentEdit.getText().toString());
        formData.put("enabled","ON");
        formData.put("l7_protocol","Disable");
        formData.put("mac",mac);
        // The spinner position is sent as text, for example "2" for Restricted maximum bandwidth.
        formData.put("mode",""+mode);
        formData.put("submit-url","/ip6_qos.htm");

        // When editing, replaceQosRule has already opened the wait dialog, so no second one is
        // opened here.
        if (!isEditing){
            AppUtils.showWaitDialog(getActivity());
        }

        routerApi.setQosRules(formData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity()!=null){
                    AppUtils.dismissProgress();
                    // Any response closes the dialog and goes back; the response status is not
                    // checked.
                    getActivity().onBackPressed();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity()!=null){
                    // On failure the screen stays open with the entered values, so Apply can be
                    // pressed again.
                    AppUtils.dismissProgress();
                }
            }
        });
    }

    // Deletes the existing rule, then adds it again with the new values.
    public void replaceQosRule(RouterStatus device) {
        String mac =device.getMacAddress().replaceAll(":","");

        RouterApi routerApi = ApiClient.getInstance().getService();

        HashMap<String,String> formData = new HashMap<String, String>();
        formData.put("addressType","1");
        formData.put("automaticDownlinkSpeed","ON");
        formData.put("automaticUplinkSpeed","ON");
        formData.put("bandwidth",uplinkBandwidthEdit.getText().toString());
        formData.put("bandwidth_downlink",downlinkBandwidthEdit.getText().toString());
        formData.put("comment",commentEdit.getText().toString());
        formData.put("enabled","ON");
        formData.put("l7_protocol","Disable");
        formData.put("mac",mac);
        formData.put("mode",""+mode);
        // deleteSel together with the rule name set to ON selects that existing rule for deletion
        // in the same post.
        formData.put("deleteSel","Delete+Selected");
        // The rule name itself is the form key, so qosRuleName has to match the key the router
        // uses for that rule.
        formData.put(device.getQosRuleName(),"ON");
        formData.put("submit-url","/ip6_qos.htm");

        AppUtils.showWaitDialog(getActivity());
        routerApi.setQosRules(formData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The add runs only after the router answers the delete, and reads the field
                // values again at that moment.
                addQosRule(device);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity()!=null){
                    AppUtils.dismissProgress();
                }
            }
        });

    }

    /**
     * Checks stop at the first failure in this order: mode, uplink, downlink, comment;
     * whitespace-only text counts as empty.
     */
    public boolean validateInput(){
        if (mode==0){
            Toast.makeText(getActivity(),"Please Select Mode",Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(uplinkBandwidthEdit.getText().toString().trim())){
            uplinkBandwidthEdit.setError("please provide Uplink Bandwidth");
            return false;
        }
        if (TextUtils.isEmpty(downlinkBandwidthEdit.getText().toString().trim())){
            downlinkBandwidthEdit.setError("Please provide Downlink bandwidth");
            return false;
        }
        if (TextUtils.isEmpty(commentEdit.getText().toString().trim())){
            commentEdit.setError("Please provide Comment");
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        if (validateInput()){
            // Same empty-name test as isEditing: an empty name adds directly, otherwise the rule
            // is deleted and then added.
            if (device.getQosRuleName().equals("")){
                addQosRule(device);
            } else {
                replaceQosRule(device);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The selected position becomes the mode sent in the next request.
        mode = i;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
