package cyveDex.in.gkdairy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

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
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle(R.string.app_name);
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

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
    }
}
