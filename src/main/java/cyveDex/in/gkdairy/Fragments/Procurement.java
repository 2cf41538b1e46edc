/*
 * Records one milk procurement entry. On view creation it reads the employee code and name from
 * the default shared preferences, posts for the list of centers, and binds that list to an
 * autocomplete field. While the fragment is resumed, a location client stays connected and every
 * fix is stored as text in latitude and longitude. Submit checks the location and the fields in a
 * fixed order, turns the typed center name into its id through the two parallel lists, and posts
 * the entry behind a loading dialog. The submit button stays disabled until the reply decides
 * whether to enable it again. Upload opens an image-taking screen and passes it the employee code.
 */
package cyveDex.in.gkdairy.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeWarningDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;

import cyveDex.in.gkdairy.MainActivity;
import cyveDex.in.gkdairy.R;
import cyveDex.in.gkdairy.TakeImage;
import cyveDex.in.gkdairy.Volley.AppSingleton;
import cyveDex.in.gkdairy.Volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Procurement extends Fragment implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, LocationListener {

    String param1;
    String param2;
    View view;
    Context context;
    /**
     * centerList and centerId are parallel lists: entry i of one belongs with entry i of the
     * other. btnSubmitClick depends on this when it looks up a center name and then reads the id
     * at the same index.
     */
    List<String> centerList = new ArrayList<>();
    List<String> centerId = new ArrayList<>();
    /**
     * Both values fall back to "0" when the preferences hold no employee code or name, and "0" is
     * then sent as-is.
     */
    String empId, empName;
    AutoCompleteTextView txtCenter;
    EditText txtFAT, txtSNF, txtLiters, txtFeedback;
    Button btnUpload, btnSubmit;
    GoogleApiClient mGoogleApiClient;
    Location mLocation;
    /**
     * These stay null until the first location fix, and submit refuses to send while either is
     * null or empty.
     */
    String latitude, longitude;
    /**
     * Set on each submit and null before the first one, which is why the shared error listener
     * checks it before dismissing.
     */
    AlertDialog loadDialog;
    TextView dialogMsg;
    ImageView logoToRotate;

    public Procurement() {
        // Required empty public constructor
    }

    public static Procurement newInstance() {
        return new Procurement();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_procurement, container, false);
        // The application context is kept here and used later for preferences, intents, permission
        // checks and the request queue, none of which need the activity.
        context = getActivity().getApplicationContext();

        txtFAT = view.findViewById(R.id.txtFAT);
        txtSNF = view.findViewById(R.id.txtSNF);
        txtLiters = view.findViewById(R.id.txtLiters);
        txtFeedback = view.findViewById(R.id.txtFeedback);
        btnUpload = view.findViewById(R.id.btnUpload);
        btnSubmit = view.findViewById(R.id.btnSubmit);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        empId = sharedPreferences.getString("employeeCode", "0");
        empName = sharedPreferences.getString("employeeName", "0");

        // The request is asynchronous, so centerList is still empty when the adapter below is
        // built. The success listener fills the same list later.
        getCenters();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.select_dialog_item, centerList);
        txtCenter = view.findViewById(R.id.txtCenter);
        // Suggestions start after one typed character.
        txtCenter.setThreshold(1);
        txtCenter.setAdapter(adapter);

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TakeImage.class);
                intent.putExtra("rsoid", empId);
                // If the image screen is already in the task, the activities above it are cleared
                // and that screen is brought forward instead of a second copy being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The background changes as soon as the image screen is launched, whether or not
                // an image is later taken.
                btnUpload.setBackground(ContextCompat.getDrawable(context, R.drawable.round5));
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSubmitClick(v);
            }
        });

        return view;
    }

    /**
     * Posts the employee code as rsoid. The reply goes to createRequestAreaSuccessListener.
     * Failures go to the shared error listener, which also enables btnSubmit and shows a snackbar.
     */
    private void getCenters() {

        String url = "https://app-server.example/mobile/ProCentre.php";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("rsoid", empId);
        CustomRequest centerRequest = new CustomRequest(Request.Method.POST, url, map,
                createRequestAreaSuccessListener(), createRequestErrorListener());
        AppSingleton.getInstance(context).addToRequestQueue(centerRequest, "Distributor Centers");
    }

    /**
     * Only emptiness is checked for the center, so a name typed without choosing a suggestion
     * still passes. For example, "Hosur" with no matching entry is sent with an empty center id.
     */
    private void btnSubmitClick(View v) {

        String center = txtCenter.getText().toString().trim();
        String fat = txtFAT.getText().toString().trim();
        String snf = txtSNF.getText().toString().trim();
        String liters = txtLiters.getText().toString().trim();
        String feedback = txtFeedback.getText().toString().trim();

        String selectedCenterId = "";
        if (!center.isEmpty()) {
            // indexOf needs an exact, case-sensitive match on the trimmed text. If a name appears
            // twice, the id at its first position is used.
            int position = centerList.indexOf(center);
            if (position != -1) {
                selectedCenterId = centerId.get(position);
            }
        }
        // Location is checked first, so without a fix the user sees only this message, even when
        // the other fields are also empty.
        if (latitude == null || longitude == null || latitude.isEmpty() || longitude.isEmpty()) {
            Snackbar.make(v, "Location Not Found", Snackbar.LENGTH_SHORT).show();
        } else if (center.isEmpty()) {
            Snackbar.make(v, "Please Enter Center", Snackbar.LENGTH_SHORT).show();
        } else if (fat.isEmpty()) {
            Snackbar.make(v, "Please Enter FAT", Snackbar.LENGTH_SHORT).show();
        } else if (snf.isEmpty()) {
            Snackbar.make(v, "Please Enter SNF", Snackbar.LENGTH_SHORT).show();
        } else if (liters.isEmpty()) {
            Snackbar.make(v, "Please Enter Liters", Snackbar.LENGTH_SHORT).show();
        } else if (feedback.isEmpty()) {
            Snackbar.make(v, "Please Enter Feedback", Snackbar.LENGTH_SHORT).show();
        } else {
            String url = "https://app-server.example/mobile/insertProcurement.php";
            Map<String, String> map = new HashMap<String, String>();
            map.put("perque_employeeid", empId);
            map.put("peque_employeename", empName);
            map.put("perque_centre", center);
            map.put("perque_centreid", selectedCenterId);
            map.put("perque_fat", fat);
            map.put("perque_snf", snf);
            map.put("perque_ltr", liters);
            map.put("perque_feedback", feedback);
            map.put("latitude", latitude);
            map.put("longitude", longitude);

            // The submit listeners dismiss this dialog.
            displayLoadingDialog();
            CustomRequest procurementRequest = new CustomRequest(Request.Method.POST, url, map, createRequestSubmitSuccessListener(),
                    createRequestErrorListener());
            AppSingleton.getInstance(context).addToRequestQueue(procurementRequest, "Procurement Details");
            // Disabled to stop duplicate submissions. It is re-enabled on a network error, status 0
            // or an unreadable reply, but after status 1 it stays disabled until the user leaves.
            btnSubmit.setEnabled(false);
        }
    }

    /**
     * One error listener serves both the centers request and the submit request. Any error type
     * not matched below keeps the default "Connection Error" text. btnSubmit is enabled again
     * whichever request failed.
     */
    private Response.ErrorListener createRequestErrorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                // The user has left the screen: nothing is left to show the message on.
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
                btnSubmit.setEnabled(true);
            }
        };
    }

    /**
     * Replaces both lists with the centers from the reply. The entries are not sorted or checked
     * for duplicates.
     */
    private Response.Listener<JSONObject> createRequestAreaSuccessListener() {

        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // org.json's getString turns any value into text, so "details" parses whether
                    // the server sends the array itself or the array encoded as a string.
                    String centers = response.getString("details");
                    JSONArray jsonArray = new JSONArray(centers);
                    // A view made again fetches the centers again, so they replace the old ones.
                    centerList.clear();
                    centerId.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String center = jsonObject.getString("areaname");
                        // Both keys are read before either list is added to. A JSONException on an
                        // entry with a missing key therefore leaves the two lists the same length,
                        // keeping the entries parsed before it.
                        String centerID = jsonObject.getString("areaid");
                        centerList.add(center);
                        centerId.add(centerID);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Handles the submit reply. Status 1 shows a success dialog whose button returns to
     * MainActivity and closes this screen. Status 0 shows a warning and enables the button again.
     * Any other status only closes the loading dialog and leaves the button disabled. A missing or
     * non-numeric status lands in the catch block.
     */
    private Response.Listener<JSONObject> createRequestSubmitSuccessListener() {

        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // No null check is needed: displayLoadingDialog always sets loadDialog before this
                // request is queued.
                loadDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                Log.d("response", response.toString());

                try {
                    int status = response.getInt("status");
                    if (status == 1) {
                        AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(getActivity())
                                .setTitle("Success")
                                .setMessage("Successfully Submitted")
                                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                .setCancelable(true)
                                .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                .setPositiveButtonTextColor(R.color.white)
                                .setPositiveButtonClick(new Closure() {
                                    @Override
                                    public void exec() {
                                        Intent i = new Intent(context, MainActivity.class);
                                        startActivity(i);
                                        getActivity().finish();
                                    }
                                });
                        dialog.show();
                    } else if (status == 0) {
                        AwesomeWarningDialog dialog = new AwesomeWarningDialog(getActivity())
                                .setTitle("Failed")
                                .setMessage("Unable to Submit! Please Try Again!!")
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
                                });
                        dialog.show();
                        btnSubmit.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar.make(view, "Parsing error! Please try again after some time!!", Snackbar.LENGTH_SHORT).show();
                    btnSubmit.setEnabled(true);
                }
            }
        };
    }

    /**
     * Needs either fine or coarse permission and asks for neither here. Without one, no
     * coordinates are ever stored and submit keeps showing "Location Not Found". With one, the
     * last known fix is used at once while updates are started for fresher ones.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mGoogleApiClient.isConnected()) {
                startLocationUpdates();
            }
            if (mLocation != null) {
                // Formatted with ten decimal places and a point, so 12.9716 becomes
                // "12.9716000000" whatever the device language.
                latitude = String.format(Locale.US, "%.10f", mLocation.getLatitude());
                longitude = String.format(Locale.US, "%.10f", mLocation.getLongitude());
                Log.e("location", "location is available");
            } else {
                Log.e("location", "location not available");
            }
        }
    }

    /**
     * A suspended or failed connection leaves the coordinates already stored, so submit can still
     * send the last known fix.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * A null update keeps the previous fix, and the stored strings are rebuilt from whichever
     * location is current, in the same ten-decimal format as onConnected.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            mLocation = location;
        }
        if (mLocation != null) {
            latitude = String.format(Locale.US, "%.10f", mLocation.getLatitude());
            longitude = String.format(Locale.US, "%.10f", mLocation.getLongitude());
            Log.e("latitude_changed", latitude + " " + longitude);
        }
    }

    /**
     * Asks for high-accuracy updates delivered to this fragment's onLocationChanged. The
     * permission check repeats onConnected's rule: the method returns when neither fine nor coarse
     * permission is granted.
     */
    protected void startLocationUpdates() {
        // Create the location request
        LocationRequest mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000)
                .setFastestInterval(3000);
        // Request location updates
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            Log.e("err", "method_call: No Permission");
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                mLocationRequest, this);
        Log.d("reque", "--->>>>");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new client is built on every resume. It has not been connected yet, so in practice
        // connect() runs and onConnected starts the updates.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        } else {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the updates and ends this client; onResume builds a new one and starts them again.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
    }

    /**
     * Uses getActivity(), so it must run while the fragment is attached, as it does from a submit
     * click.
     */
    private void displayLoadingDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.custom_progress_dialog, null);
        alertDialog.setView(alertLayout);

        // A new dialog is built on each submit and kept in loadDialog so the submit listeners can
        // dismiss it.
        loadDialog = alertDialog.create();
        dialogMsg = alertLayout.findViewById(R.id.loadingDialog);
        dialogMsg.setText("Loading... Please Wait....");
        logoToRotate = alertLayout.findViewById(R.id.logoToRotate);
        rotate(2000.0f);
        // Only a touch outside is blocked. The dialog keeps the default cancelable setting, so the
        // back key can still close it while the request runs.
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
    }

    /**
     * Turns the logo about its own center, since 0.5 relative on both axes is the midpoint. With
     * 2000 degrees over 12000 ms, that is about 5.6 turns in twelve seconds. The animation plays
     * once, and fillAfter holds the final angle.
     */
    private void rotate(float degree) {
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnim.setDuration(12000);
        rotateAnim.setFillAfter(true);
        logoToRotate.startAnimation(rotateAnim);
    }
}
