/*
 * Runs an OTP check for the employee whose emp_id and emp_name arrive as extras on the launching
 * Intent. The resend link posts emp_id to the send endpoint, and the validate button posts the
 * typed code to the verify endpoint. Both go through the shared Volley queue as CustomRequest
 * POSTs. Each request first shows a blocking spinner dialog held in loadDialog, and every listener
 * dismisses that dialog before doing anything else. A verify reply with status 1 sets the public
 * static otpsuccess flag and closes the screen.
 */
package cyveDex.in.gkdairy.Distributor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpActivity extends AppCompatActivity {

    /**
     * Replaced by every displayLoadingDialog call, and all four listeners dismiss whatever it
     * holds when they run, so it must be assigned before any request is queued.
     */
    AlertDialog loadDialog;
    EditText objOtpView;
    Button Sendotp;
    TextView dialogMsg, msgwithcustomer, Resend;
    ImageView logoToRotate;
    /**
     * Static, so it outlives this activity after finish(). Only the verify success path sets it,
     * and nothing here sets it back to false.
     */
    public static boolean otpsuccess = false;
    /**
     * UPLOAD_URL is reassigned by each request method just before it builds its request, so only
     * the value set there reaches CustomRequest.
     */
    private String UPLOAD_URL, emp_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_screen);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("OTP Verification");
        Resend = findViewById(R.id.resendotp);
        msgwithcustomer = findViewById(R.id.msg_with_cus);
        objOtpView = findViewById(R.id.otp);
        Sendotp = findViewById(R.id.validate_button);

        Intent intent = getIntent();
        // Sent as the only parameter when the code is resent. The verify request does not include
        // it.
        emp_id = intent.getStringExtra("emp_id");

        // emp_name is used only for this message and is not stored.
        msgwithcustomer.setText("Please type the verification code sent to " + intent.getStringExtra("emp_name"));
        // online upload url
        UPLOAD_URL = "https://backend.example/demo/app/mobile/driver.php";


        Sendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected. Any non-empty text, including spaces, is posted
                // as typed.
                if (objOtpView.getText().toString().length() > 0){
                    Verfiyotp();
                }else{
                    Toast.makeText(OtpActivity.this, "Please enter otp", Toast.LENGTH_LONG).show();
                }
            }
        });

        Resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendotp();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen without touching otpsuccess, so the
        // flag keeps its previous value.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the typed code under the key "otp". The reply goes to createRequestSuccessListener,
     * and failures go to createRequestErrorListener.
     */
    private void Verfiyotp(){

        UPLOAD_URL = "https://backend.example/demo/app/mobile/verify_otp.php";
        // The dialog must exist before queuing because the listeners call loadDialog.dismiss()
        // without a null check.
        displayLoadingDialog();
        HashMap<String, String> postParams = new HashMap<String, String>();

        postParams.put("otp", objOtpView.getText().toString());

        CustomRequest otpRequest = new CustomRequest(Request.Method.POST, UPLOAD_URL, postParams,
                createRequestSuccessListener(),
                createRequestErrorListener());
        // Tagged "Orders" on the app-wide queue. Volley delivers the listener callbacks on the
        // main thread, so they can update views directly.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(otpRequest, "Orders");

    }

    /**
     * Asks the backend to send a new code to the employee identified by emp_id. Its reply is
     * handled by the Sendotp listener pair.
     */
    private void sendotp(){

        UPLOAD_URL = "https://backend.example/demo/app/mobile/send_otp.php";
        displayLoadingDialog();
        HashMap<String, String> postParams = new HashMap<String, String>();

        postParams.put("emp_id", emp_id);


        CustomRequest otpRequest = new CustomRequest(Request.Method.POST, UPLOAD_URL, postParams,
                createRequestSendotpSuccessListener(),
                createRequestSendotpErrorListener());
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(otpRequest, "Sendotp");

    }

    /**
     * Every failure type ends the same way: the spinner is dismissed, the error is logged, and a
     * "Connection Error" toast is shown. The type checks below change nothing.
     */
    private Response.ErrorListener createRequestSendotpErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Dismiss the progress dialog
                loadDialog.dismiss();
                Log.d("error",error.toString());
                Toast.makeText(OtpActivity.this, "Connection Error", Toast.LENGTH_SHORT).show();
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

    private Response.Listener<JSONObject> createRequestSendotpSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //Dismiss the progress dialog
                loadDialog.dismiss();

                Log.d("response",""+response.toString());

                // The reply must carry a boolean "error" and a string "message". If error is
                // false, the message appears as a toast. If it is true, the same message appears
                // in a warning dialog. If either key is missing, the JSONException is only
                // printed, so the user sees the spinner close and nothing else.
                try {
                    //Check if it is error
                    if (!response.getBoolean("error")) {
                            Toast.makeText(OtpActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();

                    }

                    if (response.getBoolean("error")){
                        String message = response.getString("message");
                        new AwesomeWarningDialog(OtpActivity.this)
                                .setTitle("failed")
                                .setMessage(message)
                                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                .setCancelable(true)
                                .setButtonText("OK")
                                .setButtonTextColor(R.color.white)
                                .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                                .setWarningButtonClick(new Closure() {
                                    // The OK handler is empty, so tapping it just closes the
                                    // warning.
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
     * Builds a new dialog from custom_progress_dialog on each call rather than reusing one.
     * Because of this, a second request started before the first returns leaves loadDialog
     * pointing at the newer dialog.
     */
    private void displayLoadingDialog(){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
        alertDialogBuilder.setView(dialogView);
        loadDialog = alertDialogBuilder.create();
        dialogMsg = dialogView.findViewById(R.id.loadingDialog);
        dialogMsg.setText("Loading... Please Wait....");
        logoToRotate = dialogView.findViewById(R.id.logoToRotate);
        // Begins spinning the logo inside the dialog that was just inflated. logoToRotate must be
        // found first, or rotate would have no view.
        rotate(2000);
        //build the dialog
        loadDialog.setCanceledOnTouchOutside(false); // disable dialog by tapping outside
        loadDialog.show();
    }


    /**
     * The pivot is 0.5 of the view's own width and height, which is its centre. With degree 2000
     * and 12000 ms, the logo makes about 5.6 turns at roughly 167 degrees per second. setFillAfter
     * leaves it at 2000 degrees, which is 200 degrees past upright, after the animation ends.
     */
    private void rotate(float degree) {
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        rotateAnim.setDuration(12000);
        rotateAnim.setFillAfter(true);
        logoToRotate.startAnimation(rotateAnim);
    }

    /**
     * Same handling as the resend error listener: any VolleyError dismisses the spinner and shows
     * a generic toast.
     */
    private Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Dismiss the progress dialog
                loadDialog.dismiss();
                Log.d("error",error.toString());
                Toast.makeText(OtpActivity.this, "Connection Error", Toast.LENGTH_SHORT).show();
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
     * Reads the integer "status" from the verify reply. A value of 1 means the code was accepted,
     * and 0 means it was rejected. Any other value, or a missing key, only dismisses the spinner.
     */
    private Response.Listener<JSONObject> createRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //Dismiss the progress dialog
                loadDialog.dismiss();

                Log.d("response",""+response.toString());
                try {


                    if (response.getInt("status") == 1){
                        otpsuccess = true;
                        // finish() does not return from this method, so the status 0 check below
                        // still runs. Since status is 1, that check's dialog is not shown.
                        finish();
                    }


                    if (response.getInt("status") == 0){
                        new AwesomeWarningDialog(OtpActivity.this)
                                .setTitle("Failed")
                                .setMessage("Please Type Valid Otp")
                                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                .setCancelable(true)
                                .setButtonText("OK")
                                .setButtonTextColor(R.color.white)
                                .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                                .setWarningButtonClick(new Closure() {
                                    @Override
                                    public void exec() {
                                        // Clears the rejected code so the user types a fresh one.
                                        // The button's empty check then blocks resubmitting a
                                        // blank field.
                                        objOtpView.setText("");;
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

}
