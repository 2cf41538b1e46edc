/*
 * Lets a signed-in user change their password. The three fields are checked in order, then the
 * employee code, current password and new password are posted, and the reply's error flag and
 * message decide what is shown. The employee code comes from a private preferences file named
 * "position id", while the role that decides where the back key leads comes from the default
 * preferences. The update button is disabled while a request is in flight and is enabled again
 * only when the change fails.
 */
package cyveDex.in.gkdairy.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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

import cyveDex.in.gkdairy.Distributor.DistributorMainActivity;
import cyveDex.in.gkdairy.MainActivity;
import cyveDex.in.gkdairy.R;
import cyveDex.in.gkdairy.Volley.AppSingleton;
import cyveDex.in.gkdairy.Volley.CustomRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassword extends Fragment {

    EditText currentPassword, newPassword, confirmPassword;
    Button update, cancel;
    View view;
    String mCurrentPassword, mNewPassword, mConfirmPassword;
    ProgressDialog progressDialog;
    /**
     * Read from the key "POSITION" with "" as the default, so it is never null. Only the exact
     * value "Distributor" routes the back key to DistributorMainActivity.
     */
    String position;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_reset_password, container, false);

        currentPassword = view.findViewById(R.id.current_password);
        newPassword = view.findViewById(R.id.new_password);
        confirmPassword = view.findViewById(R.id.confirm_password);
        update = view.findViewById(R.id.update_password);
        cancel = view.findViewById(R.id.cancel);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        position = sharedPref.getString("POSITION", "");

        // Clears any views the container already holds before this one is returned. The inflate
        // above used attachToRoot false, so the new view is not among them.
        if (container != null) {
            container.removeAllViews();
        }

        // The root must be focusable and focused to receive key events through its own listener.
        // Once an input field takes focus, key events go to that field rather than to this
        // listener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    Intent i;
                    if (position.equals("Distributor")) {
                        i = new Intent(getActivity(), DistributorMainActivity.class);
                    } else {
                        i = new Intent(getActivity(), MainActivity.class);
                    }
                    startActivity(i);
                    getActivity().finish();
                    return true;
                } else {
                    return false;
                }
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MainActivity.class);
                startActivity(i);
                getActivity().finish();
            }
        });

        return view;
    }

    /**
     * Values are trimmed before every check. A field holding only spaces counts as empty, and
     * spaces at either end are dropped before comparing and sending, so "abc " and "abc" match and
     * "abc" is sent.
     */
    private void validation() {
        mCurrentPassword = currentPassword.getText().toString().trim();
        mNewPassword = newPassword.getText().toString().trim();
        mConfirmPassword = confirmPassword.getText().toString().trim();

        if (TextUtils.isEmpty(mCurrentPassword)) {
            Snackbar.make(view, "Please Enter Current Password", Snackbar.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mNewPassword)) {
            Snackbar.make(view, "Please Enter New Password", Snackbar.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mConfirmPassword)) {
            Snackbar.make(view, "Please Enter Confirm Password", Snackbar.LENGTH_SHORT).show();
        } else if (!mNewPassword.equals(mConfirmPassword)) {
            Snackbar.make(view, "Passwords Not Match", Snackbar.LENGTH_SHORT).show();
        } else {
            // The dialog is created and the button disabled before the request is queued, so both
            // reply listeners can dismiss the dialog and enable the button again.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            update.setEnabled(false);

            String url = "https://app-server.example/mobile/resetPassword.php";
            Map<String, String> map = new HashMap<String, String>();
            // This private file is separate from the default preferences used for POSITION. A
            // missing code is sent as "0".
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("position id", Context.MODE_PRIVATE);
            String employeeCode = sharedPreferences.getString("employeeCode", "0");
            map.put("rsoid", employeeCode);
            map.put("newPassword", mNewPassword);
            map.put("password", mCurrentPassword);

            CustomRequest resetRequest = new CustomRequest(Request.Method.POST, url, map,
                    createRequestSuccessListener(), createRequestErrorListener());
            AppSingleton.getInstance(getContext()).addToRequestQueue(resetRequest, "Retailer Details");
        }
    }

    /**
     * Uses the same error-type mapping as the procurement screen. progressDialog is always set by
     * validation before a request exists, so it can be dismissed without a null check.
     */
    private Response.ErrorListener createRequestErrorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // The user has left the screen: nothing is left to show the reply on.
                if (getActivity() == null) {
                    return;
                }

                String errorMsg = "Connection Error";
                if (error instanceof NetworkError) {
                    errorMsg = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    errorMsg = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    errorMsg = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    errorMsg = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    errorMsg = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    errorMsg = "Connection TimeOut! Please check your internet connection.";
                }
                Snackbar.make(view, errorMsg, Snackbar.LENGTH_SHORT).show();
                update.setEnabled(true);
            }
        };
    }

    /**
     * When "error" is true, the server's message is shown and the button is enabled for another
     * try. When it is false, the message is shown in a success dialog whose button closes the
     * hosting activity without starting another one.
     */
    private Response.Listener<JSONObject> createRequestSuccessListener() {

        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                // The user has left the screen: nothing is left to show the reply on.
                if (getActivity() == null) {
                    return;
                }

                if (response != null) {
                    Log.e("res", response.toString());
                    try {
                        String message = response.getString("message");
                        // org.json's getBoolean also accepts the strings "true" and "false". Any
                        // other value, or a missing key, lands in the catch block, where the
                        // exception text is shown and the button stays disabled.
                        Boolean error = response.getBoolean("error");
                        if (error) {
                            Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
                            update.setEnabled(true);
                        } else {
                            AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(getContext())
                                    .setTitle("Success")
                                    .setMessage(message)
                                    .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                    .setCancelable(true)
                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                    .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setPositiveButtonClick(new Closure() {
                                        @Override
                                        public void exec() {
                                            getActivity().finish();
                                        }
                                    });
                            dialog.show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }
}
