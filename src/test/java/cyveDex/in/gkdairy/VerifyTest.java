/*
 * Tests order verification for an RSO against the test backend. It covers the current-orders list,
 * marking an order delivered or not delivered in VerifyView, the read-only report, and a report
 * request that fails while its activity is recreated and then left. currentOrders and loaded wait
 * until a list has rows or shows its empty message. open taps a row, builds VerifyView from the
 * intent that starts, and checks the "from1" mode and the action-bar title. The expected shops,
 * products and quantities are those the backend serves.
 */
package cyveDex.in.gkdairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VerifyTest extends ScreenTest {

    @Test
    public void deliveredOrderLeavesTheCurrentList() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        RecyclerView orders = currentOrders();
        assertEquals(1, orders.getAdapter().getItemCount());
        View order = row(orders, 0);
        assertEquals("Balaji Stores", text(order, R.id.name));
        // The backend's current order is one day old, and the row shows its date as two-digit day,
        // two-digit month and four-digit year, so the expected text is yesterday in that pattern.
        assertEquals(LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(order, R.id.date));
        VerifyView verify = open(orders, 0, "Verification", "Balaji Stores");
        RecyclerView products = verify.findViewById(R.id.recycler_view);
        assertEquals(2, products.getAdapter().getItemCount());
        assertProduct(row(products, 0), "SM", "500ml", "2");
        assertProduct(row(products, 1), "BUTTERMILK", "180ml", "1");
        verify.findViewById(R.id.button_save_order).performClick();
        answerDialog("Is Products Delivered?", "Yes");
        waitForToast("Order marked as delivered");
        assertEquals(MainActivity.class.getName(), nextStarted(verify).getComponent().getClassName());
        // A freshly loaded current list is empty, so the delivered order has left it.
        assertNoOrders(currentOrders());
    }

    @Test
    public void notDeliveredOrderAsksForFeedback() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        VerifyView verify = open(currentOrders(), 0, "Verification", "Balaji Stores");
        verify.findViewById(R.id.button_cancel).performClick();
        waitForToast("Order marked as not delivered");
        // Not delivered opens no other screen; VerifyView hides the product list and shows its
        // feedback form instead.
        assertNull(nextStarted(verify));
        assertEquals(View.GONE, verify.findViewById(R.id.scroll_list).getVisibility());
        View form = verify.findViewById(R.id.frame_layout);
        assertEquals(View.VISIBLE, form.getVisibility());
        View submit = form.findViewById(R.id.submit_feedback);
        // An empty feedback is refused with a snackbar before anything is sent.
        submit.performClick();
        waitForSnackbar(verify, "Please Enter Feedback");
        ((EditText) form.findViewById(R.id.feedback_text)).setText("Shop was closed");
        submit.performClick();
        waitForToast("Thank you for your feedback");
        // Only after feedback is sent does the screen go home, and the order is gone from the
        // current list too.
        assertEquals(MainActivity.class.getName(), nextStarted(verify).getComponent().getClassName());
        assertNoOrders(currentOrders());
    }

    @Test
    public void reportShowsEveryOrderReadOnly() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.report);
        RecyclerView orders = loaded(main);
        assertEquals("Report", ((TextView) main.findViewById(R.id.Title)).getText().toString());
        // The report lists two orders; the second, Kavi Bakery, is not in the current list.
        assertEquals(2, orders.getAdapter().getItemCount());
        assertEquals("Kavi Bakery", text(row(orders, 1), R.id.name));
        VerifyView report = open(orders, 1, "Report", "Kavi Bakery");
        // In report mode both action buttons are hidden, so the order cannot be changed.
        assertEquals(View.GONE, report.findViewById(R.id.button_save_order).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.button_cancel).getVisibility());
        RecyclerView products = report.findViewById(R.id.recycler_view);
        assertEquals(2, products.getAdapter().getItemCount());
        assertProduct(row(products, 0), "CURD", "500ml", "3");
        assertProduct(row(products, 1), "GHEE", "200ml", "1");
    }

    @Test
    public void aFailingReportSurvivesRotationAndLeaving() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        // With the server stopped, the report request can only fail.
        server.stop();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // pick puts the report in place at once without letting its failed reply be handled, so
        // the request is still pending across the recreate.
        pick(controller.get(), R.id.report);
        // Recreating destroys the activity while the request is pending; the new one must still
        // show the Report title.
        controller.recreate();
        MainActivity main = controller.get();
        assertEquals("Report", ((TextView) main.findViewById(R.id.Title)).getText().toString());
        // Picking the report again and then procurement leaves the report while its request may be
        // open; waitForReply then runs the looper until the request tagged "Commitment Details"
        // has finished, and the test passes if handling it throws nothing.
        pick(main, R.id.report);
        pick(main, R.id.procurement);
        waitForReply("Commitment Details");
    }

    /** Home -> Retail Work -> Current, as the RSO goes; the list once the server answered. */
    private RecyclerView currentOrders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnRetailWork).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops whatever the Retail Work click started, so nextStarted returns the intent from the
        // current-orders button.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.current_0rder).performClick();
        return loaded(Robolectric.buildActivity(CurrentOrder.class, nextStarted(main)).setup().get());
    }

    private static RecyclerView loaded(Activity activity) {
        // Waits until the activity holds the empty-message view, then until the list has rows or
        // that message is visible, so an empty answer also ends the wait.
        waitFor("orders", () -> {
            View empty = activity.findViewById(R.id.notify_message);
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            return empty != null && (list.getAdapter().getItemCount() > 0 || empty.getVisibility() == View.VISIBLE);
        });
        return activity.findViewById(R.id.recycler_view);
    }

    private static void assertNoOrders(RecyclerView list) {
        assertEquals(0, list.getAdapter().getItemCount());
        // Besides an empty adapter, the empty message must actually be shown.
        waitForText(list.getRootView(), "No orders found");
    }

    /** Taps the row and opens the VerifyView it asks for, checking its mode and title. */
    private VerifyView open(RecyclerView list, int position, String from, String title) {
        tap(list, row(list, position));
        // The list's context is the activity whose tap started VerifyView.
        Intent intent = nextStarted((Activity) list.getContext());
        assertEquals(from, intent.getStringExtra("from1"));
        VerifyView verify = Robolectric.buildActivity(VerifyView.class, intent).setup().get();
        assertEquals(title, verify.getSupportActionBar().getTitle().toString());
        return verify;
    }

    /**
     * Product rows reuse the name, address and phone views for the category, the size and the
     * quantity.
     */
    private static void assertProduct(View row, String category, String size, String quantity) {
        assertEquals(category, text(row, R.id.name));
        assertEquals(size, text(row, R.id.address));
        assertEquals(quantity, text(row, R.id.phone));
    }
}
