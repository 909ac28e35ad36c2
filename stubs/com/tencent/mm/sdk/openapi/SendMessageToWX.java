// Stand-in for the chat-app sharing SDK's SendMessageToWX (not in the tree): only the members this project's code calls.
package com.tencent.mm.sdk.openapi;

/**
 * A request to share a message into a chat session or onto the timeline.
 */
public class SendMessageToWX {

    public static class Req {

        public static final int WXSceneSession = 0;

        public static final int WXSceneTimeline = 1;

        public String transaction;

        public WXMediaMessage message;

        public int scene;
    }
}
