package com.org.wohome.library.data.entity;

/**
 * Reply of the version check, filled by Gson: the client version block under "clientVersion".
 */
public class SystemVersion {
	private ClientVersion clientVersion;

	public ClientVersion getClientVersion() {
		return clientVersion;
	}
	public void setClientVersion(ClientVersion clientVersion) {
		this.clientVersion = clientVersion;
	}
}
