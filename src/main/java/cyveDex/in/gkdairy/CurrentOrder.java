/*
 * Hosts the RsoVerify fragment in its "verify" mode under a Current Orders title, with an up arrow
 * that closes the screen.
 */
package cyveDex.in.gkdairy;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import cyveDex.in.gkdairy.Fragments.RsoVerify;

/**
 * The retail sales officer's orders awaiting verification.
 */
public class CurrentOrder extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Current Orders");
        // On recreation the fragment manager restores the fragment already there, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, RsoVerify.newInstance("verify")).commit();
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
