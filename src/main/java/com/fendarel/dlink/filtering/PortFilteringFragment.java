/*
 * Collects a port range, protocol and comment for a router port filtering rule and posts them when
 * apply is tapped. onViewCreated binds the views and listeners, onItemSelected records the
 * protocol position, and validateInput gates onClick. onClick sends the form map through RouterApi
 * and turns the router's HTML reply into either an alert or a success toast. The protocol position
 * and the ipv4Enabled flag are shared between the listeners and the request builder.
 */
package com.fendarel.dlink.filtering;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * To add Port base filtering rules
 */
public class PortFilteringFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {
    private Spinner protocolSpinner;
    /**
     * Zero-based spinner position, sent to the router as a decimal string.
     */
    private int selectedProtocol;                        //To keep track of current user choice
    /**
     * Starts true; it picks whether the request carries ip_enabled or ip6_enabled.
     */
    private boolean ipv4Enabled = true;
    private NeoTechEditText rangeFromField;
    private NeoTechEditText rangeToField;
    private NeoTechEditText commentField;
    private NeoTechTextView applyButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_port_filtering, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        protocolSpinner = view.findViewById(R.id.spnrPortProtocol);

        commentField = view.findViewById(R.id.edtPortCommnet);
        rangeToField = view.findViewById(R.id.edtPortRangeTo);
        rangeFromField = view.findViewById(R.id.edtPortRangeFrom);
        applyButton = view.findViewById(R.id.txtPortApplyChanges);

        protocolSpinner.setOnItemSelectedListener(this);
        applyButton.setOnClickListener(this);
    }

    /**
     * Validate user input.
     * @return True id all fields are filled properly.
     */
    public boolean validateInput() {
        final EditText failedField;
        String errorMsg = "This Field is Mandatory";

        // The upper bound is checked before the lower one, and only for emptiness: values are sent
        // as typed, so a range such as 100 to 50 is not rejected here.
        if (TextUtils.isEmpty(rangeToField.getText().toString().trim())) {
            failedField = rangeToField;
        } else if (TextUtils.isEmpty(rangeFromField.getText().toString().trim())) {
            failedField = rangeFromField;
            errorMsg = "This Field is Mandatoy";
        } else if (TextUtils.isEmpty(commentField.getText().toString().trim())){
            failedField = commentField;
            errorMsg = "This Field is Mandatoy";
        } else  {
            return  true;
        }

        // Only the first empty field gets the error and focus; later fields are not checked until
        // it is filled.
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
            // The wait dialog goes up before the request is built and is dismissed in either
            // callback while the fragment is attached.
            AppUtils.showWaitDialog(getActivity());
            RouterApi routerApi = ApiClient.getInstance().getService();
            HashMap<String, String> inputMap = new HashMap<>();
            inputMap.put("addFilterPort", "Apply+Changes");
            inputMap.put("comment", commentField.getText().toString().trim());
            // Exactly one of the two enable keys is sent, chosen by ipv4Enabled.
            inputMap.put(ipv4Enabled ? "ip_enabled" : "ip6_enabled", "ON");
            inputMap.put("enabled", "ON");
            // Port bounds are sent as trimmed text, so " 80 " is sent as "80".
            inputMap.put("fromPort", rangeFromField.getText().toString().trim());
            inputMap.put("toPort", rangeToField.getText().toString().trim());
            // Protocol is the spinner index, so position 2 is sent as "2".
            inputMap.put("protocol", selectedProtocol + "");
            inputMap.put("submit-url", "/portfilter6.htm");
            Call<ResponseBody> call = routerApi.saveFilterSettings(inputMap);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (getActivity() != null) {
                        AppUtils.dismissProgress();
                        // Retrofit gives a null body for non-2xx replies; those return silently
                        // once the dialog is dismissed.
                        if (response.body() == null) {
                            return;
                        }
                        try {
                            // Reads the body line by line and re-adds the newlines that readLine
                            // strips, so the full HTML page is rebuilt before parsing.
                            BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(response.body().byteStream()));

                            StringBuilder out = new StringBuilder();
                            String line;
                            while ((line = reader.readLine()) != null) {
                                out.append(line);
                                out.append('\n');
                            }

                            Document document = Jsoup.parse(out.toString());
                            // document.text() is the page's visible text with the tags removed;
                            // the case-sensitive check treats any page that mentions "Invalid" as
                            // a rejection.
                            String status = document.text();
                            if (status.contains("Invalid")) {

                                // The whole visible page text becomes the dialog message, so the
                                // user sees the router's own wording.
                                AppUtils.showAlertDialog(getActivity(), "D-Link 850 ET Router", document.text(), "OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }, null, null, false);


                            } else {
                                Toast.makeText(getActivity(), "Successfully Updated", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException ex) {
                            // Read errors are only logged, so the user sees no message.
                            ex.printStackTrace();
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
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Stores the position, so the order of the spinner entries fixes the protocol number sent.
        selectedProtocol = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
