/*
 * Stand-in for the CooPay server (stubs/): operationDeliver, one method per binary command the app sends.
 * Each takes the logged-in user and the checked request frame and returns the reply frame (type = command + 1).
 */
package com.sytalor.stub.server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;

import com.sytalor.stub.server.Bank.Demand;
import com.sytalor.stub.server.Bank.Record;
import com.sytalor.stub.server.Bank.User;
import com.sytalor.stub.server.Wire.Body;
import com.sytalor.stub.server.Wire.Frame;
import com.sytalor.stub.server.Wire.Reader;

public class Commands {

    static final int PAGE = 10;
    static final long SHAKE_WINDOW_MS = 30000;
    /** 1/1000 arc-second; about 3 km at the equator. */
    static final int SHAKE_DISTANCE = 360000;

    final Bank bank;

    public Commands(Bank bank) {
        this.bank = bank;
    }

    public byte[] deliver(User u, Frame f) {
        Reader r = new Reader(f.payload, 0);
        try {
            switch (f.command) {
            case 1:
                return pay(u, r);
            case 3:
            case 8:
                return ack(u, r, f.command);
            case 4:
                return demand(u, r);
            case 6:
                return payPassword(u, r);
            case 10:
                return delivered(u, r);
            case 11:
                return card(u, r);
            case 13:
                return balance(u, r);
            case 16:
                return refuse(u, r);
            case 17:
                return history(u, r);
            case 21:
                return userName(u, r);
            case 23:
                return contacts(u, r);
            case 25:
                return findUsers(u, r);
            case 27:
                return language(u, r);
            case 29:
                return exchangeRate(u, r);
            case 31:
                return bonusPrice(u, r);
            default:
                return null;
            }
        } catch (RuntimeException e) {
            // a payload shorter or otherwise shaped than its command needs
            return f.command == 1 ? transfer(u, 0, 99, Bank.say(u, "err.request"))
                    : simple(f.command + 1, u, 0, 99, Bank.say(u, "err.request"));
        }
    }

    static byte[] simple(int type, User u, long transId, int result, String info) {
        return Wire.reply(type, u.subsId, transId, new Body().i16(result).utf16(info).toBytes());
    }

    /** TransferResponse: status byte, code int16, info text. */
    static byte[] transfer(User u, long transId, int code, String info) {
        return Wire.reply(2, u.subsId, transId, new Body().u8(0).i16(code).utf16(info).toBytes());
    }

    // ---- cmd 1: the encrypted payments ----

