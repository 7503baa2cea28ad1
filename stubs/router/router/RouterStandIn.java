// Stand-in for the home router, a device that can't be had here: a plain HTTP server on this
// machine that answers the pages and forms the app uses, with pages shaped the way the app's own
// parsers read them and its state kept in memory, so that what the app posts shows on its next
// read. Its settings are the public fields below.
package router;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RouterStandIn {

    public String user = "admin";
    public String password = "admin";
    /** The status page's firmware text; its version is the four characters after the first "-", or the first four without one. */
    public String firmware = "FW-1.08b05";
    public String model = "HomeRouter 850";
    public String manufacturer = "Example Networks";
    public String mac = "00:18:e7:aa:bb:01";
    /** Per wireless interface: index 0 is the 5 GHz radio, index 1 the 2.4 GHz one. */
    public String[] ssid = {"HomeNet-5G", "HomeNet"};
    public String[] wifiPassword = {"fivegpass5", "twogpass24"};
    public String[] bandCode = {"76", "11"};
    public String[] channel = {"36", "6"};
    public boolean[] disabled = {false, false};
    public String lanProtocol = "Fixed IP";
    public String lanIp = "192.168.0.1";
    public String lanMask = "255.255.255.0";
    public String pppUser = "ppp-user";
    public String pppPassword = "ppp-secret";
    /** DHCP clients: IP address and MAC address. */
    public final List<String[]> clients = new ArrayList<>();
    /** QoS rules: MAC without colons, comment, upload, download, mode. */
    public final List<String[]> qosRules = new ArrayList<>();
    /** MAC filter entries: MAC without colons, comment. */
    public final List<String[]> macFilter = new ArrayList<>();
    public final List<String> urlFilter = new ArrayList<>();
    public boolean urlWhiteList = false;
    /** IP filter entries: address, protocol, comment. */
    public final List<String[]> ipFilter = new ArrayList<>();
    /** Port filter entries: from, to, protocol, comment. */
    public final List<String[]> portFilter = new ArrayList<>();
    public String ddnsDomain = "home.example.net";
    public String ddnsUser = "ddns-user";
    public String ddnsPassword = "ddns-secret";
    /** The router's hmac_md5.js; null answers 404. */
    public String hmacScript = HMAC_MD5_JS;
    /** The WAN form's fields by name, in page order. */
    public final Map<String, String> wan = new LinkedHashMap<>();
    public int reboots, logouts;
    /** The HTTP status that answers the form posts, whose changes are stored whatever it is. */
    public int formStatus = 200;
    /** The last form posted, by field name, as the router stored it. */
    public Map<String, String> lastForm = new LinkedHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private final String salt = hex(16);
    private String challenge = "";
    private String privateKey = "";
    /** Traffic counters, [0] for every request, [1] for the form posts alone. */
    private final long[] rxPackets = new long[2], rxBytes = new long[2], txPackets = new long[2], txBytes = new long[2];
    private HttpServer server;

    public RouterStandIn() {
        clients.add(new String[]{"192.168.0.100", "00:03:93:12:34:56"});
        clients.add(new String[]{"192.168.0.101", "00:16:6c:ab:cd:ef"});
        clients.add(new String[]{"192.168.0.102", "02:00:00:00:00:07"});
        String[] names = {"wanType", "dnsMode", "dns1", "dns2", "dns3", "wan_macAddr", "upnpEnabled", "natdisabled",
                "igmpproxyEnabled", "pingWanAccess", "webWanAccess", "WANPassThru1", "WANPassThru2", "WANPassThru3",
                "hostName", "dhcpMtuSize", "pppUserName", "pppPassword", "pppServiceName", "pppConnectType",
                "pppIdleTime", "pppMtuSize", "pppVlanId", "pppoeWithDhcpEnabled", "wan_pptp_use_dynamic_carrier_radio",
                "pptpIpAddr", "pptpSubnetMask", "pptpDefGw", "pptpGetServMode", "pptpServerDomainName",
                "pptpServerIpAddr", "pptpUserName", "pptpUserPassword", "pptpConnectType", "pptpIdleTime",
                "pptpMtuSize", "pptpSecurity", "pptpCompress", "ipv6_passthru_enabled"};
        String[] values = {"ppp", "dnsAuto", "8.8.8.8", "8.8.4.4", "1.1.1.1", "000000000000", "ON", "OFF",
                "ON", "OFF", "OFF", "ON", "ON", "ON",
                "router", "1500", "", "", "isp", "0",
                "5", "1492", "0", "OFF", "dynamicIP",
                "172.16.1.2", "255.255.255.0", "172.16.1.1", "0", "pptp.example.net",
                "172.16.1.1", "", "", "0", "5",
                "1460", "OFF", "OFF", "OFF"};
        for (int i = 0; i < names.length; i++)
            wan.put(names[i], values[i]);
    }

    /** Starts serving on 127.0.0.1 at the port of the system property router.port, 80 by default. */
    public RouterStandIn start() throws IOException {
        int port = Integer.getInteger("router.port", 80);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public double version() {
        return Double.parseDouble(firmware.substring(firmware.indexOf('-') + 1, firmware.indexOf('-') + 5));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] request = exchange.getRequestBody().readAllBytes();
        Map<String, String> form = parse(new String(request, StandardCharsets.UTF_8));
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            form.putAll(parse(query));
        boolean post = path.startsWith("boafrm/");
        if (post && !path.equals("boafrm/formWlanRedirect"))
            lastForm = form;
        String page = post ? form(path, form) : page(path);
        byte[] body = page == null ? "Not Found".getBytes(StandardCharsets.UTF_8) : page.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < (post ? 2 : 1); i++) {
            // These counters only grow with the HTTP exchanges this server handles, adding request
            // and response sizes, not with the traffic a real router forwards.
            rxPackets[i]++;
            rxBytes[i] += request.length + exchange.getRequestURI().toString().length();
            txPackets[i]++;
            txBytes[i] += body.length;
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".js") ? "application/javascript" : "text/html");
        exchange.sendResponseHeaders(page == null ? 404 : post ? formStatus : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String page(String path) {
        switch (path) {
            case "wizard_new_tick.html":
                challenge = hex(16);
                return challenge + "," + salt;
            case "hmac_md5.js":
                return hmacScript;
            case "status.htm":
                return statusPage();
            case "wizard_setting.htm":
                return "<html><head><script>var wizard = 1;</script><script>var step = 1;</script><script>\n"
                        + "ssid_2g=\"" + ssid[1] + "\";\nssid_5g=\"" + ssid[0] + "\";\n"
                        + "security_2g=\"" + wifiPassword[1] + "\";\nsecurity_5g=\"" + wifiPassword[0] + "\";\n"
                        + "pppusername= '" + pppUser + "';\nppppassword= '" + pppPassword + "';\n"
                        + "</script></head><body>Setup wizard</body></html>";
            case "dhcptbl.htm": {
                StringBuilder rows = new StringBuilder("<tr><th>IP Address</th><th>MAC Address</th><th>Time Expired(s)</th><th>Status</th></tr>");
                for (String[] c : clients)
                    rows.append(row(c[0], c[1], "86400", "Active"));
                return "<html><body><table><tr><td>Active DHCP Client Table</td></tr></table><table>" + rows + "</table></body></html>";
            }
            case "stats.htm":
                return "<html><head><script>\n" + counters("tx_pkt_num", txPackets) + counters("tx_byt_num", txBytes)
                        + counters("rx_pkt_num", rxPackets) + counters("rx_byt_num", rxBytes)
                        + "</script></head><body>Statistics</body></html>";
            case "ip6_qos.htm": {
                StringBuilder rows = new StringBuilder("<tr><td>Current QoS Rules</td></tr>"
                        + "<tr><th>Address Type</th><th>MAC</th><th>Mode</th><th>Comment</th><th>Upload</th><th>Download</th><th>Mode Text</th><th>Select</th></tr>");
                for (int i = 0; i < qosRules.size(); i++) {
                    String[] r = qosRules.get(i);
                    rows.append(row("MAC", r[0], r[4], r[1], r[2], r[3], "1".equals(r[4]) ? "Guaranteed minimum bandwidth"
                            : "Restricted maximum bandwidth", select(i)));
                }
                return "<html><body>" + "<table><tr><td>QoS</td></tr></table>".repeat(4) + "<table>" + rows + "</table></body></html>";
            }
            case "macfilter.htm": {
                StringBuilder rows = new StringBuilder("<tr><td>Current Filter Table</td></tr><tr><th>MAC Address</th><th>Comment</th><th>Select</th></tr>");
                for (int i = 0; i < macFilter.size(); i++)
                    rows.append(row(colons(macFilter.get(i)[0]), macFilter.get(i)[1], select(i)));
                return "<html><body><table><tr><td>MAC Filtering</td></tr></table><table>" + rows + "</table></body></html>";
            }
            case "urlfilter.htm": {
                StringBuilder rows = new StringBuilder("<tr><td>Current Filter Table</td></tr><tr><th>URL Address</th><th>Select</th></tr>");
                for (int i = 0; i < urlFilter.size(); i++)
                    rows.append(row(urlFilter.get(i), select(i)));
                return "<html><body><form><input type=\"radio\" name=\"urlFilterWhite\" value=\"whiteList\"" + (urlWhiteList ? " checked" : "")
                        + "><input type=\"radio\" name=\"urlFilterBlack\" value=\"blackList\"" + (urlWhiteList ? "" : " checked")
                        + "></form><table><tr><td>URL Filtering</td></tr></table><table>" + rows + "</table></body></html>";
            }
            case "ddns.htm":
                return "<html><body><table><tr><td>Dynamic DNS</td></tr></table><table>"
                        + row("Enable", "<input type=\"checkbox\" name=\"ddnsEnabled\" checked>") + row("Service Provider", "DynDNS")
                        + row("Type", "0") + row("Domain Name", input("ddnsDomainName", ddnsDomain))
                        + row("User Name/Email", input("ddnsUser", ddnsUser)) + row("Password/Key", input("ddnsPassword", ddnsPassword))
                        + "</table></body></html>";
            case "tcpipwan.htm": {
                wan.put("pppUserName", pppUser);
                wan.put("pppPassword", pppPassword);
                StringBuilder inputs = new StringBuilder();
                for (Map.Entry<String, String> field : wan.entrySet())
                    inputs.append(input(field.getKey(), field.getValue()));
                return "<html><body><form name=\"tcpip\">" + inputs + "</form></body></html>";
            }
            case "wizard_new.htm":
            case "reboot.htm":
            case "logout.htm":
                return "<html><body>" + path + "</body></html>";
            default:
                return null;
        }
    }

    private String form(String path, Map<String, String> form) {
        switch (path) {
            case "boafrm/formAuthCheck":
                return signIn(form.get("wiz_username"), form.get("wiz_password"));
            case "boafrm/formWlanRedirect": {
                int id = Integer.parseInt(form.get("wlan_id"));
                return "<html><body><form><input type=\"text\" name=\"band" + id + "\" value=\"" + bandCode[id] + "\"" + (disabled[id] ? " disabled" : "")
                        + "></form></body></html>";
            }
            case "boafrm/formWlanSetup":
                for (int id = 0; id < 2; id++) {
                    if (form.containsKey("wlanDisabled" + id))
                        disabled[id] = "ON".equals(form.get("wlanDisabled" + id));
                    if (form.containsKey("ssid" + id))
                        ssid[id] = form.get("ssid" + id);
                }
                return done();
            case "boafrm/formWizardnew":
                ssid[1] = form.get("h_ssid");
                ssid[0] = form.get("h_ssid_5g");
                wifiPassword[1] = decrypt(form, "h_security");
                wifiPassword[0] = decrypt(form, "h_security_5g");
                pppUser = form.get("pppUserName");
                pppPassword = decrypt(form, "pppPassword");
                return done();
            case "boafrm/formIpQoS":
                if (form.containsKey("deleteSel"))
                    removeSelected(qosRules, form);
                if (form.containsKey("addQos"))
                    qosRules.add(new String[]{form.get("mac"), form.get("comment"), form.get("bandwidth"),
                            form.get("bandwidth_downlink"), form.get("mode")});
                return done();
            case "boafrm/formFilter":
                return filter(form);
            case "boafrm/formDdns":
                ddnsDomain = form.get("ddnsDomainName");
                ddnsUser = form.get("ddnsUser");
                ddnsPassword = decrypt(form, "ddnsPassword");
                return done();
            case "boafrm/formWanTcpipSetup":
                for (String name : wan.keySet())
                    if (form.containsKey(name))
                        wan.put(name, name.equals("pppPassword") ? decrypt(form, name) : form.get(name));
                pppUser = wan.get("pppUserName");
                pppPassword = wan.get("pppPassword");
                return done();
            case "boafrm/formRebootDevice":
                // A reboot only counts here: the server keeps answering with its state intact,
                // where a real router goes offline while it restarts.
                reboots++;
                return done();
            case "boafrm/formLogout":
                logouts++;
                return done();
            default:
                return null;
        }
    }

    /** From firmware 1.08 only the login hash is taken; below it the plain password as well. */
    private String signIn(String name, String secret) {
        String key = hmacMd5(salt + password, challenge);
        boolean hash = !challenge.isEmpty() && hmacMd5(key, challenge).equals(secret);
        if (user.equals(name) && (hash || (version() < 1.08 && password.equals(secret)))) {
            if (hash)
                privateKey = key;
            return "<html><body>Login successful</body></html>";
        }
        return "<html><body>ERROR: bad user name or password</body></html>";
    }

    private String filter(Map<String, String> form) {
        if (form.containsKey("addFilterMac"))
            macFilter.add(new String[]{form.get("mac"), form.get("comment")});
        if (form.containsKey("deleteSelFilterMac"))
            removeSelected(macFilter, form);
        if (form.containsKey("addFilterUrl")) {
            urlWhiteList = "1".equals(form.get("urlFilterMode"));
            urlFilter.add(form.get("url"));
        }
        if (form.containsKey("deleteSelFilterUrl"))
            removeSelected(urlFilter, form);
        if (form.containsKey("addFilterIp")) {
            if (!sameSubnet(form.get("ip")))
                return "<html><body>Invalid IP address! It should be set within the current subnet.</body></html>";
            ipFilter.add(new String[]{form.get("ip"), form.get("protocol"), form.get("comment")});
        }
        if (form.containsKey("addFilterPort")) {
            String from = form.get("fromPort"), to = form.get("toPort");
            if (!from.matches("\\d{1,5}") || !to.matches("\\d{1,5}") || Integer.parseInt(from) > Integer.parseInt(to))
                return "<html><body>Invalid port range!</body></html>";
            portFilter.add(new String[]{from, to, form.get("protocol"), form.get("comment")});
        }
        return done();
    }

    private boolean sameSubnet(String ip) {
        long mask = address(lanMask);
        return (address(ip) & mask) == (address(lanIp) & mask);
    }

    private static long address(String ip) {
        long value = 0;
        for (String part : ip.split("\\."))
            value = value * 256 + Integer.parseInt(part);
        return value;
    }

    /** Removes the entries whose select&lt;N&gt; field is ON, N counted from 1. */
    private static void removeSelected(List<?> entries, Map<String, String> form) {
        for (int i = entries.size(); i >= 1; i--)
            if ("ON".equals(form.get("select" + i)))
                entries.remove(i - 1);
    }

    /** Fields sent encrypted from firmware 1.08 are AES-128-ECB hex under the sign-in's private key. */
    private String decrypt(Map<String, String> form, String name) {
        String value = form.get(name);
        if (version() < 1.08 || value == null)
            return value;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(bytes(privateKey), "AES"));
            return new String(cipher.doFinal(bytes(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot decrypt " + name, e);
        }
    }

    private String statusPage() {
        String lan = "<tr><td>Attain IP Protocol</td><td>" + lanProtocol + "</td></tr><tr><td>IP Address</td><td>" + lanIp
                + "</td></tr><tr><td>Subnet Mask</td><td>" + lanMask + "</td></tr><tr><td>Default Gateway</td><td>0.0.0.0</td></tr>"
                + "<tr><td>MAC Address</td><td>" + mac + "</td></tr>";
        StringBuilder wireless = new StringBuilder("\n");
        for (int i = 0; i < 2; i++) {
            wireless.append("ssid_drv[").append(i).append("] ='").append(disabled[i] ? "00" : ssid[i]).append("';\n")
                    .append("bssid_drv[").append(i).append("] ='").append(disabled[i] ? "00:00:00:00:00:00" : bssid(i)).append("';\n")
                    .append("channel_drv[").append(i).append("] ='").append(channel[i]).append("';\n")
                    .append("clientnum[").append(i).append("] ='").append(clients.size()).append("';\n")
                    .append("wep[").append(i).append("] ='WPA2';\n")
                    .append("wlanMode[").append(i).append("] =0;\n")
                    .append("band[").append(i).append("] =").append(bandCode[i]).append(";\n");
        }
        // Uptime, build time, hardware version and serial number are fixed text here, so the
        // uptime never advances as a real router's does.
        return "<html><head><script>document.write('" + lan + "');</script><script>" + wireless + "</script></head><body>"
                + "<table><tr><td>Status</td></tr></table><table><tr><th>System</th></tr>"
                + row("Model Number", model) + row("Uptime", "0day:1h:2m:3s") + row("Firmware Version", firmware)
                + row("Build Time", "2024-01-01") + row("Hardware Version", "A1") + row("Manufacturer", manufacturer)
                + row("Device Serial Number", "SN0001") + row("MAC Address", mac) + "</table></body></html>";
    }

    /** The Wi-Fi MAC of an interface: the router's MAC with the interface number added to its last octet. */
    public String bssid(int index) {
        return mac.substring(0, 15) + String.format("%02x", Integer.parseInt(mac.substring(15), 16) + 1 + index);
    }

    private static String counters(String name, long[] values) {
        return name + "[0] = " + values[0] + ";\n" + name + "[1] = " + values[1] + ";\n";
    }

    private static String row(String... cells) {
        StringBuilder row = new StringBuilder("<tr>");
        for (String cell : cells)
            row.append("<td>").append(cell).append("</td>");
        return row.append("</tr>").toString();
    }

    private static String select(int index) {
        return "<input type=\"checkbox\" name=\"select" + (index + 1) + "\" value=\"ON\">";
    }

    private static String input(String name, String value) {
        return "<input type=\"text\" name=\"" + name + "\" value=\"" + value + "\">";
    }

    private static String colons(String mac) {
        return mac.replaceAll("(..)(?!$)", "$1:");
    }

    private static String done() {
        return "<html><body>Change setting successfully!</body></html>";
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    static String hmacMd5(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int length) {
        byte[] b = new byte[length / 2];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b)
            hex.append(String.format("%02x", x));
        return hex.toString();
    }

    private static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** The router's hmac_md5.js: hex_hmac_md5(key, data), HMAC-MD5 over the strings' UTF-8 bytes, in lowercase hex. */
    private static final String HMAC_MD5_JS = """
            function md5_bytes(m) {
              var K = [], S = [7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21], i;
              for (i = 0; i < 64; i++) K[i] = Math.floor(Math.abs(Math.sin(i + 1)) * 4294967296) | 0;
              var n = m.length * 8;
              m = m.concat([0x80]);
              while (m.length % 64 != 56) m.push(0);
              for (i = 0; i < 8; i++) m.push(i < 4 ? (n >>> (8 * i)) & 255 : 0);
              var h = [0x67452301, 0xefcdab89 | 0, 0x98badcfe | 0, 0x10325476];
              for (var off = 0; off < m.length; off += 64) {
                var w = [];
                for (i = 0; i < 16; i++)
                  w[i] = m[off + 4 * i] | (m[off + 4 * i + 1] << 8) | (m[off + 4 * i + 2] << 16) | (m[off + 4 * i + 3] << 24);
                var a = h[0], b = h[1], c = h[2], d = h[3];
                for (i = 0; i < 64; i++) {
                  var r = i >> 4, f, g;
                  if (r == 0) { f = (b & c) | (~b & d); g = i; }
                  else if (r == 1) { f = (d & b) | (~d & c); g = (5 * i + 1) % 16; }
                  else if (r == 2) { f = b ^ c ^ d; g = (3 * i + 5) % 16; }
                  else { f = c ^ (b | ~d); g = (7 * i) % 16; }
                  var x = (a + f + K[i] + w[g]) | 0, s = S[r * 4 + (i & 3)];
                  a = d; d = c; c = b;
                  b = (b + ((x << s) | (x >>> (32 - s)))) | 0;
                }
                h[0] = (h[0] + a) | 0; h[1] = (h[1] + b) | 0; h[2] = (h[2] + c) | 0; h[3] = (h[3] + d) | 0;
              }
              var out = [];
              for (i = 0; i < 16; i++) out.push((h[i >> 2] >>> (8 * (i & 3))) & 255);
              return out;
            }
            function str_bytes(s) {
              var u = unescape(encodeURIComponent(s)), b = [];
              for (var i = 0; i < u.length; i++) b.push(u.charCodeAt(i));
              return b;
            }
            function hex_hmac_md5(key, data) {
              var k = str_bytes(key), ipad = [], opad = [], i;
              if (k.length > 64) k = md5_bytes(k);
              for (i = 0; i < 64; i++) { ipad.push((k[i] || 0) ^ 0x36); opad.push((k[i] || 0) ^ 0x5c); }
              var sum = md5_bytes(opad.concat(md5_bytes(ipad.concat(str_bytes(data))))), hex = '';
              for (i = 0; i < 16; i++) hex += (sum[i] < 16 ? '0' : '') + sum[i].toString(16);
              return hex;
            }
            """;
}
