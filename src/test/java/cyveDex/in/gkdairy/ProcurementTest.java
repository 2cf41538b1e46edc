/*
 * Robolectric tests for the procurement form that MainActivity opens from its menu. open builds a
 * fresh activity and stores its controller and instance in the fields that fill, submit and expect
 * then use, so open must run first in each test. The tests cover the centre suggestions and a
 * successful submit, the order of validation messages once a location fix arrives, and a refused
 * entry that leaves submit usable. They also cover listener removal on pause and a resubmit after
 * the server stops.
 */
package cyveDex.in.gkdairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ProcurementTest extends ScreenTest {
    /**
     * This field is set by open and is null until then. JUnit makes a new test instance for each
     * method, so nothing carries over between tests.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Test
    public void submitsAnEntryWithTheCentresAsSuggestions() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        giveLocation(11.0168, 76.9558);
        open();
        ListAdapter centres = ((AutoCompleteTextView) main.findViewById(R.id.txtCenter)).getAdapter();
        // Two centres are expected, in this order.
        waitFor("centres", () -> centres.getCount() == 2);
        assertEquals("Peelamedu Centre", centres.getItem(0));
        assertEquals("Saravanampatti Centre", centres.getItem(1));
        fill("Peelamedu Centre", "4.5", "8.5", "120", "Good quality");
        submit();
        answerDialog("Successfully Submitted", "Yes");
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void waitsForAFixThenChecksTheFieldsInOrder() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        // Only the permission is granted and no fix is given yet, so the first submit is refused
        // for location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open();
        expect("Location Not Found");
        giveLocation(11.0168, 76.9558);
        // Idling the looper delivers the fix to the form before the next submit.
        shadowOf(Looper.getMainLooper()).idle();
        // Each later expect adds one more field, so the messages come in form order: centre, FAT,
        // SNF, liters, then feedback.
        expect("Please Enter Center");
        fill("Peelamedu Centre", "", "", "", "");
        expect("Please Enter FAT");
        fill("Peelamedu Centre", "4.5", "", "", "");
        expect("Please Enter SNF");
        fill("Peelamedu Centre", "4.5", "8.5", "", "");
        expect("Please Enter Liters");
        fill("Peelamedu Centre", "4.5", "8.5", "120", "");
        expect("Please Enter Feedback");
    }

    @Test
    public void aRefusedEntryCanBeSentAgain() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        giveLocation(11.0168, 76.9558);
        open();
        // A non-numeric FAT value is expected to end in the failure dialog rather than a field
        // message, and the submit button stays enabled for another try.
        fill("Peelamedu Centre", "high", "8.5", "120", "Good quality");
        submit();
        answerDialog("Unable to Submit! Please Try Again!!", "OK");
        assertTrue(main.findViewById(R.id.btnSubmit).isEnabled());
    }

    @Test
    public void leavingStopsTheLocationUpdatesAndTheRepliesToASubmit() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        giveLocation(11.0168, 76.9558);
        open();
        controller.pause();
        assertEquals(0, locationListeners());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, locationListeners());
        fill("Peelamedu Centre", "4.5", "8.5", "120", "Good quality");
        submit();
        pick(main, R.id.report);
        waitForReply("Procurement Details");

        // Going back to procurement from the report screen. Idling lets the fragment commit before
        // fill looks up its fields.
        pick(main, R.id.procurement);
        shadowOf(Looper.getMainLooper()).idle();
        fill("Peelamedu Centre", "4.4", "8.6", "90", "Good quality");
        server.stop();
        submit();
        // The failed request closes its spinner, and then a second submit is sent before leaving
        // for the report screen.
        waitFor("spinner to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        submit();
        pick(main, R.id.report);
        waitForReply("Procurement Details");
    }

    /** Home's menu -> Procurement. */
    private void open() {
        // The controller is kept so that tests can pause and resume this activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadowOf(main).clickMenuItem(R.id.procurement);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fill(String centre, String fat, String snf, String liters, String feedback) {
        ((EditText) main.findViewById(R.id.txtCenter)).setText(centre);
        ((EditText) main.findViewById(R.id.txtFAT)).setText(fat);
        ((EditText) main.findViewById(R.id.txtSNF)).setText(snf);
        ((EditText) main.findViewById(R.id.txtLiters)).setText(liters);
        ((EditText) main.findViewById(R.id.txtFeedback)).setText(feedback);
    }

    private void submit() {
        main.findViewById(R.id.btnSubmit).performClick();
    }

    private void expect(String message) {
        // Submits the form and waits for the given message in a snackbar.
        submit();
        waitForSnackbar(main, message);
    }
}