    byte[] pay(User u, Reader r) {
        r.i32();
        r.i64();
        byte[] rand = r.bytes(16);
        r.u8();
        int channel = r.u8();
        byte[] c = r.bytes(r.left() - 16);
        byte[] mac = r.bytes(4);
        byte[] trailer = r.bytes(12);
        long transId = bank.nextId();
        byte[] plain = Wire.open(rand, c, mac, u.payPassword);
        if (plain == null) {
            return transfer(u, transId, 1, Bank.say(u, "err.paypwd"));
        }
        Reader p = new Reader(plain, u.payPassword.getBytes(StandardCharsets.UTF_8).length);
        int version = p.u8();
        User target = u;
        String targetAcct = null;
        if (version == 1) {
            p.tlv(3);
        } else {
            targetAcct = p.tlv(1);
            p.tlv(2);
            target = bank.find(targetAcct);
        }
        String amountText = p.text(8);
        if (target == null) {
            return transfer(u, transId, 3, Bank.say(u, "err.user", targetAcct));
        }
        BigDecimal v = Bank.amount(amountText);
        if (v == null) {
            return transfer(u, transId, 2, Bank.say(u, "err.amount"));
        }
        String text;
        synchronized (bank) {
            if (channel == 1 || channel == 2) {
                // cash top-up: basic account of the payer -> top-up account of the target
                if (!bank.move(u, Bank.BASIC, target, Bank.TOPUP, v, 2, "Top-up " + target.name(), transId)) {
                    return transfer(u, transId, 4, Bank.say(u, "err.balance"));
                }
                if (target != u) {
                    u.contacts.get(8).add(target);
                    bank.notice(target, transId, Bank.say(target, "push.topup", u.name(), Bank.money(v)));
                }
                text = Bank.say(u, "ok.topup", Bank.money(v), target.name());
            } else if (channel == 3 || channel == 4) {
                if (target == u) {
                    return transfer(u, transId, 5, Bank.say(u, "err.self"));
                }
                int acct = channel == 3 ? Bank.BASIC : Bank.BONUS;
                User onBehalf = channel == 3 ? behalf(trailer) : null;
                if (channel == 3 && trailer[0] == 0x0f && onBehalf == null) {
                    return transfer(u, transId, 3, Bank.say(u, "err.user", Wire.hex(trailer)));
                }
                String reason = onBehalf != null ? "Paid on behalf of " + onBehalf.name()
                        : (channel == 3 ? "Transfer" : "Reward");
                if (!bank.move(u, acct, target, acct, v, channel == 3 ? 1 : 4, reason, transId)) {
                    return transfer(u, transId, 4, Bank.say(u, "err.balance"));
                }
                u.contacts.get(channel == 3 ? 6 : 9).add(target);
                bank.unacked.put(transId, u);
                bank.notice(target, transId, Bank.say(target, "push.received", u.name(), Bank.money(v),
                        Bank.ACCOUNT_NAMES[acct]));
                paidDemand(u, target, v, transId);
                text = onBehalf != null ? Bank.say(u, "ok.daifu", Bank.money(v), target.name(), onBehalf.name())
                        : channel == 3 ? Bank.say(u, "ok.transfer", Bank.money(v), target.name())
                                : Bank.say(u, "ok.reward", Bank.money(v), target.name());
            } else if (channel == 5) {
                // bonus purchase: the bonus amount is in the 10-tagged trailer (and in the plain text for self)
                BigDecimal bonus = Bank.amount(new Reader(trailer, 0).tlv(16));
                if (bonus == null) {
                    return transfer(u, transId, 2, Bank.say(u, "err.amount"));
                }
                BigDecimal cost = bank.bonusCost(bonus);
                if (u.balance[Bank.BASIC].compareTo(cost) < 0) {
                    return transfer(u, transId, 4, Bank.say(u, "err.balance"));
                }
                u.balance[Bank.BASIC] = u.balance[Bank.BASIC].subtract(cost);
                bank.log(u, Bank.BASIC, 1, 3, cost, target, "Bonus purchase", transId);
                bank.credit(target, Bank.BONUS, bonus, 3, "Bonus purchase", transId);
                if (target != u) {
                    u.contacts.get(9).add(target);
                    bank.notice(target, transId, Bank.say(target, "push.received", u.name(), Bank.money(bonus),
                            Bank.ACCOUNT_NAMES[Bank.BONUS]));
                }
                text = Bank.say(u, "ok.bonus", Bank.money(bonus), target.name(), bank.mark + Bank.money(cost));
            } else {
                return transfer(u, transId, 99, Bank.say(u, "err.request"));
            }
        }
        return transfer(u, transId, 0, text);
    }

    /** The pay-on-behalf account in the trailer: 0F 0B, packed BCD, odd length ends in F. */
    User behalf(byte[] trailer) {
        if (trailer[0] != 0x0f) {
            return null;
        }
        String digits = Wire.hex(Arrays.copyOfRange(trailer, 2, trailer.length)).replaceAll("F.*$", "");
        return bank.find(digits);
    }

    /** A transfer that matches an open demand of the payee closes it. */
    void paidDemand(User payer, User payee, BigDecimal v, long transId) {
        for (Demand d : bank.demands.values()) {
            if (d.from == payee && d.to == payer && d.state < 2 && v.compareTo(new BigDecimal(d.amount)) == 0) {
                d.state = 2;
                bank.notice(payee, d.transId, Bank.say(payee, "push.paid", payer.name(), Bank.money(v)));
                return;
            }
        }
    }

    // ---- cmd 3 / 8: acks of a transfer or a pay password change ----

    byte[] ack(User u, Reader r, int command) {
        r.i32();
        long transId = r.i64();
        synchronized (bank) {
            boolean known = bank.unacked.get(transId) == u;
            if (known) {
                bank.unacked.remove(transId);
            }
            return simple(command + 1, u, transId, known ? 0 : 1, Bank.say(u, known ? "ok.ack" : "err.unknown"));
        }
    }

    // ---- cmd 4: a demand for money from another user ----

