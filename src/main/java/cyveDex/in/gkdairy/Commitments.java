/*
 * Loads the signed-in officer's follow-up commitments once, when the screen is created, and lists
 * them through ViewAdapter in the shared shop-list layout. onCreate binds the adapter to the
 * commitments list first, then posts the officer's code. The success listener fills that same list
 * and tells the adapter, while a failure or a status other than 1 writes a message into the empty
 * view instead. The up arrow closes the screen.
 */
package cyveDex.in.gkdairy;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import cyveDex.in.gkdairy.Adapter.ViewAdapter;
import cyveDex.in.gkdairy.Model.RetailerModel;
import cyveDex.in.gkdairy.Volley.AppSingleton;
import cyveDex.in.gkdairy.Volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The retail sales officer's follow-up commitments: the shops of its orders with the follow-up
 * date given for each.
 */
public class Commitments extends AppCompatActivity {
    List<RetailerModel> commitments = new ArrayList<>();
    ViewAdapter adapter;
    TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Commitments");
        // The layout is shared with the shop picker, so its search box is hidden here.
        findViewById(R.id.search).setVisibility(View.GONE);
        empty = findViewById(R.id.empty);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The adapter is given this list itself, so rows added later by the response only need a
        // notify, not a new adapter.
        adapter = new ViewAdapter(commitments);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // This is the code saved at sign-in; "0" is sent when none is stored.
        final String rsoid = PreferenceManager.getDefaultSharedPreferences(this).getString("employeeCode", "0");
        HashMap<String, String> params = new HashMap<>();
        params.put("rsoid", rsoid);
        CustomRequest request = new CustomRequest(Request.Method.POST, "https://backend.example/demo/mobile/rsoCommitments.php",
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("status") == 1) {
                        JSONArray details = response.getJSONArray("details");
                        for (int i = 0; i < details.length(); i++) {
                            JSONObject order = details.getJSONObject(i);
                            // Each entry becomes one row. The follow-up date goes in the
                            // order-date slot, and address and area are joined, e.g. "12 Main St"
                            // and "North Area" give "12 Main St, North Area".
                            commitments.add(new RetailerModel(rsoid, order.getString("shopid"), order.getString("followup"),
                                    order.getString("name"), order.getString("address") + ", " + order.getString("area"),
                                    order.getString("phone"), order.getString("purchaseid"), null));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Any status other than 1 shows the server's own message in place of the
                        // list.
                        empty.setText(response.getString("message"));
                        empty.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports timeouts and server errors here as well as lost connections, and
                // all of them show this same connection message.
                empty.setText("Cannot connect to Internet...Please check your connection!");
                empty.setVisibility(View.VISIBLE);
            }
        });
        AppSingleton.getInstance(this).addToRequestQueue(request, "Commitment Details");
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
