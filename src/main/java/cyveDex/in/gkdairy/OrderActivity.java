/*
 * Collects a milk-product order for one shop and posts it to a server with Volley. Product rows
 * built from a string array feed both the list adapter and the save handler, which reads each
 * row's checked state and typed litres in list order. Each date field first stores which field it
 * is under the "selected_date" preference, then opens the nested picker fragment; the picker reads
 * that key back and writes the chosen date through the static text fields. Saving checks the
 * quantities, converts both dates, shows a spinning loading dialog, queues the request and
 * disables the button until a response handler decides whether to re-enable it.
 */
package cyveDex.in.gkdairy;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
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
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeWarningDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.google.android.material.snackbar.Snackbar;

import cyveDex.in.gkdairy.Adapter.OrderAdapter;
import cyveDex.in.gkdairy.Model.OrderModel;
import cyveDex.in.gkdairy.Volley.AppSingleton;
import cyveDex.in.gkdairy.Volley.CustomRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends AppCompatActivity{

    /**
     * Filled by dataLoad, which also sets its adapter and layout manager.
     */
    RecyclerView recyclerView;
    OrderAdapter orderAdapter;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    RecyclerView.LayoutManager layoutManager;
    Context context;
    String[] items;
    EditText[] texts;
    int[] imageLoader;
    /**
     * Row order here is the adapter's display order and the position order of the quantities sent
     * on save.
     */
    List<OrderModel> detailsList = new ArrayList<>();
    /**
     * Static so the static picker fragment, which holds no reference to this activity, can write
     * the chosen date here; it holds text in day-month-year form.
     */
    static TextView editFollowDate;
    static TextView editSupplyDate;
    Button save;
    View view;
    Calendar mCalendar;
    DatePickerDialog.OnDateSetListener dialog;
    int setTime;
    /**
     * rsoid and rsoName come from preferences saved at login and shopId and shopName from the
     * launching intent; all four are sent with each order.
     */
    String rsoid,rsoName,shopId,shopName;
    String UPLOAD_URL;
    /**
     * Replaced on every save by displayLoadingDialog and dismissed by both response listeners, so
     * it must exist before any response arrives.
     */
    AlertDialog loadDialog;
    ImageView logoToRotate;
    TextView dialogMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ActionBar toolbar = getSupportActionBar();
        toolbar.setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("Order");
        context = this;
        view = findViewById(android.R.id.content);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        recyclerView = findViewById(R.id.recycler_view);
        editFollowDate = findViewById(R.id.follow_date);
        editSupplyDate  = findViewById(R.id.supply_date);
        save  = findViewById(R.id.button_save_order);
        // Missing extras leave these null, and null is then put into the request map as is.
        shopId = getIntent().getStringExtra("shopid");
        shopName = getIntent().getStringExtra("title");
        rsoid = sharedPreferences.getString("employeeCode","");
        // A missing name defaults to "0", while a missing code defaults to an empty string.
        rsoName = sharedPreferences.getString("employeeName","0");
        mCalendar = Calendar.getInstance();
        // Calendar holds now, so both date fields get their default texts before the user touches
        // them.
        updateCalendar(0);

        UPLOAD_URL = "https://api.example/demo/gk_diary/mobile/rsoNewOrders.php";

        dialog = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                mCalendar.set(Calendar.YEAR,year);
                mCalendar.set(Calendar.MONTH,month);
                mCalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                updateCalendar(setTime);
            }
        };
        // Must run after recyclerView is found, since it attaches the adapter to it.
        dataLoad();

        editSupplyDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // The picker fragment has no other way to know which field opened it, so this key
                // tells it; "from_date" routes the result to the supply field.
                editor.putString("selected_date","from_date").apply();
                DialogFragment newFragment = new OrderActivity.DatePickerDialogTheme();
                newFragment.show(getSupportFragmentManager(), "date");
            }
        });

        editFollowDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // "to_date" routes the picked date to the follow-up field.
                editor.putString("selected_date","to_date").apply();
                DialogFragment newFragment = new OrderActivity.DatePickerDialogTheme();
                newFragment.show(getSupportFragmentManager(), "date");
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isError marks a checked row with no quantity; such a row adds nothing to the
                // list, so the list can be shorter than detailsList.
                boolean  isError = false;
                List<String> quantitySend = new ArrayList<>();
                // Unchecked rows send "0", so with three rows and only the second checked with 5
                // the list is ["0", "5", "0"].
                for (OrderModel modelData : detailsList) {
                    if(modelData.getChecked()){
                        String quantity = modelData.getLitres().getText().toString();
                        if (TextUtils.isEmpty(quantity)) {
                            isError = true;
                            Toast.makeText(context, "Quantity should not be empty", Toast.LENGTH_SHORT).show();
                        } else {
                            quantitySend.add(quantity);
                        }
                    } else {
                        quantitySend.add("0");
                    }
                }
                boolean flag = true;
                // flag stays true only if every entry is "0", including an empty list, and that
                // order is refused.
                for (String s: quantitySend) { if (!s.equals("0"))  flag = false;}
                boolean  isEmpty = false;//false means not empty
                if(flag){
                    isEmpty = true;
                    Toast.makeText(context, "Empty Order Not Accepted!", Toast.LENGTH_SHORT).show();
                }
                if (!isError && !isEmpty) {
                    Date dateFollow;
                    Date dateSupply;
                    // Input is the day-month-year text from the fields; output adds midnight, so
                    // "7-3-<year>" becomes "<year>-03-07 00:00:00" with the default locale's
                    // digits.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    String follow = editFollowDate.getText().toString().trim();
                    String supply = editSupplyDate.getText().toString().trim();
                    String followText = null;
                    String supplyText = null;
                    // Both parses run before either text is formatted, so a failure on either date
                    // leaves both texts null and neither date key is sent.
                    try {
                        dateFollow = dateFormat.parse(follow);
                        dateSupply = dateFormat.parse(supply);
                        followText = inputFormat.format(dateFollow);
                        supplyText = inputFormat.format(dateSupply);
                    } catch (ParseException p) {
                        Log.d("exeception", "Date Format Incorrect");
                    }

                    // Initialize a new HashMap instance
                    HashMap<String,String> orderData = new HashMap<>();
                    // The list goes as one string in its toString form, for the example above "[0,
                    // 5, 0]".
                    orderData.put("orders",String.valueOf(quantitySend));
                    orderData.put("rsoid",rsoid);
                    orderData.put("rsoname",rsoName);
                    orderData.put("shopid",shopId);
                    orderData.put("shopname",shopName);
                    if(!TextUtils.isEmpty(followText)) {
                        orderData.put("followup", followText);
                    }
                    if(!TextUtils.isEmpty(supplyText)) {
                        orderData.put("supplyDate", supplyText);
                    }
                    // Coordinates come from values stored at login and default to empty strings.
                    orderData.put("latitude",sharedPreferences.getString("LatOnLogin",""));
                    orderData.put("longitude",sharedPreferences.getString("LongOnLogin",""));

                    // Shown before queueing so loadDialog is set when a listener dismisses it.
                    displayLoadingDialog();

                    Log.e("orderData",String.valueOf(orderData));
                    CustomRequest orderRequest = new CustomRequest(Request.Method.POST, UPLOAD_URL, orderData,
                            createRequestSuccessListener(), createRequestErrorListener());

                    // Add the request to the RequestQueue.
                    AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(orderRequest, "Orders");
                    // Disabled after queueing to block a second submit while this one is pending;
                    // only some listener paths enable it again.
                    save.setEnabled(false);
                }
            }

            private Response.ErrorListener createRequestErrorListener() {
                return new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismissed first so the snackbar is not hidden behind the loading dialog.
                        loadDialog.dismiss();
                        Log.d("error", error.toString());
                        String message = "Cannot connect to Internet...Please check your connection!";
                        // A NetworkError keeps the default connection message set just above.
                        if (error instanceof NetworkError) {
                        } else if (error instanceof ServerError) {
                            message = "The server could not be found. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ParseError) {
                            message = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            message = "Connection TimeOut! Please check your internet connection.";
                        } else {
                            message = "Try again!!!";
                        }
                        Snackbar.make(view,message,Snackbar.LENGTH_SHORT).show();
                        // Any failure lets the user retry the same order.
                        save.setEnabled(true);
                    }
                };
            }

            private Response.Listener<JSONObject> createRequestSuccessListener() {
                return new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadDialog.dismiss();
                        try {
                            Log.d("response", response.toString());
                            // A response without "message" or "status" throws JSONException, which
                            // is only printed, so no dialog appears and the button stays disabled.
                            String message = response.getString("message");
                            int status = response.getInt("status");
                            // Only 1, -1 and 0 are handled; each builds its dialog on this
                            // activity.
                            if(status == 1){
                                new AwesomeSuccessDialog(OrderActivity.this)
                                        .setTitle("Success")
                                        .setMessage(message)
                                        .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                        .setCancelable(true)
                                        .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                        .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                        .setPositiveButtonTextColor(R.color.white)
                                        .setPositiveButtonClick(new Closure() {
                                            @Override
                                            public void exec() {
                                                // Leaving after success opens the main screen and
                                                // finishes this one, so the button needs no
                                                // re-enabling here.
                                                Intent intent = new Intent(context,MainActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        })
                                        .show();
                            }
                            if(response.getInt("status") == -1) {
                                new AwesomeWarningDialog(context)
                                        .setTitle("Failed")
                                        .setMessage(message)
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
                                // The server refused the order, so the user may correct it and
                                // submit again.
                                save.setEnabled(true);
                            }
                            if(response.getInt("status") == 0) {
                                new AwesomeWarningDialog(context)
                                        .setTitle("Failed")
                                        .setMessage(message)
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
                                // Same retry path as status -1, with the server's message shown.
                                save.setEnabled(true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_retailer_order, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Converts a year-month-day text to day-month-year with both day and month zero-padded, so
     * "<year>-03-7" gives "07-03-<year>". On a parse failure it returns an empty string, which the
     * save step then fails to parse.
     */
    public static String dateFormatMethod(String dateToPick){
        String formattedDate="";
        Log.e("dateFormatMethod",dateToPick);
        // Locale.US keeps the digits ASCII whatever the device locale.
        SimpleDateFormat apiFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        try {
           formattedDate = dateFormatter.format(apiFormatter.parse(dateToPick));
            Log.e("dateToSend",formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            // Opens the photo screen for the same shop and employee; CLEAR_TOP reuses an existing
            // instance lower in the task instead of stacking another.
            case R.id.image_button:
                Intent intent  = new Intent(getApplicationContext(),TakeImage.class);
                intent.putExtra("shopid",shopId);
                intent.putExtra("rsoid",rsoid);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return  true;

            // The action bar's up arrow just closes this screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The text reads day-month-year, and the month is not zero-padded. TAG 0 fills both fields, 1
     * only the follow-up and 2 only the supply date.
     */
    private void updateCalendar(int TAG) {
        // These values feed only the single-field cases TAG 1 and 2.
        int dayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
        int month = mCalendar.get(Calendar.MONTH)+1;// correct the additional month
        int year = mCalendar.get(Calendar.YEAR);

        if(TAG==0) {
            // With day 5 of month 3, the follow-up reads "7-3-<year>" and the supply reads
            // "6-3-<year>"; near a month's end the dates run on into the next month. Save parses
            // this text as dd-MM-yyyy.
            Calendar ahead = (Calendar) mCalendar.clone();
            // Working on a clone leaves mCalendar unchanged for later updates.
            ahead.add(Calendar.DAY_OF_MONTH, 2);
            editFollowDate.setText(ahead.get(Calendar.DAY_OF_MONTH) + "-" + (ahead.get(Calendar.MONTH)+1) + "-" + ahead.get(Calendar.YEAR));
            ahead.add(Calendar.DAY_OF_MONTH, -1);
            editSupplyDate.setText(ahead.get(Calendar.DAY_OF_MONTH) + "-" + (ahead.get(Calendar.MONTH)+1) + "-" + ahead.get(Calendar.YEAR));
        }
        if(TAG==1){
            editFollowDate.setText(dayOfMonth + "-" + month + "-" + year);
        }
        if(TAG==2){
             editSupplyDate.setText(dayOfMonth + "-" + month + "-" + year);
        }
    }

    /**
     * Builds one unchecked row per entry of productsCategory and attaches the list to the adapter.
     */
    private void dataLoad(){
        items = getResources().getStringArray(R.array.productsCategory);
        OrderModel model;
        // Indexed by the same position as items, so the array must have no more than six entries
        // or imageLoader[i] throws.
        imageLoader = new int[] { R.drawable.sm,
                R.drawable.curd, R.drawable.butter,
                R.drawable.butter, R.drawable.ghee,
                R.drawable.panner};
        for(int i = 0; i< items.length; i++) {

            // An entry such as "500 ml" gives weight "500" and unit "ml"; an entry without a space
            // leaves the unit empty.
            String[] splitString = items[i].split(" ");
            String weight = splitString[0];
            String unit ="";
            if(splitString.length>1){
                unit = splitString[1];
            }
            int imageId = imageLoader[i];
            model = new OrderModel(weight,unit,imageId,false,"");
            detailsList.add(model);
            }
        orderAdapter = new OrderAdapter(context, detailsList);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to twenty row views alive off-screen so their typed quantities are not lost
        // when scrolled away and rebound.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setAdapter(orderAdapter);
    }

    /**
     * A fresh dialog each call, which the user cannot close by tapping outside; only a response
     * listener dismisses it.
     */
    private void displayLoadingDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(OrderActivity.this);
        View view = getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
        builder.setView(view);
        loadDialog =builder.create();
        dialogMsg = view.findViewById(R.id.loadingDialog);
        dialogMsg.setText("Loading... Please Wait....");
        logoToRotate = view.findViewById(R.id.logoToRotate);
        // Must follow the logoToRotate lookup, since rotate animates that view.
        rotate(2000f);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
    }

    private void rotate(float degree) {
        // Spins about the view's centre by 2000 degrees over 12 seconds, about 5.6 turns at
        // roughly 167 degrees per second; fillAfter holds the final angle once it stops.
        RotateAnimation rotateAnimation = new RotateAnimation(0, degree,
                Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);

        rotateAnimation.setDuration(12000);
        rotateAnimation.setFillAfter(true);
        logoToRotate.startAnimation(rotateAnimation);
    }

    @Override
    public void onBackPressed() {
        // Returns to the main screen instead of simply closing; if a main screen is already below
        // this one in the task, CLEAR_TOP also finishes this activity.
        Intent intent  = new Intent(context,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Shows a Holo-themed date picker and writes the result into whichever field the
     * "selected_date" preference names.
     */
    public static class DatePickerDialogTheme extends DialogFragment implements DatePickerDialog.OnDateSetListener  {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens on today and that same instant becomes the minimum date.
            final Calendar updatedCalendar = Calendar.getInstance();
            int year = updatedCalendar.get(Calendar.YEAR);
            int monthOfYear = updatedCalendar.get(Calendar.MONTH);
            int dayOfMonth = updatedCalendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpd = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog, this, year, monthOfYear, dayOfMonth);
            DatePicker datePicker = dpd.getDatePicker();

            // allow only today and future dates in the picker
            datePicker.setMinDate(updatedCalendar.getTimeInMillis());
            return dpd;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            month = month + 1;
            // month + 1 because the picker's months start at 0
            SharedPreferences sd = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Any value other than the two known keys leaves both fields unchanged.
            String selected = sd.getString("selected_date","");
            if(selected.equals("from_date")) {
                // Only the month is padded here; dateFormatMethod pads the day when it reformats.
                if (String.valueOf(month).length() == 1) {
                    // The picker's supply-field text is always zero-padded, unlike the unpadded
                    // defaults; the save step's dd-MM-yyyy parse accepts both forms.
                    editSupplyDate.setText(dateFormatMethod(String.valueOf(year)+"-0"+String.valueOf(month)+"-"+String.valueOf(day)));
                } else {
                    editSupplyDate.setText(dateFormatMethod(String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(day)));
                }
            }
            else if(selected.equals("to_date")){
                if (String.valueOf(month).length() == 1) {
                    editFollowDate.setText(dateFormatMethod(String.valueOf(year)+"-0"+String.valueOf(month)+"-"+String.valueOf(day)));
                } else {
                    editFollowDate.setText(dateFormatMethod(String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(day)));
                }
            }
        }
    }

}
