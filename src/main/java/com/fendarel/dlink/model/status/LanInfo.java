/*
 * Holds five LAN values as plain strings, each filled by its own setter in any order; nothing is
 * parsed or checked, so a value never set stays null and a repeated call just replaces it.
 */
package com.fendarel.dlink.model.status;

/**
 * The router's LAN settings as read from status.htm.
 */
public class LanInfo {
	private String attainIpProtocol;
	private String ipAddress;
	private String subnetMask;
	private String defaultGateway;
	private String macAddress;

	public void setAttainIpProtocol(String attainIpProtocol) {
		this.attainIpProtocol = attainIpProtocol;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}

	public void setDefaultGateway(String defaultGateway) {
		this.defaultGateway = defaultGateway;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
}
