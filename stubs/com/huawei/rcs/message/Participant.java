// Stand-in for the RCS SDK's Participant (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

/**
 * A member to put into a group chat: display name and URI.
 */
public class Participant {
    private final String name;

    private final String uri;

    public Participant(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }
}
