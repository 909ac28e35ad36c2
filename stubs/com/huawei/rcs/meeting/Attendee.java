// Stand-in for the RCS SDK's Attendee (not in the tree): one attendee of a scheduled meeting or template.
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class Attendee implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String number;
    private String leftNumber;
    private String rightNumber;
    private String smsNumber;
    private String email;
    private String accountId;
    private String pinCode;
    private int role;

    public Attendee(String name, String number, String leftNumber, String rightNumber,
            String smsNumber, String email, String accountId, String pinCode, int role) {
        this.name = name;
        this.number = number;
        this.leftNumber = leftNumber;
        this.rightNumber = rightNumber;
        this.smsNumber = smsNumber;
        this.email = email;
        this.accountId = accountId;
        this.pinCode = pinCode;
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getLeftNumber() {
        return leftNumber;
    }

    public String getRightNumber() {
        return rightNumber;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getRole() {
        return role;
    }
}
