/*
 * Robolectric tests for the RSO's new-enquiry form inside MainActivity. Each test signs in as an
 * RSO, usually gives a location fix, opens the NewEnquiry fragment with openEnquiry, fills its
 * five fields with fill and taps submit. The tests check the area suggestions, the message for
 * each missing or bad field in turn, refusal without a fix, and that the shop created appears in
 * the new-order list. They also check that pausing removes the location listener and how a submit
 * behaves when the user moves to the report screen before its reply is handled.
 */
package cyveDex.in.gkdairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyveDex.in.gkdairy.Fragments.NewEnquiry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class EnquiryTest extends ScreenTest {

    @Test
    public void enquiryWithAFixCreatesAShopTheOrderListShows() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        giveLocation(11.0168, 76.9558);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View form = openEnquiry(main);
        AutoCompleteTextView area = form.findViewById(R.id.txtArea);
        ListAdapter areas = area.getAdapter();
        // The area adapter starts with two areas. Typing "KK" narrows it to one, which shows it
        // filters as the user types.
        waitFor("areas", () -> areas.getCount() == 2);
        area.setText("KK");
        waitFor("area suggestion", () -> areas.getCount() == 1);
        assertEquals("KK Nagar", areas.getItem(0));

        fill(form, "Murugan Stores", "7 Temple Street", "KK Nagar", "9840044444", "Wants curd daily");
        form.findViewById(R.id.btnSubmit).performClick();
        answerDialog("Enquiry saved for Murugan Stores", "OK");
        // After OK, MainActivity is expected to be started again while this one finishes. The
        // started intent is reused to build the next instance.
        Intent home = nextStarted(main);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(main.isFinishing());

        main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        main.findViewById(R.id.btnRetailWork).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.new_order).performClick();
        NewOrder shops = Robolectric.buildActivity(NewOrder.class, nextStarted(main)).setup().get();
        RecyclerView list = shops.findViewById(R.id.recycler_view);
        // Three shops are expected: the two present beforehand plus Murugan Stores from this
        // enquiry, which is listed last.
        waitFor("shops", () -> list.getAdapter().getItemCount() == 3);
        // measure(0, 0) passes unspecified specs, and the 4000-pixel layout is meant to give
        // findViewHolderForAdapterPosition bound holders for positions 0 to 2.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name)).getText().toString());
        }
        assertEquals("[Balaji Stores, Kavi Bakery, Murugan Stores]", names.toString());
    }

    @Test
    public void eachMissingFieldIsNamedInTurnAndAShortNumberIsRefused() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        giveLocation(11.0168, 76.9558);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View form = openEnquiry(main);
        // values holds the text for each field in form order. The contact "98400" has only five
        // digits, so once every field is filled, the last message expected is the invalid-number
        // one.
        String[] values = {"Murugan Stores", "7 Temple Street", "KK Nagar", "98400", "Wants curd daily"};
        String[] messages = {"Please Enter Shop Name", "Please Enter Address", "Please Enter Area",
                "Please Enter Contact Number", "Please Enter Remarks", "Invalid Contact Number"};
        String[] given = {"", "", "", "", ""};
        // There are six rounds for five fields: round i submits with the first i fields filled and
        // expects messages[i]. For example, round 0 has every field empty and gets "Please Enter
        // Shop Name", while round 5 has all five filled and gets "Invalid Contact Number". The
        // guard stops filling after the fifth field.
        for (int i = 0; i < messages.length; i++) {
            fill(form, given);
            form.findViewById(R.id.btnSubmit).performClick();
            waitForSnackbar(main, messages[i]);
            if (i < values.length) {
                given[i] = values[i];
            }
        }
        // The submit button is still enabled, which is taken as the sign that no request went out.
        assertTrue("nothing was posted", form.findViewById(R.id.btnSubmit).isEnabled());
    }

    @Test
    public void withoutAFixTheEnquiryIsRefused() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        // No giveLocation call is made here, so the form has no fix.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View form = openEnquiry(main);
        fill(form, "Murugan Stores", "7 Temple Street", "KK Nagar", "9840044444", "Wants curd daily");
        form.findViewById(R.id.btnSubmit).performClick();
        waitForSnackbar(main, "Location Not Found");
        assertTrue("nothing was posted", form.findViewById(R.id.btnSubmit).isEnabled());
    }

    @Test
    public void leavingStopsTheLocationUpdatesAndTheRepliesToASubmit() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        giveLocation(11.0168, 76.9558);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View form = openEnquiry(controller.get());
        // Pausing must leave zero location listeners, and resuming must register exactly one
        // again.
        controller.pause();
        assertEquals(0, locationListeners());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, locationListeners());
        fill(form, "Murugan Stores", "7 Temple Street", "KK Nagar", "9840044444", "Wants curd daily");
        form.findViewById(R.id.btnSubmit).performClick();
        // The user moves to the report screen before the submit's reply is handled, and
        // waitForReply then waits on the "New Enquiry" reply in that state.
        pick(controller.get(), R.id.report);
        waitForReply("New Enquiry");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        form = openEnquiry(main);
        fill(form, "Kavi Stores", "2 Market Road", "KK Nagar", "9840055555", "Wants milk daily");
        // With the server stopped, the first submit fails. The test waits for the loading dialog
        // to close, then submits again before leaving for the report screen.
        server.stop();
        form.findViewById(R.id.btnSubmit).performClick();
        waitFor("spinner to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        form.findViewById(R.id.btnSubmit).performClick();
        pick(main, R.id.report);
        waitForReply("New Enquiry");
    }

    /** Taps Enquiry on the RSO home and returns the form once its location client has connected. */
    private static View openEnquiry(MainActivity main) {
        main.findViewById(R.id.btnEnquiry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The frame must hold NewEnquiry, so a wrong fragment fails here rather than later as a
        // missing view.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof NewEnquiry);
        return main.findViewById(R.id.frame_layout);
    }

    private static void fill(View form, String... values) {
        // The ids follow form order. Callers must pass at least five values, or the loop throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.txtShopName, R.id.txtAddress, R.id.txtArea, R.id.txtContact, R.id.txtRemarks};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
    }
}
