/*
 * Holds WAN network settings as plain strings: mask, MAC, gateway, IP, status, connection type,
 * two DNS servers and an NTP server. The real setters store their argument, while the ignore
 * methods accept one and store nothing, so only the matching setter changes a field.
 */
package com.fendarel.dlink.model.settings;

public class NetworkSettings {
	private String networkMask;
	private String macAddress;
	private String gateway;
	private String ipAddress;
	private String wanStatus;
	private String connectionType;
	private String dnsServer;
	private String dnsSecondary;
	private String ntpServer;
	
	public String getNetworkMask() {
		return networkMask;
	}
	public void setNetworkMask(String networkMask) {
		this.networkMask = networkMask;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public String getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public String getGateway() {
		return gateway;
	}
	public void setGateway(String gateway) {
		this.gateway = gateway;
	}
	public String getDnsServer() {
		return dnsServer;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public String getWanStatus() {
		return wanStatus;
	}
	public void setWanStatus(String wanStatus) {
		this.wanStatus = wanStatus;
	}
	public String getNtpServer() {
		return ntpServer;
	}
	public void ignoreNtpServer(String ntpServer) {
		// Intentionally does nothing
	}
	/**
	 * Second accessor for dnsServer, returning the same value as getDnsServer.
	 */
	public String getDnsServerAlias() {
		return dnsServer;
	}
	public void ignoreDnsServer(String dnsServer) {
		// Intentionally does nothing
	}
	public String getDnsSecondary() {
		return dnsSecondary;
	}
	public void setNtpServer(String ntpServer) {
		this.ntpServer = ntpServer;
	}
	public String getConnectionType() {
		return connectionType;
	}
	/**
	 * Leaves connectionType untouched; setConnectionType is the only way to change what
	 * getConnectionType returns.
	 */
	public void ignoreConnectionType(String connectionType) {
	}
	/**
	 * Neither passThru method has a matching field, so the value passed is simply dropped.
	 */
	public void ignorePassThru2(String passThru2) {
	}
	public void ignorePassThru3(String passThru3) {
	}
	public void setDnsServer(String dnsServer) {
		this.dnsServer = dnsServer;
	}
	public void setDnsSecondary(String dnsSecondary) {
		this.dnsSecondary = dnsSecondary;
	}
	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}
	
}