    byte[] demand(User u, Reader r) {
        r.i32();
        r.i64();
        int channel = r.u8();
        int type = r.u8();
        String payerAcct = r.tlv(4);
        String amountText = r.text(8);
        long transId = bank.nextId();
        User payer = bank.find(payerAcct);
        if (payer == null) {
            return simple(5, u, transId, 3, Bank.say(u, "err.user", payerAcct));
        }
        if (payer == u) {
            return simple(5, u, transId, 5, Bank.say(u, "err.self"));
        }
        BigDecimal v = Bank.amount(amountText);
        if (v == null) {
            return simple(5, u, transId, 2, Bank.say(u, "err.amount"));
        }
        Demand d = new Demand();
        d.transId = transId;
        d.from = u;
        d.to = payer;
        d.amount = Bank.money(v);
        synchronized (bank) {
            bank.demands.put(transId, d);
            u.contacts.get(7).add(payer);
        }
        // type 9 to the payer: source, type, 2 TLVs (phone, name), amount, text
        bank.push(payer, 9, transId, new Body().u8(channel).u8(type).u8(2)
                .tlv(1, u.phone.getBytes(StandardCharsets.UTF_8)).tlv(2, u.name().getBytes(Wire.GB2312))
                .fixed(d.amount, 8).utf16(Bank.say(payer, "push.demand", u.name(), bank.mark + d.amount)).toBytes());
        return simple(5, u, transId, 0, Bank.say(u, "ok.demand", payer.name(), bank.mark + d.amount));
    }

    /** cmd 10: the payer's phone got the demand (uid, transID, source, result). */
    byte[] delivered(User u, Reader r) {
        r.i32();
        long transId = r.i64();
        synchronized (bank) {
            Demand d = bank.demands.get(transId);
            boolean known = d != null && d.to == u;
            if (known && d.state == 0) {
                d.state = 1;
            }
            return simple(11, u, transId, known ? 0 : 1, Bank.say(u, known ? "ok.ack" : "err.unknown"));
        }
    }

    /** cmd 16: the payer refuses a demand (uid, transID, source, type, TLV phone, TLV name). */
    byte[] refuse(User u, Reader r) {
        r.i32();
        long transId = r.i64();
        synchronized (bank) {
            Demand d = bank.demands.get(transId);
            if (d == null || d.to != u || d.state >= 2) {
                return simple(17, u, transId, 1, Bank.say(u, "err.unknown"));
            }
            d.state = 3;
            bank.notice(d.from, transId, Bank.say(d.from, "push.refused", u.name(), bank.mark + d.amount));
            return simple(17, u, transId, 0, Bank.say(u, "ok.refused"));
        }
    }

    // ---- cmd 6: pay password change (old password is the key, plain text = old || new) ----

    byte[] payPassword(User u, Reader r) {
        r.i32();
        r.i64();
        byte[] rand = r.bytes(16);
        byte[] c = r.bytes(r.left() - 16);
        byte[] mac = r.bytes(4);
        long transId = bank.nextId();
        synchronized (bank) {
            byte[] plain = Wire.open(rand, c, mac, u.payPassword);
            if (plain == null) {
                return simple(7, u, transId, 1, Bank.say(u, "err.paypwd"));
            }
            int old = u.payPassword.getBytes(StandardCharsets.UTF_8).length;
            String newPwd = new String(plain, old, plain.length - old, StandardCharsets.UTF_8);
            if (newPwd.isEmpty()) {
                return simple(7, u, transId, 2, Bank.say(u, "err.request"));
            }
            u.payPassword = newPwd;
            u.resetPayPassword = false;
            bank.unacked.put(transId, u);
            return simple(7, u, transId, 0, Bank.say(u, "ok.paypwd"));
        }
    }

    // ---- cmd 11: single-use card, for self (01, TLV 3 ID) or another (02, TLV 1 account, TLV 2 name) ----

    byte[] card(User u, Reader r) {
        r.i32();
        r.i64();
        int kind = r.u8();
        User target = u;
        String acct = null;
        if (kind == 1) {
            r.bytes(6);
        } else {
            acct = r.tlv(1);
            r.tlv(2);
            target = bank.find(acct);
        }
        String pin = r.text(20);
        long transId = bank.nextId();
        if (target == null) {
            return simple(12, u, transId, 3, Bank.say(u, "err.user", acct));
        }
        synchronized (bank) {
            BigDecimal v = bank.useCard(pin);
            if (v == null) {
                return simple(12, u, transId, 6, Bank.say(u, "err.card"));
            }
            bank.credit(target, Bank.TOPUP, v, 6, "Card " + pin.substring(Math.max(0, pin.length() - 4)), transId);
            if (target != u) {
                u.contacts.get(8).add(target);
                bank.notice(target, transId, Bank.say(target, "push.topup", u.name(), Bank.money(v)));
            }
            return simple(12, u, transId, 0, Bank.say(u, "ok.card", bank.mark + Bank.money(v), target.name()));
        }
    }

    // ---- cmd 13: balances as a JSON text ----

