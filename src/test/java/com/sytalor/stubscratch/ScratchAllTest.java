package com.sytalor.stubscratch;

import android.os.AsyncTask;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.entity.response.*;
import com.sytalor.coopay.entity.req.BossPayRequest;
import com.sytalor.coopay.net.ip.domain.*;
import com.sytalor.coopay.net.request.*;
import com.sytalor.coopay.net.service.*;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchAllTest {
    static String host = System.getProperty("coopay.server");
    static Object run(AsyncTask t, Object... p) throws Exception { return t.execute(p).get(30, TimeUnit.SECONDS); }
    static String out(Object r) { ProcessResult pr = (ProcessResult) r; if (pr == null) return null; if (pr.getStatus() != 0) return "STATUS " + pr.getStatus() + " " + pr.getMessage(); return (String) pr.getReturnObject("operationDeliver"); }
    static MqttLoginResult login(String acct, String pwd) throws Exception {
        CooBillApplication app = CooBillApplication.getInstance();
        app.getSharedPreferences("coobill_client", 0).edit().putString("domainPath", host).commit();
        MqttLoginResult r = (MqttLoginResult) run(new RandCodeLoginTask(app, null), "2", acct, pwd, host);
        app.setCacheInfo(new CooBillClientCacheInfo(r, host, null));
        System.out.println("LOGIN " + acct + " -> " + r);
        return r;
    }
    @Test
    public void all() throws Exception {
        login("0085587654321", "bob123");
        // bob demands 2.00 from alice
        DemandPayResponse dr = new DemandPayResponse(out(run(new StringPairRequestTask(null, null), "0085512345678", "2.00")));
        System.out.println("DEMAND " + dr);
        login("0085512345678", "alice123");
        System.out.println("NOTIFY " + HttpServiceManager.getInstance().getApi().fetchLogin());
        ChargingResponse cr;
        TransferResponse tr = new TransferResponse(out(run(new StringBytesRequestTask(null, null), "5.00", "123456", (byte) 0, (byte) 1)));
        System.out.println("CASH SELF code=" + tr.getAmount() + " " + tr.getInfoString());
        tr = new TransferResponse(out(run(new ExtendedRequestTask(null, null), "0085587654321", "bob", "4.00", "123456", (byte) 0, (byte) 2, (byte) 1)));
        System.out.println("CASH OTHER code=" + tr.getAmount() + " " + tr.getInfoString());
        tr = new TransferResponse(out(run(new MerchantInfoTask(null, null), "10", "9.00", "123456", (byte) 0, (byte) 5)));
        System.out.println("BONUS SELF code=" + tr.getAmount() + " " + tr.getInfoString());
        tr = new TransferResponse(out(run(new AccountBindTask(null, null), "0085587654321", "bob", "5", "4.50", "123456", (byte) 0, (byte) 5, (byte) 1)));
        System.out.println("BONUS OTHER code=" + tr.getAmount() + " " + tr.getInfoString());
        cr = new ChargingResponse(out(run(new SingleStringRequestTask(null, null), "1111222233334444666")));
        System.out.println("CARD SELF " + cr);
        cr = new ChargingResponse(out(run(new TripleStringRequestTask(null, null), "0085587654321", "bob", "2222333344445555666")));
        System.out.println("CARD OTHER " + cr);
        tr = new TransferResponse(out(new PaymentTask(null, null).execute("0085587654321", "bob", "2.50", "123456", (byte) 0, (byte) 3, 0L).get()));
        System.out.println("TRANSFER code=" + tr.getAmount() + " " + tr.getInfoString());
        System.out.println("ACK " + out(run(new IntLongRequestTask(), tr.getUid(), tr.getTransID())));
        tr = new TransferResponse(out(new PaymentTask(null, null).execute("0085587654321", "bob", "1.50", "123456", (byte) 0, (byte) 3, 0L, "0085510203040").get()));
        System.out.println("DAIFU code=" + tr.getAmount() + " " + tr.getInfoString());
        tr = new TransferResponse(out(new PaymentTask(null, null).execute("0085587654321", "bob", "1.00", "123456", (byte) 0, (byte) 4, 0L).get()));
        System.out.println("REWARD code=" + tr.getAmount() + " " + tr.getInfoString());
        tr = new TransferResponse(out(new PaymentTask(null, null).execute("0085587654321", "bob", "1.00", "000000", (byte) 0, (byte) 3, 0L).get()));
        System.out.println("WRONG PAY code=" + tr.getAmount() + " " + tr.getInfoString());
        System.out.println("BALANCE " + new BalanceResponse(out(run(new StatusQueryTask(null, null)))));
        QueryUserIDResponse q = new QueryUserIDResponse(out(run(new LocationReportTask(null, null), (byte) 0, (byte) 0, null, -1, (byte) 1, "#10002", 0L, "3.00")));
        System.out.println("SEARCH result=" + q.getResult() + " count=" + q.getCount() + " status=" + q.getStatus() + " first=" + (q.getUserIDList() == null ? null : q.getUserIDList()));
        q = new QueryUserIDResponse(out(run(new LocationReportTask(null, null), (byte) 0, (byte) 0, null, -1, (byte) 1, "855*", 0L, "")));
        System.out.println("SEARCH2 result=" + q.getResult() + " count=" + q.getCount() + " status=" + q.getStatus());
        QueryExchangeRateResponse x = new QueryExchangeRateResponse(out(new TransferTask(null, null).execute("KHR", "USD", 0L).get()));
        System.out.println("RATE " + x);
        QueryBonusRateResponse b = new QueryBonusRateResponse(out(new LookupTask(null, null).execute("10", 0L).get()));
        System.out.println("BONUSRATE " + b.getResult() + " " + b.getAmount() + " " + b.getInfoString());
        System.out.println("LANG " + new SimpleResponse(out(new BillQueryTask(null, null).execute("en_US", 0L).get())).getResult());
        BillDetailResponse bd = new BillDetailResponse(out(run(new TransactionQueryTask(null, null), 0L)));
        System.out.println("CONTACTS " + bd.getBillItems().getItems().size() + " " + bd.getSummaries().getItems().size() + " " + bd.getSurcharges().getItems().size());
        QueryTransactionsResponse h = new QueryTransactionsResponse(out(new SettingsSaveTask(null, null).execute((byte) 0, (byte) 0, "0").get()));
        System.out.println("HISTORY " + h);
        h = new QueryTransactionsResponse(out(new SettingsSaveTask(null, null).execute((byte) 0, (byte) 2, h.getPreSessionId()).get()));
        System.out.println("HISTORY2 " + h);
        ChangePasswordResponse cp = new ChangePasswordResponse(out(run(new PasswordChangeTask(null, null), "123456", "654321")));
        System.out.println("PAYPWD " + cp);
        System.out.println("ACK8 " + out(run(new IntLongRequestTask(), cp.getUid(), cp.getTransID(), (byte) 8)));
        // alice reads her pending demand via operationQuery
        MqttLoginResult me = CooBillApplication.getInstance().getCacheInfo().getMqttLogInResult();
        System.out.println("LOGINPWD " + HttpServiceManager.getInstance().getApi().changePwd("10001", "alice123", "alice123"));
        System.out.println("LOGOUT " + HttpServiceManager.getInstance().getApi().queryLoginState());
        System.out.println("OWNERSHIP " + HttpServiceManager.getInstance().getApi().queryStatus("0085512345678").getReturnObject("phoneConfig"));
    }
}
