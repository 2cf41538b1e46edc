/*
 * Shows one received order to a distributor and sends that order's acknowledgement. onCreate reads
 * the order id, date and acknowledge flag from the Intent, then posts the id with Volley. The
 * success listener turns the reply's 'orders' array into OrderModel lines matched against the
 * list_items resource, sets the status text and the Next button, and hands the list to
 * AcknowledgeAdapter and AppSingleton. Two static lists, issuereport and objpicture, carry issue
 * reports and photos between this screen and others. When OtpActivity.otpsuccess is set on resume,
 * an acknowledgement built from issuereport is sent with Retrofit, and the adapter's
 * startnoissueservice callback posts a multipart 'No Issues' form.
 */
package cyveDex.in.gkdairy.Distributor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeWarningDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.google.android.material.snackbar.Snackbar;

import cyveDex.in.gkdairy.Adapter.AcknowledgeAdapter;
import cyveDex.in.gkdairy.Model.Acknowledge;
import cyveDex.in.gkdairy.Model.AcknowledgeResponse;
import cyveDex.in.gkdairy.Model.OrderModel;
import cyveDex.in.gkdairy.R;
import cyveDex.in.gkdairy.Retrofit.APIClient;
import cyveDex.in.gkdairy.Retrofit.APIInterface;
import cyveDex.in.gkdairy.Volley.AppSingleton;
import cyveDex.in.gkdairy.Volley.CustomRequest;
import cyveDex.in.gkdairy.Volley.VolleyMultipartRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements AcknowledgeAdapter.Connection so the adapter it builds can call startnoissueservice
 * back on this screen.
 */
public class ReceivedOrderDetails extends AppCompatActivity implements AcknowledgeAdapter.Connection {
    public AcknowledgeAdapter orderAdapter;
    String[] items;
    AlertDialog loadDialog;
    ImageView logoToRotate;
    TextView dialogMsg;
    RelativeLayout clearparent;
    RecyclerView listofitem;
    List<OrderModel> detailsList = new ArrayList<>();
    Button Submit, clear;
    SharedPreferences sharedPreferences;
    /**
     * Issue reports for this order, held statically so other screens can add to them;
     * sendorderreports sends the list as it stands and derives the order status from it.
     */
    public static List<Acknowledge.Issue_item> issuereport;
    /**
     * Holds the order-details endpoint until startnoissueservice replaces it with the image-upload
     * endpoint.
     */
    String UPLOAD_URL;
    /**
     * Kept in a field so onDestroy can cancel the order-details request.
     */
    CustomRequest stringRequest;
    public static ArrayList<ArrayList<Bitmap>> objpicture;
    View view;
    TextView orderstatusmessage;
    private String orderid;
    private String orderdate;
    /**
     * A value of "0" means the order is not yet acknowledged; any other value makes the reply
     * handler show the order as delivered and hide Next.
     */
    private String is_acknowledge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar(); //Use getActionBar() in Activity
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Order Details");
        setContentView(R.layout.fragment_distributor_order);
        // These static lists are rebuilt when the screen opens, and kept when it is recreated (for
        // example on rotation), so the reports made so far stay.
        if (savedInstanceState == null || issuereport == null) {
            issuereport = new ArrayList<>();
            objpicture = new ArrayList<>();
        }
        listofitem = findViewById(R.id.listofitem);