    byte[] balance(User u, Reader r) {
        ObjectNode o = JsonNodeFactory.instance.objectNode();
        synchronized (bank) {
            o.put("basicAccountMark", bank.mark);
            o.put("basicAmt", Bank.money(u.balance[Bank.BASIC]));
            o.put("topupAccountMark", bank.mark);
            o.put("topupAmt", Bank.money(u.balance[Bank.TOPUP]));
            o.put("topupExpTime", u.topupExpTime);
            o.put("bonusAccountMarke", "");
            o.put("bonusAmt", Bank.money(u.balance[Bank.BONUS]));
            o.put("bonusExpTime", u.bonusExpTime);
        }
        return simple(14, u, bank.nextId(), 0, o.toString());
    }

    // ---- cmd 17: history of one account, paged by record id ----

    byte[] history(User u, Reader r) {
        r.i32();
        r.i64();
        int account = r.u8();
        r.bytes(20);
        int block = r.u8();
        String cursorText = r.text(28);
        long cursor = cursorText.matches("\\d+") ? Long.parseLong(cursorText) : 0;
        int size = Integer.getInteger("coopay.page", PAGE);
        List<Record> page = new ArrayList<Record>();
        synchronized (bank) {
            List<Record> log = u.log;
            // the log is oldest first; a page is newest first. Block 0 is the newest page, block 2 the
            // page older than the cursor (the "previous" id), block 1 the page newer than it (the "last" id).
            if (block == 1) {
                for (Record x : log) {
                    if (x.account == account && x.id > cursor && page.size() < size) {
                        page.add(0, x);
                    }
                }
            } else {
                for (int i = log.size() - 1; i >= 0 && page.size() < size; i--) {
                    Record x = log.get(i);
                    if (x.account == account && (block == 0 || x.id < cursor)) {
                        page.add(x);
                    }
                }
            }
        }
        String pre = page.isEmpty() ? cursorText : Long.toString(page.get(page.size() - 1).id);
        String last = page.isEmpty() ? cursorText : Long.toString(page.get(0).id);
        Body b = new Body().i16(0).u8(account).fixed(pre, 28).fixed(last, 28).i16(page.size());
        if (!page.isEmpty()) {
            ArrayNode list = JsonNodeFactory.instance.arrayNode();
            for (Record x : page) {
                ObjectNode o = list.addObject();
                o.put("transactionId", Long.toString(x.id));
                o.put("amt", x.amount);
                o.put("status", x.status);
                o.put("transferTime", x.time);
                o.put("transferType", x.type);
                o.put("source", Bank.ACCOUNT_NAMES[x.account]);
                o.put("userName", x.other == null ? "" : x.other.name());
                o.put("telNo", x.other == null ? "" : x.other.phone);
                o.put("inOutFlag", x.inOut);
                o.put("reason", x.reason);
                o.put("binType", x.account);
            }
            b.utf16(list.toString());
        }
        return Wire.reply(18, u.subsId, bank.nextId(), b.toBytes());
    }

    // ---- cmd 21: the holder's name of an account (00, TLV 1 account) ----

    byte[] userName(User u, Reader r) {
        r.i32();
        r.i64();
        int kind = r.u8();
        String acct = r.tlv(1);
        User x = bank.find(acct);
        // the user name, as the user lists' TLV 2 fills the same field
        byte[] name = x == null ? new byte[0] : x.userName.getBytes(StandardCharsets.UTF_8);
        Body b = new Body().u8(kind).i16(x == null ? 3 : 0).tlv(2, name);
        return Wire.reply(22, u.subsId, bank.nextId(), b.toBytes());
    }

    // ---- cmd 23: the contact lists ----

    byte[] contacts(User u, Reader r) {
        Body list = new Body();
        int count = 0;
        synchronized (bank) {
            for (int tag = 6; tag <= 9; tag++) {
                for (User x : u.contacts.get(tag)) {
                    if (count < 127) {
                        list.tlv(tag, person(x, null));
                        count++;
                    }
                }
            }
        }
        return Wire.reply(24, u.subsId, bank.nextId(), new Body().i16(0).u8(count).bytes(list.toBytes()).toBytes());
    }

    /** 01 phone, 02 user name (GB2312), 05 real name (UTF-16BE), 0B the amount they entered. */
    static byte[] person(User x, String amount) {
        Body p = new Body().tlv(1, x.phone.getBytes(Wire.GB2312)).tlv(2, Arrays.copyOf(x.userName.getBytes(Wire.GB2312), Math.min(
                        x.userName.getBytes(Wire.GB2312).length, 30)))
                .tlv(5, Arrays.copyOf(x.realName.getBytes(StandardCharsets.UTF_16BE), Math.min(
                        x.realName.length() * 2, 60)));
        if (amount != null && !amount.isEmpty()) {
            p.tlv(11, amount.getBytes(Wire.GB2312));
        }
        return p.toBytes();
    }

