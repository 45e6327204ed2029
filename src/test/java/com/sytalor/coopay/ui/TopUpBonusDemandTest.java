/*
 * Tests top-up, bonus purchase, the balance screen and payment requests against the server. Every
 * test reads balances with Money.balances before acting and compares afterwards, indexed [0]
 * basic, [1] top-up and [2] bonus as the assertions use them, so the results hold in any test
 * order. Pages are tab fragments of ChargingActivity or BuyBonusActivity reached through
 * Money.page. Money.type, press, focus and payee fill fields, tap, move focus and pick a payee,
 * returning the message shown where a check needs it.
 */
package com.sytalor.coopay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sytalor.coopay.AppHost;
import com.sytalor.coopay.R;
import com.sytalor.widget.LocalCurrencyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * Top-up, buy bonus, balance and request payment (issue 8) against the stand-in, as frank (a user
 * only these tests log in as).
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpBonusDemandTest {

    @Before
    public void login() {
        // Runs before every test, so each one starts logged in.
        AppHost.loginByPhone("855", "11223344", "frank123");
    }

    /**
     * Tab 0 tops up the user's own account and tab 1 another user's. A fresh activity is started
     * on every call, so text typed in an earlier step does not carry over.
     */
    private static View charging(int tab) {
        ChargingActivity host = AppHost.start(new Intent(AppHost.app(), ChargingActivity.class));
        return Money.page(host, host.fragments, tab);
    }

    /**
     * Tab 0 buys bonus for the user and tab 1 for another user; a fresh activity is started on
     * every call.
     */
    private static View bonus(int tab) {
        BuyBonusActivity host = AppHost.start(new Intent(AppHost.app(), BuyBonusActivity.class));
        return Money.page(host, host.fragments, tab);
    }

    @Test
    public void cashTopUpMovesBasicToTopUpOnTheBalanceScreen() {
        BigDecimal[] before = Money.balances();
        View page = charging(0);
        View ok = page.findViewById(R.id.btn_ok_chargingCash);
        Money.type(page, R.id.et_SettlementAmount, "0");
        Money.type(page, R.id.et_password, "12345");
        // A five-digit pay password keeps OK disabled whatever the amount.
        assertFalse(ok.isEnabled());
        Money.type(page, R.id.et_password, "123456");
        // Six digits enable the button, and the zero amount is then refused when pressed. The
        // password length gates the button, while the amount is checked on press.
        assertEquals(AppHost.app().getString(R.string.pay_amount_more_than_zero),
                Money.press(page, R.id.btn_ok_chargingCash));
        Money.type(page, R.id.et_SettlementAmount, "5");
        assertEquals("Topped up 5.00 to the top-up account of Frank Om.", Money.press(page, R.id.btn_ok_chargingCash));
        // The amount field is emptied after a successful top-up.
        assertEquals("", ((EditText) page.findViewById(R.id.et_SettlementAmount)).getText().toString());

        BalanceActivity screen = Money.balanceScreen();
        // Top-up of 5: basic drops by 5 and top-up rises by 5 from the values read before.
        assertEquals(before[0].subtract(Money.usd("5")), Money.amount(screen.tvBasicAccount));
        assertEquals(before[1].add(Money.usd("5")), Money.amount(screen.tvTopupAccount));
        // The expiry dates shown are the ones the server returns.
        assertEquals("2030-12-31", screen.tvTopupExpTime.getText().toString());
        assertEquals("2030-06-30", screen.tvBonusExpTime.getText().toString());
    }

    @Test
    public void cardTopUpCreditsOnceOnly() {
        BigDecimal[] before = Money.balances();
        View page = charging(0);
        ((RadioButton) page.findViewById(R.id.cardCharging)).setChecked(true);
        // Choosing card top-up shows the card section.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_cardCharging).getVisibility());
        Money.type(page, R.id.et_chargingCardPwd, "333344445555666");
        // A 15-digit card number keeps OK disabled, while the 19-digit number below enables it.
        assertFalse(page.findViewById(R.id.btn_ok_chargingCard).isEnabled());
        Money.type(page, R.id.et_chargingCardPwd, "3333444455556666777");
        assertEquals("Card of $15.00 credited to the top-up account of Frank Om.",
                Money.press(page, R.id.btn_ok_chargingCard));
        Money.type(page, R.id.et_chargingCardPwd, "3333444455556666777");
        // The same card number used a second time is refused.
        assertEquals("The card is unknown or already used.", Money.press(page, R.id.btn_ok_chargingCard));
        // The top-up account rose by the card's 15 only once, despite two presses.
        assertEquals(before[1].add(Money.usd("15")), Money.balances()[1]);
    }

    @Test
    public void topUpForAnotherByCashAndByCard() {
        BigDecimal[] before = Money.balances();
        View page = charging(1);
        Money.payee(page, R.id.userInfo_ll, "855", "87654321");
        Money.type(page, R.id.et_SettlementAmount, "3");
        Money.type(page, R.id.et_password, "123456");
        assertEquals("Topped up 3.00 to the top-up account of Bob Sok.", Money.press(page, R.id.btn_ok_chargingCash));
        // Topping up for another saves the payee as a contact with tag 1.
        assertEquals(1, Money.contactTag("85587654321"));
        ((RadioButton) page.findViewById(R.id.cardCharging)).setChecked(true);
        Money.payee(page, R.id.userInfo_ll, "855", "87654321");
        Money.type(page, R.id.et_chargingCardPwd, "3333444455556666888");
        assertEquals("Card of $25.00 credited to the top-up account of Bob Sok.",
                Money.press(page, R.id.btn_ok_chargingCard));
        // Only the cash 3 leaves basic. The card credits the payee, so the user's own top-up
        // account is unchanged.
        BigDecimal[] after = Money.balances();
        assertEquals(before[0].subtract(Money.usd("3")), after[0]);
        assertEquals(before[1], after[1]);
    }

    @Test
    public void buyBonusForMyselfAtTheServersPrice() {
        BigDecimal[] before = Money.balances();
        View page = bonus(0);
        // Moving focus from the bonus field to the password field triggers the price query.
        Money.type(page, R.id.et_Bonus, "10").requestFocus();
        Money.type(page, R.id.et_password, "123456").requestFocus();
        TextView price = (TextView) page.findViewById(R.id.et_SettlementAmount);
        // The price arrives from the server asynchronously.
        AppHost.waitUntil("the price", () -> price.length() > 0);
        // 10 bonus is priced 9.00, that is 0.90 per unit.
        assertEquals("9.00", price.getText().toString());
        assertTrue(page.findViewById(R.id.btn_ok_bonusSelf).isEnabled());
        assertEquals("Bought 10.00 bonus for Frank Om at $9.00.", Money.press(page, R.id.btn_ok_bonusSelf));
        BigDecimal[] after = Money.balances();
        assertEquals(before[0].subtract(Money.usd("9")), after[0]);
        // Basic pays the 9, and bonus gains the full 10.
        assertEquals(before[2].add(Money.usd("10")), after[2]);
    }

    @Test
    public void buyBonusForAnotherUser() {
        BigDecimal[] before = Money.balances();
        View page = bonus(1);
        Money.payee(page, R.id.userInfo_ll, "855", "87654321");
        Money.type(page, R.id.et_Bonus, "5").requestFocus();
        Money.type(page, R.id.et_password, "123456").requestFocus();
        TextView price = (TextView) page.findViewById(R.id.et_SettlementAmount);
        AppHost.waitUntil("the price", () -> price.length() > 0);
        // At the same 0.90 per unit, 5 bonus costs 4.50.
        assertEquals("Bought 5.00 bonus for Bob Sok at $4.50.", Money.press(page, R.id.btn_ok_BonusOther));
        // Money.lastConfirm holds the confirmation text, which must show the payee's number with a
        // plus sign.
        assertTrue(Money.lastConfirm, Money.lastConfirm.contains("+85587654321"));
        // Buying bonus for another saves the payee with tag 2.
        assertEquals(2, Money.contactTag("85587654321"));
        assertEquals(before[0].subtract(Money.usd("4.50")), Money.balances()[0]);
    }

    @Test
    public void demandIsSentToTheOtherUser() {
        DemandActivity demand = AppHost.start(new Intent(AppHost.app(), DemandActivity.class));
        // The demand screen has no tabs, so its decor view serves as the page.
        View page = demand.getWindow().getDecorView();
        Money.payee(page, R.id.userInfo_ll, "855", "87654321");
        Money.type(page, R.id.et_SettlementAmount, "6");
        assertEquals("Asked Bob Sok to pay $6.00.", Money.press(page, R.id.btn_demand));
        // The payee's number is emptied after the request is sent.
        assertEquals("", ((EditText) page.findViewById(R.id.phoneNumber)).getText().toString());
    }

    /** A lone decimal point, which the amount filter lets through, is no amount and no local amount. */
    @Test
    public void aLoneDecimalPointIsAnInvalidTopUpAmount() {
        String invalid = AppHost.app().getString(R.string.pay_amount_formate_error);
        View page = charging(0);
        ((LocalCurrencyView) page.findViewById(R.id.localCurrency)).setText("KHR");
        Money.type(page, R.id.et_LocalAmount, ".");
        assertEquals(invalid, Money.focus(page, R.id.et_SettlementAmount));
        Money.type(page, R.id.et_SettlementAmount, ".");
        Money.type(page, R.id.et_password, "123456");
        // A lone dot in the settlement amount itself is caught on press.
        assertEquals(invalid, Money.press(page, R.id.btn_ok_chargingCash));

        // Tab 1 runs the same two checks in the reverse order.
        page = charging(1);
        Money.payee(page, R.id.userInfo_ll, "855", "87654321");
        Money.type(page, R.id.et_password, "123456");
        Money.type(page, R.id.et_SettlementAmount, ".");
        assertEquals(invalid, Money.press(page, R.id.btn_ok_chargingCash));
        ((LocalCurrencyView) page.findViewById(R.id.localCurrency)).setText("KHR");
        Money.type(page, R.id.et_LocalAmount, ".");
        assertEquals(invalid, Money.focus(page, R.id.et_SettlementAmount));
    }

    @Test
    public void aLoneDecimalPointIsAnInvalidBonusOrPrice() {
        String invalid = AppHost.app().getString(R.string.pay_amount_formate_error);
        View page = bonus(0);
        Money.type(page, R.id.et_Bonus, ".").requestFocus();
        // A lone dot as the bonus is caught once focus leaves the field for the password.
        assertEquals(invalid, Money.focus(page, R.id.et_password));

        page = bonus(1);
        Money.payee(page, R.id.userInfo_ll, "855", "87654321");
        Money.type(page, R.id.et_Bonus, ".").requestFocus();
        assertEquals(invalid, Money.focus(page, R.id.et_password));
        // With a valid bonus, a lone dot typed into the price field is still caught on press.
        Money.type(page, R.id.et_Bonus, "5");
        Money.type(page, R.id.et_SettlementAmount, ".");
        Money.type(page, R.id.et_password, "123456");
        assertEquals(invalid, Money.press(page, R.id.btn_ok_BonusOther));
    }

    /** The price of a bonus that was changed while its old price was on the way is asked for again. */
    @Test
    public void aBonusChangedWhileItsPriceIsQueriedIsPricedAgain() {
        View page = bonus(1);
        Money.payee(page, R.id.userInfo_ll, "855", "87654321");
        EditText bonus = Money.type(page, R.id.et_Bonus, "10");
        bonus.requestFocus();
        // Focus leaves with 10, starting a query. Focus then returns and the bonus becomes 20
        // before the reply arrives.
        page.findViewById(R.id.et_password).requestFocus();
        bonus.requestFocus();
        bonus.setText("20");
        TextView price = (TextView) page.findViewById(R.id.et_SettlementAmount);
        AppHost.waitUntil("the old price", () -> price.length() > 0);
        page.findViewById(R.id.et_password).requestFocus();
        // The first reply fills the price, and leaving again must query for 20, giving 18.00 at
        // the same 0.90 per unit.
        AppHost.waitUntil("the new price", () -> "18.00".equals(price.getText().toString()));
    }

    /** Topping up for another asks for GPS updates while shown and stops them when left. */
    @Test
    public void topUpForAnotherStopsLocationUpdatesWhenLeft() {
        ChargingActivity host = AppHost.start(new Intent(AppHost.app(), ChargingActivity.class));
        Money.page(host, host.fragments, 1);
        LocationManager gps = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
        // Showing tab 1 registers GPS requests.
        assertFalse(shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        AppHost.pause(host);
        // Pausing the host must remove every GPS request.
        assertTrue(shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
