/*
 * Robolectric tests for RSO ordering from MainActivity. They check where each home button leads,
 * place an order for a shop found by search and find it in the report, and check the form's two
 * refusals. The order path runs through screens each built from the intent the previous one
 * started: the retail-work fragment, NewOrder's shop list, OrderActivity's products, and, after
 * returning home, VerifyView for the reported order.
 */
package cyveDex.in.gkdairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cyveDex.in.gkdairy.Fragments.NewEnquiry;
import cyveDex.in.gkdairy.Fragments.OrderFragment;
import cyveDex.in.gkdairy.Fragments.RsoWork;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RsoOrderTest extends ScreenTest {

    @Test
    public void homeButtonsLeadToTheirScreens() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // assertStarted takes the next started intent off the queue, so each check must follow
        // exactly one start.
        main.findViewById(R.id.commit).performClick();
        assertStarted(Commitments.class, main);
        main.findViewById(R.id.btnEnquiry).performClick();
        assertTrue(shown(main) instanceof NewEnquiry);
        // The home_page menu item puts RsoWork back in the frame, which is where btnRetailWork
        // lives.
        shadowOf(main).clickMenuItem(R.id.home_page);
        assertTrue(shown(main) instanceof RsoWork);
        main.findViewById(R.id.btnRetailWork).performClick();
        assertTrue(shown(main) instanceof OrderFragment);
        // The buttons on OrderFragment start activities rather than swapping fragments.
        main.findViewById(R.id.new_order).performClick();
        assertStarted(NewOrder.class, main);
        main.findViewById(R.id.current_0rder).performClick();
        assertStarted(CurrentOrder.class, main);
        main.findViewById(R.id.commit).performClick();
        assertStarted(Commitments.class, main);
    }

    @Test
    public void anOrderForAFoundShopShowsInTheReport() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnRetailWork).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.new_order).performClick();
        NewOrder shops = Robolectric.buildActivity(NewOrder.class, nextStarted(main)).setup().get();
        RecyclerView list = shops.findViewById(R.id.recycler_view);
        waitFor("shops", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Balaji Stores", text(row(list, 0), R.id.name));
        assertEquals("Kavi Bakery", text(row(list, 1), R.id.name));
        ((EditText) shops.findViewById(R.id.search)).setText("bakery");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("4 Lake Road, KK Nagar", text(row(list, 0), R.id.address));
        tap(list, row(list, 0));
        Intent form = nextStarted(shops);
        assertEquals(OrderActivity.class.getName(), form.getComponent().getClassName());
        // The shop id and title travel to the form as the "shopid" and "title" extras.
        assertEquals("SH2", form.getStringExtra("shopid"));
        assertEquals("Kavi Bakery", form.getStringExtra("title"));

        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, form).setup().get();
        RecyclerView products = order.findViewById(R.id.recycler_view);
        assertEquals(6, products.getAdapter().getItemCount());
        assertEquals("SM", text(row(products, 0), R.id.name));
        // Rows 0 and 4 appear in the report below as SM 500ml and GHEE 200ml.
        tick(row(products, 0), "4");
        tick(row(products, 4), "2");
        order.findViewById(R.id.button_save_order).performClick();
        answerDialog("Order placed for Kavi Bakery", "Yes");
        Intent home = nextStarted(order);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        shadowOf(main).clickMenuItem(R.id.report);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView orders = main.findViewById(R.id.recycler_view);
        // Three orders are expected: the two already present plus this one, shown last with
        // today's date in dd-MM-yyyy format.
        waitFor("report", () -> orders.getAdapter().getItemCount() == 3);
        View placed = row(orders, 2);
        assertEquals("Kavi Bakery", text(placed, R.id.name));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()), text(placed, R.id.date));
        tap(orders, placed);
        VerifyView report = Robolectric.buildActivity(VerifyView.class, nextStarted(main)).setup().get();
        RecyclerView lines = report.findViewById(R.id.recycler_view);
        // When the order is opened from the report, save is hidden.
        assertEquals(View.GONE, report.findViewById(R.id.button_save_order).getVisibility());
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("SM 500ml 4", line(row(lines, 0)));
        assertEquals("GHEE 200ml 2", line(row(lines, 1)));
    }

    @Test
    public void anEmptyQuantityOrAnAllZeroOrderIsNotSent() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        Intent form = new Intent(app, OrderActivity.class).putExtra("shopid", "SH1").putExtra("title", "Balaji Stores");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, form).setup().get();
        RecyclerView products = order.findViewById(R.id.recycler_view);
        View save = order.findViewById(R.id.button_save_order);
        // One ticked row with an empty quantity refuses the whole order and shows a single toast.
        tick(row(products, 0), "3");
        tick(row(products, 1), "");
        save.performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Quantity should not be empty", ShadowToast.getTextOfLatestToast());

        ((EditText) row(products, 0).findViewById(R.id.editlitres)).setText("0");
        ((EditText) row(products, 1).findViewById(R.id.editlitres)).setText("0");
        // With both ticked rows at zero, the empty-order toast shows. No dialog appears and the
        // button stays enabled, which shows nothing was sent.
        save.performClick();
        assertEquals("Empty Order Not Accepted!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no request went out", ShadowDialog.getLatestDialog());
        assertTrue(save.isEnabled());
    }

    private static Fragment shown(MainActivity main) {
        // The looper is idled first so that pending fragment commits land before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private static void assertStarted(Class<?> screen, MainActivity main) {
        assertEquals(screen.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** A report line: category, subcategory and quantity. */
    private static String line(View row) {
        return text(row, R.id.name) + " " + text(row, R.id.address) + " " + text(row, R.id.phone);
    }

    private static void tick(View row, String quantity) {
        // performClick toggles the box, so calling tick twice on the same row unticks it.
        row.findViewById(R.id.checkbox).performClick();
        ((EditText) row.findViewById(R.id.editlitres)).setText(quantity);
    }
}
