/*
 * Shows a distributor's orders placed between two chosen dates. On start it fills both date
 * buttons with today's date and sends a first POST at once; the Filter button repeats it with
 * whatever dates the buttons show. The buttons hold dates as dd-MM-yyyy, and the same swap routine
 * turns them back into yyyy-MM-dd only when the request is built. Each request opens a spinning
 * loader that both reply listeners close. A status 1 reply becomes a list of orders handed to
 * setAdapter, which picks between the list and the empty view.
 */
package cyveDex.in.gkdairy.Distributor;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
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
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeWarningDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import cyveDex.in.gkdairy.Adapter.ReceivedOrderAdapter;
import cyveDex.in.gkdairy.Model.ListofOrders;
import cyveDex.in.gkdairy.Model.OrderModel;
import cyveDex.in.gkdairy.R;
import cyveDex.in.gkdairy.Volley.AppSingleton;
import cyveDex.in.gkdairy.Volley.CustomRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterOrder  extends AppCompatActivity {

    /**
     * Rows from the last status 1 reply. It is null until one arrives, and setAdapter treats null
     * as empty.
     */
    ArrayList<ListofOrders> objorderhistroy;
    String UPLOAD_URL;
    /**
     * Holds the most recent order request, reassigned on every call of callorderhistroy; onDestroy
     * cancels whichever one it holds.
     */
    CustomRequest jsObjRequest;
    /**
     * Replaced by a fresh dialog on each displayLoadingDialog call; the listeners and onDestroy
     * dismiss the one held at that moment.
     */
    AlertDialog loadDialog;
    TextView dialogMsg;
    /////////rotate logo in alert
    ImageView logoToRotate;
    List<OrderModel> detailsList = new ArrayList<>();
    RecyclerView  listofitem;
    ReceivedOrderAdapter orderAdapter;


    DatePickerDialog picker;
    Button from;
    Button to;
    Button submit;
    /**
     * Today's date, taken once in onCreate, with month zero-based as Calendar gives it. Both
     * pickers open on these values, and a picked date never updates them, so every picker starts
     * at today.
     */
    int day;
    int month;
    int year;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.received_order);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Filter");
        UPLOAD_URL="https://dairyapp.example/demo/mobile/disOrdersByDate.php";
        listofitem = findViewById(R.id.receivedorder);
        detailsList= AppSingleton.getInstance(this).getSelectedordervalues();
        from=findViewById(R.id.fromdate);
        to=findViewById(R.id.todate);
        submit=findViewById(R.id.filter);
        findViewById(R.id.filterparent).setVisibility(View.VISIBLE);


        final Calendar cldr = Calendar.getInstance();
        day = cldr.get(Calendar.DAY_OF_MONTH);
        month = cldr.get(Calendar.MONTH);
        year = cldr.get(Calendar.YEAR);
        // Builds yyyy-MM-dd with zero padding; for example, month index 2 and day 5 give the parts
        // 03 and 05.
        from.setText(year + "-" + ((month + 1) < 10 ? "0" : "") + (month + 1) + "-" + (day < 10 ? "0" : "") + day);
        to.setText(year + "-" + ((month + 1) < 10 ? "0" : "") + (month + 1) + "-" + (day < 10 ? "0" : "") + day);


        // The buttons display dd-MM-yyyy, and callorderhistroy swaps the text back before sending,
        // so these two conversions must stay paired.
        from.setText(getChangedDateFormat(from.getText().toString()));
        to.setText(getChangedDateFormat(to.getText().toString()));

        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // date picker dialog
                picker = new DatePickerDialog(FilterOrder.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The listener's year, monthOfYear and dayOfMonth shadow the
                                // fields. The same two-step build as in onCreate leaves the picked
                                // date on the button as dd-MM-yyyy.
                                from.setText(year + "-" + ((monthOfYear + 1) < 10 ? "0" : "") + (monthOfYear + 1) + "-" + (dayOfMonth < 10 ? "0" : "") + dayOfMonth);
                                from.setText(getChangedDateFormat(from.getText().toString()));
                                // Hides the earlier results once the range changes; only
                                // setAdapter or the status 0 branch, after the next reply, shows a
                                // view again.
                                findViewById(R.id.receivedorder).setVisibility(View.INVISIBLE);

                            }
                        }, year, month, day);
                picker.show();
            }
        });

        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // date picker dialog
                picker = new DatePickerDialog(FilterOrder.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Same as the from picker: only this button's text changes, and
                                // the list stays hidden until the next reply.
                                to.setText(year + "-" + ((monthOfYear + 1) < 10 ? "0" : "") + (monthOfYear + 1) + "-" + (dayOfMonth < 10 ? "0" : "") + dayOfMonth);
                                to.setText(getChangedDateFormat(to.getText().toString()));
                                findViewById(R.id.receivedorder).setVisibility(View.INVISIBLE);
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        submit.setBackgroundColor(Color.GRAY);
        submit.setText("Filter");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                callorderhistroy();
                }
        });

                // Loads orders for today's range straight away, before any click.
                callorderhistroy();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow just finishes this screen.
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // A reply after the screen has gone must not reach its loader, which goes with it.
        jsObjRequest.cancel();
        // loadDialog is set by the time this runs, because onCreate's first request creates it.
        loadDialog.dismiss();
        super.onDestroy();
    }

    // Swaps yyyy-MM-dd and dd-MM-yyyy
    private String getChangedDateFormat(String date) {
            // Expects at least three dash-separated parts and returns parts a-b-c as c-b-a, so
            // applying it twice restores the input. Text with fewer than three parts throws
            // ArrayIndexOutOfBoundsException.
            String[] dateArray = date.split("-");
            String formattedDate = dateArray[2] + "-" + dateArray[1] + "-" + dateArray[0];
            return formattedDate;
    }

    private void callorderhistroy() {
        // Both listeners dismiss this dialog, so every request must be paired with exactly one
        // listener call, or be cancelled by onDestroy, which dismisses it instead.
        displayLoadingDialog();
        HashMap<String, String> params = new HashMap<String, String>();
         // The distributor id comes from the employeeCode preference, falling back to "0" when
         // none was stored.
         String dstrid= PreferenceManager.getDefaultSharedPreferences(this).getString("employeeCode", "0");
       String date2, date1;
       // The buttons hold dd-MM-yyyy, so this swap gives the yyyy-MM-dd that the server receives
       // as fromDate and toDate.
       date1= getChangedDateFormat(from.getText().toString());
       date2= getChangedDateFormat(to.getText().toString());

         params.put("dstrid",dstrid);
         params.put("fromDate",date1);
         params.put("toDate",date2);

        Log.e("orderData_1", String.valueOf(params));
        jsObjRequest = new CustomRequest(Request.Method.POST,UPLOAD_URL, params,createRequestSuccessListener(), createRequestErrorListener());

        // Queued under the "Orders" tag on the app-wide queue; the reply reaches one of the two
        // listeners created above.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest, "Orders");
    }

    private Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure type only closes the loader and shows a generic toast, and the
                // list and empty view keep their current state.
                loadDialog.dismiss();
                Log.d("error", error.toString());
                Toast.makeText(FilterOrder.this, "Connection Error", Toast.LENGTH_SHORT).show();


                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                return;
            }
        };
    }

    private Response.Listener<JSONObject> createRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissing first means the loader closes even when the parsing below throws.
                loadDialog.dismiss();
                Log.d("response", response.toString());


                try {

                    // Each status value is tested on its own. Any other value leaves the screen
                    // unchanged apart from the closed loader, and a missing status key throws
                    // JSONException, which is only printed.
                    if (response.getInt("status")==1)
                    {
                        JSONArray jsonArray=response.getJSONArray("details");
                        ListofOrders order;
                        // A new list is built each time, so a status 1 reply replaces earlier rows
                        // instead of adding to them.
                        objorderhistroy = new ArrayList<ListofOrders>();
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject object = jsonArray.getJSONObject(i);
                          // Only order_id, order_date, dis_acknoledgement and reason are read, and
                          // the four middle slots get empty strings. A row missing any of these
                          // keys throws, skipping setAdapter, so the screen keeps its previous
                          // list.
                          order = new ListofOrders(object.getString("order_id"), "", "", "", "", object.getString("order_date"),object.getString("dis_acknoledgement"),object.getString("reason"));

                            objorderhistroy.add(order);
                        }

                        setAdapter();
                    }

                    if (response.getInt("status")==-1)
                    {
                        String message =response.getString("message");
                        // The dialog's button does nothing beyond closing it; the list is left as
                        // it was.
                        new AwesomeWarningDialog(FilterOrder.this)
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
                    }

                    if (response.getInt("status")==0)
                    {
                        String message =response.getString("message");
                     Toast.makeText(FilterOrder.this,message,Toast.LENGTH_SHORT).show();
                     // setAdapter runs with whatever objorderhistroy still holds, but the next two
                     // lines then show the empty view and hide the list regardless of that list.
                     setAdapter();
                     findViewById(R.id.empty).setVisibility(View.VISIBLE);
                     findViewById(R.id.receivedorder).setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    // A malformed reply is only printed; by now the loader is already closed.
                    e.printStackTrace();
                }

            }
        }; }

    private void displayLoadingDialog() {
        AlertDialog.Builder alertDialogBuilder;
        alertDialogBuilder = new AlertDialog.Builder(FilterOrder.this);
        View view = getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
        alertDialogBuilder.setView(view);
        loadDialog = alertDialogBuilder.create();
        dialogMsg = view.findViewById(R.id.loadingDialog);
        dialogMsg.setText("Loading... Please Wait....");
        logoToRotate = view.findViewById(R.id.logoToRotate);
        // Spins the logo 2000 degrees, about five and a half turns, across the 12 second duration
        // set in rotate.
        rotate(2000);
        // Outside touches do not close the loader; the reply listeners and onDestroy do.
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
    }

    private void rotate(float degree) {
        // Pivots at half the view's width and height, so the logo turns about its centre;
        // setFillAfter keeps it at the final angle when the animation ends.
        RotateAnimation rotateAnim = new RotateAnimation(0, degree, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(12000);
        rotateAnim.setFillAfter(true);
        logoToRotate.startAnimation(rotateAnim);
    }

    public void setAdapter()
    {
        // Null, before any status 1 reply, counts as empty just like a zero-length list.
        if (objorderhistroy == null || objorderhistroy.size() == 0) {
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
            findViewById(R.id.receivedorder).setVisibility(View.GONE);
        } else {
            findViewById(R.id.empty).setVisibility(View.GONE);
            findViewById(R.id.receivedorder).setVisibility(View.VISIBLE);
        }


        // A new adapter and layout manager are attached on every call rather than updated in
        // place.
        orderAdapter = new ReceivedOrderAdapter(objorderhistroy,this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        listofitem.setLayoutManager(mLayoutManager);
        listofitem.setItemAnimator(new DefaultItemAnimator());
        listofitem.setAdapter(orderAdapter);
    }


    }
