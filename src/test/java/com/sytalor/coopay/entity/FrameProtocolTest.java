/*
 * Checks the binary frame format in both directions under Robolectric. Requests built by
 * RequestFactory have their length field, header bytes and CRC read back here by hand. Reply
 * frames assembled from hex by Wire.reply are parsed by the response classes. Helpers turn text
 * into hex in a given charset, wrap hex as one-byte tag/length TLVs, frame a reply and spoil its
 * CRC. logIn runs before each test so that a cached login exists throughout.
 */
package com.sytalor.coopay.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Location;

import com.ixsarex.coobill.common.client.mqtt.MqttCooBillConfig;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.domain.CooBillItem;
import com.sytalor.coopay.entity.req.BossPayRequest;
import com.sytalor.coopay.entity.response.BalanceResponse;
import com.sytalor.coopay.entity.response.BillDetailResponse;
import com.sytalor.coopay.entity.response.ChangePasswordResponse;
import com.sytalor.coopay.entity.response.ChargingResponse;
import com.sytalor.coopay.entity.response.DemandPayResponse;
import com.sytalor.coopay.entity.response.QueryBonusRateResponse;
import com.sytalor.coopay.entity.response.QueryExchangeRateResponse;
import com.sytalor.coopay.entity.response.QueryTransactionsResponse;
import com.sytalor.coopay.entity.response.QueryUserIDResponse;
import com.sytalor.coopay.entity.response.QueryUserInfoResponse;
import com.sytalor.coopay.entity.response.SimpleResponse;
import com.sytalor.coopay.entity.response.TransferResponse;
import com.sytalor.coopay.net.ip.domain.CooBillClientCacheInfo;
import com.sytalor.coopay.net.ip.domain.LoginUserInfo;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.stub.server.Wire;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Binary frames of net-and-protocol.md E.4/E.5: a request built by RequestFactory, and replies
 * built here by hand and parsed by the response classes.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameProtocolTest {

    /**
     * Upper case, because the expected hex literals here are written in upper case and compared as
     * strings.
     */
    private static final HexFormat HEX = HexFormat.of().withUpperCase();
    /**
     * Looked up by name because StandardCharsets has no GB2312 constant; Charset.forName throws if
     * the runtime lacks it.
     */
    private static final Charset GB2312 = Charset.forName("GB2312");

    @Before
    public void logIn() {
        LoginUserInfo user = new LoginUserInfo();
        user.setSubsId("1234");
        MqttLoginResult login = new MqttLoginResult();
        login.setUserInfo(user);
        login.setMqttConfig(new MqttCooBillConfig());
        // Set anew before every test, so each test starts from the same cached login with
        // subscriber id 1234.
        CooBillApplication.getInstance().setCacheInfo(new CooBillClientCacheInfo(login, "localhost:8443", null));
    }

    static String hex(String text, Charset charset) {
        // Yields two hex digits per encoded byte, so half its length is the byte count that tlv()
        // writes; UTF-16BE text takes four digits per character.
        return HEX.formatHex(text.getBytes(charset));
    }

    static String tlv(int tag, String valueHex) {
        // Writes the tag and the value's byte count as one byte each: tlv(1, "AABB") gives
        // "0102AABB". A value of 256 bytes or more would print three length digits and break the
        // layout, so values must stay shorter.
        return String.format("%02X%02X", tag, valueHex.length() / 2) + valueHex;
    }

    /** A reply as the stand-in server frames it: uid 1234, transID 0x63. */
    static String reply(int type, String body) {
        return HEX.formatHex(Wire.reply(type, 1234, 0x63, HEX.parseHex(body)));
    }

    static String corrupt(String frame) {
        // Replaces the last hex digit with 1 if it was 0 and with 0 otherwise, so the final CRC
        // byte always changes: "…A7" becomes "…A0" and "…30" becomes "…31".
        return frame.substring(0, frame.length() - 1) + (frame.endsWith("0") ? "1" : "0");
    }

    @Test
    public void locationRequestFrameHasLengthCrcAndTlvs() {
        Location location = new Location("gps");
        location.setLongitude(-1.5);
        location.setLatitude(11.5);
        location.setAltitude(10);
        byte[] frame = HEX.parseHex(RequestFactory.buildLocationRequest((byte) 0, (byte) 0, location, -1, (byte) 1,
                "#1234", 0L, "12.50"));

        // The first two bytes, big-endian, count every byte after themselves: a 60-byte frame
        // carries 58.
        assertEquals(frame.length - 2, ((frame[0] & 0xFF) << 8) | (frame[1] & 0xFF));
        // Of the ten bytes from offset 2, the last eight are 0x000004D2 twice, which is 1234,
        // matching the subscriber id that logIn caches.
        assertEquals("0119000004D2000004D2", HEX.formatHex(frame, 2, 12));
        // Bytes 12 to 19 are left unchecked. From offset 20 come fixed-width fields as the factory
        // writes them, then the two text TLVs, then two one-byte TLVs with tags 0x0E and 0x0D,
        // each with value 00.
        String afterTimestamp = "0101" + "FFAD9A40" + "0277B6C0" + "0000000A" + "FFFFFFFF"
                + tlv(0x0C, hex("#1234", GB2312)) + tlv(0x0B, hex("12.50", GB2312)) + "0E0100" + "0D0100";
        assertEquals(afterTimestamp, HEX.formatHex(frame, 20, frame.length - 2));
        // The last two bytes, big-endian, must equal Wire.crc16 taken from offset 3 with bound
        // frame.length - 2, so the length field is outside the checked range.
        assertEquals(Wire.crc16(frame, 3, frame.length - 2),
                ((frame[frame.length - 2] & 0xFF) << 8) | (frame[frame.length - 1] & 0xFF));
    }

    @Test
    public void resultAndInfoReplies() {
        // The body is a two-byte result, here 1, followed by UTF-16BE info text; the same frame is
        // given to several response classes to show that they read this layout alike.
        String frame = reply(2, "0001" + hex("no money", StandardCharsets.UTF_16BE));
        assertEquals(1, new SimpleResponse(frame).getResult());
        assertEquals("no money", new BalanceResponse(frame).getInfoString());
        assertEquals("no money", new ChargingResponse(frame).getInfoString());
        assertEquals("no money", new DemandPayResponse(frame).getInfoString());
        ChangePasswordResponse changed = new ChangePasswordResponse(frame);
        assertEquals(1, changed.getResult());
        assertEquals(1234, changed.getUid());
        // uid and transID come from the header that reply() writes, not from the body.
        assertEquals(0x63, changed.getTransID());

        // A transfer reply puts one byte and a two-byte amount before the info text; the zero
        // amount bytes give getAmount() 0.
        TransferResponse transfer = new TransferResponse(reply(2, "00" + "0000" + hex("done", StandardCharsets.UTF_16BE)));
        assertEquals(0, transfer.getAmount());
        assertEquals("done", transfer.getInfoString());
    }

    @Test
    public void userLookupReplies() {
        // The body is a byte, two bytes and one TLV whose value is UTF-8; getTlv() returns that
        // TLV with its value decoded as text.
        QueryUserInfoResponse info = new QueryUserInfoResponse(reply(22, "00" + "0000" + tlv(1, hex("Dara", StandardCharsets.UTF_8))));
        assertEquals("Dara", info.getTlv().value);

        // The user record is itself a run of TLVs nested inside tag 10. Tag 5 is UTF-16BE and the
        // other tags are GB2312, so each value must be decoded according to its tag.
        String user = tlv(1, hex("85512345678", GB2312)) + tlv(2, hex("dara", GB2312))
                + tlv(5, hex("Sok Dara", StandardCharsets.UTF_16BE)) + tlv(11, hex("12.50", GB2312));
        // The status comes out 0 although the first body byte is 01; a single tag-10 record
        // follows.
        QueryUserIDResponse ids = new QueryUserIDResponse(reply(26, "01" + "01" + tlv(10, user)));
        assertEquals(0, ids.getStatus());
        UserIDItem item = ids.getUserIDList().getItems().get(0);
        assertEquals("85512345678", item.getPhoneNumber());
        assertEquals("dara", item.getUserName());
        assertEquals("Sok Dara", item.realName);
        assertEquals("12.50", item.getAmount());
    }

    @Test
    public void contactListReply() {
        String contact = tlv(1, hex("85512345678", GB2312)) + tlv(2, hex("dara", GB2312));
        // After two zero bytes and a count of 2, the tag-6 TLV lands in the bill items and the
        // tag-9 TLV in the summaries; neither goes to the discounts, which stay empty.
        BillDetailResponse contacts = new BillDetailResponse(reply(24, "0000" + "02" + tlv(6, contact) + tlv(9, contact)));
        CooBillItem payee = contacts.getBillItems().getItems().get(0);
        assertEquals("85512345678", payee.phoneNumber);
        assertEquals("dara", payee.userName);
        assertEquals(1, contacts.getSummaries().getItems().size());
        assertEquals(0, contacts.getDiscounts().getItems().size());
    }

    @Test
    public void historyAndRateReplies() {
        // Each session id is a 28-byte field: the text's bytes in the platform charset, padded
        // with zero bytes by Arrays.copyOf.
        String pre = HEX.formatHex(java.util.Arrays.copyOf("newer".getBytes(), 28));
        String last = HEX.formatHex(java.util.Arrays.copyOf("older".getBytes(), 28));
        String json = "[{\"amt\":\"1.00\",\"transferTime\":\"2024-01-02 03:04:05\"}]";
        // Body layout: two result bytes, one byte, the two session-id fields, the two bytes 0001,
        // and the records as UTF-16BE JSON text, which getTransactionRecord returns unchanged.
        QueryTransactionsResponse history = new QueryTransactionsResponse(
                reply(18, "0000" + "00" + pre + last + "0001" + hex(json, StandardCharsets.UTF_16BE)));
        assertEquals(json, history.getTransactionRecord());
        // String.trim strips the zero padding, since NUL is below the space character.
        assertEquals("older", history.getLastSessionId().trim());
        // getErrorMessage stays null for this successful reply.
        assertNull(history.getErrorMessage());

        QueryExchangeRateResponse rate = new QueryExchangeRateResponse(
                reply(30, "0000" + hex("KHR\0", GB2312) + hex("USD\0", GB2312) + "00" + "04" + hex("4100", GB2312)));
        assertEquals("4100", rate.getExchangeRate());

        // The amount is an eight-byte GB2312 field; its trailing NULs do not appear in
        // getAmount().
        QueryBonusRateResponse bonus = new QueryBonusRateResponse(reply(32, "0000" + hex("12.50\0\0\0", GB2312)));
        assertEquals("12.50", bonus.getAmount());
    }

    @Test
    public void pushedDemand() {
        // Body: charge source 3, a byte, the TLV count 2, the TLVs, an eight-character amount, and
        // then UTF-16BE info text to the end. Tag 1 is decoded as UTF-8 and tag 2 as GB2312.
        BossPayRequest demand = new BossPayRequest(reply(9, "03" + "01" + "02" + tlv(1, hex("85512345678", StandardCharsets.UTF_8))
                + tlv(2, hex("dara", GB2312)) + hex("00012.50", GB2312) + hex("pay me", StandardCharsets.UTF_16BE)));
        assertEquals(3, demand.getChargeSource());
        assertEquals("85512345678", demand.getPhoneNumber());
        assertEquals("dara", demand.getUserName());
        assertEquals("00012.50", demand.getAmount());
        assertEquals("pay me", demand.getINFOString());
    }

    @Test
    public void badCrcIsReported() {
        String good = reply(2, "0000" + hex("ok", StandardCharsets.UTF_16BE));
        // Read from resources so that the expected text follows the string the app itself uses.
        String crcError = CooBillApplication.getInstance().getString(R.string.crc_error);
        assertEquals("ok", new BalanceResponse(good).getInfoString());
        // With a bad CRC, BalanceResponse puts the crc_error text where the info text would be,
        // while QueryUserIDResponse reports status 2 instead.
        assertEquals(crcError, new BalanceResponse(corrupt(good)).getInfoString());
        assertEquals(2, new QueryUserIDResponse(corrupt(reply(26, "00" + "00"))).getStatus());
    }

    @Test
    public void lengthFieldCountsShortFixedWidthFields() {
        // The builders mix short fixed-width fields; for each one the length field must still
        // equal the frame size minus 2.
        for (String request : new String[] {RequestFactory.buildPairLongRequest("KH", "USD", 0L),
                RequestFactory.buildCardRequest("1234"), RequestFactory.buildTripleRequest("0085512345678", "dara", "1234"),
                RequestFactory.buildTypedRequest("0085512345678", (byte) 1, 0L)}) {
            byte[] frame = HEX.parseHex(request);
            assertEquals(request, frame.length - 2, ((frame[0] & 0xFF) << 8) | (frame[1] & 0xFF));
        }
    }

    @Test
    public void failedBonusRateReplyHasAnEmptyAmount() {
        QueryBonusRateResponse bonus = new QueryBonusRateResponse(
                reply(32, "0002" + hex("\0".repeat(8), GB2312) + hex("bad amount", StandardCharsets.UTF_16BE)));
        assertEquals("", bonus.getAmount());
        assertEquals("bad amount", bonus.getInfoString());
    }

    @Test
    public void pushedDemandWithOneIdThenFromThePool() {
        // The count byte is 01 and only the tag-1 TLV follows, so the parser must use that count
        // to find where the amount starts.
        BossPayRequest demand = new BossPayRequest(reply(9, "03" + "01" + "01" + tlv(1, hex("85512345678", StandardCharsets.UTF_8))
                + hex("00012.50", GB2312) + hex("pay me", StandardCharsets.UTF_16BE)));
        assertEquals("85512345678", demand.getPhoneNumber());
        assertEquals("00012.50", demand.getAmount());
        assertEquals("pay me", demand.getINFOString());

        // After release(), obtain(2, frame) must parse the new frame in full; this frame carries a
        // user name but no info text after its amount.
        demand.release();
        BossPayRequest next = BossPayRequest.obtain(2, reply(9, "03" + "01" + "02" + tlv(1, hex("85587654321", StandardCharsets.UTF_8))
                + tlv(2, hex("bob", GB2312)) + hex("00001.00", GB2312)));
        assertEquals("bob", next.getUserName());
        assertEquals("00001.00", next.getAmount());
    }
}
