/*
 * Packs a location report into a hex payload. It starts with a 14-byte header of sequence number,
 * timestamp, a constant 1 byte and the type, then the coordinate and a 4-byte priority. Optional
 * TLVs for name, note, state and flag follow. The constructor decides which TLVs exist, and encode
 * and getSize both skip absent ones, so the two stay in step.
 */
package com.sytalor.coopay.entity.req;

import android.location.Location;

import com.sytalor.coopay.entity.Coordinate;
import com.sytalor.coopay.entity.Payload;
import com.sytalor.coopay.entity.TLVItem;
import com.sytalor.coopay.entity.TLVItemByte;
import com.sytalor.format.StringUtils;

public class LocationRequest implements Payload {  
  
    public byte type; // 1 char: 1 byte  
    public int sequenceNo = StringUtils.getSubscriberId(); // first 4 bytes  
    public long timestamp; // next 8 bytes  
    public Coordinate location;
  
    public byte clientType; // 1 char: 1 byte  
  
    public TLVItem nameItem = null;  
    public TLVItem noteItem = null;  
  
    public TLVItemByte stateItem = null;  
    public TLVItemByte flagItem = null;  
  
    public int priority;  
  
    public LocationRequest(byte state, byte flag, Location lastKnownLocation,  
            int priority, byte type, String name, long timestamp, String note) {  
  
        if (timestamp != 0) {  
            this.timestamp = timestamp;  
        } else {  
            this.timestamp = StringUtils.currentTimeMillisMasked();  
        }  
        this.type = type;  
        this.priority = priority;  
  
        // Only type 1 carries a name TLV (tag 12); other types leave nameItem null.
        if (this.type == 1)  
            nameItem = new TLVItem((byte) 12, name);  
  
        // Coordinate takes longitude first, then latitude and altitude. With no known location,
        // the report carries 0, 0, 0.
        if (lastKnownLocation != null)  
            location = new Coordinate(lastKnownLocation.getLongitude(),  
                    lastKnownLocation.getLatitude(),  
                    lastKnownLocation.getAltitude());  
        else {  
            location = new Coordinate(0, 0, 0);  
        }  
        if (note != null && !note.isEmpty())  
            noteItem = new TLVItem((byte) 11, note);  
  
        // State and flag TLVs are always created here. The null checks in encode and getSize only
        // matter if these public fields are cleared later.
        stateItem = new TLVItemByte((byte) 14, state);  
        flagItem = new TLVItemByte((byte) 13, flag);  
    }  
  
    @Override  
    public String encode() {  
  
        StringBuilder stringBuilder = new StringBuilder()  
                .append(StringUtils.intToHex(sequenceNo)) // sequenceNo - 4 bytes: 8  
                .append(StringUtils.longToHex(timestamp)) // timestamp - 8 bytes: 16  
                .append(StringUtils.byteToHex((byte) 1)) // 1 byte: 2  
                .append(StringUtils.byteToHex(type)) // type - 1 byte: 2  
                .append(location.toHexString())
                .append(StringUtils.intToHex(priority))  
                .append(nameItem == null ? "" : nameItem.toHexString())
                .append(noteItem == null ? "" : noteItem.toHexString())
                .append(stateItem == null ? "" : stateItem.toHexString())
                .append(flagItem == null ? "" : flagItem.toHexString());
  
        return stringBuilder.toString();  
    }  
  
    @Override  
    public int getSize() {  
        // 14 = 4 sequence + 8 timestamp + 1 constant + 1 type, then the coordinate, 4 bytes for
        // priority, and each TLV that is present.
        int size = 14 + location.getSize() + 4 + (nameItem == null ? 0 : nameItem.getSize())  
        + (noteItem == null ? 0 : noteItem.getSize());
        
        size += stateItem == null ? 0 : stateItem.getSize();
        size += flagItem == null ? 0 : flagItem.getSize();
        
        return size;
    }  
}
