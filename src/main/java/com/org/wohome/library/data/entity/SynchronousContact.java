/*
 * Extends the Contactcontact record with a boolean choice flag.
 */
package com.org.wohome.library.data.entity;

import com.org.wohome.activity.home.Database.Contactcontact;

public class SynchronousContact extends Contactcontact{

    public SynchronousContact(String name,String phone,String photo){
        setName(name);
        setPhone(phone);
        setPhoto(photo);
    }

    /**
     * Copies name, phone, photo, first letter, status and times from an existing contact through
     * its getters, then clears choice; the three-argument constructor above copies only name,
     * phone and photo.
     */
    public SynchronousContact(Contactcontact contact){
        setName(contact.getName());
        setPhone(contact.getPhone());
        setPhoto(contact.getPhoto());
        setFirstLetter(contact.getFirstLetter());
        setStatus(contact.getStatus());
        setTimes(contact.getTimes());
        setChoice(false);
    }

    private boolean choice;

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}
