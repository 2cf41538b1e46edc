/*
 * Drives the settings screens against the test backend: resetting the password, sending feedback,
 * cancelling as a distributor, and a reply that arrives after the screen is gone. openRow builds a
 * home activity, clicks its Settings menu item, starts SettingsActivity from the intent that click
 * produced, then opens one row of its menu. It stores the controller and activity in the fields,
 * which change and root read, so every test calls openRow before them. Results are checked through
 * snackbars, dialogs, toasts and the next started intent.
 */
package cyveDex.in.gkdairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cyveDex.in.gkdairy.Distributor.DistributorMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SettingsTest extends ScreenTest {
    /**
     * Kept so a test can drive the lifecycle itself, as aReplyAfterLeavingIsDropped does by
     * destroying the screen.
     */
    private ActivityController<SettingsActivity> screen;
    private SettingsActivity settings;

    @Test
    public void resetPasswordChangesTheLogin() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        openRow(MainActivity.class, "Reset Password");
        // The confirmation differs from the new password in its last digit, so the change is
        // refused with a snackbar.
        change("rso@123", "milk@789", "milk@780");
        waitForSnackbar(settings, "Passwords Not Match");
        // Matching new passwords but a wrong current one; the refusal also comes back as a
        // snackbar.
        change("rso@999", "milk@789", "milk@789");
        waitForSnackbar(settings, "Current password is incorrect");
        change("rso@123", "milk@789", "milk@789");
        // Success is reported in a dialog, and its OK button closes the settings screen.
        answerDialog("Password changed successfully", "OK");
        assertTrue(settings.isFinishing());

        // A fresh login proves the change reached the backend: the old password is refused and the
        // new one accepted.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login).clearNextStartedActivities(); // the launcher's permission request
        logIn(login, "rso@123");
        waitForSnackbar(login, "Invalid employee code or password");
        // A refused login starts no activity.
        assertNull(nextStarted(login));
        logIn(login, "milk@789");
        waitFor("home", () -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void aReplyAfterLeavingIsDropped() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        openRow(MainActivity.class, "Reset Password");
        // A wrong current password still sends a request, and the screen is destroyed before the
        // looper runs again, so its reply is handled only after leaving. The test passes if
        // handling that reply, tagged "Retailer Details", throws nothing.
        change("rso@999", "milk@789", "milk@789");
        screen.pause().stop().destroy();
        waitForReply("Retailer Details");
    }

    @Test
    public void cancelTakesADistributorToItsHome() {
        signIn("DST201", "Sri Murugan Agencies", "Distributor");
        openRow(DistributorMainActivity.class, "Reset Password");
        // Signed in as a distributor, cancel must lead through MainActivity to
        // DistributorMainActivity.
        settings.findViewById(R.id.cancel).performClick();
        assertDistributorHome(settings);
    }

    @Test
    public void feedbackIsSentAndReturnsToTheMenu() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        openRow(MainActivity.class, "Feedback");
        ((EditText) settings.findViewById(R.id.feedback_text)).setText("Need more curd stock");
        settings.findViewById(R.id.submit_feedback).performClick();
        waitForToast("Thank you for your feedback");
        // Idling completes the switch back to the menu, which removes the feedback field and shows
        // the menu rows again.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(settings.findViewById(R.id.feedback_text));
        assertNotNull(findText(root(), "Reset Password"));
    }

    /** Home's menu -> Settings, then a row of its menu. */
    private void openRow(Class<? extends Activity> home, String row) {
        Activity main = Robolectric.buildActivity(home).setup().get();
        shadowOf(main).clickMenuItem(R.id.settings);
        // The intent that the Settings menu click started.
        screen = Robolectric.buildActivity(SettingsActivity.class, nextStarted(main)).setup();
        settings = screen.get();
        View menu = settings.findViewById(R.id.frameContainer);
        ((View) waitForText(menu, row).getParent()).performClick();
        // Runs the click's pending work so the chosen row's screen is in place before the test
        // types into it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View root() {
        return settings.getWindow().getDecorView();
    }

    private void change(String current, String password, String confirm) {
        ((EditText) settings.findViewById(R.id.current_password)).setText(current);
        ((EditText) settings.findViewById(R.id.new_password)).setText(password);
        ((EditText) settings.findViewById(R.id.confirm_password)).setText(confirm);
        settings.findViewById(R.id.update_password).performClick();
    }

    /**
     * The code is fixed to RSO101, the employee every caller signs in as.
     */
    private static void logIn(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.employee_code)).setText("RSO101");
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }
}
