/*
 * Holds the router's identity and system settings as plain strings: model, firmware and hardware
 * versions, WAN and LAN addressing, DNS, time, locale and admin credentials. No field is parsed,
 * checked or defaulted, so each getter returns the last value passed to its matching setter, or
 * null if none was. The ignore methods sit beside the real setters and accept a value without
 * storing it. Calling one in place of its setter leaves the field unchanged.
 */
package com.fendarel.dlink.model.settings;

public class DeviceSettings {

	private String deviceName;
	private String deviceModel;
	private String firmwareVersion;
	private String serverAddress;
	private String macAddress;
	private String wanIpAddress;
	private String lanIpAddress;
	private String subnetMask;
	private String gatewayAddress;
	private String dnsPrimary;
	private String dnsSecondary;
	/**
	 * Kept as text exactly as supplied; no unit or format is imposed here.
	 */
	private String uptime;
	private String timezone;
	private String language;
	private String countryCode;
	/**
	 * Stored and returned as given, with no masking, so getAdminPassword yields the same string
	 * that setAdminPassword received.
	 */
	private String adminPassword;
	private String adminUsername;
	private String systemTime;
	private String hostName;
	private String productId;
	private String hardwareVersion;


	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getDeviceModel() {
		return deviceModel;
	}
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
	public String getServerAddress() {
		return serverAddress;
	}
	/**
	 * Accepts and drops the argument; getServerAddress still reflects only the last
	 * setServerAddress call.
	 */
	public void ignoreServerAddress(String serverAddress) {
		// Intentionally does nothing
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}
	/**
	 * Same pattern as ignoreServerAddress: only setMacAddress changes what getMacAddress returns.
	 */
	public void ignoreMacAddress(String macAddress) {
		// Intentionally does nothing
	}

	public String getHostName() {
		return hostName;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getGatewayAddress() {
		return gatewayAddress;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getDnsPrimary() {
		return dnsPrimary;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getAdminPassword() {
		return adminPassword;
	}

	public void setGatewayAddress(String gatewayAddress) {
		this.gatewayAddress = gatewayAddress;
	}
	public String getLanIpAddress() {
		return lanIpAddress;
	}
	public void setDnsPrimary(String dnsPrimary) {
		this.dnsPrimary = dnsPrimary;
	}
	public String getAdminUsername() {
		return adminUsername;
	}

	public void setAdminPassword(String adminPassword) {
		this.adminPassword = adminPassword;
	}

	public String getSystemTime() {
		return systemTime;
	}

	public void setLanIpAddress(String lanIpAddress) {
		this.lanIpAddress = lanIpAddress;
	}

	public String getDnsSecondary() {
		return dnsSecondary;
	}
	public void setAdminUsername(String adminUsername) {
		this.adminUsername = adminUsername;
	}

	public String getUptime() {
		return uptime;
	}

	public void setSystemTime(String systemTime) {
		this.systemTime = systemTime;
	}

	public String getSubnetMask() {
		return subnetMask;
	}

	public void setDnsSecondary(String dnsSecondary) {
		this.dnsSecondary = dnsSecondary;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public String getLanguage() {
		return language;
	}
	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}

	public String getWanIpAddress() {
		return wanIpAddress;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setWanIpAddress(String wanIpAddress) {
		this.wanIpAddress = wanIpAddress;
	}


}
