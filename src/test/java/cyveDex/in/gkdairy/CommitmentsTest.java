/*
 * Robolectric tests for the commitments list an RSO opens from home. Each test signs in and clicks
 * MainActivity's Commit button. It then builds Commitments from the intent that click produced, so
 * the screen gets the same extras the real flow passes. The expected shops, addresses and day
 * offsets depend on which RSO code signs in. RSO102 gets no rows and sees the empty message.
 */
package cyveDex.in.gkdairy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommitmentsTest extends ScreenTest {

    @Test
    public void listsTheFollowUpsOfTheOrders() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        Commitments commitments = commitments();
        RecyclerView list = commitments.findViewById(R.id.recycler_view);
        // The list fills asynchronously, so the test waits until exactly two rows exist before
        // reading any of them.
        waitFor("commitments", () -> list.getAdapter().getItemCount() == 2);
        assertCommitment(row(list, 0), "Balaji Stores", "12 North Street, Anna Nagar", 2);
        assertCommitment(row(list, 1), "Kavi Bakery", "4 Lake Road, KK Nagar", 3);

        // Tapping the number opens the dialler, which needs no call permission.
        row(list, 1).findViewById(R.id.phone).performClick();
        // Tapping the phone view must produce a dial intent carrying the shop's number as a tel:
        // URI.
        Intent dial = nextStarted(commitments);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9840022222", dial.getDataString());
    }

    @Test
    public void anRsoWithoutFollowUpsSeesTheEmptyMessage() {
        signIn("RSO102", "Priya Shankar", "RSO");
        Commitments commitments = commitments();
        waitForText(commitments.getWindow().getDecorView(), "No commitments");
        assertEquals(0, ((RecyclerView) commitments.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** Home's Commit button, as the RSO goes. */
    private Commitments commitments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.commit).performClick();
        return Robolectric.buildActivity(Commitments.class, nextStarted(main)).setup().get();
    }

    private static void assertCommitment(View row, String shop, String address, int daysAhead) {
        assertEquals(shop, ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(address, ((TextView) row.findViewById(R.id.address)).getText().toString());
        // Each row's date is expected as the run date plus daysAhead in dd-MM-yyyy. With daysAhead
        // 2, the row must show the date two days after the test runs.
        assertEquals(LocalDate.now().plusDays(daysAhead).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                ((TextView) row.findViewById(R.id.date)).getText().toString());
    }
}
