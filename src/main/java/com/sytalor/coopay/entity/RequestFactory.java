package com.sytalor.coopay.entity;

import android.location.Location;

import com.sytalor.coopay.entity.response.RequestData;
import com.sytalor.coopay.entity.response.TLVPacket;
import com.sytalor.coopay.entity.req.AccountInfoRequest;
import com.sytalor.coopay.entity.req.BalanceRequest;
import com.sytalor.coopay.entity.req.BaseRequest;
import com.sytalor.coopay.entity.req.ByteStringRequest;
import com.sytalor.coopay.entity.req.EncryptedPaymentRequest;
import com.sytalor.coopay.entity.req.EncryptedPinRequest;
import com.sytalor.coopay.entity.req.EncryptedTlvRequest;
import com.sytalor.coopay.entity.req.LocationRequest;
import com.sytalor.coopay.entity.req.LoginRequest;
import com.sytalor.coopay.entity.req.PaddedStringPairRequest;
import com.sytalor.coopay.entity.req.StringRequest;
import com.sytalor.coopay.entity.req.TimestampRequest;
import com.sytalor.coopay.entity.req.TlvRequest;
import com.sytalor.coopay.entity.req.TlvStringRequest;
import com.sytalor.coopay.entity.req.TransferRequest;
import com.sytalor.coopay.entity.req.UserNameRequest;

/**
 * @description 构建各种请求
 * @className RequestFactory
 */
public class RequestFactory {

    /**
     * Every builder follows one path. The payload is built first, Frame computes its checksum over
     * it at construction, and BearerDataMessage prefixes the frame length. The result is the hex
     * string of the whole message.
     */
    public static <T extends Payload> Frame<T> newFrame(
    		T payload, byte command) {
        return new Frame<T>(payload, command);
    }

    /**
     * Command 13 with a BalanceRequest, which takes no arguments.
     */
    public static String buildEmptyRequest() {
        Frame<BalanceRequest> balanceFrame = newFrame(new BalanceRequest(),
                (byte) 13);
        BearerDataMessage message = new BearerDataMessage(balanceFrame);
        return message.encode();
    }

