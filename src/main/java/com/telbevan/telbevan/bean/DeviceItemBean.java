package com.telbevan.telbevan.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 单个设备信息的对象
 * 
 */
public class DeviceItemBean implements Serializable, Cloneable {
	/**
	 * Fixed serial id keeps serialized beans readable after fields change compatibly; changing it
	 * breaks deserialization of stored instances.
	 */
	private static final long serialVersionUID = -3282508854166618457L;
	// device id
	private String deviceId;
	// device password
	private String key;
	// ip address
	private String ip;
	// server ip address
	private String serverIp;
	// on line or off line
	private boolean isOnline;
	// local is on line or off line
	private boolean isLocalOnline;
	// remote is on line or off line
	private boolean isRemoteOnline;
	// last achieve time from device
	private long lastProbeTime;
	// software version
	private String version;
	// hardware version
	private String mcuVersion;
	// device type
	private String mcutypeName;
	// basic information
	private String data;
	// device status
	private DeviceStatus deviceStatus;
	// device Name
	private String name;

	/**
	 * 获取设备的名称
	 * 
	 * @return 设备的名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置设备的名称
	 * 
	 * @param name
	 *            设备的名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取设备的ID
	 * 
	 * @return 设备ID
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * 设置设备的ID
	 * 
	 * @param deviceId
	 *            设备ID
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * 获取设备的密码
	 * 
	 * @return 设备的密码
	 */
	public String getKey() {
		return key;
	}

	/**
	 * 设置设备的密码
	 * 
	 * @param key
	 *            设备的密码
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 获取设备对应的服务器地址
	 * 
	 * @return 设备对应的服务器地址
	 */
	public String getServerIp() {
		return serverIp;
	}

	/**
	 * 设置设备对应的服务器地址
	 * 
	 * @param serverIp
	 *            设备对应的服务器地址
	 */
	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	/**
	 * 获取设备的ip地址
	 * 
	 * @return 设备的ip地址
	 */
	public String getIp() {
		return ip;
	}

	/**
	 * 设置设备的ip地址
	 * 
	 * @param ip
	 *            设备的ip地址
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * 设备是否上线
	 * 
	 * @return 在线状态
	 */
	public boolean isOnline() {
		return isOnline;
	}

	/**
	 * 设备是否在线
	 * 
	 * @param isOnline
	 *            在线状态
	 */
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	/**
	 * 获取设备是否在本地线
	 * 
	 * @return 本地线状态
	 */
	public boolean isLocalOnline() {
		return isLocalOnline;
	}

	/**
	 * 设置设备是否在本地线
	 * 
	 * @param isLocalOnline
	 *            本地线状态
	 */
	public void setLocalOnline(boolean isLocalOnline) {
		this.isLocalOnline = isLocalOnline;
	}

	/**
	 * 获取设备是否在远线
	 * 
	 * @return 远线状态
	 */
	public boolean isRemoteOnline() {
		return isRemoteOnline;
	}

	/**
	 * 设置设备是否在远线
	 * 
	 * @param isRemoteOnline
	 *            远线状态
	 */
	public void setRemoteOnline(boolean isRemoteOnline) {
		this.isRemoteOnline = isRemoteOnline;
	}

	/**
	 * 获取最后一次接收探测UDP数据包的时间
	 * 
	 * @return 时间
	 */
	public long getLastProbeTime() {
		return lastProbeTime;
	}

	/**
	 * 设置最后一次接收探测UDP数据包的时间
	 * 
	 * @param lastProbeTime
	 *            时间
	 */
	public void setLastProbeTime(long lastProbeTime) {
		this.lastProbeTime = lastProbeTime;
	}

	/**
	 * 获取设备的软件版本
	 * 
	 * @return 软件版本
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 设置设备的软件版本
	 * 
	 * @param version
	 *            软件版本
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 获取设备的固件版本
	 * 
	 * @return 固件版本
	 */
	public String getMcuVersion() {
		return mcuVersion;
	}

	/**
	 * 设置设备的固件版本
	 * 
	 * @param mcuVersion
	 *            固件版本
	 */
	public void setMcuVersion(String mcuVersion) {
		this.mcuVersion = mcuVersion;
	}

	/**
	 * 获取设备的类型名称
	 * 
	 * @return 类型名称
	 */
	public String getMcutypeName() {
		return mcutypeName;
	}

	/**
	 * 设置设备的类型名称
	 * 
	 * @param mcutypeName
	 *            类型名称
	 */
	public void setMcutypeName(String mcutypeName) {
		this.mcutypeName = mcutypeName;
	}

	/**
	 * 获取设备返回内容中的基本信息
	 * 
	 * @return 信息基本信息
	 */
	public String getData() {
		return data;
	}

	/**
	 * 设置设备返回内容中的基本信息
	 * 
	 * @param data
	 *            基本信息
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * 获取设备的枚举状态类型
	 * 
	 * @return 枚举状态类型对象
	 */
	public DeviceStatus getDeviceStatus() {
		return deviceStatus;
	}

