// Stand-in for the RCS SDK's EabContact (not in the tree): an enterprise address book contact, kept as its table columns.
package com.huawei.rcs.eab;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Each setter stores its value under the column of the same name in EabContactTable and
 * EabStrangerTable; only the columns that were set go into the ContentValues.
 */
public class EabContact implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The columns of the contact and stranger tables, in table order. */
    static final String[] COLUMNS = {
            "Account", "Address", "Age", "AutoTel", "Birthday", "City", "Company", "ContactType",
            "Country", "Department", "Description", "DisplayName", "Email", "Etag", "Extension",
            "Fax", "FixedPhone", "Gender", "HomeAddress", "HomePhone", "HomeTel", "Interest",
            "IsStranger", "MobilePhone", "MsgNum", "Name", "NativeName", "OfficeAddress",
            "OfficeTel", "OtherAddress", "OtherPhone", "PinYin", "PocNum", "PrivateAccount",
            "SecondHomeTel", "SecondMobileTel", "SecondOfficeTel", "ServiceNumber", "Signature",
            "Sortkey", "TimeStamp", "Title", "Uri", "WorkId", "Zipcode", "Zone"
    };

    private HashMap<String, Object> values = new HashMap<String, Object>();

    public String getUri() {
        return (String) values.get("Uri");
    }

    public void setAccount(String account) {
        values.put("Account", account);
    }

    public void setAddress(String address) {
        values.put("Address", address);
    }

    public void setAge(int age) {
        values.put("Age", age);
    }

    public void setAutoTel(String autoTel) {
        values.put("AutoTel", autoTel);
    }

    public void setBirthday(String birthday) {
        values.put("Birthday", birthday);
    }

    public void setCity(String city) {
        values.put("City", city);
    }

    public void setCompany(String company) {
        values.put("Company", company);
    }

    public void setContactType(int contactType) {
        values.put("ContactType", contactType);
    }

    public void setCountry(String country) {
        values.put("Country", country);
    }

    public void setDepartment(String department) {
        values.put("Department", department);
    }

    public void setDescription(String description) {
        values.put("Description", description);
    }

    public void setDisplayName(String displayName) {
        values.put("DisplayName", displayName);
    }

    public void setEmail(String email) {
        values.put("Email", email);
    }

    public void setEtag(String etag) {
        values.put("Etag", etag);
    }

    public void setExtension(String extension) {
        values.put("Extension", extension);
    }

    public void setFax(String fax) {
        values.put("Fax", fax);
    }

    public void setFixedPhone(String fixedPhone) {
        values.put("FixedPhone", fixedPhone);
    }

    public void setGender(String gender) {
        values.put("Gender", gender);
    }

    public void setHomeAddress(String homeAddress) {
        values.put("HomeAddress", homeAddress);
    }

    public void setHomePhone(String homePhone) {
        values.put("HomePhone", homePhone);
    }

    public void setHomeTel(String homeTel) {
        values.put("HomeTel", homeTel);
    }

    public void setInterest(String interest) {
        values.put("Interest", interest);
    }

    public void setIsStranger(boolean isStranger) {
        values.put("IsStranger", isStranger);
    }

    public void setMobilePhone(String mobilePhone) {
        values.put("MobilePhone", mobilePhone);
    }

    public void setMsgNum(String msgNum) {
        values.put("MsgNum", msgNum);
    }

    public void setName(String name) {
        values.put("Name", name);
    }

    public void setNativeName(String nativeName) {
        values.put("NativeName", nativeName);
    }

    public void setOfficeAddress(String officeAddress) {
        values.put("OfficeAddress", officeAddress);
    }

    public void setOfficeTel(String officeTel) {
        values.put("OfficeTel", officeTel);
    }

    public void setOtherAddress(String otherAddress) {
        values.put("OtherAddress", otherAddress);
    }

    public void setOtherPhone(String otherPhone) {
        values.put("OtherPhone", otherPhone);
    }

    public void setPinYin(String pinYin) {
        values.put("PinYin", pinYin);
    }

    public void setPocNum(String pocNum) {
        values.put("PocNum", pocNum);
    }

    public void setPrivateAccount(String privateAccount) {
        values.put("PrivateAccount", privateAccount);
    }

    public void setSecondHomeTel(String secondHomeTel) {
        values.put("SecondHomeTel", secondHomeTel);
    }

    public void setSecondMobileTel(String secondMobileTel) {
        values.put("SecondMobileTel", secondMobileTel);
    }

    public void setSecondOfficeTel(String secondOfficeTel) {
        values.put("SecondOfficeTel", secondOfficeTel);
    }

    public void setServiceNumber(String serviceNumber) {
        values.put("ServiceNumber", serviceNumber);
    }

    public void setSignature(String signature) {
        values.put("Signature", signature);
    }

    public void setSortkey(String sortkey) {
        values.put("Sortkey", sortkey);
    }

    public void setTimeStamp(String timeStamp) {
        values.put("TimeStamp", timeStamp);
    }

    public void setTitle(String title) {
        values.put("Title", title);
    }

    public void setUri(String uri) {
        values.put("Uri", uri);
    }

    public void setWorkId(String workId) {
        values.put("WorkId", workId);
    }

    public void setZipcode(String zipcode) {
        values.put("Zipcode", zipcode);
    }

    public void setZone(String zone) {
        values.put("Zone", zone);
    }

    public static ContentValues getContentValues(EabContact contact) {
        ContentValues content = new ContentValues();
        for (Map.Entry<String, Object> entry : contact.values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                content.put(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                content.put(entry.getKey(), (Boolean) value);
            } else {
                content.put(entry.getKey(), (String) value);
            }
        }
        return content;
    }

    /**
     * The stranger table has the same columns as the contact table.
     */
    public static ContentValues getStrangerContentValues(EabContact contact) {
        return getContentValues(contact);
    }
}