    public static String buildLocationRequest(byte mode, byte computerId,
            Location location, int deviceNumber, byte displayPower,
            String terminalNumber, long decimalView, String locationString) {

        Frame<LocationRequest> frame = newFrame(new LocationRequest(mode,
                computerId, location, deviceNumber, displayPower, terminalNumber, decimalView,
                locationString),
                (byte) 25);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    public static String buildTextRequest(byte mode, byte computerId,
            String decimalView) {

        Frame<ByteStringRequest> frame = newFrame(new ByteStringRequest(mode,
                computerId, decimalView), (byte) 17);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }


    /**
     * The caller chooses the command byte. The seqNo argument goes into the payload only; the
     * frame's own sequence number comes from StringUtils.getSubscriberId().
     */
    public static String buildIdRequest(int seqNo, long timestamp,byte command) {

        Frame<BaseRequest> frame = newFrame(new BaseRequest(seqNo, timestamp),
        		command);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * Command 16. The TLVPacket receives the payload seqNo, timestamp, type and all coupon fields.
     */
    public static String buildDetailRequest(int seqNo, long timestamp,byte type,byte couponType,String couponName,String couponVoucherNo) {

    	TLVPacket packet = new TLVPacket(seqNo, timestamp,type,couponType,couponName,couponVoucherNo);
        Frame<TLVPacket> frame = newFrame(packet,(byte) 16);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * The caller chooses the command, as in buildIdRequest, and seqNo is again payload-only.
     */
    public static String buildShortRequest(int seqNo, long timestamp,  byte command, byte mode, short decimalView) {

        Frame<RequestData> frame = newFrame(new RequestData(seqNo, timestamp, mode, decimalView),
        		command);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    public static String buildAmountRequest(long decimalValue) {
        Frame<TimestampRequest> frame = newFrame(new TimestampRequest(decimalValue),
                (byte) 23);

        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }


    /**
     * Command 11 is also used by buildTripleRequest; only the payload type differs.
     */
    public static String buildNameRequest(String username) {
        Frame<TlvStringRequest> frame = newFrame(new TlvStringRequest(username),
                (byte) 11);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }


    public static String buildTypedRequest(String softVersion, byte clientType, long decimalView) {

        Frame<TlvRequest> frame = newFrame(new TlvRequest(softVersion, clientType, decimalView),
                (byte) 21);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    public static String buildTimedRequest(String address, long decimalView) {
        Frame<StringRequest> frame = newFrame(new StringRequest(address, decimalView),
                (byte) 31);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    public static String buildPairRequest(String payAccountNo, String payValidCode) {
        Frame<LoginRequest> frame = newFrame(new LoginRequest(payAccountNo, payValidCode),
                (byte) 6);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    public static String buildPairTypeRequest(String authFailTimes, String authFailTime, byte amountChange) {

        Frame<TransferRequest> frame = newFrame(
                new TransferRequest(authFailTimes, authFailTime, amountChange),
                (byte) 4);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * Command 1 is shared with buildTripleFlagsRequest, buildQuadLongRequest and
     * buildQuadLongTextRequest, each with a different payload.
     */
    public static String buildPairFlagsRequest(String orderNo, String payAmount, byte businessType,
            byte writTriple) {
        Frame<EncryptedPaymentRequest> frame = newFrame(new EncryptedPaymentRequest(orderNo,
                payAmount, businessType, writTriple), (byte) 1);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    public static String buildPairLongRequest(String mobileNo,String captcha,  long captchTime) {

        Frame<PaddedStringPairRequest> frame = newFrame(new PaddedStringPairRequest(mobileNo,captcha,  captchTime),
        		 (byte) 29);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * Command 11, the same as buildNameRequest, with an AccountInfoRequest payload.
     */
    public static String buildTripleRequest(String orderNo, String payAmount, String terminalNo) {

        Frame<AccountInfoRequest> frame = newFrame(new AccountInfoRequest(orderNo
                , payAmount, terminalNo),
                (byte) 11);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    public static String buildTripleFlagsRequest(String orderNo, String payAmount, String terminalNo,
            byte businessType , byte writeTriple) {
        Frame<EncryptedPinRequest> frame = newFrame(new EncryptedPinRequest(orderNo,
                payAmount, terminalNo, businessType, writeTriple),(byte) 1);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * Same payload as buildQuadLongRequest with decimalView fixed at 0, but the caller supplies
     * the command instead of 1.
     */
    public static String buildQuadRequest(String cardIccData, String orderNo, String payAmount,
            String terminalNo, byte businessType, byte writTriple, byte command) {
        Frame<EncryptedTlvRequest> frame = newFrame(new EncryptedTlvRequest(cardIccData,
                orderNo, payAmount, terminalNo, businessType, writTriple, 0l),command);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    public static String buildQuadLongRequest(String cardIccData, String orderNo, String payAmount,
            String terminalNo, byte businessType, byte writTriple, long decimalView) {
        Frame<EncryptedTlvRequest> frame = newFrame(new EncryptedTlvRequest(cardIccData,
                orderNo, payAmount, terminalNo, businessType, writTriple, decimalView),(byte) 1);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * Same as buildQuadLongRequest, plus a location string in the payload.
     */
    public static String buildQuadLongTextRequest(String cardIccData, String orderNo, String payAmount,
            String terminalNo, byte businessType, byte writTriple, long decimalView,String locationString) {
        Frame<EncryptedTlvRequest> frame = newFrame(new EncryptedTlvRequest(cardIccData,
                orderNo, payAmount, terminalNo, businessType, writTriple, decimalView,locationString),(byte) 1);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }



	/**
	 * Uses the EncryptedTlvRequest constructor that also takes cardOut, with decimalView 0 and a
	 * null location string. The caller supplies the command.
	 */
	public static String buildQuintRequest(String cardIccData, String cardOut,
			String orderNo, String payAmount, String terminalNo, byte businessType,
			byte writTriple, byte command) {
		 Frame<EncryptedTlvRequest> frame = newFrame(
				 new EncryptedTlvRequest(cardIccData, cardOut,
                 orderNo, payAmount, terminalNo, businessType, writTriple, 0L, null),command);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
	}

    public static String buildNamedAmountRequest(String payeeAccountNo, long payAmount) {
      Frame<UserNameRequest> frame = newFrame(new UserNameRequest(payeeAccountNo, payAmount),
      		 (byte) 27);
      BearerDataMessage message = new BearerDataMessage(frame);
      return message.encode();
  }



}
