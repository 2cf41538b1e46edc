package cyveDex.in.gkdairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import cyveDex.in.gkdairy.Distributor.DistributorMainActivity;
import cyveDex.in.gkdairy.Volley.AppSingleton;

import gkdairy.backend.BackendServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against a fresh backend stand-in, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected BackendServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("gkdairy.server", server.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        System.clearProperty("gkdairy.server");
        server.stop();
    }

    /** Signs in as the launcher would. */
    protected void signIn(String code, String name, String position) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("employeeCode", code)
                .putString("employeeName", name).putString("POSITION", position).commit();
        app.getSharedPreferences("position id", Context.MODE_PRIVATE).edit().putString("employeeCode", code).commit();
    }

    /** Gives the device a GPS fix. */
    protected void giveLocation(double latitude, double longitude) {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** The listeners the device's LocationManager serves. */
    protected int locationListeners() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size();
    }

    /**
     * Runs the main looper until a reply to a request with the tag has been handled; call it before
     * the looper runs again after the request went out.
     */
    protected void waitForReply(String tag) {
        RequestQueue queue = AppSingleton.getInstance(app).getRequestQueue();
        boolean[] handled = new boolean[1];
        RequestQueue.RequestEventListener listener = (request, event) ->
                handled[0] |= event == RequestQueue.RequestEvent.REQUEST_FINISHED && tag.equals(request.getTag());
        queue.addRequestEventListener(listener);
        waitFor("reply to " + tag, () -> handled[0]);
        queue.removeRequestEventListener(listener);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a view under root that shows the text, e.g. a snackbar's or a dialog's. */
    protected static View waitForText(View root, String text) {
        View[] found = new View[1];
        waitFor("text " + text, () -> (found[0] = findText(root, text)) != null);
        return found[0];
    }

    protected static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a snackbar's text, then lets it time out: one shown while another is up is held only weakly and may be lost. */
    protected static void waitForSnackbar(Activity activity, String text) {
        waitForText(activity.getWindow().getDecorView(), text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Lays the list out tall enough for all its rows to exist. */
    protected static RecyclerView layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 10000);
        return (RecyclerView) list;
    }

    /** The list's row at the adapter position, once there is one. */
    protected static View row(View list, int position) {
        waitFor("row " + position, () -> layOut(list).findViewHolderForAdapterPosition(position) != null);
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list's row that shows the text, once there is one. */
    protected static View row(View list, String text) {
        View[] row = new View[1];
        waitFor(text, () -> {
            RecyclerView rows = layOut(list);
            for (int i = 0; i < rows.getChildCount(); i++) {
                row[0] = findText(rows.getChildAt(i), text) != null ? rows.getChildAt(i) : row[0];
            }
            return row[0] != null;
        });
        return row[0];
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger tap at the row's centre, as RecyclerTouchListener expects. */
    protected static void tap(RecyclerView list, View row) {
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits for the latest dialog to show the text, then clicks the dialog's button. */
    protected static void answerDialog(String text, String button) {
        waitFor("dialog " + text, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
        });
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the menu item and makes its screen change at once, answering no pending reply. */
    protected static void pick(AppCompatActivity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks that the screen went to MainActivity and that this handed a distributor on. */
    protected static void assertDistributorHome(Activity screen) {
        Intent home = nextStarted(screen);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).create().get();
        assertTrue(main.isFinishing());
        home = nextStarted(main);
        assertEquals(DistributorMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
