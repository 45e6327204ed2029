/*
 * Builds each outgoing request as a hex string. A payload object is made from the arguments,
 * newFrame wraps it with a command byte, and BearerDataMessage prefixes the frame's length before
 * encode produces the text. Most builders fix the command, while buildIdRequest,
 * buildShortRequest, buildQuadRequest and buildQuintRequest take it from the caller. Some commands
 * are shared: 1 by buildPairFlagsRequest, buildTripleFlagsRequest, buildQuadLongRequest and
 * buildQuadLongTextRequest, and 11 by buildCardRequest and buildTripleRequest. Every call builds a
 * fresh Frame, so each request gets its own checksum and a seqNo read from
 * StringUtils.getSubscriberId at that moment.
 */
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
     * The payload must be complete before this call, since the Frame constructor encodes it at
     * once to compute the checksum.
     */
    public static <T extends Payload> Frame<T> newFrame(
    		T payload, byte command) {
        return new Frame<T>(payload, command);
    }

    /**
     * Command 13, with a BalanceRequest payload built from no arguments.
     */
    public static String buildEmptyRequest() {
        Frame<BalanceRequest> balanceFrame = newFrame(new BalanceRequest(),
                (byte) 13);
        BearerDataMessage message = new BearerDataMessage(balanceFrame);
        return message.encode();
    }

    /**
     * Command 25; all eight arguments pass unchanged, in the same order, to LocationRequest.
     */
    public static String buildLocationRequest(byte state, byte flag,
            Location location, int priority, byte type,
            String name, long timestamp, String note) {

        Frame<LocationRequest> frame = newFrame(new LocationRequest(state,
                flag, location, priority, type, name, timestamp,
                note),
                (byte) 25);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * Command 17, with a ByteStringRequest made of the two bytes and the record ID.
     */
    public static String buildTextRequest(byte account, byte block,
            String recordId) {

        Frame<ByteStringRequest> frame = newFrame(new ByteStringRequest(account,
                block, recordId), (byte) 17);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }


    /**
     * The caller picks the command. The seqNo argument goes into the BaseRequest payload and is
     * separate from the frame's own seqNo, which the Frame sets itself.
     */
    public static String buildIdRequest(int seqNo, long timestamp,byte command) {

        Frame<BaseRequest> frame = newFrame(new BaseRequest(seqNo, timestamp),
        		command);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * Command 16. The TLVPacket receives the payload seqNo, timestamp, source and the demander's IDs.
     */
    public static String buildDetailRequest(int seqNo, long timestamp,byte source,byte idCount,String phoneNumber,String userName) {

    	// TLVPacket is itself the Payload here, so the frame size and checksum come from its own
    	// getSize and encode.
    	TLVPacket packet = new TLVPacket(seqNo, timestamp,source,idCount,phoneNumber,userName);
        Frame<TLVPacket> frame = newFrame(packet,(byte) 16);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * The caller picks the command, around a RequestData holding the payload seqNo, timestamp,
     * message type and a short result.
     */
    public static String buildShortRequest(int seqNo, long timestamp,  byte command, byte messageType, short result) {

        Frame<RequestData> frame = newFrame(new RequestData(seqNo, timestamp, messageType, result),
        		command);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * Command 23; the timestamp alone makes up the TimestampRequest payload.
     */
    public static String buildContactsRequest(long timestamp) {
        Frame<TimestampRequest> frame = newFrame(new TimestampRequest(timestamp),
                (byte) 23);

        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }


    /**
     * Command 11, with a TlvStringRequest holding only the card password. buildTripleRequest uses
     * the same command and adds the account and user name.
     */
    public static String buildCardRequest(String cardPassword) {
        Frame<TlvStringRequest> frame = newFrame(new TlvStringRequest(cardPassword),
                (byte) 11);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }


    /**
     * Command 21, with a TlvRequest made of the account, a kind byte and a timestamp.
     */
    public static String buildTypedRequest(String account, byte kind, long timestamp) {

        Frame<TlvRequest> frame = newFrame(new TlvRequest(account, kind, timestamp),
                (byte) 21);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * Command 31; the bonus text and the timestamp form a StringRequest.
     */
    public static String buildTimedRequest(String bonus, long timestamp) {
        Frame<StringRequest> frame = newFrame(new StringRequest(bonus, timestamp),
                (byte) 31);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * Command 6. The old and new passwords go to LoginRequest in that order, so swapping the
     * arguments swaps them in the message.
     */
    public static String buildPairRequest(String oldPassword, String newPassword) {
        Frame<LoginRequest> frame = newFrame(new LoginRequest(oldPassword, newPassword),
                (byte) 6);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * Command 4, with a TransferRequest made of the payer, the amount text and the channel.
     */
    public static String buildPairTypeRequest(String payer, String amount, byte channel) {

        Frame<TransferRequest> frame = newFrame(
                new TransferRequest(payer, amount, channel),
                (byte) 4);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * Command 1, with an EncryptedPaymentRequest; the amount and password come before the type and
     * channel bytes.
     */
    public static String buildPairFlagsRequest(String amount, String password, byte type,
            byte channel) {
        Frame<EncryptedPaymentRequest> frame = newFrame(new EncryptedPaymentRequest(amount,
                password, type, channel), (byte) 1);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * Command 29; PaddedStringPairRequest gets both currency codes and the timestamp.
     */
    public static String buildPairLongRequest(String fromCurrency,String toCurrency,  long timestamp) {

        Frame<PaddedStringPairRequest> frame = newFrame(new PaddedStringPairRequest(fromCurrency,toCurrency,  timestamp),
        		 (byte) 29);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * Command 11, the same as buildCardRequest, with an AccountInfoRequest payload.
     */
    public static String buildTripleRequest(String account, String userName, String cardPassword) {

        Frame<AccountInfoRequest> frame = newFrame(new AccountInfoRequest(account
                , userName, cardPassword),
                (byte) 11);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * Command 1, as in buildPairFlagsRequest, but with the bonus placed ahead of amount, password,
     * type and channel in an EncryptedPinRequest.
     */
    public static String buildTripleFlagsRequest(String bonus, String amount, String password,
            byte type , byte channel) {
        Frame<EncryptedPinRequest> frame = newFrame(new EncryptedPinRequest(bonus,
                amount, password, type, channel),(byte) 1);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * Same payload as buildQuadLongRequest with timestamp fixed at 0, but the caller supplies
     * the command instead of 1.
     */
    public static String buildQuadRequest(String account, String userName, String amount,
            String password, byte type, byte channel, byte command) {
        Frame<EncryptedTlvRequest> frame = newFrame(new EncryptedTlvRequest(account,
                userName, amount, password, type, channel, 0l),command);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * Command 1 with the caller's timestamp, through the seven-argument EncryptedTlvRequest
     * constructor.
     */
    public static String buildQuadLongRequest(String account, String userName, String amount,
            String password, byte type, byte channel, long timestamp) {
        Frame<EncryptedTlvRequest> frame = newFrame(new EncryptedTlvRequest(account,
                userName, amount, password, type, channel, timestamp),(byte) 1);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }

    /**
     * Same as buildQuadLongRequest, plus the account paid on behalf of in the payload.
     */
    public static String buildQuadLongTextRequest(String account, String userName, String amount,
            String password, byte type, byte channel, long timestamp,String behalfAccount) {
        Frame<EncryptedTlvRequest> frame = newFrame(new EncryptedTlvRequest(account,
                userName, amount, password, type, channel, timestamp,behalfAccount),(byte) 1);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
    }



	/**
	 * Uses the EncryptedTlvRequest constructor that also takes the bonus, with timestamp 0 and
	 * no account paid on behalf of. The caller supplies the command.
	 */
	public static String buildQuintRequest(String account, String userName,
			String bonus, String amount, String password, byte type,
			byte channel, byte command) {
		 // Here the bonus sits between userName and amount, unlike the other EncryptedTlvRequest
		 // builders, where amount follows userName directly.
		 Frame<EncryptedTlvRequest> frame = newFrame(
				 new EncryptedTlvRequest(account, userName,
                 bonus, amount, password, type, channel, 0L, null),command);
        BearerDataMessage message = new BearerDataMessage(frame);
        return message.encode();
	}

    /**
     * Command 27; the language code goes into a UserNameRequest together with the timestamp.
     */
    public static String buildLanguageRequest(String languageCode, long timestamp) {
      Frame<UserNameRequest> frame = newFrame(new UserNameRequest(languageCode, timestamp),
      		 (byte) 27);
      BearerDataMessage message = new BearerDataMessage(frame);
      return message.encode();
  }



}
