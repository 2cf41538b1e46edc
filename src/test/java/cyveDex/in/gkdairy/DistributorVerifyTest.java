/*
 * Robolectric tests for a distributor's Verify and Report screens. Each test signs in as a
 * distributor with the inherited signIn helper, drives DistributorMainActivity's menu and reads
 * the list shown in the fragment inside frame_layout. Tapping a row is followed by building
 * VerifyView from the intent the main screen started, so the detail screen is checked as an
 * activity of its own. The third test gives VerifyView a "from1" extra directly and launches it
 * three times against the same server, so its steps must stay in order: first a pending order,
 * then nothing once it is acknowledged, then a stopped server.
 */
package cyveDex.in.gkdairy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyveDex.in.gkdairy.Distributor.DistributorMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DistributorVerifyTest extends ScreenTest {

    @Test
    public void verifyAndReportListTheShopOrders() {
        signIn("DST201", "Sri Murugan Agencies", "Distributor");
        DistributorMainActivity main = Robolectric.buildActivity(DistributorMainActivity.class).setup().get();
        // Verify is expected to list one shop here, while Report lists two; this test pins that
        // difference between the two lists.
        shadowOf(main).clickMenuItem(R.id.verify);
        assertEquals(List.of("Balaji Stores Anna Nagar 9840011111"), rows(shown(main).findViewById(R.id.recycler_view)));
        shadowOf(main).clickMenuItem(R.id.report);
        View report = shown(main);
        assertEquals("Report", ((TextView) report.findViewById(R.id.Title)).getText().toString());
        RecyclerView list = report.findViewById(R.id.recycler_view);
        assertEquals(List.of("Balaji Stores Anna Nagar 9840011111", "Kavi Bakery KK Nagar 9840022222"), rows(list));

        // Index 1 is Kavi Bakery, the second report row. rows() has already laid out the list, so
        // getChildAt returns a bound child rather than null.
        tap(list, list.getChildAt(1));
        VerifyView view = Robolectric.buildActivity(VerifyView.class, nextStarted(main)).setup().get();
        assertEquals("Kavi Bakery", view.getSupportActionBar().getTitle());
        assertEquals(List.of("CURD 500ml 3", "GHEE 200ml 1"), rows(view.findViewById(R.id.recycler_view)));
        // When the order is opened from Report, the save button is hidden, so that path only views
        // the order.
        assertEquals(View.GONE, view.findViewById(R.id.button_save_order).getVisibility());
        view.onBackPressed();
        assertDistributorHome(view);
    }

    @Test
    public void acknowledgingFromTheVerifyListReturnsHome() {
        signIn("DST201", "Sri Murugan Agencies", "Distributor");
        DistributorMainActivity main = Robolectric.buildActivity(DistributorMainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.verify);
        RecyclerView list = shown(main).findViewById(R.id.recycler_view);
        // rows() is called only for its wait and layout, so that getChildAt(0) below has a child
        // to tap.
        rows(list);
        tap(list, list.getChildAt(0));
        VerifyView view = Robolectric.buildActivity(VerifyView.class, nextStarted(main)).setup().get();
        assertEquals("Balaji Stores", view.getSupportActionBar().getTitle());
        view.findViewById(R.id.button_save_order).performClick();
        // The delivery question must be answered Yes before the toast appears and the screen goes
        // home.
        answerDialog("Is Products Delivered?", "Yes");
        waitForToast("Order marked as delivered");
        assertDistributorHome(view);
    }

    @Test
    public void pendingOrderIsFetchedUntilItIsAcknowledged() {
        signIn("DST202", "Lakshmi Traders", "Distributor");
        // The same intent is reused for all three launches below.
        Intent fail = new Intent(app, VerifyView.class).putExtra("from1", "fail");
        VerifyView view = Robolectric.buildActivity(VerifyView.class, fail).setup().get();
        assertEquals(List.of("SM 500ml 1", "CURD 500ml 1"), rows(view.findViewById(R.id.recycler_view)));
        assertEquals("Sakthi Mart", view.getSupportActionBar().getTitle());

        view.findViewById(R.id.button_save_order).performClick();
        answerDialog("Is Products Delivered?", "Yes");
        waitForToast("Order marked as delivered");
        assertDistributorHome(view);

        // After the acknowledgement, the same fetch is expected to return nothing, so NoData shows
        // and the top layout is hidden.
        VerifyView empty = Robolectric.buildActivity(VerifyView.class, fail).setup().get();
        waitFor("no data", () -> empty.findViewById(R.id.NoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.top_layout).getVisibility());

        server.stop();
        Robolectric.buildActivity(VerifyView.class, fail).setup();
        // The dialog is taken right after setup, before the failing fetch finishes, so the wait
        // below watches that exact dialog close.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the failed fetch to close its loading dialog", () -> !loading.isShowing());
    }

    private static View shown(DistributorMainActivity main) {
        // Menu clicks commit fragment transactions asynchronously, and running them first makes
        // findFragmentById return the fragment the click chose.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView();
    }

    /** Each row's name, address and phone once the list has rows. */
    private static List<String> rows(RecyclerView list) {
        // The method waits for data, then measures and lays out the list at 480 by 2000 pixels so
        // that rows become child views. Without layout, getChildCount would be zero, and only rows
        // that fit in 2000 pixels are read.
        waitFor("rows", () -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.address)).getText()
                    + " " + ((TextView) row.findViewById(R.id.phone)).getText());
        }
        return rows;
    }
}
