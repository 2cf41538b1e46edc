/*
 * Photographs a shop with the camera and uploads the picture with a description as one multipart
 * POST. The camera result fills the bitmap field. Submit needs both that bitmap and a non-empty
 * description, then disables itself and queues a VolleyMultipartRequest. That request's getParams
 * and getByteData read the form and the bitmap when the body is built. Both reply paths re-enable
 * the button, and a reply whose "error" is false closes the screen. The rsoid comes from the
 * intent extra, or from the saved "employeeCode" preference when the extra is empty.
 */
package cyveDex.in.gkdairy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;

import cyveDex.in.gkdairy.Volley.AppSingleton;
import cyveDex.in.gkdairy.Volley.VolleyMultipartRequest;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a photo of a shop with the camera and uploads it with a description, for the shop in the
 * "shopid" extra when there is one.
 */
public class TakeImage extends AppCompatActivity {
    private static final int IMAGE_REQUEST_CODE = 100;
    /**
     * The shared queue's HurlStack rewrites this host when the gkdairy.server property is set.
     */
    private String UPLOAD_URL = "https://api.example/demo/app/mobile/DisImageUpload.php?apicall=uploadpic";
    ImageView image;
    EditText description;
    Button opencamera, submit;
    Bitmap bitmap;
    /**
     * Either value may be null when the activity starts without that extra; the upload then sends
     * a placeholder text instead.
     */
    String shopid, rsoid;
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_image);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Upload Image");
        view = findViewById(android.R.id.content);
        image = findViewById(R.id.image);
        description = findViewById(R.id.description);
        opencamera = findViewById(R.id.opencamera);
        submit = findViewById(R.id.submit);
        shopid = getIntent().getStringExtra("shopid");
        rsoid = getIntent().getStringExtra("rsoid");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty one. With no saved
        // preference the default leaves rsoid empty rather than null.
        if (TextUtils.isEmpty(rsoid)) {
            rsoid = PreferenceManager.getDefaultSharedPreferences(this).getString("employeeCode", "");
        }
        opencamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result returns to onActivityResult under IMAGE_REQUEST_CODE; results with
                // other request codes are ignored there.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), IMAGE_REQUEST_CODE);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order, so when both the description and the image are
                // missing, only the description message shows.
                if (description.getText().toString().trim().isEmpty()) {
                    Snackbar.make(view, "Description should not be empty", Snackbar.LENGTH_SHORT).show();
                } else if (bitmap == null) {
                    Snackbar.make(view, "Please take an image", Snackbar.LENGTH_SHORT).show();
                } else {
                    // The button stays disabled until one of the two listeners runs, so repeated
                    // taps cannot queue duplicate uploads.
                    submit.setEnabled(false);
                    uploadBitmap();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without an output URI the camera returns a thumbnail Bitmap under the "data" extra.
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // A later photo replaces the earlier one, while a cancelled capture fails the
            // RESULT_OK test and keeps the previous bitmap.
            bitmap = (Bitmap) data.getExtras().get("data");
            image.setImageBitmap(bitmap);
        }
    }

    private void uploadBitmap() {
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, UPLOAD_URL,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The button is re-enabled before parsing, so a malformed reply still
                        // leaves it usable.
                        submit.setEnabled(true);
                        try {
                            // The body is decoded with the platform default charset and must be an
                            // object with "message" and "error". A non-JSON body or a missing key
                            // goes to the catch, which only logs, so the screen stays open with no
                            // message.
                            JSONObject obj = new JSONObject(new String(response.data));
                            Toast.makeText(TakeImage.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            // For example {"error":false,"message":"Done"} shows "Done" and
                            // finishes, while "error":true shows the message and keeps the form
                            // for another try.
                            if (!obj.getBoolean("error")) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        submit.setEnabled(true);
                        Snackbar.make(view, "Cannot connect to Internet...Please check your connection!", Snackbar.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("title", "Images");
                params.put("tags", description.getText().toString().trim());
                params.put("image", "1");
                params.put("shopid", TextUtils.isEmpty(shopid) ? "shopid missing" : shopid);
                params.put("rsoid", TextUtils.isEmpty(rsoid) ? "rsoid missing" : rsoid);
                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, png);
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                params.put("pic", new VolleyMultipartRequest.DataPart(System.currentTimeMillis() + ".png", png.toByteArray()));
                return params;
            }
        };
        // The tag lets the shared queue cancel requests in groups. The reply still reaches the
        // listeners above if it arrives after the screen has closed.
        AppSingleton.getInstance(this).addToRequestQueue(request, "Retailer Details");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without uploading anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
