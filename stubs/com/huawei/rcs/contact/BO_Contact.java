// Stand-in for the RCS SDK's BO_Contact (not in the tree): the details of one address-book contact.
package com.huawei.rcs.contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds one contact's name, address, company and photo path; most fields only have setters, while
 * getEmails and getPhones hand back the stored map and list themselves, so callers fill them in
 * place.
 */
public class BO_Contact {
    private long id;
    private String displayName;
    private String firstName;
    private String middleName;
    private String lastName;
    private String sortkey;
    private int starred;
    private String street;
    private String city;
    private String state;
    private String postcode;
    private String country;
    private String organise;
    private String organiseTitle;
    private String remarks;
    private String photoPath;
    /** Email type (data2) to address (data1). */
    private HashMap<String, String> emails = new HashMap<String, String>();
    private List<ContactInfo> phones = new ArrayList<ContactInfo>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    public void setStarred(int starred) {
        this.starred = starred;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setOrganise(String organise) {
        this.organise = organise;
    }

    public void setOrganiseTitle(String organiseTitle) {
        this.organiseTitle = organiseTitle;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public HashMap<String, String> getEmails() {
        return emails;
    }

    public List<ContactInfo> getPhones() {
        return phones;
    }
}
