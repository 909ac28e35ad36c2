// Stand-in for the RCS SDK's SearchMatchInfo (not in the tree): where a search text was found in a phone's content.
package com.huawei.rcs.contact;

import java.io.Serializable;

public class SearchMatchInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int begin;
    private int end;
    private String content;

    /**
     * end is exclusive: a match of "380" in "13800" gives begin 2 and end 5.
     */
    public SearchMatchInfo(int begin, int end, String content) {
        this.begin = begin;
        this.end = end;
        this.content = content;
    }

    public int getBegin() {
        return begin;
    }

    public int getEnd() {
        return end;
    }

    public String getContent() {
        return content;
    }
}
