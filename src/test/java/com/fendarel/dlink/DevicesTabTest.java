/*
 * Drives the Devices tab of a signed-in Home screen: the client list, a device's details, blocking
 * through the router's MAC filter, and the QoS bandwidth form. Each test first sets the router's
 * lists, then opens screens through openDevices and openDetails, and checks both the views and
 * what the router stored. Rows are used by position over the router's three default clients: row 0
 * is the Apple device 00:03:93:12:34:56, and row 1 is the Samsung device, whose MAC the filter
 * stores as 00166cabcdef.
 */
package com.fendarel.dlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fendarel.dlink.fragments.DeviceDetailsFragment;
import com.fendarel.dlink.fragments.DevicesFragment;
import com.fendarel.dlink.fragments.HomeFragment;
import com.fendarel.dlink.fragments.QosFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DevicesTabTest extends AppTestBase {

    /**
     * Signed in on the first openDevices of a test and reused by every later helper in that test.
     */
    private HomeActivity home;

    @Test
    public void listShowsClientsWithVendorOrMacAndRefreshReloads() {
        RecyclerView list = openDevices();
        // The router starts each test with three clients.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Apple", rowText(list, 0, R.id.txtManufacturerName));
        assertEquals("A", rowText(list, 0, R.id.txtServiceProviderInitials));
        assertEquals("192.168.0.100", rowText(list, 0, R.id.txtIpAddress));
        assertEquals("00:03:93:12:34:56", rowText(list, 0, R.id.txtMacAddress));
        assertEquals("Samsung", rowText(list, 1, R.id.txtManufacturerName));
        // A client whose vendor is unknown is named by its MAC in dash form.
        assertEquals("02-00-00-00-00-07", rowText(list, 2, R.id.txtManufacturerName));
        // The assertion below expects its prefix 00:1a:11 to be shown as Google.
        router.clients.add(new String[]{"192.168.0.103", "00:1a:11:00:00:01"});
        // Tapped twice, the second reload starts while the first one loads.
        home.findViewById(R.id.imgRefresh).performClick();
        home.findViewById(R.id.imgRefresh).performClick();
        // A reload leaves no visible sign that it has ended, hence the fixed wait; four rows
        // rather than five show that the overlapping reloads add the new client only once.
        waitMillis(1500);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Google", rowText(list, 3, R.id.txtManufacturerName));
    }

    @Test
    public void detailsShowTheQosRuleAndTheBlockState() {
        // Rule fields are the MAC without colons, comment, upload, download and mode, as the later
        // checks on indexes 2 and 4 show.
        router.qosRules.add(new String[]{"00:03:93:12:34:56".replace(":", ""), "phone", "300", "900", "2"});
        // The same MAC as row 0, in the filter's form without separators.
        router.macFilter.add(new String[]{"0003931234 56".replace(" ", ""), "android"});
        openDetails(0);
        assertEquals("Apple", text(R.id.txtDeviceName));
        assertEquals("A", text(R.id.txtDeviceLogo));
        assertEquals("192.168.0.100", text(R.id.txtIpAddressDetails));
        assertEquals("00:03:93:12:34:56", text(R.id.txtMacAddressDetails));
        assertEquals("Active", text(R.id.txtStatus));
        assertEquals("300", text(R.id.txtUploadBandwidth));
        assertEquals("900", text(R.id.txtDownloadBandwidth));
        assertTrue(((ToggleButton) home.findViewById(R.id.tglBlockedInternetAccess)).isChecked());
        // Showing the router's state posts nothing.
        assertEquals(1, router.macFilter.size());
        // Row 1 has no rule and no filter entry, so upload shows 0 and the toggle stays off.
        openDevices();
        openDetails(1);
        assertEquals("0", text(R.id.txtUploadBandwidth));
        assertFalse(((ToggleButton) home.findViewById(R.id.tglBlockedInternetAccess)).isChecked());
    }

    @Test
    public void blockAddsTheMacToTheFilter() {
        openDetails(1);
        ((ToggleButton) home.findViewById(R.id.tglBlockedInternetAccess)).setChecked(true);
        // Checking the toggle posts the device's MAC in lower case without colons.
        waitFor(() -> router.macFilter.size() == 1);
        assertEquals("00166cabcdef", router.macFilter.get(0)[0]);
    }

    @Test
    public void unblockListsTheFilterAndDeleteRemovesTheChosenEntry() {
        // The device's own entry is the second of two, after an unrelated one.
        router.macFilter.add(new String[]{"0a0b0c0d0e0f", "other"});
        router.macFilter.add(new String[]{"000393123456", "android"});
        openDetails(0);
        ((ToggleButton) home.findViewById(R.id.tglBlockedInternetAccess)).setChecked(false);
        waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.recyclerBlockedDevices);
            return list != null && list.getChildCount() == 2;
        });
        RecyclerView list = home.findViewById(R.id.recyclerBlockedDevices);
        TextView mine = list.getChildAt(1).findViewById(R.id.txtBlockedDeviceMac);
        assertEquals("00:03:93:12:34:56", mine.getText().toString());
        // The entry that matches the opened device is bold; the others are normal.
        assertEquals(Typeface.BOLD, mine.getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, ((TextView) list.getChildAt(0).findViewById(R.id.txtBlockedDeviceMac)).getTypeface().getStyle());
        // Bound again to another entry, as when the list scrolls, the row takes the others' font.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(1)), 0);
        assertEquals(((TextView) list.getChildAt(0).findViewById(R.id.txtBlockedDeviceMac)).getTypeface(), mine.getTypeface());
        // Bound back to its own entry, so the delete acts on this device.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(1)), 1);
        list.getChildAt(1).findViewById(R.id.imgDelete).performClick();
        // Delete asks first; after yes, only the chosen entry is gone and the app is back on the
        // details.
        waitFor(() -> dialogText() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> current() instanceof DeviceDetailsFragment);
        assertEquals(1, router.macFilter.size());
        assertEquals("0a0b0c0d0e0f", router.macFilter.get(0)[0]);
    }

    @Test
    public void qosRefusesMissingFieldsThenAddsAndReplacesTheRule() throws Exception {
        openDetails(0);
        home.findViewById(R.id.btnBandwidthLimiter).performClick();
        waitFor(() -> current() instanceof QosFragment);
        assertEquals("00:03:93:12:34:56", text(R.id.txtQosMac));
        // With no mode chosen, the form stops at a toast before checking any field.
        home.findViewById(R.id.btnQoSApplyChanges).performClick();
        assertEquals("Please Select Mode", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        select(1);
        home.findViewById(R.id.btnQoSApplyChanges).performClick();
        assertEquals("please provide Uplink Bandwidth", ((TextView) home.findViewById(R.id.edtQosUplinkBw)).getError().toString());
        ((TextView) home.findViewById(R.id.edtQosUplinkBw)).setText("100");
        ((TextView) home.findViewById(R.id.edtQosDownlinBw)).setText("200");
        // With both bandwidths given, the comment is the last field checked.
        home.findViewById(R.id.btnQoSApplyChanges).performClick();
        assertEquals("Please provide Comment", ((TextView) home.findViewById(R.id.edtQosCommnet)).getError().toString());
        // None of the refused taps posted anything.
        assertTrue(router.qosRules.isEmpty());
        ((TextView) home.findViewById(R.id.edtQosCommnet)).setText("phone");
        home.findViewById(R.id.btnQoSApplyChanges).performClick();
        waitFor(() -> current() instanceof DeviceDetailsFragment && router.qosRules.size() == 1);
        // The details screen reloads and shows the saved download of 200.
        waitFor(() -> "200".equals(text(R.id.txtDownloadBandwidth)));

        home.findViewById(R.id.btnBandwidthLimiter).performClick();
        waitFor(() -> current() instanceof QosFragment);
        // The form opens filled from the stored rule.
        assertEquals("100", text(R.id.edtQosUplinkBw));
        assertEquals("phone", text(R.id.edtQosCommnet));
        assertEquals(1, ((Spinner) home.findViewById(R.id.spnrMode)).getSelectedItemPosition());
        select(2);
        ((TextView) home.findViewById(R.id.edtQosUplinkBw)).setText("150");
        // Unreachable, the router fails the delete, and the wait ends on the form.
        router.stop();
        home.findViewById(R.id.btnQoSApplyChanges).performClick();
        // The wait dialog closes on the failure, and the form stays open.
        waitFor(() -> dialogText() == null);
        assertTrue(current() instanceof QosFragment);
        router.start();
        // The retry replaces the rule: there is still one, now with upload 150 and mode 2.
        home.findViewById(R.id.btnQoSApplyChanges).performClick();
        waitFor(() -> current() instanceof DeviceDetailsFragment && "150".equals(router.qosRules.get(0)[2]));
        assertEquals(1, router.qosRules.size());
        assertEquals("2", router.qosRules.get(0)[4]);
    }

    private RecyclerView openDevices() {
        if (home == null)
            home = signIn();
        // Passing through Home makes choosing Devices a change of tab every time, even from a
        // details or QoS screen.
        home.bottomNavigation.setSelectedItemId(R.id.menu_home);
        waitFor(() -> current() instanceof HomeFragment);
        home.bottomNavigation.setSelectedItemId(R.id.menu_devices);
        // Waits until at least one row is laid out, so getChildAt can find it.
        waitFor(() -> current() instanceof DevicesFragment && home.<RecyclerView>findViewById(R.id.recyclerDevices).getChildCount() > 0);
        return home.findViewById(R.id.recyclerDevices);
    }

    private void openDetails(int row) {
        RecyclerView list = openDevices();
        // Uses laid-out children, so the row must fit on the screen.
        list.getChildAt(row).findViewById(R.id.parentDevicelist).performClick();
        // Also waits for the load's dialog to close.
        waitFor(() -> current() instanceof DeviceDetailsFragment && dialogText() == null);
    }

    private void select(int position) {
        ((Spinner) home.findViewById(R.id.spnrMode)).setSelection(position);
        // A single pass of waitFor runs the main looper, so the spinner's selection reaches its
        // listener.
        waitFor(() -> true);
    }

    private Object current() {
        return home.getSupportFragmentManager().findFragmentById(R.id.frmContainer);
    }

    private String text(int id) {
        return text(home, id);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Bound through the adapter, so rows off the screen can be read too.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
