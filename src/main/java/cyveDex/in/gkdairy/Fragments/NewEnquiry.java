/*
 * Collects a new shop enquiry from a form, tags it with the device's current coordinates and posts
 * it to a backend with Volley. When the view is built, the fragment reads the employee code and
 * name from default shared preferences and requests the employee's areas. The area names feed the
 * area autocomplete, and their ids are kept in a parallel list. A Google API client, built in
 * onResume and disconnected in onPause, fills the latitude and longitude strings, first from the
 * last known location and then from continuous updates. Submit checks the location and every
 * field, shows a loading dialog, disables itself and sends the form; the shared error listener and
 * a failed status enable it again, while success leads back to MainActivity.
 */
package cyveDex.in.gkdairy.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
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

import cyveDex.in.gkdairy.FontManager;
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

/**
 * Implements both Google API client callbacks and the location listener itself, so the client
 * builder and the update request can be handed this fragment directly.
 */
public class NewEnquiry extends Fragment implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener {


    /**
     * Rebuilt on every onResume; onConnected, startLocationUpdates and onPause all work on
     * whichever client is current at the time.
     */
    GoogleApiClient mGoogleApiClient;
    Location mLocation;

    EditText txtShopName, txtAddress,txtContact ,txtRemarks;
    AutoCompleteTextView txtArea;

    /**
     * latitude and longitude hold the fix as text and stay null until a location arrives; empId
     * and empName fall back to "0" when preferences lack them.
     */
    String empId, empName, latitude, longitude;

    Button btnSubmit;
    Button btnUpload;

    /**
     * Parallel lists filled by the area response, where the name at index i belongs to the id at
     * index i; both stay empty until that asynchronous response arrives.
     */
    List<String> areaList = new ArrayList<String>();
    List<String> areaId = new ArrayList<String>();

    View view;
    Context context;
    /**
     * Created by displayLoadingDialog only when a submit starts, so it is null before the first
     * submit.
     */
    AlertDialog loadDialog;
    TextView dialogMsg;
    ImageView logoToRotate;

    TextView viewIcon1, viewIcon2, viewIcon3, viewIcon4,viewIcon5;

    public NewEnquiry() {
    }

    public static NewEnquiry newInstance() {
        NewEnquiry fragment = new NewEnquiry();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_new_enquiry, container, false);

        // Stored for later use by the request queue, the permission checks, the location client
        // and the intents.
        context = getActivity().getApplicationContext();

        txtShopName = view.findViewById(R.id.txtShopName);
        txtAddress = view.findViewById(R.id.txtAddress);
        txtContact = view.findViewById(R.id.txtContact);
        txtRemarks = view.findViewById(R.id.txtRemarks);

        btnUpload = view.findViewById(R.id.btnUpload);
        btnSubmit = view.findViewById(R.id.btnSubmit);

        Typeface font_awesome = FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf");

        viewIcon1 = view.findViewById(R.id.viewIcon1);
        viewIcon1.setTypeface(font_awesome);

        viewIcon2 = view.findViewById(R.id.viewIcon2);
        viewIcon2.setTypeface(font_awesome);

        viewIcon3 = view.findViewById(R.id.viewIcon3);
        viewIcon3.setTypeface(font_awesome);

        viewIcon4 = view.findViewById(R.id.viewIcon4);
        viewIcon4.setTypeface(font_awesome);

        viewIcon5 = view.findViewById(R.id.viewIcon5);
        viewIcon5.setTypeface(font_awesome);


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // empId is sent as rsoid for the area list and the image screen, and as emp_id on submit.
        empId = preferences.getString("employeeCode", "0");
        empName = preferences.getString("employeeName", "0");

