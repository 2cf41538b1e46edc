/*
 * Robolectric tests for the distributor's received-orders flow. orders signs in and opens the
 * order list, details taps an order row by its ID and builds ReceivedOrderDetails from the started
 * intent, and report opens the Report screen for one order line. The tests check each order's
 * status text and lines, issue reports whose photos are kept per line across a recreate, and the
 * acknowledgement path from choosing a driver through the OTP back to the details screen. They
 * also check the driver check when the driver list could not load. Static state is read directly
 * from ReceivedOrderDetails.issuereport, OtpActivity.otpsuccess and AppSingleton.orderstatusback.
 */
package cyveDex.in.gkdairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyveDex.in.gkdairy.Distributor.DistributorMainActivity;
import cyveDex.in.gkdairy.Distributor.ListofDelivery;
import cyveDex.in.gkdairy.Distributor.OtpActivity;
import cyveDex.in.gkdairy.Distributor.ReceivedOrderDetails;
import cyveDex.in.gkdairy.Distributor.ReportActivity;
import cyveDex.in.gkdairy.Model.Acknowledge;
import cyveDex.in.gkdairy.Volley.AppSingleton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ReceiveOrderTest extends ScreenTest {

    @Test
    public void showsEachOrdersStatus() {
        DistributorMainActivity main = orders().get();
        ReceivedOrderDetails details = details(main, "1001").get();
        assertEquals("This order is confirmed", status(details));
        // Only the confirmed order shows submit; the waiting order hides it as INVISIBLE.
        assertEquals(View.VISIBLE, details.findViewById(R.id.submit).getVisibility());
        assertEquals(List.of("SM 500 4", "CURD 500 2", "CUPCURD 110 3", "PANEER 1kg 1"), lines(details));
        details = details(main, "1002").get();
        assertEquals("This order is waiting for confirmation", status(details));
        assertEquals(View.INVISIBLE, details.findViewById(R.id.submit).getVisibility());
        assertEquals("This order is cancelled due to Vehicle breakdown", status(details(main, "1004").get()));
        details = details(main, "1005").get();
        assertEquals("This order is delivered", status(details));
        assertEquals(List.of("SM 500 5", "LOOSEMILK  2"), lines(details));
    }

    @Test
    public void reportsADamagedLineAndKeepsEachLinesPhotos() {
        ActivityController<ReceivedOrderDetails> opened = details(orders().get(), "1001");
        ReceivedOrderDetails details = opened.get();
        // Position 2 is CUPCURD 110 with 3 ordered, as listed in the status test.
        ReportActivity report = report(details, 2);
        // Each missing piece gets its own toast, in this order: issue type, damaged count, an
        // image, then a description. submit returns the latest toast text.
        click(report, R.id.issueoccur);
        assertEquals("Please choose any one issue", submit(report));
        click(report, R.id.damaged);
        assertEquals("Please enter damaged count", submit(report));
        type(report, R.id.damagecount, "1");
        assertEquals("Please take atleast one image", submit(report));
        photo(report);
        assertEquals("Please give your description", submit(report));
        type(report, R.id.description, "Torn pack");
        submit(report);
        waitFor("report saved", report::isFinishing);
        // The saved issue lands in the static issuereport list. Joined, its fields read: product,
        // issue type, ordered 3, received 1 and the description.
        Acknowledge.Issue_item issue = ReceivedOrderDetails.issuereport.get(0);
        assertEquals("CUPCURD110 Damaged item 3 1 Torn pack",
                String.join(" ", issue.product, issue.issue, issue.ordered, issue.received, issue.description));
        // The toast names image 0 together with the key stored for it in issue.image.
        assertTrue(ShadowToast.showedToast("Image 1 image/pngImage name " + issue.image.get("0")));

        // Recreating the details activity checks that saved reports outlive the activity instance.
        // The lines are read again once the adapter is set.
        details = opened.recreate().get();
        RecyclerView lines = details.findViewById(R.id.listofitem);
        waitFor("order lines again", () -> lines.getAdapter() != null);

        report = report(details, 0);
        click(report, R.id.issueoccur);
        click(report, R.id.damaged);
        type(report, R.id.damagecount, "2");
        type(report, R.id.description, "Leaking");
        photo(report);
        submit(report);
        waitFor("second report saved", report::isFinishing);

        report = report(details, 2);
        assertTrue(((CheckBox) report.findViewById(R.id.damaged)).isChecked());
        assertEquals("1", ((EditText) report.findViewById(R.id.damagecount)).getText().toString());
        RecyclerView.Adapter<?> photos = ((RecyclerView) report.findViewById(R.id.reportedimages)).getAdapter();
        assertTrue("line 3 keeps its photo", photos != null && photos.getItemCount() == 1);
    }

    @Test
    public void acknowledgesAfterTheDriversOtp() {
        ActivityController<DistributorMainActivity> main = orders();
        ActivityController<ReceivedOrderDetails> details = details(main.get(), "1001");
        // The main screen is paused and stopped as it would be behind the details screen, then
        // restarted at the end so it shows the updated order list.
        main.pause().stop();
        // Tapping report on the SM 500 row saves a report straight from the list.
        row(details.get().findViewById(R.id.listofitem), "SM 500").findViewById(R.id.report).performClick();
        waitForToast("Report saved");
        click(details.get(), R.id.submit);
        Intent next = nextStarted(details.get());
        details.pause().stop();
        ListofDelivery delivery = Robolectric.buildActivity(ListofDelivery.class, next).setup().get();
        Spinner drivers = delivery.findViewById(R.id.listofdeliverypersonname);
        waitFor("drivers", () -> drivers.getAdapter() != null);
        // The first driver is selected by default and shown as code and name.
        assertEquals("DRV301 Mani", drivers.getSelectedItem());
        click(delivery, R.id.sendotp);
        waitForToast("OTP sent to Mani");
        assertTrue(delivery.isFinishing());

        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, nextStarted(delivery)).setup().get();
        EditText code = otp.findViewById(R.id.otp);
        // A two-digit code is refused with a dialog; the real code is then taken from
        // server.pendingOtp for that driver.
        code.setText("12");
        click(otp, R.id.validate_button);
        answerDialog("Please Type Valid Otp", "OK");
        code.setText(server.pendingOtp("DRV301"));
        click(otp, R.id.validate_button);
        waitFor("otp accepted", otp::isFinishing);

        // Returning to the details screen after the OTP screen finishes sends the acknowledgement.
        // otpsuccess must then read false and orderstatusback must read 2.
        details.restart().resume();
        answerDialog("Submitted!", "OK");
        assertFalse("one OTP sends one acknowledgement", OtpActivity.otpsuccess);
        assertEquals(2, AppSingleton.orderstatusback);
        assertTrue(details.get().isFinishing());
        main.restart().resume();
        // Once the main screen resumes, order 1001 must read as delivered.
        assertEquals("This order is delivered", status(details(main.get(), "1001").get()));
    }

    @Test
    public void asksForADriverWhenTheDriverListFailed() {
        // With the server stopped, the driver spinner gets no list, so sending the OTP has no
        // driver selected.
        server.stop();
        ListofDelivery delivery = Robolectric.buildActivity(ListofDelivery.class).setup().get();
        click(delivery, R.id.sendotp);
        assertEquals("Please select a delivery person", ShadowToast.getTextOfLatestToast());
    }

    /** Signs in and opens the order list from the menu. */
    private ActivityController<DistributorMainActivity> orders() {
        signIn("DST201", "Sri Murugan Agencies", "Distributor");
        ActivityController<DistributorMainActivity> main = Robolectric.buildActivity(DistributorMainActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.orders);
        // Running pending transactions makes the order list fragment's views exist before details
        // looks up rows.
        main.get().getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    private static ActivityController<ReceivedOrderDetails> details(DistributorMainActivity main, String id) {
        // Rows are found by their text, which is "Order ID : " followed by the id.
        row(main.findViewById(R.id.receivedorder), "Order ID : " + id).performClick();
        ActivityController<ReceivedOrderDetails> details = Robolectric.buildActivity(ReceivedOrderDetails.class,
                nextStarted(main)).setup();
        RecyclerView lines = details.get().findViewById(R.id.listofitem);
        // A set adapter is taken to mean the order's lines have loaded.
        waitFor("order " + id, () -> lines.getAdapter() != null);
        return details;
    }

    /** Opens the Report screen of the line at position. */
    private static ReportActivity report(ReceivedOrderDetails details, int position) {
        // layOut creates child rows so the holder at this position exists; the Report screen opens
        // from that row's ok button.
        RecyclerView lines = layOut(details.findViewById(R.id.listofitem));
        lines.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ok).performClick();
        return Robolectric.buildActivity(ReportActivity.class, nextStarted(details)).setup().get();
    }

    private static void photo(ReportActivity report) {
        click(report, R.id.opencamera);
        // Simulates the camera returning an 8 by 8 bitmap in the "data" extra. Taking the started
        // intent off the queue means later nextStarted calls see later intents.
        shadowOf(report).receiveResult(nextStarted(report), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String submit(ReportActivity report) {
        click(report, R.id.submit);
        // If the click shows no new toast, the text returned is from an earlier one.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String status(ReceivedOrderDetails details) {
        return ((TextView) details.findViewById(R.id.orderstatus)).getText().toString();
    }

    private static List<String> lines(ReceivedOrderDetails details) {
        RecyclerView rows = layOut(details.findViewById(R.id.listofitem));
        List<String> lines = new ArrayList<>();
        // Only rows that are laid out as children are read.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            lines.add(((TextView) row.findViewById(R.id.product)).getText() + " " + ((TextView) row.findViewById(R.id.qty)).getText());
        }
        return lines;
    }
}
