/*
 * Lets a distributor check an order before it is sent to the backend. onCreate takes the order
 * lines held in AppSingleton and lists the checked ones with a positive quantity. It sets the
 * delivery date to tomorrow and requests the distributor's routes to fill the route spinner.
 * Tapping the date opens DatePickerDialogTheme, which writes the picked day back through the
 * static orderdate view. Placing the order runs putorder, which validates the input, shows the
 * loading dialog and posts either a new order or an edit; the order listeners close that dialog,
 * show the outcome and, on success, return to DistributorMainActivity.
 */
package cyveDex.in.gkdairy.Distributor;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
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

import cyveDex.in.gkdairy.Adapter.DistributorOrderConfirmAdapter;
import cyveDex.in.gkdairy.Model.OrderModel;
import cyveDex.in.gkdairy.R;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributorOrderConfirmActivity extends AppCompatActivity {
    RecyclerView listofitem;
    Button Edit, Placeorder;
    DistributorOrderConfirmAdapter orderAdapter;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    View view;
    /**
     * Filled in onCreate from the "employeeCode" preference, with "0" when it is absent, and sent
     * as dstr_id when the routes are requested.
     */
    String empId = null;
    Context context;
    /**
     * Static so that the static DatePickerDialogTheme, which holds no reference to this activity,
     * can write the picked date into it; its dd-MM-yyyy text is what putorder parses.
     */
    public static TextView orderdate;

    /**
     * Set by putorder to the create or the edit endpoint just before the request is queued.
     */
    private String UPLOAD_URL;

    /**
     * Stays empty until the routes reply gives it an adapter, so until then its selected item is
     * null.
     */
    Spinner spinRoute;
    /**
     * Loading Dialog object...
     */
    AlertDialog loadDialog;
    /**
     * Message
     */
    TextView dialogMsg;
    /**
     * LogoView for Loading Dialog
     */
    ImageView logoToRotate;

    /**
     * Parses and formats with the same dd-MM-yyyy pattern, so the effect is to normalise the text:
     * with SimpleDateFormat's default lenient parsing, "5-3-" plus a year comes back as "05-03-"
     * plus that year. On a ParseException the empty string is returned.
     */
    public static String dateFormatMethod(String date_before) {
        String inputpattern = "dd-MM-yyyy";
        String outputpattern = "dd-MM-yyyy";
        Log.e("dateFormatMethod", date_before);
        SimpleDateFormat inputformat = new SimpleDateFormat(inputpattern, Locale.US);
        SimpleDateFormat outputformat = new SimpleDateFormat(outputpattern, Locale.US);
        Date date = null;
        String str = "";
        try {
            date = inputformat.parse(date_before);
            str = outputformat.format(date);
            Log.e("dateToSend", str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_order_confirm);
        listofitem = findViewById(R.id.listofitem);
        Edit = findViewById(R.id.edit);
        Placeorder = findViewById(R.id.placeorder);

        orderdate = findViewById(R.id.follow_date);
        spinRoute = findViewById(R.id.spinRoute);

        view = findViewById(android.R.id.content);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        empId = sharedPreferences.getString("employeeCode", "0");
        context = this;
        // features is the full list of stored order lines; filterfeatures starts empty, is handed
        // to the adapter and is filled by the loop below.
        final List<OrderModel> features = AppSingleton.getInstance(this).getSelectedordervalues();
        List<OrderModel> filterfeatures = new ArrayList<>();
        orderAdapter = new DistributorOrderConfirmAdapter(filterfeatures, DistributorOrderConfirmActivity.this);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        listofitem.setLayoutManager(llm);
        listofitem.setItemAnimator(new DefaultItemAnimator());

        // Only checked lines are looked at. A checked line joins the confirm list only when its
        // quantity field exists, is non-empty and parses above zero. Each rejected checked line
        // raises its own toast, so two bad lines give two toasts, and unchecked lines are skipped
        // silently.
        for (int i = 0; i < features.size(); i++) {
            if (features.get(i).getChecked()) {
                if (features.get(i).getLitres() != null && features.get(i).getLitres().getText().toString().length() > 0) {
                    if (Double.parseDouble(features.get(i).getLitres().getText().toString()) > 0) {
                        filterfeatures.add(features.get(i));
                    } else {
                        Toast.makeText(this, "QTY not to be zero", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "Please add QTY atleast one", Toast.LENGTH_LONG).show();
                }
            }
        }


        // The adapter is attached only after the loop, so the list first draws the already
        // filtered lines.
        listofitem.setAdapter(orderAdapter);
        ActionBar actionBar = getSupportActionBar();
        // There is no up button; the Edit button is the way back.
        actionBar.setDisplayHomeAsUpEnabled(false);//for back button
        actionBar.setTitle("Order Confirmation");

        Calendar calendar = Calendar.getInstance();

        // The default delivery day is tomorrow.
        calendar.add(Calendar.DAY_OF_YEAR, 1);

        final int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1. Day and month are zero-padded, so day 5
        // of month index 0 gives "05-01-" followed by the year, which matches the dd-MM-yyyy
        // pattern that putorder parses.
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        orderdate.setText((day < 10 ? "0" : "") + day + "-" + (month < 10 ? "0" : "") + month + "-" + year);

        orderdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onDateSet reads the "selected_date" preference to choose its branch, and only
                // "from_date" is written here.
                editor.putString("selected_date", "from_date").apply();
                DistributorOrderConfirmActivity.DatePickerDialogTheme newFragment = new DistributorOrderConfirmActivity.DatePickerDialogTheme();
                newFragment.show(getSupportFragmentManager(), "date");
            }
        });
        Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the previous screen so the selection can be changed;
                // nothing is saved here.
                DistributorOrderConfirmActivity.this.finish();
            }
        });
        Placeorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putorder();

            }
        });



        Map<String, String> params = new HashMap<String, String>();
        params.put("dstr_id", empId);
        // The routes are requested once per onCreate under the tag "Routes", and the reply fills
        // spinRoute.
        CustomRequest postrequest = new CustomRequest(Request.Method.POST, "https://backend.example/mobile/getRoutes.php", params, createRequestRouteSuccessListener(), createRequestRouteErrorListener());
        AppSingleton.getInstance(context).addToRequestQueue(postrequest, "Routes");

    }

    private void putorder() {
        // A delivery date must be present; otherwise only the toast at the end is shown.
        if (orderdate.getText().toString().length() > 0) {
            boolean valid = true;
            List<String> list = new ArrayList<String>();
            // Unlike onCreate, this walks every stored order line, not the filtered ones. A
            // checked line adds its quantity text and an unchecked line adds "0", so the list
            // keeps one entry per stored line in stored order; three lines with only the second
            // checked at 2 give [0, 2, 0].
            List<OrderModel> features = AppSingleton.getInstance(this).getSelectedordervalues();
            for (OrderModel s : features) {
                if (s.getChecked()) {
                    String currentString = s.getLitres().getText().toString();
                    // An empty quantity marks the order invalid, but the loop goes on, so each
                    // empty checked line gets its own toast.
                    if (TextUtils.isEmpty(currentString)) {
                        Toast.makeText(this, "Qty should not be empty", Toast.LENGTH_SHORT).show();
                        valid = false;
                    } else {
                        list.add(currentString);
                    }
                } else {
                    list.add("0");
                }
            }
            // The route comes from the routes reply, so there is none before it arrives or after
            // it failed.
            if (spinRoute.getSelectedItem() == null) {
                Toast.makeText(this, "Please select route", Toast.LENGTH_SHORT).show();
                valid = false;
            }
            if (valid == true) {
                HashMap<String, String> orderData;

                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                Date followup, supply;
                Calendar cal;
                cal = Calendar.getInstance();
                cal.add(Calendar.DATE, 1);
                Date followDate = cal.getTime();
                cal.add(Calendar.DATE, 1);
                Date supplyDate = cal.getTime();
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
                String followupdate = dateFormat1.format(followDate);
                String supplyupdate = dateFormat1.format(supplyDate);

                String newDate1 = null, newDate2 = null;
                try {
                    // The follow-up and supply dates both come from the same chosen delivery date.
                    // Each is reformatted to yyyy-MM-dd HH:mm:ss with a midnight time, so "05-01-"
                    // plus a year becomes that year followed by "-01-05 00:00:00".
                    followup = dateFormat.parse(orderdate.getText().toString());
                    supply = dateFormat.parse(orderdate.getText().toString());
                    newDate1 = dateTimeFormat.format(followup);
                    newDate2 = dateTimeFormat.format(supply);
                } catch (ParseException e) {

                    // If parsing fails, both values stay null and the two date keys are left out
                    // of the request below.
                    Log.d("exeception", "Date Format Incorrect");
                }
                orderData = new HashMap<>();
                // Uses the list's toString, so the server receives text such as "[0, 2, 0]".
                orderData.put("orders", String.valueOf(list));
                orderData.put("rsoid", sharedPreferences.getString("employeeCode", ""));
                // Only for the Distributor position are the shop fields sent: blank values, except
                // the shop name, which is the employee's name.
                if (sharedPreferences.getString("POSITION", "").equals("Distributor")) {
                    orderData.put("shopid", "");
                    orderData.put("shopname", sharedPreferences.getString("employeeName", ""));
                    orderData.put("shoparea", "");
                    orderData.put("shopphone", "");
                }
                if (!TextUtils.isEmpty(newDate1)) {
                    orderData.put("followup", newDate1);
                }
                if (!TextUtils.isEmpty(newDate2)) {
                    orderData.put("supplyDate", newDate2);
                }
                // Orders sent from this screen always carry verify "0", and the position comes
                // from the location stored at login.
                orderData.put("verify", "0");
                orderData.put("latitude", sharedPreferences.getString("LatOnLogin", ""));
                orderData.put("longitude", sharedPreferences.getString("LongOnLogin", ""));
                // Not null here, because the route check above would have stopped the request.
                orderData.put("route", spinRoute.getSelectedItem().toString());

                // The loader is shown before the request is queued, and both order listeners
                // dismiss it.
                displayLoadingDialog();
                Log.e("orderData", String.valueOf(orderData));

                UPLOAD_URL = "https://backend.example/mobile/distributorOrders.php";

                // In edit mode ("isEdit" is "Yes"), the same payload goes to the edit endpoint
                // with the stored order id added.
                if(sharedPreferences.getString("isEdit", "").equals("Yes")){
                    UPLOAD_URL = "https://backend.example/mobile/distributorOrderEdit.php";
                    orderData.put("order_id", sharedPreferences.getString("orderId", ""));
                }
                Log.d("URL", UPLOAD_URL);
                CustomRequest postrequest = new CustomRequest(Request.Method.POST, UPLOAD_URL, orderData, createRequestSuccessListener(), createRequestErrorListener());
                // Queued under the tag "Orders".
                AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(postrequest, "Orders");
            }
        } else {
            Toast.makeText(this, "Please select delivery date", Toast.LENGTH_SHORT).show();
        }
    }

    private Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the loader is closed and the failure is shown.
                loadDialog.dismiss();
                Log.d("error", error.toString());
                Snackbar.make(view, "Connection Error", Snackbar.LENGTH_SHORT).show();
            }
        };
    }

    private Response.Listener<JSONObject> createRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed first so the loader closes even when the reply cannot be read.
                loadDialog.dismiss();
                Log.d("response", response.toString());
                try {
                    // The message is read before the status. If it is missing, the JSONException
                    // is only printed and no dialog appears.
                    String successmsg = response.getString("message");
                    // Status 1 shows a success dialog that cannot be cancelled, so only its OK
                    // button leaves this screen.
                    if (response.getInt("status") == 1) {
                        new AwesomeSuccessDialog(DistributorOrderConfirmActivity.this)
                                .setTitle("Success")
                                .setMessage(successmsg)
                                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                .setCancelable(false)
                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                .setPositiveButtonTextColor(R.color.white)
                                .setPositiveButtonClick(new Closure() {
                                    @Override
                                    public void exec() {
                                        // Sets the static flag in AppSingleton, then opens the
                                        // main screen and finishes this one.
                                        AppSingleton.orderstatusback = 1;
                                        Intent mIntent = new Intent(DistributorOrderConfirmActivity.this, DistributorMainActivity.class);
                                        startActivity(mIntent);
                                        finish();
                                    }
                                })
                                .show();
                    }

                    // Status -1 shows the server's message in a cancellable dialog whose button
                    // does nothing, so the user stays here and can retry.
                    if (response.getInt("status") == -1) {
                        new AwesomeWarningDialog(DistributorOrderConfirmActivity.this)
                                .setTitle("Failed")
                                .setMessage(successmsg)
                                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                .setCancelable(true)
                                .setButtonText(getString(R.string.dialog_ok_button))
                                .setButtonTextColor(R.color.white)
                                .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                                .setWarningButtonClick(new Closure() {
                                    @Override
                                    public void exec() {
                                    }
                                })
                                .show();
                    }

                    // Status 0 shows a generic message; any other status shows nothing.
                    if (response.getInt("status") == 0) {
                        new AwesomeWarningDialog(DistributorOrderConfirmActivity.this)
                                .setTitle("Failed")
                                .setMessage("An Error Occurred")
                                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                .setCancelable(true)
                                .setButtonText(getString(R.string.dialog_ok_button))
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


    /**
     * A static nested DialogFragment that the fragment manager can recreate. It reaches the chosen
     * date only through the static orderdate field, and the picker opens on today.
     */
    public static class DatePickerDialogTheme extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePic = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog, this, year, month, day);
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            Date date = new Date();
            String hourCurrenttime = dateFormat.format(date);
            // Before 13:00 today or tomorrow can be picked, afterwards only tomorrow
            try {
                // Formatting the current time to HH:mm:ss and parsing it back puts both values on
                // the same base day, so only the time of day is compared. At 12:59:59 the range
                // runs from today to tomorrow; at 13:00:00 it is tomorrow only.
                if (dateFormat.parse(dateFormat.format(date)).before(dateFormat.parse("13:00:00"))) {
                    // The minimum is the current moment today; c is then moved one day ahead for
                    // the maximum.
                    datePic.getDatePicker().setMinDate(c.getTimeInMillis());
                    c.add(Calendar.DAY_OF_YEAR, 1);
                    datePic.getDatePicker().setMaxDate(c.getTimeInMillis());
                } else {
                    c.add(Calendar.DAY_OF_YEAR, 1);
                    datePic.getDatePicker().setMinDate(c.getTimeInMillis());
                    datePic.getDatePicker().setMaxDate(c.getTimeInMillis());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return datePic;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String date;
            // DatePicker months count from zero.
            month = month + 1;
            String final_date;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Both branches build the same text. If "selected_date" holds neither value, the
            // picked day is dropped.
            if (sharedPreferences.getString("selected_date", "").equals("from_date")) {
                if (String.valueOf(month).length() == 1) {
                    // The day is padded by its value and the month by its digit count, so day 3 of
                    // month 9 gives "03-09-" plus the year, which dateFormatMethod then
                    // normalises.
                    date = (day < 10 ? "0" : "") + String.valueOf(day) + "-0" + String.valueOf(month) + "-" + String.valueOf(year);
                } else {
                    date = (day < 10 ? "0" : "") + String.valueOf(day) + "-" + String.valueOf(month) + "-" + String.valueOf(year);
                }
                final_date = dateFormatMethod(date);
                // Writes through the static view, because this fragment holds no activity field.
                orderdate.setText(final_date);

            } else if (sharedPreferences.getString("selected_date", "").equals("to_date")) {
                if (String.valueOf(month).length() == 1) {
                    date = (day < 10 ? "0" : "") + String.valueOf(day) + "-0" + String.valueOf(month) + "-" + String.valueOf(year);
                } else {
                    date = (day < 10 ? "0" : "") + String.valueOf(day) + "-" + String.valueOf(month) + "-" + String.valueOf(year);
                }
                final_date = dateFormatMethod(date);
                orderdate.setText(final_date);
            }
        }
    }


    /**
     * Shows the loading dialog with a rotating logo.
     */
    private void displayLoadingDialog() {

        // Get Layout...
        AlertDialog.Builder builder = new AlertDialog.Builder(DistributorOrderConfirmActivity.this);
        // Each call builds a new dialog and replaces loadDialog, so the listeners dismiss the most
        // recent one.
        LayoutInflater inflater = getLayoutInflater();

        @SuppressLint("InflateParams") View layout_dialog = inflater.inflate(R.layout.custom_progress_dialog, null);
        /*** Set view to Builder */
        builder.setView(layout_dialog);

        /**
         * Create Loading Dialog...
         */
        loadDialog = builder.create();

        // Get TextView
        dialogMsg = layout_dialog.findViewById(R.id.loadingDialog);

        // Set Message
        dialogMsg.setText("Loading... Please Wait....");

        // Find ImageView
        logoToRotate = layout_dialog.findViewById(R.id.logoToRotate);

        // Rotate by 2000 degrees
        rotate(2000);

        // Can not be Dismissed by pressing out side of loading dialog
        loadDialog.setCanceledOnTouchOutside(false);

        // Show Loading Dialog
        loadDialog.show();
    }  /* Loading Dialog End here...*/

    /**
     * rotate method Start here..
     */
    private void rotate(float degree) {
        // Rotates about the view's centre (0.5 of its own size on each axis) by 2000 degrees over
        // 12000 ms, about 5.6 turns. setFillAfter keeps the final angle when the animation ends.
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // Duration Controlling
        rotateAnim.setDuration(12000);
        rotateAnim.setFillAfter(true);
        logoToRotate.startAnimation(rotateAnim);
    }

    private Response.Listener<JSONObject> createRequestRouteSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    // fetching status error field from request
                    int status = response.getInt("status");

                    // Only two routes are read from the reply.
                    String[] routes = new String[2];
                    if (status == 1) {
                            routes[0] = response.getString("route1");
                            routes[1] = response.getString("route2");
                            String[] shownRoutes;
                            // JSONObject.getString returns the text "null" for a JSON null, so
                            // that value means there is no second route and the spinner lists
                            // route1 alone.
                            if (routes[1].equals("null")) {

                                shownRoutes = new String[]{routes[0]};
                            } else {
                                shownRoutes = new String[]{routes[0], routes[1]};
                            }

                            Log.d("MyRoutes", "" + shownRoutes.length);
                            // Once the adapter is set, the spinner selects its first item, so
                            // putorder then finds a route.
                            ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, shownRoutes);
                            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            spinRoute.setAdapter(adapter);


                    } else if (status == 0) {
                        // On status 0 the server's message is shown and the spinner stays empty;
                        // any other status does nothing.
                        String errormsg = response.getString("message");
                        Snackbar.make(view, errormsg, Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    private Response.ErrorListener createRequestRouteErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No loader is open for this request, so there is nothing to dismiss.
                Log.d("error", error.toString());
                String snackerrormesage = null;
                // The branches are tested in order and the first matching Volley error type picks
                // the message; any other type gets a generic text. After an error the spinner
                // stays empty.
                if (error instanceof NetworkError) {
                    snackerrormesage = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    snackerrormesage = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    snackerrormesage = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    snackerrormesage = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    snackerrormesage = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    snackerrormesage = "Connection TimeOut! Please check your internet connection.";
                } else {
                    snackerrormesage = "Connection Error";
                }
                Snackbar.make(view, snackerrormesage, Snackbar.LENGTH_SHORT).show();
            }
        };
    }
}
