/*
 * Describes the client that uses the library: an id, a device type from the DEVICE_ constants, a
 * device name, an alias and a bit set of flags. Flags are combined by OR through setFlags and
 * addFlags, which return the same instance for chaining, and isRelease, isDebug and isForceLogin
 * each test one bit. DEFAULT_CLIENT is a single shared, mutable instance, so flag changes made on
 * it are seen everywhere it is referenced.
 */
package com.org.wohome.library.context;

import com.org.wohome.library.logs.DeviceMessageReader;

/**
 * 客户端上下文
 */
public class ClientContext {
	
    /**
     * Reading DEVICE_DEFAULT before its declaration works because it is a compile-time constant,
     * inlined as 1.
     */
    public static final ClientContext DEFAULT_CLIENT = new ClientContext("com.huawei.mediawork.CLIENT_STB", ClientContext.DEVICE_DEFAULT, "dn363");
	
	/**
	 * STB
	 */
	public static final int DEVICE_DEFAULT = 1;
	
	/**
	 * STB
	 */
	public static final int DEVICE_STB = 1;
	
	/**
	 * Phone
	 */
	public static final int DEVICE_PHONE = 2;

	/**
	 * Pad
	 */
	public static final int DEVICE_PAD = 3;

	/**
	 * 收藏加入到云端
	 */
	public static final int FLAG_FAVOURITE_CLOUD = 0x10000;

	/**
	 * 收藏保存在本地
	 */
	public static final int FLAG_FAVOURITE_LOCAL = 0x20000;

	/**
	 * 播放记录加入到云端
	 */
	public static final int FLAG_BOOKMARK_CLOUD = 0x40000;

	/**
	 * 播放记录保存在本地
	 */
	public static final int FLAG_BOOKMARK_LOCAL = 0x80000;

	/**
	 * 强制登录
	 */
	public static final int FLAG_FORCE_LOGIN = 0x8000;

	/**
	 * 用于调试
	 */
	public static final int FLAG_DEBUG = 0x8000000;

	/**
	 * 用于发布
	 */
	public static final int FLAG_RELEASE = 0x40000000;

	/**
	 * Client id
	 */
	private String clientId;
	
	/**
	 * Client type
	 */
	private int deviceType;
	
	/**
	 * Local name
	 */
	private String deviceName;
	
	/**
	 * 客户端别名
	 */
	private String alias;
	
	/**
	 * 客户端标签
	 */
	private int flags;
	/**
	 * 客户端ID及客户端类型
	 * 
	 * @param clientId
	 * @param deviceType
	 */
	public ClientContext(String clientId, int deviceType) {
		// With this constructor deviceName stays null and flags start at 0.
		this.clientId = clientId;
		this.deviceType = deviceType;
	}

	/**
	 * 客户端ID、客户端类型及本地名
	 * 
	 * @param clientId
	 * @param deviceType
	 * @param deviceName
	 */
	public ClientContext(String clientId, int deviceType, String deviceName) {
		this.clientId = clientId;
		this.deviceType = deviceType;
		this.deviceName = deviceName;
	}

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
    
    /**
     * Reports DeviceMessageReader.getDeviceModel() rather than the stored deviceName, so toString,
     * which prints the field, can show a different name.
     */
    public String getDeviceName(){
      return DeviceMessageReader.getDeviceModel();
    }
    

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getFlags() {
		return flags;
	}

	public ClientContext setFlags(int flags) {
		this.flags = flags;
		return this;
	}

	/**
	 * Adds bits without clearing any: 0x48000000 (RELEASE|DEBUG) plus FLAG_FORCE_LOGIN 0x8000
	 * gives 0x48008000.
	 */
	public ClientContext addFlags(int flags) {
		this.flags = this.flags | flags;
		return this;
	}

	public boolean isRelease() {
		// Each flag is a single bit, so this mask test is true exactly when that bit is set.
		return (this.flags & FLAG_RELEASE) == FLAG_RELEASE;
	}

	public boolean isDebug() {
		return (this.flags & FLAG_DEBUG) == FLAG_DEBUG;
	}

	public boolean isForceLogin() {
		return (flags & FLAG_FORCE_LOGIN) == FLAG_FORCE_LOGIN;
	}

	@Override
	public String toString() {
		// Prints the raw fields as id-type-name; a name never set appears as "null".
		StringBuffer sb = new StringBuffer();
		sb.append(clientId);
		sb.append("-");
		sb.append(deviceType);
		sb.append("-");
		sb.append(deviceName);
		return sb.toString();
	}
	
}
