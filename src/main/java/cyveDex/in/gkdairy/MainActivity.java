/*
 * Serves as the retail sales officer's home, swapping fragments into frame_layout from the menu,
 * with RsoWork shown first. Other screens return here, so onCreate first checks the stored
 * position and forwards a distributor to the distributor's home before any layout is set.
 * keepTitle is shared with that home, and it restores the app name when a fragment other than
 * OrderFragment fills the frame.
 */
package cyveDex.in.gkdairy;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cyveDex.in.gkdairy.Distributor.DistributorMainActivity;
import cyveDex.in.gkdairy.Fragments.OrderFragment;
import cyveDex.in.gkdairy.Fragments.Procurement;
import cyveDex.in.gkdairy.Fragments.RsoVerify;
import cyveDex.in.gkdairy.Fragments.RsoWork;

/**
 * The retail sales officer's home: RsoWork, and from the menu procurement, the order report and
 * the settings.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared screens return here; a distributor is handed on to the distributor's home
        // already open, and the screens above it close.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("POSITION", "").equals("Distributor")) {
            // CLEAR_TOP with SINGLE_TOP reuses an existing distributor home in the task and closes
            // what lies above it, rather than stacking a new one.
            startActivity(new Intent(this, DistributorMainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
            // Returning here skips the layout and fragment setup for a screen that is already
            // finishing.
            return;
        }
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle(R.string.app_name);
        keepTitle(this);
        // After recreation the restored fragment stays, because adding RsoWork again would replace
        // what the user had open.
        if (savedInstanceState == null) {
            show(RsoWork.newInstance());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home_page:
                show(RsoWork.newInstance());
                return true;
            case R.id.procurement:
                show(Procurement.newInstance());
                return true;
            case R.id.report:
                show(RsoVerify.newInstance("report"));
                return true;
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a home's own title again whenever a fragment comes into its frame_layout; only
     * OrderFragment sets its own.
     */
    public static void keepTitle(final AppCompatActivity home) {
        // Passing false watches only fragments of this manager, not their child fragments.
        home.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                // The frame check skips fragments placed elsewhere, so only the main content
                // resets the title.
                if (f.getId() == R.id.frame_layout && !(f instanceof OrderFragment)) {
                    home.getSupportActionBar().setTitle(R.string.app_name);
                }
            }
        }, false);
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
    }
}
