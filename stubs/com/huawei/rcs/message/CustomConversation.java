// Stand-in for the RCS SDK's CustomConversation (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

/**
 * An entry of the conversation list that the application inserted itself
 * (MessagingApi.insertCustomConversation): a number shown under a display name.
 */
public class CustomConversation extends Conversation {
    private static final long serialVersionUID = 4969153930427719020L;

    private final String displayName;

    public CustomConversation(String number, String displayName, long threadId) {
        this.numbers = number;
        this.displayName = displayName;
        this.threadId = threadId;
    }
}
