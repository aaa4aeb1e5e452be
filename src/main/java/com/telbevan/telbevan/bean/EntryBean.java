/*
 * Holds the device filter tag and the four port numbers (local, remote, smart-config, probe) as
 * one configuration. Both constructors are private, so instances come only from
 * EntryBeanBuilder.build(), which copies the builder's current values. The setters stay public, so
 * a built instance can still be changed. Any value never given to the builder keeps the Java
 * default: null for the tag and 0 for each port.
 */
package com.telbevan.telbevan.bean;

/******
 * 项目配置信息bean
 * 
 */
public class EntryBean {

	private String filterTag;// 设备过滤器
	private int localCommunicationPort;// 本地通讯端口
	private int remoteCommunicationPort;// 远程通讯端口
	private int smartConfigPort;// 配置端口
	private int probePort;// 探测端口


	/**
	 * 获取设备标签
	 * 
	 * @return 设备标签
	 */
	public String getFilterTag() {
		return filterTag;
	}

	/**
	 * 设置设备标签
	 * 
	 * @param filterTag
	 *            设备标签
	 */
	public void setFilterTag(String filterTag) {
		this.filterTag = filterTag;
	}

	/**
	 * 获取本地通讯端口
	 * 
	 * @return 本地通讯端口号
	 */
	public int getLocalCommunicationPort() {
		return localCommunicationPort;
	}

	/**
	 * 设置本地通讯端口
	 * 
	 * @param localCommunicationPort
	 *            本地通讯端口
	 */
	public void setLocalCommunicationPort(int localCommunicationPort) {
		this.localCommunicationPort = localCommunicationPort;
	}

	/**
	 * 获取远程通讯端口
	 * 
	 * @return 远程通讯端口号
	 */
	public int getRemoteCommunicationPort() {
		return remoteCommunicationPort;
	}

	/**
	 * 设置远程通讯端口号
	 * 
	 * @param remoteCommunicationPort
	 *            远程通讯端口
	 */
	public void setRemoteCommunicationPort(int remoteCommunicationPort) {
		this.remoteCommunicationPort = remoteCommunicationPort;
	}

	/**
	 * 获取配置端口
	 * 
	 * @return 配置端口号
	 */
	public int getSmartConfigPort() {
		return smartConfigPort;
	}

	/**
	 * 设置配置端口
	 * 
	 * @param smartConfigPort
	 *            配置端口
	 */
	public void setSmartConfigPort(int smartConfigPort) {
		this.smartConfigPort = smartConfigPort;
	}

	/**
	 * 获取探测端口
	 * 
	 * @return 探测端口号
	 */
	public int getProbePort() {
		return probePort;
	}

	/**
	 * 设置探测端口
	 * 
	 * @param probePort
	 *            探测端口
	 */
	public void setProbePort(int probePort) {
		this.probePort = probePort;
	}


	/**
	 * 默认构造,不能使用
	 */
	private EntryBean() {
		// Private, so code outside this class cannot make an instance without going through the
		// builder.
		super();
	}

	/**
	 * 私有构造，不允许外部使用，只能通过EntryBeanBuilder的build()方法创建
	 * 
	 */
	private EntryBean(EntryBeanBuilder builder) {
		// Takes a snapshot of the builder, so later calls on the same builder do not change this
		// instance.
		this.filterTag = builder.filterTag;
		this.localCommunicationPort = builder.localCommunicationPort;
		this.probePort = builder.probePort;
		this.remoteCommunicationPort = builder.remoteCommunicationPort;
		this.smartConfigPort = builder.smartConfigPort;
	}

	/**
	 * Each setter stores one value and returns this builder, so calls can be chained in any order;
	 * setting a value twice keeps the last one.
	 */
	public static class EntryBeanBuilder {

		private String filterTag;// 设备过滤器
		private int localCommunicationPort;// 本地通讯端口
		private int remoteCommunicationPort;// 远程通讯端口
		private int smartConfigPort;// 配置端口
		private int probePort;// 探测端口

		public EntryBeanBuilder filterTag(String filterTag) {
			this.filterTag = filterTag;
			return this;
		}

		public EntryBeanBuilder localCommunicationPort(int localCommunicationPort) {
			this.localCommunicationPort = localCommunicationPort;
			return this;
		}

		public EntryBeanBuilder remoteCommunicationPort(int remoteCommunicationPort) {
			this.remoteCommunicationPort = remoteCommunicationPort;
			return this;
		}

		public EntryBeanBuilder smartConfigPort(int smartConfigPort) {
			this.smartConfigPort = smartConfigPort;
			return this;
		}

		public EntryBeanBuilder probePort(int probePort) {
			this.probePort = probePort;
			return this;
		}

		/**
		 * 利用builder对象构造
		 * 
		 * @return 项目配置信息对象
		 */
		public EntryBean build() {
			// May be called repeatedly, and each call yields a separate EntryBean.
			return new EntryBean(this);
		}
	}

}
