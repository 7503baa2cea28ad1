/*
 * Collects the router's wireless view: the 2.4 and 5 GHz SSIDs, their security and encryption, PPP
 * credentials and the two wireless configurations. The encryption setters and both status updaters
 * choose between wireless1Config and wireless2Config by whether the first one's band text contains
 * "2" or "5". Both configs, with their band and the fields read set, must be stored first, or a
 * NullPointerException follows.
 */
package com.fendarel.dlink.model;

import com.fendarel.dlink.model.wireless.Wireless1Config;
import com.fendarel.dlink.model.wireless.Wireless2Config;

public class WifiDataModel {

	private String ssid2g;
	private String ssid5g;
	private String security2g;
	private String security5g;

	private String pppUsername;
	private String pppPassword;

	private String encryption2g;
	private String encryption5g;

	/**
	 * Values of the Wireless2 configuration.
	 */
	private Wireless2Config wireless2Config;

	/**
	 * Values of the Wireless1 configuration.
	 */
	private Wireless1Config wireless1Config;

	private boolean ssid2gEnabled;
	private boolean ssid5gEnabled;


	public String getEncryption2g() {
		return encryption2g;
	}

	public void setWireless1Config(Wireless1Config wireless1Config) {
		this.wireless1Config = wireless1Config;
	}

	public void setWireless2Config(Wireless2Config wireless2Config) {
		this.wireless2Config = wireless2Config;
	}

	/**
	 * Example: if wireless1Config's band is "2.4 GHz (G+N)", its encryption is used; if it is "5
	 * GHz (AC)", wireless2Config's encryption is used without checking that config's band.
	 */
	public void setEncryption2g(String encryption2g) {
		// Derived from the wireless configs; the argument is unused
		this.encryption2g = this.wireless1Config.getBand().contains("2") ? this.wireless1Config.getEncryption() : this.wireless2Config.getEncryption();
	}

	public String getEncryption5g() {
		return encryption5g;
	}

	/**
	 * A combined band such as "2.4GHz+5 GHz (A+B+G+N)" contains both digits, so wireless1Config
	 * then supplies the encryption for both bands.
	 */
	public void setEncryption5g(String encryption5g) {
		// Derived from the wireless configs; the argument is unused
		this.encryption5g = this.wireless1Config.getBand().contains("5") ? this.wireless1Config.getEncryption() : this.wireless2Config.getEncryption();
	}

	public String getPppPassword() {
		return pppPassword;
	}

	public void setPppPassword(String pppPassword) {
		this.pppPassword = pppPassword;
	}

	public String getPppUsername() {
		return pppUsername;
	}

	public void setPppUsername(String pppUsername) {
		this.pppUsername = pppUsername;
	}

	public String getSecurity2g() {
		return security2g;
	}

	public void setSecurity2g(String security) {
		this.security2g = security;
	}

	public String getSecurity5g() {
		return security5g;
	}

	public void setSecurity5g(String security) {
		this.security5g = security;
	}

	public String getSsid2g() {
		return ssid2g;
	}

	public void setSsid2g(String ssid2g) {
		this.ssid2g = ssid2g;
	}

	public String getSsid5g() {
		return ssid5g;
	}

	public void setSsid5g(String ssid5g) {
		this.ssid5g = ssid5g;
	}

	public Wireless1Config getWireless1Config() {
		return wireless1Config;
	}

	public Wireless2Config getWireless2Config() {
		return wireless2Config;
	}

	public boolean isSsid2gEnabled() {
		return ssid2gEnabled;
	}

	public boolean isSsid5gEnabled() {
		return ssid5gEnabled;
	}

	/**
	 * The flag becomes false only when the chosen config's BSSID equals "00:00:00:00:00:00" and
	 * its SSID equals "00" together; either match alone leaves it true. Until this runs,
	 * isSsid2gEnabled returns false.
	 */
	public void updateSsid2gStatus() {
		if(this.wireless1Config.getBand().contains("2")){
			if(this.wireless1Config.getBssid().equals("00:00:00:00:00:00") && this.wireless1Config.getSsid().equals("00")){
				ssid2gEnabled = false;
			} else{
				ssid2gEnabled = true;
			}
		} else {
			if(this.wireless2Config.getBssid().equals("00:00:00:00:00:00") && this.wireless2Config.getSsid().equals("00")){
				ssid2gEnabled = false;
			} else{
				ssid2gEnabled = true;
			}
		}

	}

	/**
	 * Mirrors updateSsid2gStatus for the 5 GHz flag, picking the config whose band contains "5".
	 */
	public void updateSsid5gStatus() {
		if(this.wireless1Config.getBand().contains("5")){
			if(this.wireless1Config.getBssid().equals("00:00:00:00:00:00") && this.wireless1Config.getSsid().equals("00")){
				ssid5gEnabled = false;
			} else{
				ssid5gEnabled = true;
			}
		} else {
			if(this.wireless2Config.getBssid().equals("00:00:00:00:00:00") && this.wireless2Config.getSsid().equals("00")){
				ssid5gEnabled = false;
			} else{
				ssid5gEnabled = true;
			}
		}
	}

	/**
	 * Prints the PPP username and password as stored and nests each config's multi-line toString,
	 * so the result spans several lines; a null config appears as "null".
	 */
	@Override
	public String toString() {
		return "WifiDataModel{" +
				"ssid_2g='" + ssid2g + '\'' +
				", ssid_5g='" + ssid5g + '\'' +
				", security_2g='" + security2g + '\'' +
				", security_5g='" + security5g + '\'' +
				", pppusername='" + pppUsername + '\'' +
				", ppppassword='" + pppPassword + '\'' +
				", encryptn_2g='" + encryption2g + '\'' +
				", encryptn_5g='" + encryption5g + '\'' +
				", wireless2Config=" + wireless2Config +
				", wireless1Config=" + wireless1Config +
				", ssid_2g_status=" + ssid2gEnabled +
				", ssid_5g_status=" + ssid5gEnabled +
				'}';
	}
}
