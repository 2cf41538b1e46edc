/*
 * Signs an employee in with code and password and routes them to the home that matches their
 * position. onCreate asks for location and camera permission up front and wires the login button,
 * whose POST is answered by the success listener. That listener stores the returned code, name,
 * position and, when one is known, the device's last location in the default preferences that
 * later screens read. A "Distributor" position opens the distributor's home, any other position
 * opens MainActivity, and this screen then closes.
 */
package cyveDex.in.gkdairy;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;

import cyveDex.in.gkdairy.Distributor.DistributorMainActivity;
import cyveDex.in.gkdairy.Volley.AppSingleton;
import cyveDex.in.gkdairy.Volley.CustomRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: signs the employee in, keeps who they are and where they signed in, and opens the
 * home of a distributor or of a retail sales officer.
 */
public class LoginActivity extends AppCompatActivity {
    EditText employeeCode, password;
    Button login;
    View view;
    String LOGIN_URL = "https://backend.example/demo/mobile/login.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle("Login");
        view = findViewById(android.R.id.content);
        employeeCode = findViewById(R.id.employee_code);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        // Location is needed for enquiries, procurement and orders, the camera for shop photos.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The prompt appears only when fine location is missing, and the camera is bundled
            // into it, so a user who granted location but not the camera is not asked again here.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA}, 1);
        }
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = employeeCode.getText().toString().trim();
                String pass = password.getText().toString().trim();
                // Each field is trimmed and checked in turn, so only the first empty one is
                // reported and no request is sent.
                if (code.isEmpty()) {
                    Snackbar.make(view, "Please Enter Employee Code", Snackbar.LENGTH_SHORT).show();
                } else if (pass.isEmpty()) {
                    Snackbar.make(view, "Please Enter Password", Snackbar.LENGTH_SHORT).show();
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("employeeCode", code);
                    params.put("password", pass);
                    // The button stays disabled until a reply or error, which keeps repeated taps
                    // from sending more sign-ins.
                    login.setEnabled(false);
                    CustomRequest request = new CustomRequest(Request.Method.POST, LOGIN_URL, params,
                            createRequestSuccessListener(), createRequestErrorListener());
                    AppSingleton.getInstance(LoginActivity.this).addToRequestQueue(request, "Login");
                }
            }
        });
    }

    private Response.Listener<JSONObject> createRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                login.setEnabled(true);
                try {
                    // Anything but status 1 is a refused sign-in; the server's message says why,
                    // and nothing is stored.
                    if (response.getInt("status") != 1) {
                        Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    // The code is taken from the reply rather than the typed field. It is the
                    // value other screens later read as employeeCode and send as rsoid or emp_id.
                    String code = response.getString("employeeCode");
                    String position = response.getString("position");
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit();
                    editor.putString("employeeCode", code);
                    editor.putString("employeeName", response.getString("employeeName"));
                    editor.putString("POSITION", position);
                    // Without a fix the sign-in still goes through, and the login coordinates are
                    // simply not written this time.
                    Location location = lastKnownLocation();
                    if (location != null) {
                        editor.putString("LatOnLogin", String.valueOf(location.getLatitude()));
                        editor.putString("LongOnLogin", String.valueOf(location.getLongitude()));
                    }
                    editor.apply();
                    // The code is also kept in a separate private preferences file named "position
                    // id".
                    getSharedPreferences("position id", Context.MODE_PRIVATE).edit().putString("employeeCode", code).apply();
                    // Only the exact text "Distributor" selects the distributor's home;
                    // MainActivity also forwards a distributor there if it is reached later.
                    Class<?> home = position.equals("Distributor") ? DistributorMainActivity.class : MainActivity.class;
                    startActivity(new Intent(LoginActivity.this, home));
                    // Finishing removes the login screen, so back from the home leaves the app
                    // instead of returning here.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                login.setEnabled(true);
                Snackbar.make(view, "Cannot connect to Internet...Please check your connection!", Snackbar.LENGTH_SHORT).show();
            }
        };
    }

    private Location lastKnownLocation() {
        // The method returns null when neither location permission is granted, which the caller
        // treats as no fix.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // GPS is preferred, and the network provider's last fix is used only when GPS has none;
        // both may be null.
        return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
