// Stand-in for the RCS SDK's TopConversation (not in the tree): the conversations pinned to the top of the list.
package com.huawei.rcs.message;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Pinned thread ids with their weight (a higher weight sorts first), kept per type: 0 one-to-one,
 * 1 group.
 */
public class TopConversation {
    private static final Map<Integer, Map<Long, Integer>> WEIGHTS = new HashMap<Integer, Map<Long, Integer>>();

    public static synchronized Set<Long> getConversationIds(int type) {
        return new HashSet<Long>(weights(type).keySet());
    }

    /**
     * 0 for a thread that is not pinned.
     */
    public static synchronized Integer getWeight(int type, long threadId) {
        Integer weight = weights(type).get(Long.valueOf(threadId));
        return (weight == null) ? Integer.valueOf(0) : weight;
    }

    public static synchronized void removeTopConversation(int type, long threadId) {
        weights(type).remove(Long.valueOf(threadId));
    }

    private static Map<Long, Integer> weights(int type) {
        Map<Long, Integer> weights = WEIGHTS.get(Integer.valueOf(type));
        if (weights == null) {
            weights = new HashMap<Long, Integer>();
            WEIGHTS.put(Integer.valueOf(type), weights);
        }
        return weights;
    }
}