	/**
	 * 设置设备的枚举状态类型
	 * 
	 * @param deviceStatus
	 *            枚举状态类型对象
	 */
	public void setDeviceStatus(DeviceStatus deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	/**
	 * Shallow copy: String fields and the enum are immutable, so a clone can be changed without
	 * affecting the source bean.
	 */
	@Override
	public DeviceItemBean clone() throws CloneNotSupportedException {
		return (DeviceItemBean) super.clone();
	}

	@Override
	public String toString() {
		// The output includes the device key and omits name, so log it with care.
		return "DeviceItemBean [deviceId=" + deviceId + ", key=" + key
				+ ", serverIp=" + serverIp + ", ip=" + ip + ", isOnline="
				+ isOnline + ", isLocalOnline=" + isLocalOnline
				+ ", isRemoteOnline=" + isRemoteOnline + ", lastProbeTime="
				+ lastProbeTime + ", version=" + version + ", mcuVersion="
				+ mcuVersion + ", mcutypeName=" + mcutypeName + ", data="
				+ data + ", deviceStatus=" + deviceStatus + "]";
	}

	/**
	 * 默认构造
	 */
	public DeviceItemBean() {
		super();
	}

	/**
	 * 私有构造，传入参数为设备参数配置对象
	 * 
	 * @param builder
	 *            设备参数配置对象
	 */
	private DeviceItemBean(DeviceItemBuilder builder) {
		// Only descriptive fields come from the builder; online flags and lastProbeTime start as
		// false and 0 and must be set through setters afterwards.
		name = builder.name;
		deviceId = builder.deviceId;
		key = builder.key;
		ip = builder.ip;
		serverIp = builder.serverIp;
		deviceStatus = builder.deviceStatus;
		version = builder.version;
		mcuVersion = builder.mcuVersion;
		mcutypeName = builder.mcutypeName;
		data = builder.data;
	}

	/**
	 * This overloads rather than overrides Object.equals, so collections and Object-typed callers
	 * still use identity. It compares id, key, data, ip, status, versions and local-online state,
	 * but ignores name, serverIp, mcutypeName, isOnline, isRemoteOnline and lastProbeTime.
	 */
	public boolean equals(DeviceItemBean deviceItem) {
		if (deviceItem == null) {
			return false;
		}
		// TextUtils.equals treats two nulls as equal, so two beans with unset fields match each
		// other.
		if (TextUtils.equals(deviceItem.getDeviceId(), this.deviceId)
				&& TextUtils.equals(deviceItem.getKey(), this.key)
				&& TextUtils.equals(deviceItem.getData(), this.data)
				&& TextUtils.equals(deviceItem.getIp(), this.ip)
				&& deviceItem.getDeviceStatus() == this.deviceStatus
				&& TextUtils.equals(deviceItem.getVersion(), this.version)
				&& TextUtils.equals(deviceItem.getMcuVersion(),
						this.mcuVersion)
				&& deviceItem.isLocalOnline() == this.isLocalOnline) {
			return true;
		}
		return false;
	}

	/**
	 * 为设备创建配置对象，这样不会导致重载构造
	 * 
	 */
	public static class DeviceItemBuilder {
		private String deviceId;
		private String key;
		private String serverIp;
		private String ip;
		private String version;
		private String mcuVersion;
		private String mcutypeName;
		private String data;
		private DeviceStatus deviceStatus;
		private String name;

		/**
		 * 设置设备的ID
		 * 
		 * @param deviceId
		 *            设备的ID
		 * @return 设备配置对象
		 */
		public DeviceItemBuilder deviceId(String deviceId) {
			this.deviceId = deviceId;
			return this;
		}

		/**
		 * 设置设备的密码
		 * 
		 * @param key
		 *            设备的密码
		 * @return 设备配置对象
		 */
		public DeviceItemBuilder key(String key) {
			this.key = key;
			return this;
		}

		/**
		 * 设置服务器的IP地址
		 * 
		 * @param serverIp
		 *            服务器的IP地址
		 * @return 设备配置对象
		 */
		public DeviceItemBuilder serverIp(String serverIp) {
			this.serverIp = serverIp;
			return this;
		}

		/**
		 * 设置IP地址
		 * 
		 * @param ip
		 *            配置IP地址
		 * @return 设备配置对象
		 */
		public DeviceItemBuilder ip(String ip) {
			this.ip = ip;
			return this;
		}

		/**
		 * 设置软件版本
		 * 
		 * @param version
		 *            软件版本
		 * @return 设备配置对象
		 */
		public DeviceItemBuilder version(String version) {
			this.version = version;
			return this;
		}

		/**
		 * 设置固件版本
		 * 
		 * @param mcuVersion
		 *            固件版本
		 * @return 设备配置对象
		 */
		public DeviceItemBuilder mcuVersion(String mcuVersion) {
			this.mcuVersion = mcuVersion;
			return this;
		}

		/**
		 * 设置设备类型名称
		 * 
		 * @param mcutypeName
		 *            设备类型名称
		 * @return 设备配置对象
		 */
		public DeviceItemBuilder mcutypeName(String mcutypeName) {
			this.mcutypeName = mcutypeName;
			return this;
		}

		/**
		 * 设置设备相关数据
		 * 
		 * @param data
		 *            设备相关数据
		 * @return 设备配置对象
		 */
		public DeviceItemBuilder data(String data) {
			this.data = data;
			return this;
		}

		/**
		 * 设置设备当前的状态
		 * 
		 * @param deviceStatus
		 *            设备当前的状态枚举字段
		 * @return 设备配置对象
		 */
		public DeviceItemBuilder deviceStatus(DeviceStatus deviceStatus) {
			this.deviceStatus = deviceStatus;
			return this;
		}

		/**
		 * 设置设备名
		 * 
		 * @param name
		 *            设备名
		 * @return 设备配置对象
		 */
		public DeviceItemBuilder name(String name) {
			this.name = name;
			return this;
		}

		/**
		 * 构建成对象
		 * 
		 * @return 设备对象
		 */
		public DeviceItemBean build() {
			// Each call creates a new bean, so one builder can produce several independent beans.
			return new DeviceItemBean(this);
		}
	}

}
