package com.fendarel.dlink.model;

import java.io.Serializable;

/**
 * Serializable holder for one device of the router: its DHCP row, its MAC filter comment and its
 * QoS rule. Every field is a plain String with no parsing or checks, so each getter returns
 * exactly what its setter last stored, or null if nothing was set.
 */
public class RouterStatus implements Serializable{
	private String comment;
	private String qosRuleName;
	private String status;
	private String macAddress;
	private String manufacturer;
	private String qosMode;
	private String ipAddress;
	private String downloadBandwidth;
	private String uploadBandwidth;
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getDownloadBandwidth() {
		return downloadBandwidth;
	}
	public void setDownloadBandwidth(String downloadBandwidth) {
		this.downloadBandwidth = downloadBandwidth;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public String getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public String getManufacturer() {
		return manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	public String getQosMode() {
		return qosMode;
	}
	public void setQosMode(String qosMode) {
		this.qosMode = qosMode;
	}
	public String getQosRuleName() {
		return qosRuleName;
	}
	public void setQosRuleName(String qosRuleName) {
		this.qosRuleName = qosRuleName;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUploadBandwidth() {
		return uploadBandwidth;
	}
	public void setUploadBandwidth(String uploadBandwidth) {
		this.uploadBandwidth = uploadBandwidth;
	}
}
