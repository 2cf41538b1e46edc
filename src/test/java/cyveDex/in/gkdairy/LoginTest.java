/*
 * Robolectric tests of LoginActivity. They type a code and password with signInWith, then check
 * what sign-in leaves behind: the home activity it started, the values saved in the default and
 * "position id" shared preferences, and whether the login screen finishes. The RSO case also
 * builds MainActivity from the started intent to see the RsoWork fragment. The distributor case
 * first enters a refused password, then the right one, on the same screen.
 */
package cyveDex.in.gkdairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import cyveDex.in.gkdairy.Distributor.DistributorMainActivity;
import cyveDex.in.gkdairy.Fragments.RsoWork;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends ScreenTest {

    @Test
    public void rsoSignInKeepsWhoAndWhereAndOpensTheRsoHome() {
        // The location is given before the screen starts, so the sign-in coordinates saved below
        // are these values.
        giveLocation(11.0168, 76.9558);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signInWith(login, "RSO101", "rso@123");
        waitFor("home started", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = nextStarted(login);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("RSO101", prefs.getString("employeeCode", null));
        assertEquals("Ravi Kumar", prefs.getString("employeeName", null));
        assertEquals("RSO", prefs.getString("POSITION", null));
        // Latitude and longitude are stored as strings, not as floats.
        assertEquals("11.0168", prefs.getString("LatOnLogin", null));
        assertEquals("76.9558", prefs.getString("LongOnLogin", null));
        // The employee code is also written to a separate preferences file named "position id".
        assertEquals("RSO101", app.getSharedPreferences("position id", Context.MODE_PRIVATE).getString("employeeCode", null));
        assertTrue(login.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof RsoWork);
    }

    @Test
    public void refusedSignInShowsTheServersMessageThenTheDistributorGetsItsHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no location given, the first intent started is the permission request. Taking it
        // off the queue lets the null check below show that no home screen was started.
        nextStarted(login); // the location and camera permission request
        signInWith(login, "DST201", "wrong");
        waitForSnackbar(login, "Invalid employee code or password");
        assertNull(nextStarted(login));
        assertFalse(login.isFinishing());
        // A refused sign-in must not save a position.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("POSITION", null));

        signInWith(login, "DST201", "dst@123");
        waitFor("home started", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = nextStarted(login);
        assertEquals(DistributorMainActivity.class.getName(), home.getComponent().getClassName());
        DistributorMainActivity dist = Robolectric.buildActivity(DistributorMainActivity.class, home).setup().get();
        Button commit = dist.findViewById(R.id.commit);
        // The distributor home's commit button carries this greeting.
        assertEquals("Welcome To Acme Foods", commit.getText().toString());
    }

    private static void signInWith(LoginActivity login, String code, String password) {
        ((EditText) login.findViewById(R.id.employee_code)).setText(code);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }
}
