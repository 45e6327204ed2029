/*
 * Stand-in for the CooPay server (stubs/): its state and money rules. Users, cards and rates come from
 * stubs/server/data.json at start; balances, logs, contacts, demands and pushed messages live in memory.
 * All methods run under the Bank's lock.
 */
package com.sytalor.stub.server;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class Bank {

    /** Account kinds, as the history request (cmd 17) numbers them. */
    public static final int BASIC = 0, TOPUP = 1, BONUS = 2;
    static final String[] ACCOUNT_NAMES = { "basic", "top-up", "bonus" };

    public static class User {
        public int subsId;
        public String phone, userName, realName, loginPassword, payPassword;
        public boolean resetPayPassword;
        /** 1: this server; 2: the second server (coopay.https.port2), where logins on the first answer 99. */
        public int server;
        public BigDecimal[] balance = new BigDecimal[3];
        public String topupExpTime, bonusExpTime;
        public String language = "en_US";
        /** Contact lists by reply tag: 6 payees, 7 asked for money, 8 top-up targets, 9 bonus/reward targets. */
        public Map<Integer, LinkedHashSet<User>> contacts = new HashMap<Integer, LinkedHashSet<User>>();
        public List<Record> log = new ArrayList<Record>();
        public LinkedHashSet<String> pending = new LinkedHashSet<String>();
        /** Last position reported by cmd 25 (1/1000 arc-second), its time and the amount entered. */
        public int lon, lat;
        public long shakeTime;
        public String enteredAmount;

        public String name() {
            return realName != null && !realName.isEmpty() ? realName : userName;
        }
    }

    public static class Record {
        public long id;
        public int account, inOut, type, status;
        public String amount, time, reason;
        public User other;
    }

    public static class Demand {
        public long transId;
        public User from, to;
        public String amount;
        /** 0 open, 1 delivered to the payer's phone, 2 paid, 3 refused. */
        public int state;
    }

    /** What MQTT carries: a message id to the user's topic. */
    public interface Publisher {
        void publish(User to, String messageId);
    }

    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, BigDecimal> cards = new HashMap<String, BigDecimal>();
    final Map<String, String> rates = new LinkedHashMap<String, String>();
    String ratesTime = "";
    BigDecimal bonusPrice;
    String mark = "$";
    JsonNode update;
    final Map<Long, Demand> demands = new HashMap<Long, Demand>();
    /** Transaction id -> user who must ack it (cmd 3 / cmd 8). */
    final Map<Long, User> unacked = new HashMap<Long, User>();
    final Map<String, Object[]> messages = new HashMap<String, Object[]>();
    final AtomicLong ids = new AtomicLong(System.currentTimeMillis() & 0xFFFFFFFFFFL);
    Publisher publisher;

    public static Bank load(File file) throws Exception {
        JsonNode root = new ObjectMapper().readTree(file);
        Bank bank = new Bank();
        bank.mark = root.path("currencyMark").getTextValue();
        bank.bonusPrice = new BigDecimal(root.path("bonusPrice").getTextValue());
        bank.ratesTime = root.path("ratesUpdated").getTextValue();
        bank.update = root.path("update");
        for (Iterator<Map.Entry<String, JsonNode>> it = root.path("exchangeRates").getFields(); it.hasNext();) {
            Map.Entry<String, JsonNode> e = it.next();
            bank.rates.put(e.getKey(), e.getValue().getTextValue());
        }
        for (JsonNode c : root.path("cards")) {
            bank.cards.put(c.path("pin").getTextValue(), new BigDecimal(c.path("value").getTextValue()));
        }
        for (JsonNode n : root.path("users")) {
            User u = new User();
            u.subsId = n.path("subsId").getIntValue();
            u.phone = n.path("phone").getTextValue();
            u.userName = n.path("userName").getTextValue();
            u.realName = n.path("realName").getTextValue();
            u.loginPassword = n.path("loginPassword").getTextValue();
            u.payPassword = n.path("payPassword").getTextValue();
            u.resetPayPassword = n.path("resetPayPassword").getBooleanValue();
            u.balance[BASIC] = new BigDecimal(n.path("basic").getTextValue());
            u.balance[TOPUP] = new BigDecimal(n.path("topup").getTextValue());
            u.balance[BONUS] = new BigDecimal(n.path("bonus").getTextValue());
            u.topupExpTime = n.path("topupExpTime").getTextValue();
            u.bonusExpTime = n.path("bonusExpTime").getTextValue();
            for (int tag = 6; tag <= 9; tag++) {
                u.contacts.put(tag, new LinkedHashSet<User>());
            }
            u.server = n.path("server").getIntValue() == 2 ? 2 : 1;
            bank.users.put(u.subsId, u);
        }
        // earlier transactions, oldest first, so that record ids grow with time
        List<JsonNode[]> seeded = new ArrayList<JsonNode[]>();
        for (JsonNode n : root.path("users")) {
            for (JsonNode h : n.path("history")) {
                seeded.add(new JsonNode[] { n, h });
            }
        }
        seeded.sort((a, b) -> a[1].path("time").getTextValue().compareTo(b[1].path("time").getTextValue()));
        for (JsonNode[] e : seeded) {
            User u = bank.users.get(e[0].path("subsId").getIntValue());
            JsonNode h = e[1];
            bank.log(u, h.path("account").getIntValue(), h.path("inOut").getIntValue(), h.path("type").getIntValue(),
                    new BigDecimal(h.path("amount").getTextValue()), bank.users.get(h.path("with").getIntValue()),
                    h.path("reason").getTextValue(), bank.nextId());
            Record r = u.log.get(u.log.size() - 1);
            r.time = h.path("time").getTextValue();
            if (r.inOut == 1 && r.other != null && r.other != u) {
                // as a live payment does: transfer -> payees (6), top-up -> 8, bonus or reward -> 9
                u.contacts.get(r.type == 1 ? 6 : r.type == 2 || r.type == 6 ? 8 : 9).add(r.other);
            }
        }
        return bank;
    }

    /** An account as the app writes it: "00"+cc+number, cc+number, "#"+ID, the ID or the user name. */
    public synchronized User find(String acct) {
        if (acct == null || acct.trim().isEmpty()) {
            return null;
        }
        String a = acct.trim().replaceAll("[ \\-+]", "");
        String phone = a.startsWith("00") ? a.substring(2) : a;
        for (User u : users.values()) {
            if (u.phone.equals(phone) || u.userName.equalsIgnoreCase(a)
                    || ("#" + u.subsId).equals(a) || Integer.toString(u.subsId).equals(a)) {
                return u;
            }
        }
        return null;
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    // ---- money ----

    /** A positive amount with at most 2 decimals, else null. */
    public static BigDecimal amount(String s) {
        try {
            BigDecimal v = new BigDecimal(s.trim());
            return v.signum() > 0 && v.scale() <= 2 ? v.setScale(2) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Moves v from one account to another and writes both logs; false when the payer lacks it. */
    public synchronized boolean move(User from, int fromAcct, User to, int toAcct, BigDecimal v, int type,
            String reason, long transId) {
        if (from.balance[fromAcct].compareTo(v) < 0) {
            return false;
        }
        from.balance[fromAcct] = from.balance[fromAcct].subtract(v);
        to.balance[toAcct] = to.balance[toAcct].add(v);
        log(from, fromAcct, 1, type, v, to, reason, transId);
        log(to, toAcct, 0, type, v, from, reason, transId);
        return true;
    }

    /** Credits v from outside (a card) and logs it. */
    public synchronized void credit(User to, int acct, BigDecimal v, int type, String reason, long transId) {
        to.balance[acct] = to.balance[acct].add(v);
        log(to, acct, 0, type, v, null, reason, transId);
    }

    void log(User u, int acct, int inOut, int type, BigDecimal v, User other, String reason, long transId) {
        Record r = new Record();
        r.id = transId * 2 + inOut;
        r.account = acct;
        r.inOut = inOut;
        r.type = type;
        r.amount = money(v);
        r.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        r.reason = reason;
        r.other = other;
        u.log.add(r);
    }

    /** A single-use card's value, which is spent by this call; null when unknown or used. */
    public synchronized BigDecimal useCard(String pin) {
        return cards.remove(pin.replaceAll("[ \\-]", ""));
    }

    /** Local currency units for one unit of the other (only "USD" and the table's codes). */
    public synchronized String rate(String from, String to) {
        String f = rates.get(from), t = rates.get(to);
        if (f == null || t == null) {
            return null;
        }
        return new BigDecimal(f).divide(new BigDecimal(t), 4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public synchronized BigDecimal bonusCost(BigDecimal bonus) {
        return bonus.multiply(bonusPrice).setScale(2, RoundingMode.HALF_UP);
    }

    // ---- pushed messages ----

    /** Keeps a frame for operationQuery under a new id and publishes the id to the user's topic. */
    public void push(User to, int type, long transId, byte[] body) {
        String id;
        synchronized (this) {
            id = "M" + nextId();
            messages.put(id, new Object[] { to, Wire.reply(type, to.subsId, transId, body) });
            to.pending.add(id);
        }
        if (publisher != null) {
            publisher.publish(to, id);
        }
    }

    /** Type 15: a result notice with text. */
    public void notice(User to, long transId, String text) {
        push(to, 15, transId, new Wire.Body().i16(0).utf16(text).toBytes());
    }

    /** The frame of message id for this user, or null; a fetched id is no longer pending. */
    public synchronized byte[] fetch(User u, String id) {
        Object[] m = messages.get(id);
        if (m == null || m[0] != u) {
            return null;
        }
        u.pending.remove(id);
        return (byte[]) m[1];
    }

    /** notifyHistory: publish again what the user has not fetched yet. */
    public void republish(User u) {
        List<String> ids;
        synchronized (this) {
            ids = new ArrayList<String>(u.pending);
        }
        for (String id : ids) {
            if (publisher != null) {
                publisher.publish(u, id);
            }
        }
    }

    // ---- info texts, in the user's language (cmd 27) ----

    static final Map<String, String[]> TEXTS = new HashMap<String, String[]>();

    static void text(String key, String en, String zh) {
        TEXTS.put(key, new String[] { en, zh });
    }

    static {
        text("ok.transfer", "Transferred %s to %s.", "已向%2$s转账%1$s。");
        text("ok.reward", "Sent a reward of %s bonus to %s.", "已向%2$s转赠%1$s红利。");
        text("ok.daifu", "Paid %s to %s on behalf of %s.", "已代%3$s向%2$s支付%1$s。");
        text("ok.topup", "Topped up %s to the top-up account of %s.", "已为%2$s充值%1$s。");
        text("ok.card", "Card of %s credited to the top-up account of %s.", "充值卡%1$s已充入%2$s。");
        text("ok.bonus", "Bought %s bonus for %s at %s.", "已为%2$s购买%1$s红利，花费%3$s。");
        text("ok.demand", "Asked %s to pay %s.", "已向%s索款%s。");
        text("ok.paypwd", "Pay password changed.", "支付密码已修改。");
        text("ok.language", "Language set.", "语言已设置。");
        text("ok.rate", "Bonus price.", "红利价格。");
        text("ok.refused", "Demand refused.", "已拒绝索款。");
        text("ok.ack", "Acknowledged.", "已确认。");
        text("push.received", "%s sent you %s (%s account).", "%s向您转账%s（%s账户）。");
        text("push.demand", "%s asks you to pay %s.", "%s向您索款%s。");
        text("push.paid", "%s paid your demand of %s.", "%s已支付您的索款%s。");
        text("push.refused", "%s refused your demand of %s.", "%s拒绝了您的索款%s。");
        text("push.topup", "%s topped up %s to your account.", "%s为您充值%s。");
        text("err.paypwd", "Wrong pay password.", "支付密码错误。");
        text("err.amount", "Invalid amount.", "金额无效。");
        text("err.balance", "Insufficient balance.", "余额不足。");
        text("err.user", "No such user: %s.", "用户不存在：%s。");
        text("err.self", "You cannot do this with your own account.", "不能对自己的账户操作。");
        text("err.card", "The card is unknown or already used.", "充值卡无效或已使用。");
        text("err.rate", "No exchange rate for %s.", "没有%s的汇率。");
        text("err.request", "Malformed request.", "请求格式错误。");
        text("err.unknown", "Unknown transaction.", "未知交易。");
        text("err.language", "Unsupported language.", "不支持的语言。");
    }

    public static String say(User u, String key, Object... args) {
        String[] t = TEXTS.get(key);
        return String.format(u != null && u.language.startsWith("zh") ? t[1] : t[0], args);
    }
}
