// Stand-in for the RCS SDK's PeerInfo (not in the tree): only the members this project's code calls.
package com.huawei.rcs.common;

import java.io.Serializable;

/**
 * The other party of a message or call: display name, number and, when known, its URI.
 */
public class PeerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String number;

    private String uri;

    public PeerInfo(String number) {
        this.number = number;
    }

    public PeerInfo(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public PeerInfo(String name, String number, String uri) {
        this.name = name;
        this.number = number;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "PeerInfo{name=" + name + ", number=" + number + ", uri=" + uri + "}";
    }
}