        Submit = findViewById(R.id.submit);
        clear = findViewById(R.id.clear);
        clearparent = findViewById(R.id.clearparent);
        clearparent.setVisibility(View.GONE);
        items = getResources().getStringArray(R.array.list_items);
        // The layout is shared with another order screen; this one shows the acknowledge section,
        // hides the plain order section and the empty view, and shows the bottom panel and status
        // area.
        findViewById(R.id.disackorder).setVisibility(View.VISIBLE);
        findViewById(R.id.disorder).setVisibility(View.GONE);
        view=findViewById(android.R.id.content);
        orderstatusmessage=findViewById(R.id.orderstatus);
        // Order-details endpoint, read by callorderhistroy when the screen opens.
        UPLOAD_URL = "https://orders.example/demo/app/mobile/disOrderinfo_test.php";
        findViewById(R.id.empty).setVisibility(View.GONE);
        findViewById(R.id.bottompanel).setVisibility(View.VISIBLE);
        findViewById(R.id.orderstatusparent).setVisibility(View.VISIBLE);
        orderid= getIntent().getStringExtra("Order_id");
        orderdate= getIntent().getStringExtra("order_date");
        is_acknowledge= getIntent().getStringExtra("is_acknowledge");
        // Starts from the list last stored in AppSingleton; a successful reply replaces it and
        // setAdapter stores the new one back.
        detailsList = AppSingleton.getInstance(this).getSelectedordervalues();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Submit is relabelled Next and only opens ListofDelivery; the reply decides whether it
        // stays visible.
        Submit.setText("Next");
        Submit.setVisibility(View.VISIBLE);
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gotolistofdelivery();
            }
        });
        // Empties the list in place, which is the same object setAdapter handed to the adapter and
        // to AppSingleton.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailsList.clear();
                findViewById(R.id.empty).setVisibility(View.VISIBLE);
            }
        });
        // Must run after the views, extras and UPLOAD_URL are set, because the request and its
        // listeners use all of them.
        callorderhistroy(orderid);

    }

    /**
     * Only opens ListofDelivery; this screen stays on the back stack, and onResume checks the OTP
     * result when it comes back to the front.
     */
    private void Gotolistofdelivery() {
        startActivity(new Intent(this, ListofDelivery.class));
    }

    /**
     * Builds the Acknowledge body and posts it. The status is 'issue' when any report's issue text
     * equals, ignoring case, one of the four labels checked below, and 'delivered' otherwise,
     * including when there are no reports. Example: reports "Other" then "Damaged item" give
     * 'delivered' on the first pass, then 'issue' on the second, and the loop stops there.
     */
    private void sendorderreports() {
        displayLoadingDialog();
        Acknowledge acknowledge = new Acknowledge();
        acknowledge.acknowledgement = "1";
        // dstr_id falls back to an empty string when no employeeCode is stored.
        acknowledge.dstr_id = sharedPreferences.getString("employeeCode", "");
        // The static list itself is attached, so whatever other screens have added by this moment
        // is what gets sent.
        acknowledge.issue = issuereport;
        acknowledge.order_date=orderdate;
        if (issuereport == null || (issuereport != null && issuereport.size() == 0)) {
            acknowledge.status = "delivered";
        } else {
            if (issuereport != null && issuereport.size() > 0) {
                for (int i = 0; i < issuereport.size(); i++) {
                    // The labels are compared exactly as written here, with only case ignored.
                    if (!issuereport.get(i).issue.equalsIgnoreCase("missing quantitiy")
                            && !issuereport.get(i).issue.equalsIgnoreCase("extra quantitiy")
                            && !issuereport.get(i).issue.equalsIgnoreCase("Damaged item")
                            && !issuereport.get(i).issue.equalsIgnoreCase("Not recevied")) {
                        acknowledge.status = "delivered";

                    } else {
                        acknowledge.status = "issue";
                        break;
                    }
                }
            } else {
                acknowledge.status = "issue";
            }
        }
        acknowledge.order_id=orderid;
        Log.d("ApiClient",acknowledge.order_id);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // Sent with Retrofit, unlike the Volley requests; its callbacks run on the main thread, so
        // they can dismiss the dialog and show dialogs directly.
        Call<AcknowledgeResponse> call = apiInterface.sendacknowledgw(acknowledge);
        call.enqueue(new Callback<AcknowledgeResponse>() {
            @Override
            public void onResponse(Call<AcknowledgeResponse> call, Response<AcknowledgeResponse> response) {
                // The dialog is dismissed before the code is checked. A non-200 reply closes it
                // and shows the failure.
                loadDialog.dismiss();
                if (response.code() == 200) {
                    Log.d("ApiClient", response.raw().toString());

                    // Not cancelable, so only OK closes it; OK sets AppSingleton.orderstatusback
                    // to 2 and then closes this screen.
                    new AwesomeSuccessDialog(ReceivedOrderDetails.this)
                            .setTitle("Success")
                            .setMessage("Submitted!")
                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(false)
                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setPositiveButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                    AppSingleton.orderstatusback = 2;
                                        finish();
                                }
                            })
                            .show();
                } else {
                    Toast.makeText(ReceivedOrderDetails.this, "Please check Server...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AcknowledgeResponse> call, Throwable t) {
                loadDialog.dismiss();
                Log.e("Response", "" + t.getMessage());
                Toast.makeText(ReceivedOrderDetails.this, "Connection Error", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow enabled in onCreate just closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the list only when detailsList is non-null and has lines; otherwise it shows the
     * empty view. It also stores the list in AppSingleton, where onCreate reads it the next time
     * the screen opens.
     */
    public void setAdapter() {
        if (detailsList != null && (detailsList == null || detailsList.size() != 0)) {
            orderAdapter = new AcknowledgeAdapter(detailsList, this, this);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            listofitem.setLayoutManager(mLayoutManager);
            listofitem.setItemAnimator(new DefaultItemAnimator());
            listofitem.setAdapter(orderAdapter);
            AppSingleton.getInstance(this).Selectedordervalues(detailsList);

        } else {
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Posts the order id as the form field order_id to UPLOAD_URL on the shared Volley queue under
     * the tag 'Orders'; the result arrives on the main thread in one of the two listeners below.
     */
    private void callorderhistroy(String order_id) {
        displayLoadingDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_id", order_id);

        stringRequest = new CustomRequest(Request.Method.POST, UPLOAD_URL, params, createRequestSuccessListener(), createRequestErrorListener());

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "Orders");
    }

    private com.android.volley.Response.ErrorListener createRequestErrorListener() {
        return new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The list stays as it was and the failure is shown.
                loadDialog.dismiss();
                Log.d("error", error.toString());
                Toast.makeText(ReceivedOrderDetails.this, "Connection Error", Toast.LENGTH_SHORT).show();
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
            }
        };
    }

    /**
     * Handles the order-details reply after closing the loading dialog. A 'status' of 1 parses the
     * order lines, -1 shows the server's message, 0 shows a generic failure, and any other value
     * shows nothing. A JSONException from any missing field is only printed, so the screen keeps
     * what it already had.
     */
    private com.android.volley.Response.Listener<JSONObject> createRequestSuccessListener() {
        return new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                loadDialog.dismiss();
                Log.d("response", response.toString());
                try {
                    if (response.getInt("status") == 1) {

                        // The 'orders' array is turned back into text and split into key:value
                        // pairs; keys and values keep their double quotes, which the loop below
                        // strips.
                        HashMap<String, String> map = convertToStringToHashMap(response.getJSONArray("orders").toString());

                        detailsList = new ArrayList<>();
                        // Read again because the loop below rewrites the PANEER 1kg entry of
                        // items.
                        items = getResources().getStringArray(R.array.list_items);
                        int i = 0;
                        // icons and units are parallel to list_items by position, so entry i of
                        // each belongs to items[i]. Both hold 36 entries; list_items must not be
                        // longer, and reordering it means reordering both arrays the same way.
                        int[] icons = {R.drawable.sm, R.drawable.sm, R.drawable.sm, R.drawable.sm, R.drawable.tm,
                                R.drawable.tm, R.drawable.tm, R.drawable.fcm, R.drawable.fcm, R.drawable.fcm, R.drawable.fcm,
                                R.drawable.tcm, R.drawable.tcm, R.drawable.tcm, R.drawable.curd, R.drawable.curd,
                                R.drawable.curd, R.drawable.curd, R.drawable.cupcurd, R.drawable.cupcurd, R.drawable.butter,
                                R.drawable.butter, R.drawable.butter, R.drawable.butter, R.drawable.butter, R.drawable.butter,
                                R.drawable.ghee, R.drawable.ghee, R.drawable.ghee, R.drawable.ghee, R.drawable.ghee,
                                R.drawable.ghee, R.drawable.ghee, R.drawable.ghee, R.drawable.panner, R.drawable.panner};

                        String[] units = {"CRATE", "CRATE", "CRATE", "CRATE", "CRATE", "CRATE", "CRATE",
                                "CRATE", "CRATE", "CRATE", "CRATE", "CRATE", "CRATE", "CAN", "CRATE", "CRATE",
                                "CRATE", "CAN", "BOX", "BOX", "CAN", "CRATE", "PACK", "PACK", "PACK",
                                "PACK", "TIN", "TIN", "JAR", "JAR", "JAR", "JAR", "JAR",
                                "POUCH", "PACK", "PACK"};


                        // For each product in list_items, scans every pair for a key that names
                        // it. The first such pair with a positive quantity makes one line and ends
                        // the scan, so a product yields at most one line and an unordered product
                        // yields none.
                        for (i = 0; i < items.length; i++) {
                            for (Map.Entry entry : map.entrySet()) {
                                // Key normalization: underscores to spaces, quotes removed, upper
                                // case, LTR dropped, then CUPCURD and LOOSEMILK rewritten.
                                // Example: "TG_1000" becomes TG 1000, and "toned_1ltr" becomes
                                // TONED 1.
                                String orderkey = entry.getKey().toString().replace("_", " ").replace(String.valueOf('"'), "").toUpperCase().replace("LTR", "").replace("CUPCURD", "CUP_CURD").replace("LOOSEMILK", "LOOSE MILK");
                                // A key with no separator, such as loosebuttermilk, ends up as
                                // BUTTERMILK.
                                if (orderkey.equalsIgnoreCase("loosebuttermilk")) {
                                    orderkey = orderkey.replace("LOOSE", "");
                                }
                                // Rewrites the array entry itself, so for the rest of this reply
                                // the item reads PANEER 1000, which is the form the special case
                                // for PANEER 1000 below expects.
                                if (items[i].equalsIgnoreCase("PANEER 1kg")) {
                                    items[i] = items[i].replace(" 1kg", " 1000");
                                }
                                String replace200gm="";
                                // Only PANEER 200gm gets a value here, PANEER 200.
                                if (items[i].equalsIgnoreCase("PANEER 200gm")) {
                                    replace200gm= (items[i].replace(" 200gm", " 200"));
                                }
                                // One more candidate form, with the TAMIL_ prefix, ml and gm
                                // removed; an item such as TAMIL_GOLD 500ml gives GOLD 500.
                                String replacedotted=items[i].replace("TAMIL_","").replace("ml","").replace("gm","");
                                // The key matches when it equals, ignoring case, any of these
                                // forms of the item name. Example: item CURD 500ml without ml is
                                // CURD 500, which matches the key CURD_500 after normalization.
                                if (orderkey.equalsIgnoreCase("" + (items[i].replace("ml", ""))) ||
                                        orderkey.equalsIgnoreCase("" + (items[i].replace("Litre", ""))) ||
                                        orderkey.equalsIgnoreCase("" + (items[i].replace("gm", ""))) ||
                                        orderkey.equalsIgnoreCase("" +replace200gm)
                                        ||orderkey.equalsIgnoreCase(replacedotted)) {
                                    // The quantity with quotes removed; an empty or non-positive
                                    // value skips this pair and the scan moves on to the next key.
                                    String litres = entry.getValue().toString().replace(String.valueOf('"'), "");
                                    if (litres.toString().length() > 0) {
                                        if (Double.parseDouble(litres) > 0) {
                                            System.out.print(entry.getKey() + " : " + entry.getValue());
                                            // Name and size come from the raw key split on
                                            // underscores: CURD_500 gives CURD and 500, and a key
                                            // with no underscore gives an empty size.
                                            String in[] = entry.getKey().toString().replace(String.valueOf('"'), "").split("_");
                                            String name = "";
                                            String ltr = "";
                                            // These two keys get fixed display names and sizes
                                            // instead of their split parts.
                                            if (orderkey.equalsIgnoreCase("TG 1000")) {
                                                name = "TAMIL_GOLD";
                                                ltr = "1000";
                                            } else if (orderkey.equalsIgnoreCase("PANEER 1000")) {
                                                name = "PANEER";
                                                ltr = "1kg";
                                            } else {
                                                name = in[0];
                                                if (in.length > 1) {

                                                    ltr = in[1];
                                                } else {
                                                    ltr = "";
                                                }
                                            }
                                            int img = icons[i];
                                            boolean success = false;

                                            // An order_status of -1 means cancelled, with
                                            // 'reason', or 'reasonmsg' when the reason is Others.
                                            // Otherwise an unacknowledged order reads confirmed at
                                            // 1 and waiting at any other value, and an
                                            // acknowledged one reads delivered; only the confirmed
                                            // case marks the line as success. The text is set once
                                            // per line made, so an order with no matched lines
                                            // leaves it unchanged.
                                            if (response.getInt("order_status") == -1) {
                                                String reason = response.getString("reason");
                                                if (reason.equalsIgnoreCase("Others")) {
                                                    reason = response.getString("reasonmsg");
                                                }
                                                orderstatusmessage.setText("This order is cancelled due to " + reason);
                                                success = false;
                                            } else {
                                                if (is_acknowledge.equalsIgnoreCase("0")) {
                                                    if (response.getInt("order_status") == 1) {
                                                        orderstatusmessage.setText("This order is confirmed");
                                                        success = true;
                                                    } else {
                                                        orderstatusmessage.setText("This order is waiting for confirmation");
                                                        success = false;
                                                    }
                                                } else {
                                                    orderstatusmessage.setText("This order is delivered");
                                                    success = false;
                                                }
                                            }

                                            // The line keeps its quantity in an EditText created
                                            // in code here.
                                            OrderModel dataitems = new OrderModel(name.toUpperCase(), ltr, img, success, units[i]);
                                            EditText litre = new EditText(ReceivedOrderDetails.this);
                                            litre.setText(litres);
                                            dataitems.setLitres(litre);
                                            detailsList.add(dataitems);
                                            break;
                                        }
                                    }
                                }

                            }
                            // One null slot is added per item, matched or not, so every line of
                            // detailsList has a slot at its position, where ReportActivity keeps
                            // that line's photos.
                            objpicture.add(null);
                        }
                        // Next is shown only for a confirmed order that is not yet acknowledged.
                        if (response.getInt("order_status") == 1 && is_acknowledge.equalsIgnoreCase("0")) {
                            Submit.setVisibility(View.VISIBLE);
                        } else {
                            Submit.setVisibility(View.INVISIBLE);
                        }
                        // Called even when no line matched, in which case setAdapter shows the
                        // empty view.
                        setAdapter();
                    }
                    if (response.getInt("status") == -1) {

                        new AwesomeWarningDialog(ReceivedOrderDetails.this)
                                .setTitle("Failed")
                                .setMessage(response.getString("message"))
                                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                .setCancelable(true)
                                .setButtonText("OK")
                                .setButtonTextColor(R.color.white)
                                .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                                .setWarningButtonClick(new Closure() {
                                    @Override
                                    public void exec() {
                                    }
                                })
                                .show();

                    }
                    if (response.getInt("status") == 0) {

                        new AwesomeWarningDialog(ReceivedOrderDetails.this)
                                .setTitle("Failed")
                                .setMessage("Please check Server...")
                                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                .setCancelable(true)
                                .setButtonText("OK")
                                .setButtonTextColor(R.color.white)
                                .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                                .setWarningButtonClick(new Closure() {
                                    @Override
                                    public void exec() {
                                    }
                                })
                                .show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private com.android.volley.Response.ErrorListener createRequestacknowledgeErrorListener() {
        return new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadDialog.dismiss();
                Log.d("error", error.toString());
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
            }
        };
    }


    /**
     * Parses a JSON array's text without a JSON parser. Runs of braces, equals signs, commas and
     * spaces split the text; token 0 and one-character tokens are skipped, and a token becomes an
     * entry only when ':' splits it into exactly two parts. Example: [{"CURD_500":"4"}] gives
     * tokens [ then "CURD_500":"4" then ], so the map holds "CURD_500" -> "4" with quotes kept. A
     * repeated key keeps the last value seen, and a value containing a space, comma or colon is
     * split apart or dropped.
     */
    protected HashMap<String, String> convertToStringToHashMap(String str) {

        HashMap<String, String> map = new HashMap<String, String>();
        Pattern keyValuePattern = Pattern.compile("[\\{\\}\\=\\, ]++");

        String[] keyValuePairs = keyValuePattern.split(str);

        for (int i = 1; i < keyValuePairs.length; i++) {

            if (keyValuePairs[i].length() > 1) {
                String pair = keyValuePairs[i];

                String[] keyValue = pair.split(":");
                if (keyValue.length == 2) {
                    map.put(keyValue[0], keyValue[1]);
                }
            }

        }

        return map;
    }

    /**
     * Builds a new loading dialog on each call and stores it in loadDialog, replacing any earlier
     * reference, so the callbacks close only the latest one. Touches outside it do not close it.
     */
    private void displayLoadingDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_progress_dialog, null);
        alert.setView(dialogView);
        loadDialog = alert.create();
        dialogMsg = dialogView.findViewById(R.id.loadingDialog);
        dialogMsg.setText("Loading... Please Wait....");
        logoToRotate = dialogView.findViewById(R.id.logoToRotate);

        // 2000 degrees over 12 seconds, about five and a half turns, after which setFillAfter
        // holds the logo at the final angle.
        rotate(2000f);

        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
    }

    private void rotate(float degree) {
        final RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotateAnim.setDuration(12000);
        rotateAnim.setFillAfter(true);
        logoToRotate.startAnimation(rotateAnim);
    }



    /**
     * Called through AcknowledgeAdapter.Connection. Points UPLOAD_URL at the image-upload endpoint
     * and sends the 'No Issues' form.
     */
    @Override
    public void startnoissueservice() {
        displayLoadingDialog();

        UPLOAD_URL = "https://orders.example/demo/app/mobile/DisImageUpload.php?apicall=uploadpic";
        uploadBitmap();
    }

    /**
     * Posts a multipart form with fixed fields (title Images, tags No Issues, image 0) plus shopid
     * and rsoid on the shared queue under the tag 'Retailer Details'. The reply's 'message' is
     * shown as a toast, and each Volley error type gets its own snackbar text.
     */
    private void uploadBitmap() {

        String tags = "No Issues";
        if (TextUtils.isEmpty(tags)) {
            Snackbar.make(view, "Description should not be empty", Snackbar.LENGTH_SHORT).show();
            return;
        }

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, UPLOAD_URL,
                new com.android.volley.Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        Log.e("response", response.toString());
                        try {
                            loadDialog.dismiss();
                            // The body must be a JSON object; if it is not, the JSONException is
                            // only printed, after the dialog has already closed.
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            Log.d("upload status", jsonObject.toString());
                            Toast.makeText(ReceivedOrderDetails.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadDialog.dismiss();
                        String response = "";
                        Log.d("error status", error.toString());
                        if (error instanceof NetworkError) {
                            response = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ServerError) {
                            response = "The server could not be found. Please try again after some time!!";

                        } else if (error instanceof AuthFailureError) {
                            response = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ParseError) {
                            response = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            response = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            response = "Connection TimeOut! Please check your internet connection.";
                        } else {
                            response = "Connection Error";
                        }
                        Snackbar.make(view, response, Snackbar.LENGTH_SHORT).show();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("title", "Images");
                params.put("tags", "No Issues");
                params.put("image", "0");
                SharedPreferences pref_name = PreferenceManager.getDefaultSharedPreferences(ReceivedOrderDetails.this);
                String shopid = "";
                // rsoid is the stored employeeCode, or "0" when none is stored.
                String rsoid = pref_name.getString("employeeCode", "0");
                if (TextUtils.isEmpty("")) {
                    shopid = "shopid missing";
                }
                if (TextUtils.isEmpty(rsoid)) {
                    rsoid = "rsoid missing";
                }
                params.put("shopid", "" + shopid);
                params.put("rsoid", "" + rsoid);
                Log.e("shop and rso", shopid + "--" + rsoid);
                return params;
            }
        };

        AppSingleton.getInstance(this).addToRequestQueue(volleyMultipartRequest, "Retailer Details");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared here, so one verified OTP sends one acknowledgement, for this order.
        if (OtpActivity.otpsuccess) {
            OtpActivity.otpsuccess = false;
            sendorderreports();
        }
    }

    @Override
    protected void onDestroy() {
        // A reply after the screen has gone must not reach its loader, which goes with it.
        stringRequest.cancel();
        loadDialog.dismiss();
        super.onDestroy();
    }
}
