/*
 * Holds seven identity values of the router as plain strings, each filled by its own setter in any
 * order; nothing is parsed, so uptime and build time keep the exact text they were given, a field
 * never set stays null, and a repeated call just replaces the value.
 */
package com.fendarel.dlink.model.status;

/**
 * The router's identity as read from status.htm.
 */
public class RouterInfo {
	private String modelNumber;
	private String uptime;
	private String firmwareVersion;
	private String hardwareVersion;
	private String manufacturer;
	private String serialNumber;
	private String buildTime;

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setBuildTime(String buildTime) {
		this.buildTime = buildTime;
	}
}
