/*
 * Shows the settings screens under an action bar whose up arrow closes the activity. SettingsMenu
 * is added only on a first start. After recreation the fragment manager restores the screen that
 * was showing, and adding it again would stack a second copy.
 */
package cyveDex.in.gkdairy;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import cyveDex.in.gkdairy.Fragments.SettingsMenu;

/**
 * Hosts the settings menu and the screens it opens in R.id.frameContainer.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frameContainer, new SettingsMenu()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
