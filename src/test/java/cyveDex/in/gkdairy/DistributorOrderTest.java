/*
 * Robolectric tests for placing and editing a distributor order. Each test ticks products on the
 * order form and passes through the confirmation screen and its route spinner. It then checks the
 * reply dialog, the shared AppSingleton.orderstatusback flag and the list the flow returns to.
 * Robolectric records started activities without creating them, so each next screen is built from
 * the intent the previous one fired. form and confirm wait for their asynchronous loads. Row
 * positions index the form's product list, so tick(form, 2, "4") ticks the third product and types
 * 4 as its quantity.
 */
package cyveDex.in.gkdairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyveDex.in.gkdairy.Distributor.DistributorMainActivity;
import cyveDex.in.gkdairy.Distributor.DistributorOrderConfirmActivity;
import cyveDex.in.gkdairy.Distributor.FilterOrder;
import cyveDex.in.gkdairy.Distributor.ReceivedOrderDetails;
import cyveDex.in.gkdairy.Volley.AppSingleton;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DistributorOrderTest extends ScreenTest {

    @Test
    public void placesANewOrder() {
        DistributorMainActivity main = home("DST201", "Sri Murugan Agencies");
        main.findViewById(R.id.new_order).performClick();
        View form = form(main);
        // Rows 2 and 25 come back on the confirmation as "SM 500" in crates and "BUTTER 100" in
        // packs, in that order.
        tick(form, 2, "4");
        tick(form, 25, "2");
        form.findViewById(R.id.submit).performClick();
        // Besides opening the confirmation, this asserts that two routes are offered for DST201.
        DistributorOrderConfirmActivity confirm = confirm(main, 2);
        assertEquals(List.of("SM 500 4 CRATE", "BUTTER 100 2 PACK"), lines(confirm.findViewById(R.id.listofitem)));
        // The follow-up date on the confirmation defaults to tomorrow.
        assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                ((TextView) confirm.findViewById(R.id.follow_date)).getText().toString());
        confirm.findViewById(R.id.placeorder).performClick();
        // The reply dialog names the new order id, and it must be answered before the flag and the
        // finishing state are checked.
        answerDialog("Order placed. Order ID 1007", "OK");
        assertEquals(1, AppSingleton.orderstatusback);
        assertTrue(confirm.isFinishing());
        // The main screen started after placing must list the new order 1007.
        row(back(confirm).findViewById(R.id.receivedorder), "Order ID : 1007");
    }

    @Test
    public void asksForAQuantityOnEveryTickedRow() {
        DistributorMainActivity main = home("DST202", "Lakshmi Traders");
        main.findViewById(R.id.new_order).performClick();
        View form = form(main);
        // With nothing ticked, the first check asks for an item.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please select any one item", ShadowToast.getTextOfLatestToast());
        // A zero quantity and an empty one are rejected with different messages.
        tick(form, 16, "0");
        form.findViewById(R.id.submit).performClick();
        assertTrue(ShadowToast.showedToast("QTY not to be zero"));
        qty(form, 16).setText("");
        form.findViewById(R.id.submit).performClick();
        assertTrue(ShadowToast.showedToast("Please add QTY atleast one"));
        // No confirmation screen may have started from any of the rejected submits.
        assertNull(nextStarted(main));
        qty(form, 16).setText("3");
        form.findViewById(R.id.submit).performClick();
        DistributorOrderConfirmActivity confirm = confirm(main, 1);
        // DST202 gets a single route, so it is the selected one.
        assertEquals("Route C - East", ((Spinner) confirm.findViewById(R.id.spinRoute)).getSelectedItem());
        assertEquals(List.of("CURD 180 3 CRATE"), lines(confirm.findViewById(R.id.listofitem)));
    }

    @Test
    public void asksForARouteWhenTheRoutesFailed() {
        DistributorMainActivity main = home("DST201", "Sri Murugan Agencies");
        main.findViewById(R.id.new_order).performClick();
        View form = form(main);
        tick(form, 2, "4");
        form.findViewById(R.id.submit).performClick();
        // Stopping the server before the confirmation starts makes its routes request fail. With
        // no route to select, placing is refused with the route message.
        server.stop();
        Activity confirm = Robolectric.buildActivity(DistributorOrderConfirmActivity.class, nextStarted(main)).setup().get();
        confirm.findViewById(R.id.placeorder).performClick();
        assertEquals("Please select route", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editsAMistakenOrder() {
        DistributorMainActivity main = home("DST201", "Sri Murugan Agencies");
        shadowOf(main).clickMenuItem(R.id.orders);
        // Opening order 1003 from the list loads it back into the form, with row 4 ticked and a
        // quantity of 6.
        row(shown(main).findViewById(R.id.receivedorder), "Order ID : 1003").performClick();
        View form = form(main);
        assertTrue(((CheckBox) row(form.findViewById(R.id.listofitem), 4).findViewById(R.id.checkbox)).isChecked());
        assertEquals("6", qty(form, 4).getText().toString());

        // The filter screen offers the same edit: clicking its row starts a
        // DistributorMainActivity carrying the order, and the change is made there.
        FilterOrder filter = Robolectric.buildActivity(FilterOrder.class).setup().get();
        row(filter.findViewById(R.id.receivedorder), "Order ID : 1003").performClick();
        DistributorMainActivity edit = Robolectric.buildActivity(DistributorMainActivity.class, nextStarted(filter)).setup().get();
        form = form(edit);
        // Raising row 4 from 6 to 7 must show up as "TM 500 7" on the order's details screen once
        // the update is confirmed.
        qty(form, 4).setText("7");
        form.findViewById(R.id.submit).performClick();
        DistributorOrderConfirmActivity confirm = confirm(edit, 2);
        confirm.findViewById(R.id.placeorder).performClick();
        answerDialog("Order 1003 updated", "OK");
        DistributorMainActivity back = back(confirm);
        row(back.findViewById(R.id.receivedorder), "Order ID : 1003").performClick();
        ReceivedOrderDetails details = Robolectric.buildActivity(ReceivedOrderDetails.class, nextStarted(back)).setup().get();
        waitFor("order lines", () -> ((RecyclerView) details.findViewById(R.id.listofitem)).getAdapter() != null);
        assertEquals("This order is waiting for confirmation", ((TextView) details.findViewById(R.id.orderstatus)).getText());
        assertEquals(List.of("TM 500 7", "BUTTER 100 2"), lines(details.findViewById(R.id.listofitem)));
    }

    @Test
    public void anEditSurvivesRotationAndLeavingBeforeItLoads() {
        signIn("DST201", "Sri Murugan Agencies", "Distributor");
        // The "order_id" extra opens the main screen straight into editing 1003. recreate
        // simulates a rotation, after which the form must still show the loaded quantity.
        ActivityController<DistributorMainActivity> edit = Robolectric.buildActivity(DistributorMainActivity.class,
                new Intent(app, DistributorMainActivity.class).putExtra("order_id", "1003")).setup();
        edit.recreate();
        DistributorMainActivity main = edit.get();
        assertEquals("6", qty(form(main), 4).getText().toString());
        // The test opens 1003 from the orders list, then goes home before its lines load. The late
        // "Commitment Details" reply must not disturb the screen.
        pick(main, R.id.orders);
        row(shown(main).findViewById(R.id.receivedorder), "Order ID : 1003").performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        pick(main, R.id.home_page);
        waitForReply("Commitment Details");
    }

    private DistributorMainActivity home(String code, String name) {
        signIn(code, name, "Distributor");
        return Robolectric.buildActivity(DistributorMainActivity.class).setup().get();
    }

    private static View shown(DistributorMainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        // Unlike the list test's helper, this one returns the shown fragment's view instead of the
        // fragment.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView();
    }

    /** The order form the main screen shows, once its rows are in. */
    private static View form(DistributorMainActivity main) {
        View form = shown(main);
        // Rows arrive asynchronously, so the helper waits until the product list has an adapter
        // before returning the form.
        waitFor("order form", () -> ((RecyclerView) form.findViewById(R.id.listofitem)).getAdapter() != null);
        return form;
    }

    /** The main screen the confirmation started after its order went out. */
    private static DistributorMainActivity back(Activity confirm) {
        // Placing an order starts the main screen again, and this builds it from that intent.
        return Robolectric.buildActivity(DistributorMainActivity.class, nextStarted(confirm)).setup().get();
    }

    /** Opens the confirmation the host started and waits for its routes. */
    private static DistributorOrderConfirmActivity confirm(Activity host, int routes) {
        DistributorOrderConfirmActivity confirm = Robolectric.buildActivity(DistributorOrderConfirmActivity.class,
                nextStarted(host)).setup().get();
        Spinner spinner = confirm.findViewById(R.id.spinRoute);
        // Routes load asynchronously, so the count is checked only once the spinner has an
        // adapter.
        waitFor("routes", () -> spinner.getAdapter() != null);
        assertEquals(routes, spinner.getAdapter().getCount());
        return confirm;
    }

    private static void tick(View form, int position, String qty) {
        // A real click on the checkbox runs the form's own tick handling, and then the quantity
        // goes into that row's editlitres field.
        row(form.findViewById(R.id.listofitem), position).findViewById(R.id.checkbox).performClick();
        qty(form, position).setText(qty);
    }

    private static EditText qty(View form, int position) {
        return row(form.findViewById(R.id.listofitem), position).findViewById(R.id.editlitres);
    }

    /** Each row's product and quantity. */
    private static List<String> lines(View list) {
        RecyclerView rows = layOut(list);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // The product and qty texts are joined with one space, which gives forms like "CURD
            // 180 3 CRATE" on the confirmation and "TM 500 7" on the details screen.
            lines.add(((TextView) row.findViewById(R.id.product)).getText() + " " + ((TextView) row.findViewById(R.id.qty)).getText());
        }
        return lines;
    }
}
