// Stand-in for the RCS SDK's MeetingContact (not in the tree): one entry of the enterprise address book.
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingContact implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String number;
    private String smsNumber;
    private String email;
    private String account;
    private String position;
    private String description;
    private int phoneMode;

    public MeetingContact(String name, String number, String smsNumber, String email,
            String account, String position, String description, int phoneMode) {
        this.name = name;
        this.number = number;
        this.smsNumber = smsNumber;
        this.email = email;
        this.account = account;
        this.position = position;
        this.description = description;
        this.phoneMode = phoneMode;
    }
}