    // ---- cmd 25: search by ID/number/name (type 1) or users who shook nearby (type 0) ----

    byte[] findUsers(User u, Reader r) {
        r.i32();
        r.i64();
        r.u8();
        int type = r.u8();
        int lon = r.i32();
        int lat = r.i32();
        r.i32();
        r.i32();
        String text = null;
        String note = null;
        while (r.left() >= 2) {
            int tag = r.u8();
            byte[] v = r.bytes(r.u8());
            if (tag == 12) {
                text = new String(v, Wire.GB2312);
            } else if (tag == 11) {
                note = new String(v, Wire.GB2312);
            }
        }
        List<User> found = new ArrayList<User>();
        boolean exact = false;
        synchronized (bank) {
            long now = System.currentTimeMillis();
            u.enteredAmount = note;
            if (type == 0) {
                u.lon = lon;
                u.lat = lat;
                u.shakeTime = now;
                for (User x : bank.users.values()) {
                    if (x != u && now - x.shakeTime < SHAKE_WINDOW_MS && Math.abs(x.lon - lon) < SHAKE_DISTANCE
                            && Math.abs(x.lat - lat) < SHAKE_DISTANCE) {
                        found.add(x);
                    }
                }
            } else if (text != null && !text.trim().isEmpty()) {
                String t = text.trim();
                User byId = t.startsWith("#") ? bank.find(t) : null;
                if (byId != null && byId != u) {
                    found.add(byId);
                    exact = true;
                } else {
                    // '*' stands for any digits; the rest matches a number part or a name part
                    String regex = ".*" + t.replace("#", "").replace("*", "\\d*") + ".*";
                    for (User x : bank.users.values()) {
                        if (x != u && (x.phone.matches(regex) || x.userName.toLowerCase().matches(regex.toLowerCase())
                                || Integer.toString(x.subsId).matches(regex))) {
                            found.add(x);
                        }
                    }
                    exact = found.size() == 1;
                }
            }
        }
        Body list = new Body();
        int count = 0;
        for (User x : found) {
            if (count < 20) {
                list.tlv(10, person(x, x.enteredAmount));
                count++;
            }
        }
        return Wire.reply(26, u.subsId, bank.nextId(),
                new Body().u8(exact ? 1 : 0).u8(count).bytes(list.toBytes()).toBytes());
    }

    // ---- cmd 27: the language of the info texts ----

    byte[] language(User u, Reader r) {
        r.i32();
        r.i64();
        String code = new String(r.bytes(r.u8()), StandardCharsets.US_ASCII);
        if (!code.matches("[a-z]{2}(_[A-Z]{2})?")) {
            return simple(28, u, bank.nextId(), 1, Bank.say(u, "err.language"));
        }
        u.language = code;
        return simple(28, u, bank.nextId(), 0, Bank.say(u, "ok.language"));
    }

    // ---- cmd 29: exchange rate (local units per unit of the other currency) ----

    byte[] exchangeRate(User u, Reader r) {
        r.i32();
        r.i64();
        byte[] from = r.bytes(4);
        byte[] to = r.bytes(4);
        String f = Wire.strip(from, StandardCharsets.US_ASCII);
        String rate = bank.rate(f, Wire.strip(to, StandardCharsets.US_ASCII));
        long transId = bank.nextId();
        if (rate == null) {
            return simple(30, u, transId, 1, Bank.say(u, "err.rate", f));
        }
        Body b = new Body().i16(0).bytes(from).bytes(to).u8(0).u8(rate.length())
                .bytes(rate.getBytes(StandardCharsets.US_ASCII)).fixed(bank.ratesTime, 12);
        return Wire.reply(30, u.subsId, transId, b.toBytes());
    }

    // ---- cmd 31: what a bonus amount costs ----

    byte[] bonusPrice(User u, Reader r) {
        r.i32();
        r.i64();
        BigDecimal bonus = Bank.amount(r.text(10));
        long transId = bank.nextId();
        if (bonus == null) {
            return Wire.reply(32, u.subsId, transId,
                    new Body().i16(2).fixed("", 8).utf16(Bank.say(u, "err.amount")).toBytes());
        }
        String cost = Bank.money(bank.bonusCost(bonus));
        return Wire.reply(32, u.subsId, transId,
                new Body().i16(0).fixed(cost, 8).utf16(Bank.say(u, "ok.rate")).toBytes());
    }
}
