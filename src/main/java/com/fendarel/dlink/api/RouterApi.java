/*
 * Declares the router's web endpoints as Retrofit calls that all return the raw response body for
 * the caller to read. GETs fetch pages and scripts. POSTs send form-url-encoded fields to handlers
 * under boafrm. Several methods post to the same handler and differ only in the fields the caller
 * puts in the map, so the map contents, not the method name, decide what the router does.
 */
package com.fendarel.dlink.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import java.util.HashMap;

public interface RouterApi {

    /**
     * Fetches a wizard page as raw body.
     */
    @GET("wizard_new_tick.html")
    Call<ResponseBody> getWizardTick();

    /**
     * Sends the three wizard credential fields to the authentication handler.
     */
    @FormUrlEncoded
    @POST("boafrm/formAuthCheck")
    Call<ResponseBody> login(@Field("wiz_username") String user,
                           @Field("wiz_password") String password,
                           @Field("save") String save
                             );

    /**
     * The script comes back as an unparsed body.
     */
    @GET("hmac_md5.js")
    Call<ResponseBody> getHmacScript();

    /**
     * setWlanConfig and setWlanSecurity post to the same handler; only the supplied fields tell
     * them apart.
     */
    @FormUrlEncoded
    @POST("boafrm/formWlanSetup")
    Call<ResponseBody> setWlanConfig(@FieldMap HashMap<String, String> config);

    @FormUrlEncoded
    @POST("boafrm/formWlanSetup")
    Call<ResponseBody> setWlanSecurity(@FieldMap HashMap<String, String> fields);

    @FormUrlEncoded
    @POST("boafrm/formWanTcpipSetup")
    Call<ResponseBody> setWanConfig(@FieldMap HashMap<String, String> fields);

    @FormUrlEncoded
    @POST("boafrm/formDdns")
    Call<ResponseBody> setDdnsConfig(@FieldMap HashMap<String, String> fields);

    @FormUrlEncoded
    @POST("boafrm/formIpQoS")
    Call<ResponseBody> setQosRules(@FieldMap HashMap<String, String> fields);

    /**
     * The only filter call with fixed fields; the other formFilter methods take whatever map the
     * caller builds.
     */
    @FormUrlEncoded
    @POST("boafrm/formFilter")
    Call<ResponseBody> addMacFilter(
            @Field("mac") String macAddress,
            @Field("enabled") String enabled,
            @Field("comment") String comment,
            @Field("submit-url") String submitUrl,
            @Field("addFilterMac") String addMacFilter
    );

    @FormUrlEncoded
    @POST("boafrm/formFilter")
    Call<ResponseBody> saveFilterEntry(@FieldMap HashMap<String, String> fields);

    @FormUrlEncoded
    @POST("boafrm/formFilter")
    Call<ResponseBody> saveFilterSettings(@FieldMap HashMap<String, String> fields);

    @FormUrlEncoded
    @POST("boafrm/formFilter")
    Call<ResponseBody> saveFilterRules(@FieldMap HashMap<String, String> fields);

    /**
     * BlockedDeviceAdapter fills this with selectN=ON for the 1-based row, deleteSelFilterMac and
     * submit-url /macfilter.htm.
     */
    @FormUrlEncoded
    @POST("boafrm/formFilter")
    Call<ResponseBody> deleteMacFilter(@FieldMap HashMap<String, String> fields);

    /**
     * UrlFilterAdapter fills this with the entry's select field set to ON, deleteSelFilterUrl and
     * submit-url /urlfilter.htm.
     */
    @FormUrlEncoded
    @POST("boafrm/formFilter")
    Call<ResponseBody> deleteUrlFilter(@FieldMap HashMap<String, String> fields);


    /**
     * The fields to post, like every map-based call here, come entirely from the caller.
     */
    @FormUrlEncoded
    @POST("boafrm/formRebootDevice")
    Call<ResponseBody> reboot(@FieldMap HashMap<String, String> fields);

    @FormUrlEncoded
    @POST("boafrm/formLogout")
    Call<ResponseBody> logout(@FieldMap HashMap<String, String> fields);

    @FormUrlEncoded
    @POST("boafrm/formWizardnew")
    Call<ResponseBody> submitWizard(@FieldMap HashMap<String, String> fields);

}
