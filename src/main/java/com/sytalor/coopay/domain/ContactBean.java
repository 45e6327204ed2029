/*
 * Holds one phone contact and carries it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor move its nine fields in one fixed order: an int, three strings, a
 * long, three strings and a byte. CREATOR, a ContactBeanCreator, calls that constructor when the
 * platform rebuilds an object or an array. formattedNumber, pinyin and status have no setters, so
 * they only get values from a parcel.
 */
package com.sytalor.coopay.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactBean implements Parcelable {

    /**
     * Android looks this field up by name to unparcel the class, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<ContactBean> CREATOR = new ContactBeanCreator();
    private int contactId;

    private String displayName;

    private String phoneNum;

    private String sortKey;

    // 0 means no photo, as the list adapter and the parcel read it.
    private Long photoId = 0L;

    private String lookUpKey;

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setLookUpKey(String lookUpKey) {
        this.lookUpKey = lookUpKey;
    }

    private String formattedNumber;
    private String pinyin;
    private byte status;

    @Override
    public int describeContents() {
        // 0 reports that the parcel holds no file descriptors.
        return 0;
    }

    public ContactBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one method but not the other shifts every later read.
     */
    public ContactBean(Parcel in) {
        this.contactId = in.readInt();
        this.displayName = in.readString();
        this.phoneNum = in.readString();
        this.sortKey = in.readString();
        this.photoId = in.readLong();
        this.lookUpKey = in.readString();
        this.formattedNumber = in.readString();
        this.pinyin = in.readString();
        this.status = in.readByte();
    }

    public Long getPhotoId() {
        return photoId;
    }

    @Override
    public String toString() {
        return "ContactBean [contactId=" + contactId + ", displayName="
                + displayName + ", phoneNum=" + phoneNum + ", sortKey="
                + sortKey + ", photoId=" + photoId + ", lookUpKey=" + lookUpKey
                + ", formattedNumber=" + formattedNumber + ", pinyin=" + pinyin
                + ", status=" + status + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.contactId);
        dest.writeString(this.displayName);
        dest.writeString(this.phoneNum);
        dest.writeString(this.sortKey);
        // writeLong unboxes photoId, so a bean given a null photo ID through setPhotoId throws
        // NullPointerException here.
        dest.writeLong(this.photoId);
        dest.writeString(this.lookUpKey);
        dest.writeString(this.formattedNumber);
        dest.writeString(this.pinyin);
        dest.writeByte(this.status);
    }

}
