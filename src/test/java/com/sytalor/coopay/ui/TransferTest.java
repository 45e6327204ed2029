/*
 * Tests the transfer screen's tabs against the server: 0 transfers, 1 pays on behalf of a second
 * number and 2 sends a reward. Validation messages, local-currency conversion and the keypad
 * look-up are covered too. A login before every test picks the paying user. tab() starts a fresh
 * activity and keeps it in host, so the string and resource lookups use this test's activity.
 * Money.balances before and after shows which account each action draws on, and Money.contactTag
 * shows the tag under which the payee was saved.
 */
package com.sytalor.coopay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytalor.coopay.AppHost;
import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.UserIDItem;
import com.sytalor.widget.LocalCurrencyView;
import com.sytalor.widget.UserInfoLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * The three tabs of the transfer screen (issue 7) against the stand-in, as frank (a user only these
 * tests log in as): each moves money and saves the payee; plus the checks and look-ups they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    /**
     * Set by tab() and replaced on every call.
     */
    CooBillTransferActivity host;

    @Before
    public void login() {
        AppHost.loginByPhone("855", "11223344", "frank123");
    }

    private View tab(int index) {
        host = AppHost.start(new Intent(AppHost.app(), CooBillTransferActivity.class));
        return Money.page(host, host.fragments, index);
    }

    @Test
    public void transferToAccountMovesMoneyAndSavesPayee() {
        BigDecimal[] before = Money.balances();
        View page = tab(0);
        UserInfoLinearLayout payee = Money.payee(page, R.id.userInfo_ll, "855", "87654321");
        // The payee's name is shown masked once the number is looked up.
        assertEquals("b*b", payee.getUserNameView().getText().toString());
        Money.type(page, R.id.et_SettlementAmount, "2");
        Money.type(page, R.id.et_password, "123456");
        assertEquals("Transferred 2.00 to Bob Sok.", Money.press(page, R.id.btn_transfer));
        // The payee's number is emptied after the transfer.
        assertEquals("", payee.getPhoneNumView().getText().toString());
        // A transfer saves the payee with tag 0.
        assertEquals(0, Money.contactTag("85587654321"));
        assertEquals(before[0].subtract(Money.usd("2")), Money.balances()[0]);
    }

    @Test
    public void payOnBehalfMovesMoneyForTheOtherNumber() {
        BigDecimal[] before = Money.balances();
        View page = tab(1);
        Money.payee(page, R.id.userInfo_ll, "855", "87654321");
        // A second payee block holds the number being paid on behalf of.
        UserInfoLinearLayout behalf = Money.payee(page, R.id.daiFuUserInfo_ll, "855", "10203040");
        assertEquals("d**a", behalf.getUserNameView().getText().toString());
        Money.type(page, R.id.et_SettlementAmount, "1.50");
        Money.type(page, R.id.et_password, "123456");
        assertEquals("Paid 1.50 to Bob Sok on behalf of Dara Kim.", Money.press(page, R.id.btn_transfer));
        assertEquals("", behalf.getPhoneNumView().getText().toString());
        // Pay on behalf also saves tag 0, and the logged-in user's basic balance pays the 1.50.
        assertEquals(0, Money.contactTag("85587654321"));
        assertEquals(before[0].subtract(Money.usd("1.50")), Money.balances()[0]);
    }

    @Test
    public void rewardComesFromTheBonusAccount() {
        BigDecimal[] before = Money.balances();
        View page = tab(2);
        Money.payee(page, R.id.userInfo_ll, "855", "10203040");
        Money.type(page, R.id.et_SettlementAmount, "3");
        Money.type(page, R.id.et_password, "123456");
        // A reward draws on the bonus account and leaves basic untouched.
        assertEquals("Sent a reward of 3.00 bonus to Dara Kim.", Money.press(page, R.id.btn_transfer));
        // A reward saves the payee with tag 2.
        assertEquals(2, Money.contactTag("85510203040"));
        BigDecimal[] after = Money.balances();
        assertEquals(before[2].subtract(Money.usd("3")), after[2]);
        assertEquals(before[0], after[0]);
    }

    @Test
    public void badFieldsAndAWrongPayPasswordGiveTheirMessages() {
        BigDecimal[] before = Money.balances();
        View page = tab(0);
        Money.type(page, R.id.countryCode, "855");
        Money.type(page, R.id.et_SettlementAmount, "2");
        Money.type(page, R.id.et_password, "123456");
        // Checks on press run in a fixed order: empty number, then password length, then a zero
        // amount, then format. Each step fixes the fault before it so the next message can show.
        assertEquals(host.getString(R.string.phone_number_empty), Money.press(page, R.id.btn_transfer));
        Money.type(page, R.id.phoneNumber, "87654321");
        Money.type(page, R.id.et_password, "1234");
        assertEquals(host.getString(R.string.password_length_wrong), Money.press(page, R.id.btn_transfer));
        Money.type(page, R.id.et_password, "123456");
        Money.type(page, R.id.et_SettlementAmount, "0");
        assertEquals(host.getString(R.string.pay_amount_more_than_zero), Money.press(page, R.id.btn_transfer));
        // ".5" is refused as badly formed, while "1.50" passes in the pay-on-behalf test.
        Money.type(page, R.id.et_SettlementAmount, ".5");
        assertEquals(host.getString(R.string.pay_amount_formate_error), Money.press(page, R.id.btn_transfer));
        Money.type(page, R.id.et_SettlementAmount, "2");
        Money.type(page, R.id.et_password, "000000");
        // The server refuses a wrong pay password.
        assertEquals("Wrong pay password.", Money.press(page, R.id.btn_transfer));
        // After the refusal, the password is emptied but the payee stays, and no money moves.
        assertEquals("", ((EditText) page.findViewById(R.id.et_password)).getText().toString());
        assertEquals("87654321", ((EditText) page.findViewById(R.id.phoneNumber)).getText().toString());
        assertEquals(before[0], Money.balances()[0]);
    }

    @Test
    public void localAmountIsConvertedAtTheServersRate() {
        View page = tab(0);
        ((LocalCurrencyView) page.findViewById(R.id.localCurrency)).setText("KHR");
        // The unit shown for KHR is the entry at the same index in currency_unit_symbols2 as KHR
        // holds in currency_unit_symbols.
        int khr = Arrays.asList(host.getResources().getStringArray(R.array.currency_unit_symbols)).indexOf("KHR");
        assertEquals(host.getResources().getStringArray(R.array.currency_unit_symbols2)[khr],
                ((TextView) page.findViewById(R.id.localCurrencyUnit)).getText().toString());
        EditText settlement = Money.type(page, R.id.et_SettlementAmount, "9");
        Money.type(page, R.id.et_LocalAmount, "8200");
        // Typing a local amount clears the settlement amount typed before it.
        assertEquals("", settlement.getText().toString());
        settlement.requestFocus();
        // Conversion runs when the settlement field gains focus. 8200 in local currency becomes
        // 2.00, a rate of 4100 per unit from the server.
        AppHost.waitUntil("the conversion", () -> settlement.length() > 0);
        assertEquals("2.00", settlement.getText().toString());
    }

    @Test
    public void keypadLookupFillsOneMatchOrListsSeveral() {
        View page = tab(0);
        UserInfoLinearLayout payee = (UserInfoLinearLayout) page.findViewById(R.id.userInfo_ll);
        // Key 9 alone matches one user, whose number and masked name are filled in directly.
        keypad(page, R.id.keyboard_btn9);
        AppHost.waitUntil("the match", () -> payee.getUserNameView().length() > 0);
        assertEquals("99887766", payee.getPhoneNumView().getText().toString());
        assertEquals("e**n", payee.getUserNameView().getText().toString());

        // Key 7 matches several users, who are offered in a list dialog.
        keypad(page, R.id.keyboard_btn7);
        AppHost.waitUntil("the list", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = (ListView) list.findViewById(R.id.list);
        assertTrue(rows.getAdapter().getCount() > 1);
        String picked = ((UserIDItem) rows.getAdapter().getItem(1)).getPhoneNumber();
        rows.performItemClick(null, 1, 1);
        // The row's phone number must equal the filled country code and number joined together,
        // and the dialog must close.
        assertEquals(picked, payee.getCountryCodeView().getText().toString() + payee.getPhoneNumView().getText());
        assertFalse(list.isShowing());
    }

    /** Opens the '#' keypad, types the key after '#' and sends. */
    private void keypad(View page, int key) {
        // Cleared so the wait for the latest dialog sees only one raised by this look-up.
        ShadowAlertDialog.reset();
        page.findViewById(R.id.btnPress).performClick();
        // The keypad is a popup window, taken as the application's latest popup.
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        keys.findViewById(key).performClick();
        keys.findViewById(R.id.keyboard_btn_send).performClick();
    }

    /** A lone decimal point, which the amount filter lets through, is no amount and no local amount. */
    @Test
    public void aLoneDecimalPointIsAnInvalidAmount() {
        View page = tab(0);
        Money.payee(page, R.id.userInfo_ll, "855", "87654321");
        Money.type(page, R.id.et_password, "123456");
        Money.type(page, R.id.et_SettlementAmount, ".");
        // A lone dot is refused on press as badly formed.
        assertEquals(host.getString(R.string.pay_amount_formate_error), Money.press(page, R.id.btn_transfer));
        ((LocalCurrencyView) page.findViewById(R.id.localCurrency)).setText("KHR");
        Money.type(page, R.id.et_LocalAmount, ".");
        // A lone dot in the local amount is caught when focus moves to the settlement field.
        assertEquals(host.getString(R.string.pay_amount_formate_error), Money.focus(page, R.id.et_SettlementAmount));
    }
}
