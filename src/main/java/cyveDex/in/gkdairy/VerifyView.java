/*
 * Shows the product quantities of one order and lets the user confirm delivery or report it as not
 * delivered. The "from1" extra picks where the order comes from. "Report" and "Verification" parse
 * the "orders" extra, and "fail" does the same unless the stored POSITION is "Distributor"; in
 * that case the order is fetched from the server while loadDialog spins. parse() turns an order
 * object into RetailerModel rows in shopDetailsList, which backs the RecyclerView.
 * Acknowledgements go out through dataPost(), and one success listener, keyed by the ack code,
 * handles both the fetch reply and the acknowledgement replies.
 */
package cyveDex.in.gkdairy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.google.android.material.snackbar.Snackbar;

import cyveDex.in.gkdairy.Adapter.ViewAdapter;
import cyveDex.in.gkdairy.Fragments.Feedback;
import cyveDex.in.gkdairy.Model.RetailerModel;
import cyveDex.in.gkdairy.Volley.AppSingleton;
import cyveDex.in.gkdairy.Volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyView extends AppCompatActivity{
Context context;
    /**
     * Filled only by parse(), and the adapter is built over this same list in onCreate. Rows are
     * appended and never cleared, so parsing twice shows both orders' rows.
     */
    List<RetailerModel> shopDetailsList = new ArrayList<>();
    ViewAdapter adapter;
    String rsoid,id;
    /**
     * Holds the "from1" extra; "fail", "Report" and "Verification" each select how onCreate loads
     * the order.
     */
    String flow;
    String DETAILS_URL;
    ActionBar actionbar;
    TextView dialogMsg;
    /**
     * Null until displayLoadingDialog() runs, which happens only on the distributor fetch path.
     */
    AlertDialog loadDialog;
    ImageView logoToRotate;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * orderid is what dataPost() sends. It comes from the intent, or from the last entry of a
     * distributor fetch reply.
     */
    String title,shopid,orderid,orders;
    Button save, cancel;
    TextView Nodata;
    LinearLayout top_layout;
    RecyclerView recyclerView;
    /**
     * The activity's content root, used as the anchor for every Snackbar.
     */
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_view);
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("Verification");
        context = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        DETAILS_URL = "https://server.example/demo/gk_diary/mobile/disVerify.php";
        view = findViewById(android.R.id.content);
        save = findViewById(R.id.button_save_order);
        cancel = findViewById(R.id.button_cancel);
        Nodata = findViewById(R.id.NoData);
        top_layout = findViewById(R.id.top_layout);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new ViewAdapter(shopDetailsList);
        // rsoid comes from the intent and is stamped on every row parse() builds, including rows
        // that came from the distributor fetch.
        rsoid = getIntent().getStringExtra("rsoid");
        try {
            flow = getIntent().getStringExtra("from1");

        }catch (Exception e){
            flow = "";
        }
        // On the "fail" path a distributor loads the pending order from the server, while any
        // other user gets it in the intent as the other flows do.
        if (flow.equals("fail")){
            String USERTYPE = sharedPreferences.getString("POSITION","");
            if (USERTYPE.equals("Distributor")) {
                try {
                    setShopDetails();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                title = getIntent().getStringExtra("title");
                shopid = getIntent().getStringExtra("shopid");
                orderid = getIntent().getStringExtra("orderid");
                orders = getIntent().getStringExtra("orders");
                actionbar.setTitle(title);
                JSONObject object = null;
                try {
                    // The "orders" extra is the text of a JSON object of product quantities. A
                    // JSONException here is only logged, which leaves the list empty.
                    object = new JSONObject(orders);
                    parse(object);
                    Log.d("tags", "" + object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The Report view is read-only: both action buttons are hidden, so no acknowledgement can
        // be sent from it.
        if (flow.equals("Report")){
            save.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            title = getIntent().getStringExtra("title");
            shopid = getIntent().getStringExtra("shopid");
            orderid = getIntent().getStringExtra("orderid");
            orders = getIntent().getStringExtra("orders");
            actionbar.setTitle(title);
            JSONObject object = null;
            try {
                object = new JSONObject(orders);
                parse(object);
                Log.d("tags", ""+object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (flow.equals("Verification")){
            title = getIntent().getStringExtra("title");
            shopid = getIntent().getStringExtra("shopid");
            orderid = getIntent().getStringExtra("orderid");
            orders = getIntent().getStringExtra("orders");
            actionbar.setTitle(title);
            JSONObject object = null;
            try {
                object = new JSONObject(orders);
                parse(object);
                Log.d("tags", ""+object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The adapter is attached after any parsing above. Rows already in shopDetailsList show
        // once the RecyclerView lays out, and rows from a later network reply arrive through
        // parse()'s notify.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delivery is acknowledged only after the user confirms. Yes runs dataPost(1), and
                // No only shows a toast and sends nothing.
                new AwesomeSuccessDialog(context)
                        .setTitle("Acknowledgement")
                        .setMessage("Is Products Delivered?")
                        .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(R.string.dialog_yes_button))
                        .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setPositiveButtonClick(new Closure() {
                            @Override
                            public void exec() {
                                dataPost(1);
                            }
                        })
                        .setNegativeButtonText("No")
                        .setNegativeButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                        .setNegativeButtonTextColor(R.color.white)
                        .setNegativeButtonClick(new Closure() {
                            @Override
                            public void exec() {
                                Toast.makeText(VerifyView.this.getApplication(), "Acknowledgment Cancelled", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .show();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The not-delivered acknowledgement is queued first, then the list's scroll view
                // is hidden and the Feedback fragment replaces whatever frame_layout holds.
                dataPost(2);
                ScrollView sv = findViewById(R.id.scroll_list);
                FrameLayout fl = findViewById(R.id.frame_layout);
                sv.setVisibility(View.GONE);
                fl.setVisibility(View.VISIBLE);
                Feedback feedback = Feedback.newInstance();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.frame_layout, feedback);
                // commit() schedules the transaction, so the fragment appears on a later pass of
                // the main thread rather than at once.
                transaction.commit();
            }
        });
    }
    /**
     * The ack is sent as "ack": 1 when delivery is confirmed in the dialog, 2 from the cancel
     * button. It uses whatever orderid holds at click time.
     */
    private void dataPost(final int ack) {
        String URL = "https://server.example/demo/gk_diary/mobile/rsoAcknowledgmentNew.php";
        Map<String, String> params = new HashMap<>();
        params.put("orderid", orderid);
        params.put("ack", Integer.toString(ack));
        // The listener is told which ack it serves: 0 is setShopDetails()'s fetch.
        CustomRequest request = new CustomRequest(Request.Method.POST, URL, params, createRequestSuccessListener(ack), createRequestErrorListener());
        // Both ack codes share this endpoint and the "Retailer Details" tag in the app-wide
        // request queue.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(request, "Retailer Details");
    }
    private void setShopDetails() throws JSONException {
        // The server is queried with the stored employeeCode, which defaults to "0", not with the
        // rsoid extra.
        id = PreferenceManager.getDefaultSharedPreferences(context).getString("employeeCode","0");
        HashMap<String, String> params = new HashMap<>();
        params.put("rsoid", id);
        // The dialog is shown before queueing; the reply or the error dismisses it.
        displayLoadingDialog();
        CustomRequest request = new CustomRequest(Request.Method.POST, DETAILS_URL, params,createRequestSuccessListener(0),createRequestErrorListener());
        AppSingleton.getInstance(context).addToRequestQueue(request,"Commitment Details");
    }

    private Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("volleyerror",volleyError.toString());
                String message=null;
                // The checks run in order and the first match wins. In Volley NoConnectionError is
                // a subclass of NetworkError, so it gets the first message.
                if (volleyError instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (volleyError instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                }else if (volleyError instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (volleyError instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (volleyError instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (volleyError instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }else {
                    message="Connection Error";
                }
                // The message is shown whether or not a loading dialog exists.
                Snackbar.make(view,message,Snackbar.LENGTH_SHORT).show();
                // Only a distributor's pending-order fetch has built the loading dialog.
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
            }
        };
    }
    private Response.Listener<JSONObject> createRequestSuccessListener(final int ack) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response",""+response.toString());
                String USERTYPE = sharedPreferences.getString("POSITION","");
                // A distributor's pending-order fetch calls loadDialog.dismiss(), so loadDialog
                // must have been built by displayLoadingDialog() first.
                if (ack == 0 && USERTYPE.equals("Distributor")) {
                    try {
                        loadDialog.dismiss();
                        Log.e("response", response.toString());
                        // A status of 1 carries two parallel arrays as JSON text, "details" and
                        // "orders"; entry i of one belongs with entry i of the other.
                        if (response.getInt("status") == 1) {
                            String details = response.getString("details");
                            JSONArray jsonArray = new JSONArray(details);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Each pass overwrites orderid, shopid and the title, so with
                                // several entries the last one is what dataPost() later sends,
                                // while every entry's rows are added to the list. With two
                                // entries, the list holds both orders' nonzero items and the
                                // action bar shows the second name.
                                orderid = object.getString("purchaseid");
                                shopid = object.getString("shopid");
                                String title = object.getString("name");
                                String date = object.getString("order_date");
                                String order = response.getString("orders");
                                // The "orders" text is parsed again on each pass, and only its
                                // entry i is used.
                                JSONArray orderArray = new JSONArray(order);
                                JSONObject orders = orderArray.getJSONObject(i);
                                actionbar.setTitle(title);
                                Snackbar.make(view,"OrderDate = " +date,Snackbar.LENGTH_SHORT).show();
                                parse(orders);
                            }
                        } else {
                            // Any other status hides the top layout, buttons included, and shows
                            // the empty-state text.
                            Nodata.setVisibility(View.VISIBLE);
                            top_layout.setVisibility(View.GONE);
                            Snackbar.make(view,"No Data Found",Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Log.d("json execption",e.toString());
                    }
                }else {
                    try {
                        // Only status 1 shows the server message; ack 1 then returns to MainActivity,
                        // while ack 2 leaves the feedback form in front until it is sent. Any
                        // other status leaves the screen unchanged.
                        if (response.getInt("status") == 1) {
                            Log.d("ress", response.toString());
                            Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                            if (ack == 1) {
                                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(i);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }
    // Values are matched to product categories by position; "0" entries are skipped.
    private void parse(JSONObject object) throws JSONException {
        // Keys are walked in the iterator's order, and i advances for every key, skipped or not,
        // so a key's position picks its category rather than its name. The object must have no
        // more keys than productsCategory has entries.
        Iterator<String> iteratior = object.keys();
        int i=0;
        String[] arrayProducts = getResources().getStringArray(R.array.productsCategory);
        while (iteratior.hasNext()) {
            String key = iteratior.next();
            String value = object.getString(key);
            if (!value.equals("0")) {
                // A category text such as "A B" gives category "A" and subcategory "B". A single
                // word gives an empty subcategory, and words after the second are dropped.
                String[] split = arrayProducts[i].split(" ");
                String category = split[0];
                String subcategory = "";
                if (split.length > 1) {
                    subcategory = split[1];
                }
                RetailerModel mod = new RetailerModel( rsoid , shopid , category , subcategory , value );
                shopDetailsList.add(mod);
            }
            // For values "4", "0", "2", rows are built with categories 0 and 2, and category 1 is
            // passed over with its zero.
            i++;
        }
        // Notified once after the whole object, not once per row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Up navigation returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP. If MainActivity
            // is already in the task it is brought forward, and activities above it, this one
            // included, are finished.
            case android.R.id.home:
                Intent i = new Intent(this,MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void displayLoadingDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_progress_dialog,null);
        alertDialog.setView(dialogView);
        // Both listeners dismiss loadDialog, so it is assigned before the fetch is queued.
        loadDialog = alertDialog.create();
        dialogMsg = dialogView.findViewById(R.id.loadingDialog);
        dialogMsg.setText("Loading... Please Wait....");
        logoToRotate = dialogView.findViewById(R.id.logoToRotate);
        // Turning 2000 degrees over the 12000 ms set in rotate() makes about five and a half
        // turns, roughly 167 degrees a second.
        rotate(2000f);
        // Touches outside the dialog are ignored, and the fetch's reply or error listener closes
        // it.
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
    }
    private void rotate(float degree) {
        // The pivot is the view's own center (0.5 and 0.5, relative to self).
        RotateAnimation rotateAnimation = new RotateAnimation(0, degree,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(12000);
        // setFillAfter keeps the logo at its end angle once the animation stops.
        rotateAnimation.setFillAfter(true);
        logoToRotate.startAnimation(rotateAnimation);

    }

    @Override
    public void onBackPressed() {
        // Back behaves like Up navigation instead of calling super, so MainActivity is brought
        // forward with CLEAR_TOP rather than this activity just being popped.
        Intent i = new Intent(context, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        return;
    }
}
