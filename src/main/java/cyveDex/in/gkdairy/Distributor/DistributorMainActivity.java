package cyveDex.in.gkdairy.Distributor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cyveDex.in.gkdairy.Fragments.DistributorAcknowledge;
import cyveDex.in.gkdairy.Fragments.DistributorOrder;
import cyveDex.in.gkdairy.Fragments.OrderFragment;
import cyveDex.in.gkdairy.Fragments.RsoVerify;
import cyveDex.in.gkdairy.MainActivity;
import cyveDex.in.gkdairy.R;
import cyveDex.in.gkdairy.SettingsActivity;
import cyveDex.in.gkdairy.Volley.AppSingleton;

/**
 * The distributor's home: OrderFragment, and from the menu the order list, verify, report and
 * the settings. Started with an "order_id" extra it opens that order for editing.
 */
public class DistributorMainActivity extends AppCompatActivity {
    /**
     * True when the order list shows tomorrow's orders (from Current), false when it shows all
     * orders with the Filter button.
     */
    public static boolean isexistingway;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle(R.string.app_name);
        MainActivity.keepTitle(this);
        if (savedInstanceState == null) {
            String orderId = getIntent().getStringExtra("order_id");
            show(orderId != null ? DistributorOrder.newInstance(orderId) : OrderFragment.newInstance());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from placing an order (1) or acknowledging one (2): the list shows the new state.
        if (AppSingleton.orderstatusback != 0) {
            AppSingleton.orderstatusback = 0;
            showOrderList();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_distributor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home_page:
                show(OrderFragment.newInstance());
                return true;
            case R.id.orders:
                showOrderList();
                return true;
            case R.id.verify:
                show(RsoVerify.newInstance("verify"));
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

    private void showOrderList() {
        isexistingway = false;
        show(DistributorAcknowledge.newInstance());
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
    }
}
