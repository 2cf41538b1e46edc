/*
 * Lists the signed-in officer's shops, narrows them by search text, and opens OrderActivity for
 * the tapped shop. The full list from the server is kept in shops and never shown directly. filter
 * rebuilds a matching subset on each text change and after the response, and hands it to the
 * adapter, whose shown list is what taps index into. The empty view serves as the no-match notice
 * and also holds server and connection messages.
 */
package cyveDex.in.gkdairy;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The retail sales officer's shops, filtered by name, address or area as the user types; a tap
 * opens the order form for that shop.
 */
public class NewOrder extends AppCompatActivity {
    EditText search;
    RecyclerView recyclerView;
    TextView empty;
    List<RetailerModel> shops = new ArrayList<>();
    /**
     * The rows the adapter shows; animateTo keeps it equal to the filtered shops.
     */
    List<RetailerModel> shown = new ArrayList<>();
    ViewAdapter adapter;
    String rsoid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Shop");
        search = findViewById(R.id.search);
        recyclerView = findViewById(R.id.recycler_view);
        empty = findViewById(R.id.empty);
        rsoid = PreferenceManager.getDefaultSharedPreferences(this).getString("employeeCode", "0");
        adapter = new ViewAdapter(shown);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The tap position indexes shown rather than shops, since after filtering the two differ.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                RetailerModel shop = shown.get(position);
                Intent intent = new Intent(NewOrder.this, OrderActivity.class);
                intent.putExtra("shopid", shop.getShopid());
                // The shop name is passed on under the "title" key along with the shop id.
                intent.putExtra("title", shop.getName());
                startActivity(intent);
            }
        }));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after every edit, including deletions; before the shops arrive it
                // finds nothing and shows the empty view.
                filter();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("rsoid", rsoid);
        CustomRequest request = new CustomRequest(Request.Method.POST, "https://backend.example/demo/mobile/rsoShops.php",
                params, createRequestSuccessListener(), createRequestErrorListener());
        AppSingleton.getInstance(this).addToRequestQueue(request, "Shops");
    }

    private void filter() {
        // An empty query matches every shop, because any string contains the empty string.
        String query = search.getText().toString().trim().toLowerCase(Locale.US);
        List<RetailerModel> filtered = new ArrayList<>();
        for (RetailerModel shop : shops) {
            // Name and address are joined with a space and matched as one lowercase string, so the
            // area, already in the address, is searched too. For example, "City Stores" with "12
            // Main St, North Area" matches "north" or "stores 12".
            if ((shop.getName() + " " + shop.getAddress()).toLowerCase(Locale.US).contains(query)) {
                filtered.add(shop);
            }
        }
        adapter.animateTo(filtered);
        // The list jumps back to the top so the first matches are in view.
        recyclerView.scrollToPosition(0);
        empty.setVisibility(filtered.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private Response.Listener<JSONObject> createRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("status") == 1) {
                        JSONArray details = response.getJSONArray("details");
                        for (int i = 0; i < details.length(); i++) {
                            JSONObject shop = details.getJSONObject(i);
                            // created_date fills the order-date slot, and address and area are
                            // joined with a comma as in the other lists.
                            shops.add(new RetailerModel(rsoid, shop.getString("shopid"), shop.getString("created_date"),
                                    shop.getString("name"), shop.getString("address") + ", " + shop.getString("area"),
                                    shop.getString("phone"), null, null));
                        }
                    } else {
                        // The message is only set here; the filter call below finds no shops and
                        // so makes it visible.
                        empty.setText(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This call runs after success, refusal or an unreadable reply alike, so the list
                // and empty view match what was parsed and any text already typed.
                filter();
            }
        };
    }

    private Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the refusal path, no filter runs here, so the view is made visible
                // directly.
                empty.setText("Cannot connect to Internet...Please check your connection!");
                empty.setVisibility(View.VISIBLE);
            }
        };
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
