// Stand-in for the RCS SDK's ContactsInfo (not in the tree): one address-book number with the spellings used to search it.
package com.huawei.rcs.contact;

import java.util.List;

public class ContactsInfo {
    private long contactId;
    private String number;
    private String sortkey;
    private String name;
    private int photoId;
    private boolean chinese;
    /** Name as keypad digits (non-Chinese names). */
    private String nameToNum;
    /** Initials, for example "zs" for 张三. */
    private String briSp;
    private String fulSp;
    private String briSpToNum;
    private String fulSpToNum;
    private List<String> pingyin;
    private List<String> pyNumber;

    public ContactsInfo(long contactId, String number, String sortkey, String name, int photoId) {
        this.contactId = contactId;
        this.number = number;
        this.sortkey = sortkey;
        this.name = name;
        this.photoId = photoId;
    }

    public String getName_info() {
        return name;
    }

    public String getSortkey_info() {
        return sortkey;
    }

    public void setChinese(boolean chinese) {
        this.chinese = chinese;
    }

    public void setNameToNum(String nameToNum) {
        this.nameToNum = nameToNum;
    }

    public String getBriSp_info() {
        return briSp;
    }

    public void setBriSp_info(String briSp) {
        this.briSp = briSp;
    }

    public String getFulSp_info() {
        return fulSp;
    }

    public void setFulSp_info(String fulSp) {
        this.fulSp = fulSp;
    }

    public List<String> getPingyin() {
        return pingyin;
    }

    public void setPingyin(List<String> pingyin) {
        this.pingyin = pingyin;
    }

    public void setBriSpToNum(String briSpToNum) {
        this.briSpToNum = briSpToNum;
    }

    public void setFulSpToNum(String fulSpToNum) {
        this.fulSpToNum = fulSpToNum;
    }

    public void setPyNumber(List<String> pyNumber) {
        this.pyNumber = pyNumber;
    }
}
