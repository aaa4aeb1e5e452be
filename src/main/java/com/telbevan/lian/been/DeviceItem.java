/*
 * Mutable record of one device: names, code, two serial fields, addresses, versions and three
 * online flags, filled through constructors, setters or the nested builder. Nothing here validates
 * or derives values, so each field keeps what was last set, and unset strings stay null, flags
 * false and probeTime 0.
 */
package com.telbevan.lian.been;

public class DeviceItem {

	/**
	 * serialNumber and serial_Number are separate fields with separate accessors; the constructors
	 * and the builder only fill serialNumber.
	 */
	private String name, code,serialNumber, data,deviceType,serial_Number,ip,serverip,currVersion,ver,namedefault;
	/**
	 * Tag and imageview are 0 until their setters run.
	 */
	private int Tag,imageview;
	/**
	 * The three online flags are stored independently; setting one never changes the others.
	 */
	private boolean isOnline;
	private boolean isDeviceOnline;
	private boolean isRemoteOnline;
	/**
	 * Stays 0 until setProbeTime is called; no method here updates it on its own.
	 */
	private long probeTime = 0;
	public String getNamedefault() {
		return namedefault;
	}

	public void setNamedefault(String namedefault) {
		this.namedefault = namedefault;
	}

	public String getCurrVersion() {
		return currVersion;
	}

	public void setCurrVersion(String currVersion) {
		this.currVersion = currVersion;
	}

	public String getServerip() {
		return serverip;
	}

	public void setServerip(String serverip) {
		this.serverip = serverip;
	}

	public int getimageview() {
		return imageview;
	}

	public void setimageview(int imageview) {
		this.imageview = imageview;
	}

	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public int getTag() {
		return Tag;
	}

	public void setTag(int tag) {
		Tag = tag;
	}

	public String getcode() {
		return code;
	}

	public void setcode(String code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getSerialNumber() {
		return serialNumber;
	}
	
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	/**
	 * Reachable only through DeviceItemBuilder.builder(); copies just name, namedefault, code,
	 * serialNumber and deviceType, leaving ip, versions, flags and the other fields at their
	 * defaults.
	 */
	private DeviceItem(DeviceItemBuilder builder) {
		name = builder.name;
		namedefault = builder.namedefault;
		code = builder.code;
		serialNumber = builder.serialNumber;
		deviceType = builder.deviceType;
	}
	public String getSerial_Number() {
		return serial_Number;
	}

	public void setSerial_Number(String serial_Number) {
		this.serial_Number = serial_Number;
	}
	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * Each setter returns the same builder for chaining, and a repeated call keeps the last value;
	 * builder() can be called more than once, each time making a new DeviceItem from the current
	 * values.
	 */
	public static class DeviceItemBuilder {
		private String name, namedefault;
		private String code,serialNumber,deviceType;
		
		public DeviceItem builder() {
			return new DeviceItem(this);
		}
		
		public DeviceItemBuilder name(String name) {
			this.name = name;
			return this;
		}

        public DeviceItemBuilder namedefault(String namedefault) {
            this.namedefault = namedefault;
            return this;
        }

		public DeviceItemBuilder code(String code) {
			this.code = code;
			return this;
		}
		public DeviceItemBuilder deviceType(String deviceType) {
			this.deviceType = deviceType;
			return this;
		}
		public DeviceItemBuilder serialNumber(String serialNumber) {
			this.serialNumber = serialNumber;
			return this;
		}
	}
	public DeviceItem(){
		
	}
	/**
	 * Takes serialNumber first, then name and code, so new DeviceItem("S1", "N1", "C1") stores
	 * "N1" as the name and "C1" as the code.
	 */
	public DeviceItem(String serialNumber, String name, String code){
		this.name = name;
		this.code = code;
		this.serialNumber = serialNumber;
	}

	public DeviceItem(String serialNumber, String name, String code, String data){
		this.name = name;
		this.code = code;
		this.serialNumber = serialNumber;
		this.data = data;
	}
	public DeviceItem(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isDeviceOnline() {
		return isDeviceOnline;
	}

	public void setDeviceOnline(boolean isDeviceOnline) {
		this.isDeviceOnline = isDeviceOnline;
	}

	public boolean isRemoteOnline() {
		return isRemoteOnline;
	}

	public void setRemoteOnline(boolean isRemoteOnline) {
		this.isRemoteOnline = isRemoteOnline;
	}

	public long getProbeTime() {
		return probeTime;
	}

	public void setProbeTime(long probeTime) {
		this.probeTime = probeTime;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
}
