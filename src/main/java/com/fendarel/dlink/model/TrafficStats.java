/*
 * Carries send and receive rates, both as floats and as display text, alongside peak and average
 * download and upload figures. The rate setters store their argument unchanged, while the peak and
 * average setters read the routerVersion preference from the AppPrefs singleton on every call.
 * That preference must therefore hold a number before any of them runs.
 */
package com.fendarel.dlink.model;

import com.fendarel.dlink.util.AppPrefs;
import java.io.Serializable;

/**
 * Serializable holder for traffic figures. The four peak and average setters convert on write, so
 * their getters return the converted value, not the argument.
 */
public class TrafficStats implements Serializable{

	private String sendRateText;
	private String receiveRateText;

	private float receiveRate;

	private float sendRate;

	private float peakDownload;

	private float averageDownload;

	private float peakUpload;

	private float averageUpload;

	public float getReceiveRate() {
		return receiveRate;
	}

	public void setReceiveRate(float receiveRate) {
		this.receiveRate = receiveRate;
	}

	public void setReceiveRateText(String receiveRateText) {
		this.receiveRateText = receiveRateText;
	}

	public float getPeakDownload() {
		return peakDownload;
	}

	/**
	 * Example: with routerVersion 1.10, an input of 131072 becomes 131072*8/1048576 = 1.0; with
	 * 1.05, an input of 1 becomes 1460*8/1048576, about 0.011.
	 */
	public void setPeakDownload(float peakDownload) {
		// Values from router versions below 1.07 are scaled by 1460, then converted to megabits
		if (Double.valueOf(AppPrefs.getInstance().getValue("routerVersion")) < 1.07){
			peakDownload = peakDownload*1460;
		}
		this.peakDownload = (peakDownload*8)/(1024*1024);

	}

	public void setSendRateText(String sendRateText) {
		this.sendRateText = sendRateText;
	}

	public float getAverageDownload() {
		return averageDownload;
	}

	public void setAverageDownload(float averageDownload) {
		// If the preference value cannot be read as a number, Double.valueOf throws, so the setter
		// fails before any field is assigned.
		if (Double.valueOf(AppPrefs.getInstance().getValue("routerVersion")) < 1.07){
			averageDownload = averageDownload*1460;
		}
		this.averageDownload = (averageDownload*8)/(1024*1024);

	}

	public String getReceiveRateText() {
		return receiveRateText;
	}

	public void setSendRate(float sendRate) {
		this.sendRate = sendRate;
	}

	public float getSendRate() {
		return sendRate;
	}

	/**
	 * Same conversion as setPeakDownload, applied to the upload peak.
	 */
	public void setPeakUpload(float peakUpload) {
		if (Double.valueOf(AppPrefs.getInstance().getValue("routerVersion")) < 1.07){
			peakUpload = peakUpload*1460;
		}
		this.peakUpload = (peakUpload*8)/(1024*1024);

	}

	public float getPeakUpload() {
		return peakUpload;
	}

	public void setAverageUpload(float averageUpload) {
		if (Double.valueOf(AppPrefs.getInstance().getValue("routerVersion")) < 1.07){
			averageUpload = averageUpload*1460;
		}
		this.averageUpload = (averageUpload*8)/(1024*1024);

	}

	public float getAverageUpload() {
		return averageUpload;
	}

	public String getSendRateText() {
		return sendRateText;
	}

}
