/*
 * Parses an incoming hex-string message into header fields, charge fields, one or two TLV items,
 * an amount and an optional trailing text, then checks its CRC. Instances are recycled through a
 * static singly linked free list guarded by poolLock. obtain takes a pooled object, or allocates
 * one, and decodes the new message into it; release pushes it back, up to MAX_POOL_SIZE. The
 * serial passed to obtain is stored on the object and formatted by serialString.
 */
package com.sytalor.coopay.entity.req;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.TLVItem;
import com.sytalor.coopay.entity.response.MessageUtils;
import com.sytalor.coopay.entity.response.ResponseBase;
import com.sytalor.util.HexParser;
import com.sytalor.format.StringUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class BossPayRequest extends ResponseBase implements Serializable{
	private static final long serialVersionUID = 5368295289150229603L;
	
	private short length;
	private byte version;
	private byte messageType;
	private int uid;
	private long transID;
	private byte ChargeSource;
	private byte ChargeType;
	
	
	private byte IDNum;
	private List<TLVItem> ID;
	private String amount;
	private short crc;
	private String INFOString;
	
	private static String tag= "BossPayRequest";
	
	TLVItem temp1=null;
	TLVItem temp2=null;
	String phoneNumber=null;
	String userName=null;
	
	//收到消息的序列号
	private long mSerial;  
	
	/**
	 * Link to the next free instance while this object sits in the pool; obtain sets it back to
	 * null before handing the object out.
	 */
	BossPayRequest mNext;
	
	/**
	 * Cap on the free list; once 40 instances are pooled, release keeps no more and extra ones are
	 * left to the garbage collector.
	 */
	private static int MAX_POOL_SIZE = 40;
	/**
	 * Guards poolHead and poolSize together; both change only inside blocks synchronized on this
	 * lock.
	 */
	private static Object poolLock = new Object();
	
	private static BossPayRequest poolHead = null;

	private static int poolSize = 0;
	
	public long getmSerial() {
		return mSerial;
	}
	
	public void setmSerial(long mSerial) {
		this.mSerial = mSerial;
	}
	
	/**
	 * Decodes at construction; obtain reuses decode on pooled instances instead of constructing.
	 */
	public BossPayRequest(String message){
		
		decode(message);
	}


    /**
     * The pool head is popped under the lock, but decoding happens outside it, because the popped
     * object is no longer reachable from the pool.
     */
    public static BossPayRequest obtain(long serial,String message) {	
        BossPayRequest m=null;
        synchronized (poolLock) {
            if (poolHead != null) {
                // If we have a recycled request laying 
            	// around, use it.
            	m = poolHead;
                poolHead = m.mNext;
                m.mNext = null;
                poolSize--; 
            }
        }

        // Otherwise we have to allocate one.
        if (m == null) {
        	m = new BossPayRequest(message);
        } else {
        	// Cleared before reuse because decode assigns these only when a TLV tag is 1 or 2;
        	// otherwise they would keep the previous message's values.
        	m.phoneNumber = m.userName = null;
        	m.decode(message);
        }

        m.setmSerial(serial);
        return m;
    }
    
    /**
     * Zero-pads the serial to at least four digits inside brackets. Serial 7 gives "[0007]"; 12345
     * gives "[12345]", because the loop runs zero times when there are more than four digits.
     */
    String serialString() {
        // "[%04d]", mSerial
        StringBuilder b = new StringBuilder(8);
        final String digits = Long.toString(getmSerial());

        b.append('[');
        for (int i = 0; i < 4 - digits.length(); i++) {
            b.append('0');
        }
        b.append(digits).append(']');

        return b.toString();
    }
	
	public void onError(int error, Object data)
	{
		
	}
	
	public TLVItem getTemp1() {
		return temp1;
	}

	public TLVItem getTemp2() {
		return temp2;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAmount() {
		return amount;
	}

	public byte getChargeSource() {
		return ChargeSource;
	}

	public byte getChargeType() {
		return ChargeType;
	}

	public short getCrc() {
		return crc;
	}

	public List<TLVItem> getID() {
		return ID;
	}

	public byte getIDNum() {
		return IDNum;
	}

	public String getINFOString() {
		return INFOString;
	}

	public byte getMessageType() {
		return messageType;
	}

	public long getTransID() {
		return transID;
	}

	public int getUid() {
		return uid;
	}

	/**
	 * Compares the CRC computed over the body with the one carried in the last four hex
	 * characters. On a mismatch, INFOString is overwritten with the localized CRC error text,
	 * replacing any text decoded from the message. The failure values differ (-2 from
	 * calculateCrc, -1 from parseCrc), so two failures never compare equal.
	 */
	@Override
	public void checkCRC(String message) {

		short calCrc = MessageUtils.calculateCrc(message);
		crc = MessageUtils.parseCrc(message);
		if(calCrc != crc) {
			INFOString = CooBillApplication.getInstance().getApplicationContext().getString(R.string.crc_error);
		}
	}

	@Override
	public void decode(String message) {

		// Offsets count hex characters, two per byte: length 1-4, version 4-6, type 6-8, uid 8-16.
		// Characters 16-24 are not read, and the transaction id spans 24-40.
		length = HexParser.parseShort(message.substring(1, 4), 16);
		version = HexParser.parseByte(message.substring(4, 6), 16);
		messageType = HexParser.parseByte(message.substring(6, 8), 16);
		uid = HexParser.parseInt(	new StringBuffer(message.substring(8, 16)).toString(), 16);
		transID = HexParser.parseLong(
				new StringBuffer(message.substring(24, 40)).toString(), 16);
		
		// Charge source, charge type and the TLV count IDNum each take one byte, at 40, 42 and 44;
		// TLV data starts at 46.
		ChargeSource = HexParser.parseByte(message.substring(40, 42), 16);
		ChargeType   = HexParser.parseByte(message.substring(42, 44),16);
	    IDNum        = HexParser.parseByte(message.substring(44, 46), 16);
	    
	    int nNextIndex =0;
	    String sVal=null;
	    // Only IDNum 1 or 2 is parsed; any other count leaves temp1, temp2, amount and INFOString
	    // as they were.
	    switch(IDNum) {
	    case 2:
	    	// Each TLV is a tag byte, a length byte counting value bytes, then the value. The
	    	// length is doubled into hex characters, so a length of 5 puts the value at characters
	    	// 50 to 60.
	    	byte tlvType = HexParser.parseByte(message.substring(46,48), 16);
			int tlvValueLength = HexParser.parseByte(message.substring(48,50), 16);
		
			String tlvhexstring = StringUtils.hexDecode(message.substring(50,50+tlvValueLength*2));
			temp1=new TLVItem(tlvType, tlvhexstring);
			
			// the second TLV starts right after the first one
			int secondTlvIndex = 50+tlvValueLength*2;
			tlvType = HexParser.parseByte(message.substring(secondTlvIndex,secondTlvIndex+2),16);
			tlvValueLength = HexParser.parseByte(message.substring(secondTlvIndex+2,secondTlvIndex+4), 16);
			
			
			
			// nNextIndex points just past the second value, where the amount begins.
			nNextIndex = secondTlvIndex+4+tlvValueLength*2;
			int tmpLen = tlvValueLength*2;
			if (tmpLen <= 0){
				sVal=null;
			}
			else{
				try {
					// The second value is turned from raw bytes into GB2312 text, whereas the
					// first goes through hexDecode; a zero length leaves sVal null.
					sVal = new String(StringUtils.hexToBytes(message.substring(secondTlvIndex+4,nNextIndex)),"GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					sVal=null;
				}

			}
			temp2=new TLVItem(tlvType, sVal);
	
			
			// The amount is a fixed 8 bytes (16 hex characters) right after the last TLV.
			int AmountLength = nNextIndex + 16;
			amount = StringUtils.hexDecode(message.substring(nNextIndex,AmountLength));
			// Anything between the amount and the four CRC characters at the end is read as text;
			// if nothing remains, INFOString is null.
			if (message.length() - 4 > AmountLength){
				INFOString = StringUtils.hexToText(new StringBuffer(message.substring(AmountLength, message.length()-4)).toString());
			}	
			else{
				INFOString = null;
			}
			break;
	    case 1:
	    	tlvType = HexParser.parseByte(message.substring(46,48), 16);
	    	tlvValueLength = HexParser.parseByte(message.substring(48,50), 16);
	    	temp1=new TLVItem(tlvType, StringUtils.hexDecode(message.substring(50,50+tlvValueLength*2)));
	    	// Same layout with a single TLV. With a 5-byte value the amount spans 60 to 76, and
	    	// any text starts at 76.
	    	AmountLength = 50+tlvValueLength*2 + 16;
	    	amount = StringUtils.hexDecode(message.substring(AmountLength-16,AmountLength));
	    	INFOString = message.length() - 4 > AmountLength ? StringUtils.hexToText(message.substring(AmountLength, message.length()-4)) : null;
	    	break;
	    	
	    }
		
	    // Runs after parsing, so a CRC mismatch replaces the decoded INFOString with the error
	    // text.
	    checkCRC(message);
	    
	    // tag 1 carries the phone number, tag 2 the user name
	    if(IDNum==1)
	    {
	    	if(temp1.tag==1)
			{
				phoneNumber=temp1.value;
			}
			else if(temp1.tag==2)
			{
				userName=temp1.value;
			}
	    }else if(IDNum==2)
	    {
	    	if(temp1.tag==1)
			{
				phoneNumber=temp1.value;
			}
	    	else if(temp1.tag==2)
	    	{
	    		userName=temp1.value;
	    	}
	    	
	    	// The second TLV is applied last, so if both TLVs carry the same tag, the second value
	    	// wins.
	    	if(temp2.tag==1)
			{
				phoneNumber=temp2.value;
			}
	    	else if(temp2.tag==2)
	    	{
	    		userName=temp2.value;
	    	}
	    }
	    
	}
	
	public String toPrintString() {
		return "BossPayRequest [TAG=" + tag + "," +
				" length=" + length + ", version=" + version
				+ ", messageType=" + messageType + ", uid=" + uid
				+ ", transID=" + transID + ", ChargeSource="
				+ ChargeSource + ", ChargeType=" + ChargeType + ", IDNum=" + IDNum + ", ID="
				+ ID + ", amount=" + amount + ", INFOString=" + INFOString + ", crc="
				+ crc + ", temp1=" + temp1 + ", temp2=" + temp2+ "]";
	}
	/**
	 * Pushes this instance onto the free list, or keeps nothing when the pool is full. The caller
	 * must not use the object afterwards, since a later obtain may decode a different message into
	 * it.
	 */
	public void release() {
        synchronized (poolLock) {
            if (poolSize < MAX_POOL_SIZE) {
                mNext = poolHead;
                poolHead = this;
                poolSize++;
            }
        }
    }

}
