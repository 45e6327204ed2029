/*
 * Drives the transaction-history and contacts screens under Robolectric. The history test logs in
 * and makes one transfer. It then opens the history list, pages it to the end with pull-up
 * refreshes and opens a detail screen. The page size comes from a system property that is set only
 * for that run. The contacts tests refill t_contacts through contactsWith, start the list screen,
 * and check ordering, swipe deletion and picking. Two further tests check the month sections of
 * TransactionAdapter and a ContactBean parcel round trip.
 */
package com.sytalor.coopay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.sytalor.coopay.AppHost;
import com.sytalor.coopay.R;
import com.sytalor.coopay.db.ContactsDatabase;
import com.sytalor.coopay.domain.ContactBean;
import com.sytalor.coopay.domain.TransactionBean;
import com.sytalor.coopay.net.request.PaymentTask;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.widget.adapter.TransactionAdapter;
import com.sytalor.widget.pulllist.PullToRefreshBase;
import com.sytalor.widget.swipemenu.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Transaction history with its detail, and the contacts list (issue 9), against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryContactsTest {

    @Test
    public void historyListsTransfersNewestFirstByMonthPagesOlderAndOpensDetail() {
        // Three rows per page make the history span several pages; clearing the property in
        // finally keeps it out of later tests even when an assertion fails.
        System.setProperty("coopay.page", "3");
        try {
            history();
        } finally {
            System.clearProperty("coopay.page");
        }
    }

    private static void history() {
        AppHost.loginByPhone("855", "12345678", "alice123");
        final ProcessResult[] paid = new ProcessResult[1];
        // The transfer runs on the thread pool and its callback is awaited, so the transfer exists
        // before the history is fetched and shows up as the newest row.
        new PaymentTask(null, r -> paid[0] = r).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                "0085587654321", "bob", "1.23", "123456", (byte) 0, (byte) 3, 0L);
        AppHost.waitUntil("the transfer", () -> paid[0] != null);

        TransactionsNewActivity history = AppHost.start(new Intent(AppHost.app(), TransactionsNewActivity.class));
        // A non-null transAdapter is used as the sign that the first page has arrived.
        AppHost.waitUntil("the first page", () -> history.transAdapter != null);
        // A copy, since beansArray grows as older pages are appended.
        List<TransactionBean> page = new ArrayList<TransactionBean>(history.beansArray);
        assertEquals(3, page.size());
        assertEquals("1.23", page.get(0).getAmt());
        assertSortedNewestFirst(history.beansArray);
        // At least two month sections, so the first three rows already cross a month boundary.
        assertTrue(history.transAdapter.getSections().length >= 2);

        // The mode is set to PULL_FROM_END before the listener is called by hand, as a pull from
        // the end of the list would set it.
        history.mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        new TransactionsRefreshListener(history).onPullUpToRefresh(history.mPullRefreshListView);
        AppHost.waitUntil("the older page", () -> history.beansArray.size() > 3);
        assertSortedNewestFirst(history.beansArray);
        // The first appended row is no newer than the last row of the first page, so the pages
        // join without going back in time.
        assertTrue(history.beansArray.get(3).getTransferTime().compareTo(page.get(2).getTransferTime()) <= 0);
        // The list switches to DISABLED once no older page is left; each round waits for either
        // growth or that switch, so the loop also ends when the last request adds nothing.
        while (history.mPullRefreshListView.getMode() != PullToRefreshBase.Mode.DISABLED) {
            // Copied into a local because the lambda below can capture only effectively final
            // values.
            int before = history.beansArray.size();
            new TransactionsRefreshListener(history).onPullUpToRefresh(history.mPullRefreshListView);
            AppHost.waitUntil("a page or the end", () -> history.beansArray.size() > before
                    || history.mPullRefreshListView.getMode() == PullToRefreshBase.Mode.DISABLED);
        }
        // The last row must be the oldest transfer the server holds.
        assertEquals("2015-01-05 09:30:00", history.beansArray.get(history.beansArray.size() - 1).getTransferTime());

        // Position 1 opens the newest row, as the amount check on the detail screen shows;
        // position 0 does not map to a transaction.
        history.list.performItemClick(null, 1, 0);
        DetailTransactionActivity detail = AppHost.next(history);
        assertEquals("1.23", ((TextView) detail.findViewById(R.id.tv_amount)).getText().toString());
        // The status text is compared with what the detail screen itself makes of result code "0".
        assertEquals(detail.getResultText("0"), ((TextView) detail.findViewById(R.id.status_img)).getText().toString());
    }

    private static void assertSortedNewestFirst(List<TransactionBean> beans) {
        // Compares the time strings directly, which orders correctly because they are zero-padded,
        // year-first text; a date-only value sorts before any full time on the same day.
        for (int i = 1; i < beans.size(); i++)
            assertTrue(beans.get(i - 1).getTransferTime().compareTo(beans.get(i).getTransferTime()) >= 0);
    }

    /**
     * Takes flat triples of alias, account and tag, so the argument count must be a multiple of
     * three. t_contacts is cleared first so that only these rows exist, and the activity is
     * returned once its adapter is set.
     */
    private static MainContactsListActivity contactsWith(Intent intent, String... aliasAccountTag) {
        ContactsDatabase db = ContactsDatabase.getInstance();
        db.clearTable("t_contacts");
        for (int i = 0; i < aliasAccountTag.length; i += 3) {
            ContentValues v = new ContentValues();
            v.put("alias", aliasAccountTag[i]);
            v.put("coopay_account", aliasAccountTag[i + 1]);
            v.put("tag", Integer.parseInt(aliasAccountTag[i + 2]));
            db.saveContact(v);
        }
        MainContactsListActivity list = AppHost.start(intent);
        AppHost.waitUntil("the contacts", () -> list.adapter != null);
        return list;
    }

    /**
     * Every name is followed by a comma, so two contacts give "x,y," and an empty list gives "".
     */
    private static String names(MainContactsListActivity list) {
        StringBuilder b = new StringBuilder();
        for (ContactBean c : list.contacts)
            b.append(c.getDisplayName()).append(',');
        return b.toString();
    }

    @Test
    public void contactsSortedInSectionsWithNewestRowPerAccount() {
        // Six rows over five accounts: one account is saved twice, with tag 0 and then tag 2, and
        // only the later row is listed. The Cyrillic alias sorts first under #, and the rest sort
        // by initial letter with upper and lower case mixed; the Chinese alias falls under C.
        MainContactsListActivity list = contactsWith(new Intent(AppHost.app(), MainContactsListActivity.class),
                "zoe", "85511111111", "0", "Иван", "79001234567", "0", "alice", "85512345678", "0",
                "Bob", "85587654321", "0", "陈明", "8613800138000", "0", "Alice Chan", "85512345678", "2");
        assertEquals("Иван,Alice Chan,Bob,陈明,zoe,", names(list));
        assertEquals("[#, A, B, C, Z]", java.util.Arrays.toString(list.adapter.getSections()));
    }

    @Test
    public void swipeDeleteRemovesTheContactFromTheDatabase() {
        MainContactsListActivity list = contactsWith(new Intent(AppHost.app(), MainContactsListActivity.class),
                "alice", "85512345678", "0", "Bob", "85587654321", "0");
        // the row's delete button, as the user taps it after swiping the row open
        ListView view = (ListView) list.findViewById(R.id.acbuwa_list);
        // Adapter position 1 is the second contact in sort order, the one the assertions then find
        // removed; openMenu shows its menu, and child 0 of that menu is the delete button.
        SwipeMenuLayout row = (SwipeMenuLayout) view.getAdapter().getView(1, null, view);
        row.openMenu();
        row.getMenuView().getChildAt(0).performClick();
        assertEquals("alice,", names(list));
        // -1 shows that the row was deleted from t_contacts, not merely hidden from the list.
        assertEquals(-1, Money.contactTag("85587654321"));
    }

    @Test
    public void pickerReturnsTheTappedContact() {
        // The "view" extra set to "singleChoice" makes the screen a picker that returns the tapped
        // contact and then finishes.
        MainContactsListActivity list = contactsWith(new Intent(AppHost.app(), MainContactsListActivity.class)
                .putExtra("view", "singleChoice"), "alice", "85512345678", "0", "Bob", "85587654321", "0");
        ((ListView) list.findViewById(R.id.acbuwa_list)).performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The chosen contact comes back as a Parcelable extra named "bean".
        ContactBean bean = shadowOf(list).getResultIntent().getParcelableExtra("bean");
        assertEquals("85587654321", bean.getPhoneNum());
    }

    @Test
    public void historyGroupsADateOnlyTimeUnderItsMonth() {
        TransactionBean full = new TransactionBean();
        full.setTransferTime("2015-02-01 10:00:00");
        TransactionBean day = new TransactionBean();
        day.setTransferTime("2015-01-05");
        // The older, date-only item is passed first, yet the sections come out newest month first,
        // and the missing time of day still puts it under its own month.
        TransactionAdapter adapter = new TransactionAdapter(AppHost.app(), new ArrayList<>(Arrays.asList(day, full)));
        assertEquals("[2015-02, 2015-01]", Arrays.toString(adapter.getSections()));
    }

    @Test
    public void contactWithoutPhotoGoesThroughAParcel() {
        ContactBean bean = new ContactBean();
        bean.setPhoneNum("85587654321");
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // Rewinds so that the read starts where the write began; recycle then returns the parcel.
        parcel.setDataPosition(0);
        assertEquals("85587654321", ContactBean.CREATOR.createFromParcel(parcel).getPhoneNum());
        parcel.recycle();
    }
}