        // Starts the area request before the adapter exists; Volley delivers the reply later on
        // the main thread, and it appends to areaList, the same list object the adapter below is
        // given.
        getArea();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.select_dialog_item, areaList);
        txtArea = view.findViewById(R.id.txtArea);
        // A threshold of 1 shows suggestions after the first typed character.
        txtArea.setThreshold(1);
        txtArea.setAdapter(adapter);



        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the image screen for this employee; FLAG_ACTIVITY_CLEAR_TOP reuses a
                // TakeImage already in the task by clearing the activities above it.
                Intent i = new Intent(context, TakeImage.class);
                i.putExtra("rsoid", empId);

                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                // The background changes as soon as the screen is launched, whether or not an
                // image is later taken.
                btnUpload.setBackground(ContextCompat.getDrawable(context, R.drawable.round5));

            }
        });


        //button on click listener
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSubmitClick(v);
            }
        });

        return view;
    }


    /**
     * Posts rsoid set to empId and hands the JSON reply to the area success listener; a failure
     * goes to the shared error listener, whose loadDialog null check matters here because no
     * dialog is open during this request.
     */
    private void getArea() {

        final Map<String, String> params = new HashMap<String, String>();
        params.put("rsoid", empId);

        String url = "https://backend.example/demo/mobile/rsoArea.php";

        CustomRequest stringRequest = new CustomRequest(Request.Method.POST, url, params, createRequestAreaSuccessListener(), createRequestErrorListener());

        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "Rso Areas");

    }


    /**
     * Reads and trims all five fields and resolves the area id. It then checks the location before
     * any field, so with no fix the user sees only the location message whatever the form holds.
     */
    private void btnSubmitClick(View v) {

        String shopName = txtShopName.getText().toString().trim();
        String address = txtAddress.getText().toString().trim();
        String area = txtArea.getText().toString().trim();
        String contact = txtContact.getText().toString().trim();
        String remarks = txtRemarks.getText().toString().trim();

        // Example: with areaList [North, South] and areaId [7, 9], typing South finds index 1 and
        // sends area_id 9. A name not in the list leaves area_id as an empty string, while
        // area_name still carries the typed text.
        String areaID = "";
        if (!area.isEmpty()) {
            int i = areaList.indexOf(area);
            if (i != -1) {
                areaID = areaId.get(i);
            }
        }

        // latitude/longitude stay null until a location has been received
        if (latitude != null && longitude != null && !latitude.isEmpty() && !longitude.isEmpty()) {

            // Fields are checked in form order, and only the first empty one is reported. The
            // length check comes last: "98765" passes the empty test, then fails with 5
            // characters. Any text of 10 or more characters passes, since only its length is
            // checked.
            if (shopName.isEmpty()) {

                Snackbar.make(v, "Please Enter Shop Name", Snackbar.LENGTH_SHORT).show();

            } else if (address.isEmpty()) {

                Snackbar.make(v, "Please Enter Address", Snackbar.LENGTH_SHORT).show();

            } else if (area.isEmpty()) {

                Snackbar.make(v, "Please Enter Area", Snackbar.LENGTH_SHORT).show();

            } else if (contact.isEmpty()) {

                Snackbar.make(v, "Please Enter Contact Number", Snackbar.LENGTH_SHORT).show();

            } else if (remarks.isEmpty()) {

                Snackbar.make(v, "Please Enter Remarks", Snackbar.LENGTH_SHORT).show();

            } else if (contact.length() < 10) {
                Snackbar.make(v, "Invalid Contact Number", Snackbar.LENGTH_SHORT).show();
            } else {

                // Keys are the backend's field names; latitude and longitude are the ten-decimal
                // strings set by the location callbacks.
                final Map<String, String> params = new HashMap<String, String>();
                params.put("emp_id", empId);
                params.put("emp_name", empName);
                params.put("shop_name", shopName);
                params.put("address", address);
                params.put("area_name", area);
                params.put("area_id", areaID);
                params.put("contact", contact);
                params.put("remarks", remarks);
                params.put("latitude", latitude);
                params.put("longitude", longitude);

                // Shown before the request is queued, so the submit success listener can dismiss
                // it without a null check.
                displayLoadingDialog();

                String url = "https://backend.example/demo/mobile/rsoNewEnquiry.php";

                CustomRequest stringRequest = new CustomRequest(Request.Method.POST, url, params, createRequestSubmitSuccessListener(), createRequestErrorListener());

                AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "New Enquiry");

                // Disabled once the request is queued so a second tap cannot send it again; the
                // error listener or a status 0 reply enables it again.
                btnSubmit.setEnabled(false);
            }
        } else {
            Snackbar.make(v, "Location Not Found", Snackbar.LENGTH_SHORT).show();
        }
    }


    /**
     * Both the area request and the submit request use this listener, and it closes the loading
     * dialog and re-enables Submit either way. In Volley NoConnectionError extends NetworkError, so
     * it is caught by the first branch and gets the same connection message.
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

                String message;

                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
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
                    message = "Connection Error";
                }

                Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();

                // After a failed area request, Submit is still enabled, so this step changes
                // nothing then.
                if (!btnSubmit.isEnabled()) {
                    btnSubmit.setEnabled(true);
                }
            }
        };
    }


    /**
     * Parses the area reply. details is read as text and parsed as a JSON array whose objects each
     * give areaname and areaid, and each pair is appended in order to the two parallel lists. A
     * JSONException stops the loop, and the pairs added before the bad element are kept.
     */
    private Response.Listener<JSONObject> createRequestAreaSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {

                    String details = jsonObject.getString("details");
                    JSONArray arrDetails = new JSONArray(details);

                    for (int i = 0; i < arrDetails.length(); i++) {
                        JSONObject obj = arrDetails.getJSONObject(i);

                        String areaname = obj.getString("areaname");
                        String areaid = obj.getString("areaid");

                        areaList.add(areaname);
                        areaId.add(areaid);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Handles the submit reply, which carries a message and a numeric status. Status 1 shows the
     * server's message in a success dialog. Status 0 shows a fixed failure message and enables
     * Submit again. Other status values show nothing, and Submit stays disabled.
     */
    private Response.Listener<JSONObject> createRequestSubmitSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                // Dismissed before the activity check, so the dialog closes even when the screen
                // has gone.
                loadDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }

                Log.d("response", jsonObject.toString());

                try {
                    String message = jsonObject.getString("message");
                    // Both keys are required: a missing message, or a missing or non-numeric
                    // status, raises JSONException, and no dialog appears.
                    int status = jsonObject.getInt("status");

                    if (status == 1) {
                        new AwesomeSuccessDialog(getActivity())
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
                                        Intent intent = new Intent(context, MainActivity.class);
                                        startActivity(intent);
                                        // Ending the host activity after starting MainActivity
                                        // means Back does not return to the submitted form.
                                        getActivity().finish();
                                    }
                                })
                                .show();
                    } else if (status == 0) {

                        new AwesomeWarningDialog(getActivity())
                                .setTitle("Failed!")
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
                                })
                                .show();

                        btnSubmit.setEnabled(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Runs once connect() succeeds. It returns early unless fine or coarse location permission is
     * granted, which leaves the coordinates unchanged; otherwise it takes the last known fix at
     * once and starts live updates for later ones.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // getLastLocation can return null, for example when no fix is cached; the coordinates then
        // wait for onLocationChanged.
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }
        if (mLocation != null) {
            // Written as text with ten decimals, e.g. 12.9715987 becomes "12.9715987000", with a
            // point whatever the device language.
            latitude = String.format(Locale.US, "%.10f", mLocation.getLatitude());
            longitude = String.format(Locale.US, "%.10f", mLocation.getLongitude());
            Log.e("location", "location is available");
        } else {
            Log.e("location", "location not available");
        }
    }


    /**
     * Called by the fused provider for each update requested in startLocationUpdates; each fix
     * overwrites both strings in the same format, so Submit sends the newest one.
     */
    @Override
    public void onLocationChanged(Location location) {

        mLocation = location;
        if (mLocation != null) {
            latitude = String.format(Locale.US, "%.10f", mLocation.getLatitude());
            longitude = String.format(Locale.US, "%.10f", mLocation.getLongitude());
            Log.e("latitude_changed", latitude + " " + longitude);
        }
    }


    /**
     * Asks for high-accuracy fixes with a 1000 ms interval and a 3000 ms fastest interval,
     * delivered to this fragment's onLocationChanged. It needs a connected client, which
     * onConnected checks before calling it.
     */
    protected void startLocationUpdates() {

        LocationRequest mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000)
                .setFastestInterval(3000);
        // Either permission is enough; with neither, no updates are requested and the method only
        // logs.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("err", "method_call: No Permission");
            return;
        }

        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

        Log.d("reque", "--->>>>");
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    /**
     * A freshly built client is not yet connected, so this reaches connect(), and onConnected then
     * reads the location and starts updates.
     */
    @Override
    public void onResume() {
        super.onResume();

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
            // removeLocationUpdates needs a connected client, hence the check.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
    }


    /**
     * Modal progress dialog shown while the enquiry is submitted. A touch outside does not close
     * it, and the submit listeners dismiss it.
     */
    private void displayLoadingDialog() {

        // Uses the host activity rather than the stored application context, since a dialog needs
        // an activity for its window and theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custom_progress_dialog, null);
        builder.setView(dialogLayout);

        loadDialog = builder.create();
        dialogMsg = dialogLayout.findViewById(R.id.loadingDialog);
        dialogMsg.setText("Loading... Please Wait....");

        logoToRotate = dialogLayout.findViewById(R.id.logoToRotate);

        // Spins the logo through 2000 degrees; see rotate for the timing.
        rotate(2000.0f);

        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
    }


    /**
     * Turns logoToRotate from 0 to degree around its own centre, with the pivot at half its width
     * and height, over 12000 ms. For 2000 degrees that is about 5.6 full turns at roughly 167
     * degrees per second. setFillAfter keeps the final angle, and the animation plays once without
     * repeating.
     */
    private void rotate(float degree) {
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(12000);
        rotateAnim.setFillAfter(true);
        logoToRotate.startAnimation(rotateAnim);
    }


}
