/*
 * Describes one wireless radio as reported by the router: mode, band, SSID, channel, encryption,
 * BSSID and associated clients, all as strings. setMode and setBand translate numeric codes into
 * readable labels before storing, while the other setters store their argument as given. toString
 * prints one field per line, and WifiDataModel's toString embeds that output.
 */
package com.fendarel.dlink.model.wireless;

public class Wireless1Config {

	/**
	 * The mode of this SSID (AP, WDS, AP+WDS)
	 */
	private String mode;

	/**
	 * The frequency band of this SSID
	 */
	private String band;

	/**
	 * The SSID
	 */
	private String ssid;

	/**
	 * The channel of this SSID
	 */
	private String channelNumber;

	/**
	 * The encryption of this SSID
	 */
	private String encryption;

	/**
	 * The BSSID of this SSID
	 */
	private String bssid;

	/**
	 * Stored and printed by toString, but no getter exposes it.
	 */
	private String associatedClients;

	public String getBand() {

		return band;
	}

	public void setAssociatedClients(String clients) {

		this.associatedClients = clients;
	}

	public String getBssid() {

		return bssid;
	}

	/**
	 * Example: "10" is stored as "2.4 GHz (G+N)". A code with no branch, such as "7", is kept
	 * unchanged, and a null argument throws NullPointerException at the first equals call.
	 */
	public void setBand(String band) {
		if (band.equals("1")) {
			band = "2.4 GHz (B)";
		} else if (band.equals("2")) {
			band = "2.4 GHz (G)";
		} else if (band.equals("3")) {
			band = "2.4 GHz (B+G)";
		} else if (band.equals("4")) {
			band = "5 GHz (A)";
		} else if (band.equals("10")) {
			band = "2.4 GHz (G+N)";
		} else if (band.equals("11")) {
			band = "2.4 GHz (B+G+N)";
		} else if (band.equals("12")) {
			band = "5 GHz (A+N)";
		} else if (band.equals("15")) {
			band = "2.4GHz+5 GHz (A+B+G+N)";
		} else if (band.equals("76")) {
			band = "5 GHz (A+N+AC)";
		} else if (band.equals("64")) {
			band = "5 GHz (AC)";
		} else if (band.equals("72")) {
			band = "5 GHz (N+AC)";
		} else if (band.equals("68")) {
			band = "5 GHz (A+AC)";
		}
		this.band = band;
	}

	public String getEncryption() {

		return encryption;
	}

	public void setBssid(String bssid) {

		this.bssid = bssid;
	}

	public String getSsid() {

		return ssid;
	}

	public void setChannelNumber(String channelNumber) {

		this.channelNumber = channelNumber;
	}

	public void setEncryption(String encryption) {
		this.encryption = encryption;
	}

	/**
	 * Maps "0", "2" and "3" to AP, WDS and AP+WDS; any other code, including "1", is stored
	 * unchanged.
	 */
	public void setMode(String mode) {
		if (mode.equals("0")) {
			mode = "AP";
		} else if (mode.equals("2")) {
			mode = "WDS";
		} else if (mode.equals("3")) {
			mode = "AP+WDS";
		}
		this.mode = mode;
	}

	public void setSsid(String ssid) {

		this.ssid = ssid;
	}

	@Override
	public String toString() {

		return "Wireless1Config\n" + "mode = " + mode + "\n" + "band = " + band + "\n" + "ssid = " + ssid + "\n" + "channelNumber = " + channelNumber + "\n" + "encryption = " + encryption + "\n" + "bssid = " + bssid
				+ "\n" + "associatedClients = " + associatedClients;
	}
}
