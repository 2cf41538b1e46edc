/*
 * Robolectric tests for the distributor's order lists: the home fragment, tomorrow's orders, the
 * full list and the date filter. Two more tests leave a screen while its request is still running.
 * shown runs pending fragment transactions before looking in R.id.frame_layout. orders waits for a
 * list to fill, then lays it out tall enough to bind every row. pick(Button, int) sets a date
 * through the real DatePickerDialog. Order ids are compared after sorting, so the tests don't
 * depend on the order rows arrive in.
 */
package cyveDex.in.gkdairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cyveDex.in.gkdairy.Distributor.DistributorMainActivity;
import cyveDex.in.gkdairy.Distributor.FilterOrder;
import cyveDex.in.gkdairy.Fragments.DistributorAcknowledge;
import cyveDex.in.gkdairy.Fragments.OrderFragment;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DistributorListTest extends ScreenTest {

    @Test
    public void homeOpensTheNewOrderAndTomorrowsOrders() {
        signIn("DST201", "Sri Murugan Agencies", "Distributor");
        DistributorMainActivity main = Robolectric.buildActivity(DistributorMainActivity.class).setup().get();
        assertTrue(shown(main) instanceof OrderFragment);
        assertEquals("Welcome To Acme Foods", ((TextView) main.findViewById(R.id.commit)).getText().toString());
        main.findViewById(R.id.new_order).performClick();
        RecyclerView items = shown(main).getView().findViewById(R.id.listofitem);
        // The new order form must offer 36 product rows to this distributor.
        assertEquals(36, items.getAdapter().getItemCount());
        shadowOf(main).clickMenuItem(R.id.home_page);
        shown(main).getView().findViewById(R.id.current_0rder).performClick();
        Fragment current = shown(main);
        assertTrue(current instanceof DistributorAcknowledge);
        // Tomorrow's list, opened from current_0rder, hides the filter button, while the full list
        // in the next test shows it.
        assertEquals(View.GONE, current.getView().findViewById(R.id.filter).getVisibility());
        assertEquals(List.of("Order ID : 1001", "Order ID : 1002"), orders(current.getView()));
    }

    @Test
    public void leavingTheListBeforeItLoads() {
        signIn("DST201", "Sri Murugan Agencies", "Distributor");
        DistributorMainActivity main = Robolectric.buildActivity(DistributorMainActivity.class).setup().get();
        pick(main, R.id.orders);
        pick(main, R.id.home_page);
        // The orders request began before the switch back to home and replies after its fragment
        // is gone. Home must still be showing afterwards.
        waitForReply("Orders");
        assertTrue(shown(main) instanceof OrderFragment);
    }

    @Test
    public void listsAllOrdersAndFiltersThemByDate() {
        signIn("DST201", "Sri Murugan Agencies", "Distributor");
        DistributorMainActivity main = Robolectric.buildActivity(DistributorMainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.orders);
        View all = shown(main).getView();
        assertEquals(View.VISIBLE, all.findViewById(R.id.filter).getVisibility());
        assertEquals(List.of("Order ID : 1001", "Order ID : 1002", "Order ID : 1003", "Order ID : 1004", "Order ID : 1005"),
                orders(all));
        all.findViewById(R.id.filter).performClick();
        FilterOrder filter = Robolectric.buildActivity(FilterOrder.class, nextStarted(main)).setup().get();
        View root = filter.findViewById(android.R.id.content), list = filter.findViewById(R.id.receivedorder);
        Button from = filter.findViewById(R.id.fromdate), to = filter.findViewById(R.id.todate);
        // The filter opens with today as its from date, and for that date it lists only order
        // 1003.
        assertEquals(day(0), from.getText().toString());
        assertEquals(List.of("Order ID : 1003"), orders(root));

        // From two days ago to yesterday must give orders 1004 and 1005.
        pick(from, -2);
        pick(to, -1);
        filter.findViewById(R.id.filter).performClick();
        waitFor("filtered orders", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(List.of("Order ID : 1004", "Order ID : 1005"), orders(root));

        // Setting the button text directly is enough here, because the filter reads its dates from
        // these buttons. Days five and six ahead hold no orders, so the empty view replaces the
        // list.
        from.setText(day(5));
        to.setText(day(6));
        filter.findViewById(R.id.filter).performClick();
        waitForToast("No orders found");
        assertEquals(View.VISIBLE, filter.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void leavingTheFilterMidRequestClosesItsLoader() throws IOException {
        // Port 0 gives a free local port. Nothing calls accept, so connections wait in the backlog
        // and never get a reply, which keeps FilterOrder's first request running.
        // try-with-resources closes the socket afterwards.
        try (ServerSocket silent = new ServerSocket(0)) {
            // AppSingleton.serverUrl swaps every request's scheme and host for this address while
            // the path is kept.
            System.setProperty("gkdairy.server", "http://127.0.0.1:" + silent.getLocalPort());
            ActivityController<FilterOrder> filter = Robolectric.buildActivity(FilterOrder.class).setup();
            // Taken right after setup, this is the loader dialog shown while FilterOrder's request
            // waits.
            Dialog loader = ShadowDialog.getLatestDialog();
            // Destroying the activity mid-request must dismiss the loader, which the next line
            // checks.
            filter.pause().stop().destroy();
            assertFalse(loader.isShowing());
        }
    }

    private static Fragment shown(DistributorMainActivity main) {
        // Fragment transactions from clicks run asynchronously, and without executing them
        // findFragmentById could return the previous fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** The order ids the list under root shows, sorted. */
    private static List<String> orders(View root) {
        RecyclerView list = root.findViewById(R.id.receivedorder);
        waitFor("orders", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A RecyclerView creates no children until it is measured and laid out. A 480 by 4000
        // pixel area is enough for the five rows these tests expect at most, so getChildCount
        // covers the whole list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ids.add(((TextView) list.getChildAt(i).findViewById(R.id.orderid)).getText().toString());
        }
        // Sorted as plain strings, "Order ID : 1001" comes before "Order ID : 1002", which matches
        // the order of the expected lists.
        Collections.sort(ids);
        return ids;
    }

    /** Sets the button's date through its picker. */
    private static void pick(Button button, int days) {
        LocalDate date = LocalDate.now().plusDays(days);
        button.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, hence getMonthValue() - 1, so March (value 3) is
        // passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The positive button fires the picker's date-set callback. Idling the main looper then
        // runs any work it posted before the caller reads the button.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String day(int days) {
        // day(-1) gives yesterday in the same dd-MM-yyyy form the filter buttons show.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }
}
