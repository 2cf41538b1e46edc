/*
 * Lets a distributor pick a delivery person and send that person a one-time code. On start it GETs
 * the driver list and keeps the raw JSON array. It fills the spinner with "emp_id name" entries in
 * the same order, so a spinner position is also an index into that array. The send button posts
 * the selected emp_id; on a success reply the screen opens OtpActivity for that driver and closes
 * itself. Every request opens the spinning loader, which each reply listener closes, and a reply
 * whose error flag is true shows its message in a warning dialog.
 */
package cyveDex.in.gkdairy.Distributor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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

import cyveDex.in.gkdairy.R;
import cyveDex.in.gkdairy.Volley.AppSingleton;
import cyveDex.in.gkdairy.Volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListofDelivery extends AppCompatActivity {

    /**
     * Entry positions match jsonArray indexes, which sendotp and Moveotpactivity both rely on.
     */
    Spinner listofdeliverypersonnames;
    /**
     * Driver rows from the last successful list reply; null until that reply arrives.
     */
    JSONArray jsonArray;
    Button sendotp;
    /**
     * Holds the driver-list URL during onCreate, and sendotp overwrites it with the OTP URL.
     * getdeliverypersonlist reads it at call time, so it has to run before any send.
     */
    private String UPLOAD_URL;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    /////////progressdialog for alert
    AlertDialog loadDialog;
    TextView dialogMsg;
    /////////rotate logo in alert
    ImageView logoToRotate;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listof_delivery);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("List of DeliveryName");

        listofdeliverypersonnames=findViewById(R.id.listofdeliverypersonname);
        sendotp=findViewById(R.id.sendotp);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();


        UPLOAD_URL="https://dairyapp.example/demo/mobile/driver.php";
        // Runs before the click handler is set, and it also creates loadDialog, which onDestroy
        // dismisses.
        getdeliverypersonlist();
        sendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                 sendotp();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // A driver list reply after the screen has gone must not reach its loader, which goes
        // with it.
        AppSingleton.getInstance(getApplicationContext()).getRequestQueue().cancelAll("Listofdeliverynames");
        // getdeliverypersonlist set loadDialog in onCreate, so it exists here.
        loadDialog.dismiss();
        super.onDestroy();
    }

    private void sendotp() {
        // Until the driver list has loaded, or when it is empty, no driver is selected.
        if (listofdeliverypersonnames.getSelectedItem() == null) {
            Toast.makeText(this, "Please select a delivery person", Toast.LENGTH_SHORT).show();
            return;
        }
        UPLOAD_URL="https://dairyapp.example/demo/mobile/send_otp.php";
        displayLoadingDialog();
        HashMap<String, String> params = new HashMap<String, String>();
         try {
             // The spinner's selected position picks the matching row of jsonArray. A
             // JSONException here is only printed, and the request still goes out without emp_id.
             params.put("emp_id", jsonArray.getJSONObject(listofdeliverypersonnames.getSelectedItemPosition()).getString("emp_id"));
         } catch (JSONException e) {
             e.printStackTrace();
         }

        // Tagged "Sendotp"; its replies go to the two Sendotp listeners.
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,UPLOAD_URL, params,createRequestSendotpSuccessListener(), createRequestSendotpErrorListener());
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest, "Sendotp");

    }

    private void getdeliverypersonlist() {

        displayLoadingDialog();
        // No params are passed, only the driver-list URL held at this moment.
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET,UPLOAD_URL,null,
                createRequestSuccessListener(), createRequestErrorListener());
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest, "Listofdeliverynames");

    }


    private void displayLoadingDialog() {

        AlertDialog.Builder alertDialogBuilder;

        alertDialogBuilder = new AlertDialog.Builder(ListofDelivery.this);


        View view = getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
        alertDialogBuilder.setView(view);
        loadDialog = alertDialogBuilder.create();

        dialogMsg = view.findViewById(R.id.loadingDialog);
        dialogMsg.setText("Loading... Please Wait....");

        logoToRotate =  view.findViewById(R.id.logoToRotate);


        // The same spin as the other loader: 2000 degrees over the 12 second duration set in
        // rotate.
        rotate(2000);
        // Outside touches do not close the loader; only the reply listeners and onDestroy dismiss
        // it.
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void rotate(float degree) {
        RotateAnimation rotateAnim = new RotateAnimation(0, degree,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f);

        // With the centre pivot set above, the logo turns about its middle, and setFillAfter holds
        // the final angle.
        rotateAnim.setDuration(12000);
        rotateAnim.setFillAfter(true);
        logoToRotate.startAnimation(rotateAnim);
    }


    private Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the loader and shows a generic toast for every failure type. The spinner
                // stays as it was, which is empty on the first load.
                loadDialog.dismiss();
                Log.d("error", error.toString());
                Toast.makeText(ListofDelivery.this, "Connection Error", Toast.LENGTH_SHORT).show();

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
                loadDialog.dismiss();
                Log.d("response", response.toString());

                try {

                    // A missing error key throws JSONException, which is only printed, so neither
                    // branch runs.
                    if (!response.getBoolean("error")) {
                         // Stored for later lookups by spinner position. An empty array gives an
                         // empty spinner, and sendotp then stops at its null check.
                         jsonArray = response.getJSONArray("details");
                        List<String> categories = new ArrayList<String>();
                       for(int i=0; i<jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);

                // Entry text is emp_id, a space, then name; emp_id E7 and name N give "E7 N".
                categories.add(object.getString("emp_id")+" "+object.getString("name"));
         }

        // Both the item layout and the drop-down layout are platform layouts.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ListofDelivery.this, android.R.layout.simple_dropdown_item_1line, categories);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            listofdeliverypersonnames.setAdapter(dataAdapter);

                    }

                    // The error flag is read a second time, so this branch and the one above never
                    // both run.
                    if (response.getBoolean("error")) {
                        String message =response.getString("message");

                        new AwesomeWarningDialog(ListofDelivery.this)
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




                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }; }


    private Response.ErrorListener createRequestSendotpErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed OTP request leaves the user on this screen with the same selection to
                // try again.
                loadDialog.dismiss();
                Log.d("error", error.toString());
                Toast.makeText(ListofDelivery.this, "Connection Error", Toast.LENGTH_SHORT).show();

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

    private Response.Listener<JSONObject> createRequestSendotpSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadDialog.dismiss();
                Log.d("response", response.toString());

                try {

                    if (!response.getBoolean("error")) {

                        // The toast carries the server's message and stays visible after
                        // Moveotpactivity finishes this screen.
                        Toast.makeText(ListofDelivery.this, response.getString("message"), Toast.LENGTH_LONG).show();
                        Moveotpactivity();

                    }


                    if (response.getBoolean("error")) {
                        String message =response.getString("message");

                        new AwesomeWarningDialog(ListofDelivery.this)
                                .setTitle("failed")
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

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }; }

    private void Moveotpactivity() {
        try {
            // Looks up the row for the spinner's current selection and passes its emp_id and name
            // as extras.
            JSONObject jsonObject=jsonArray.getJSONObject(listofdeliverypersonnames.getSelectedItemPosition());
            Intent intent = new Intent(ListofDelivery.this, OtpActivity.class);
            intent.putExtra("emp_id", jsonObject.getString("emp_id"));
            intent.putExtra("emp_name", jsonObject.getString("name"));

            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back from the OTP screen does
            // not return here.
            finish();

        } catch (Exception e) {

        }
    }

    private Response.ErrorListener createRequestacknowledgeErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the other error listeners, this one shows no toast; it only closes the
                // loader and logs.
                loadDialog.dismiss();
                Log.d("error", error.toString());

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

    // Parses "{key:value, key:value}" style text into a map, skipping the first token
    protected HashMap<String, String> convertToStringToHashMap(String input)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        // A possessive run of brace, equals, comma or space characters acts as one delimiter.
        Pattern pattern = Pattern.compile("[\\{\\}\\=\\, ]++");

        // For "{a:1, bb:22}" the split yields "", "a:1" and "bb:22", and the loop then maps a to 1
        // and bb to 22.
        String[] arr = pattern.split(input);
        // When the input starts with a delimiter such as {, index 0 holds the empty string before
        // it.
        for(int i = 1; i < arr.length; i++){
            // Tokens of one character or fewer are dropped, and so is any token that does not
            // split on colons into exactly two parts, such as a value holding a colon. Because =
            // is a delimiter, k=v becomes two tokens without a colon and adds nothing.
            if (arr[i].length() > 1) {
                String[] arrQ = arr[i].split(":");
                if(arrQ.length == 2)
                map.put(arrQ[0], arrQ[1]);
            }
        }

        return map;
    }
}
