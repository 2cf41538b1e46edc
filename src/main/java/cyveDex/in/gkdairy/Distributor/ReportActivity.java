/*
 * Lets a distributor report a problem with one item of a selected order: nothing received, no
 * issue, or an issue of missing quantity, extra quantity or damage, optionally with camera photos.
 * onCreate takes the order list from AppSingleton and the item position from the launching intent,
 * then restores any earlier report for that product from the static
 * ReceivedOrderDetails.issuereport and objpicture lists. On submit the form is validated, then
 * each photo is uploaded one request at a time, with the next upload started from the previous
 * response. Only after the last upload, or at once when there are no photos, setvalues writes an
 * Acknowledge.Issue_item back into ReceivedOrderDetails and the activity finishes.
 */
package cyveDex.in.gkdairy.Distributor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;

import cyveDex.in.gkdairy.Adapter.ImageAdapter;
import cyveDex.in.gkdairy.Model.Acknowledge;
import cyveDex.in.gkdairy.Model.OrderModel;
import cyveDex.in.gkdairy.R;
import cyveDex.in.gkdairy.Volley.AppSingleton;
import cyveDex.in.gkdairy.Volley.VolleyMultipartRequest;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ImageAdapter.CloseImage so the image grid can call removeimage when a thumbnail is
 * closed.
 */
public class ReportActivity extends AppCompatActivity implements ImageAdapter.CloseImage {
    HashMap<String, VolleyMultipartRequest.DataPart> images = new HashMap<>();
    EditText description, missingqty, extraqty, damaged;
    CheckBox notreceived, noissue, missing, extra, havingaissue, isdamaged;
    LinearLayout errorcontent;
    Button opencamera, submit;
    /**
     * Tags the camera request so onActivityResult only accepts results coming back from the
     * capture intent.
     */
    private static final int IMAGE_REQUEST_CODE = 100;
    RecyclerView reportimages;
    /**
     * Captured photos in upload order; after a restore in onCreate this is the same list object
     * held in ReceivedOrderDetails.objpicture, so adds and removes change the stored list too.
     */
    ArrayList<Bitmap> pictues;
    List<OrderModel> detailsList;
    /**
     * Index into detailsList taken from the intent extra, -1 when the extra is absent.
     */
    int selectedpos;
    OrderModel selecteditem;
    /**
     * Server image names keyed by upload index as a string ("0", "1", ...); the saved Issue_item
     * holds this map itself.
     */
    HashMap<String, String> IMAGEPARAMS;
    /**
     * Index of the image currently being uploaded, which also equals the number of images
     * finished; reset to 0 on every submit.
     */
    int count = 0;
    //Dialog
    private ProgressDialog progressDialog;
    private String UPLOAD_URL = "https://api.example/demo/app/mobile/DisImageUpload.php?apicall=uploadpic";
    View view;
    TextView txtM1, txtM2;
    /**
     * Earlier report for this product found in ReceivedOrderDetails.issuereport, or null when
     * there is none.
     */
    public Acknowledge.Issue_item issue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_layout);

        ActionBar supportActionBar = getSupportActionBar();
        // The up arrow is handled in onOptionsItemSelected, which closes the screen without
        // saving.
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle("Report");

        IMAGEPARAMS = new HashMap<>();
        pictues = new ArrayList<>();
        description = findViewById(R.id.description);
        missingqty = findViewById(R.id.missingqtycount);
        // Quantity fields start disabled and are enabled only by checking their matching checkbox.
        missingqty.setEnabled(false);
        extraqty = findViewById(R.id.extraqtycount);
        extraqty.setEnabled(false);
        damaged = findViewById(R.id.damagecount);
        notreceived = findViewById(R.id.missing_status);
        noissue = findViewById(R.id.noissue);
        missing = findViewById(R.id.missingqty);
        extra = findViewById(R.id.extraqty);
        havingaissue = findViewById(R.id.issueoccur);
        isdamaged = findViewById(R.id.damaged);
        opencamera = findViewById(R.id.opencamera);
        submit = findViewById(R.id.submit);
        reportimages = findViewById(R.id.reportedimages);
        errorcontent = findViewById(R.id.reportcontent);
        view = findViewById(android.R.id.content);
        txtM1 = findViewById(R.id.m1);
        txtM2 = findViewById(R.id.m2);
        // The list is shared through AppSingleton, so the position from the intent must index the
        // same list the caller used.
        detailsList = AppSingleton.getInstance(ReportActivity.this).getSelectedordervalues();
        selectedpos = getIntent().getIntExtra("Selected_postion", -1);
        if (selectedpos >= 0) {
            selecteditem = detailsList.get(selectedpos);
        }

        // Product key is type followed by ml, e.g. type "SM" and ml "500" give "SM500", which
        // getMeasure maps to "PACK" for both unit labels.
        String issueItem = detailsList.get(selectedpos).getType() + detailsList.get(selectedpos).getMl();
        Log.d("issueItem", issueItem);
        String measure = getMeasure(issueItem);
        txtM1.setText(measure);
        txtM2.setText(measure);

        // Not received, no issue and having an issue behave as one choice: checking any of them
        // makes controlreport uncheck the other two.
        notreceived.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                controlreport(notreceived, isChecked);
                errorcontent.setVisibility(View.INVISIBLE);
            }
        });
        noissue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                controlreport(noissue, isChecked);
                errorcontent.setVisibility(View.INVISIBLE);
            }
        });
        havingaissue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // controlreport runs first because unchecking notreceived fires its listener,
                // which hides the issue panel; setting visibility afterwards leaves the panel
                // visible when this box is checked.
                controlreport(havingaissue, isChecked);
                if (isChecked) {
                    errorcontent.setVisibility(View.VISIBLE);

                } else {
                    errorcontent.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Missing and extra exclude each other; only checking changes which quantity field is
        // enabled, and unchecking leaves the fields as they are.
        missing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    extra.setChecked(false);
                    missingqty.setEnabled(true);
                    extraqty.setEnabled(false);

                }

            }
        });
        extra.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    missing.setChecked(false);
                    missingqty.setEnabled(false);
                    extraqty.setEnabled(true);
                }
            }
        });
        // Damage is independent of missing and extra, so it can be checked alongside either of
        // them.
        isdamaged.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    damaged.setEnabled(true);
                }
            }
        });

        opencamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no output location given, the camera app returns only a small thumbnail
                // bitmap in the result's "data" extra.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, IMAGE_REQUEST_CODE);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty string means every rule in vaildation passed; otherwise it holds the
                // first failing message.
                String vaidation = vaildation();
                if (vaidation.length() == 0) {
                    if (pictues.size() > 0) {
                        // Restarting at 0 makes the upload keys in IMAGEPARAMS start again from
                        // "0".
                        count = 0;
                        progressDialog = new ProgressDialog(ReportActivity.this);
                        progressDialog.setTitle("Uploading " + (count + 1) + " Image...");
                        progressDialog.setMessage("Please Wait...");
                        progressDialog.show();
                        // Only the first upload starts here; each successful response starts the
                        // next one, so requests never overlap.
                        uploadBitmap(pictues.get(count));
                    } else {
                        // Without photos nothing is uploaded and the report is saved at once.
                        Issavevalues();
                    }
                } else {
                    Toast.makeText(ReportActivity.this, vaidation, Toast.LENGTH_LONG).show();
                }
            }
        });
        // No issue is the default and is replaced below only when a matching earlier report is
        // found.
        noissue.setChecked(true);
        issue = null;
        // Matches by product key ignoring case, and the first match wins.
        for (int i = 0; i < ReceivedOrderDetails.issuereport.size(); i++) {
            if (ReceivedOrderDetails.issuereport.get(i).product.equalsIgnoreCase(detailsList.get(selectedpos).getType() + detailsList.get(selectedpos).getMl())) {

                issue = ReceivedOrderDetails.issuereport.get(i);
                break;
            }

        }
        if (issue != null) {

            // These strings must match the ones setvalues writes, ignoring case; an entry saved as
            // "Not recevied" matches none of them, so the checkboxes keep the no-issue default
            // while photos and description are still restored.
            if (issue.issue.equalsIgnoreCase("missing quantitiy")) {
                noissue.setChecked(false);
                havingaissue.setChecked(true);
                missing.setChecked(true);
                missingqty.setText(issue.received);

            } else if (issue.issue.equalsIgnoreCase("extra quantitiy")) {
                noissue.setChecked(false);
                havingaissue.setChecked(true);
                extraqty.setText(issue.received);
                extra.setChecked(true);
            } else if (issue.issue.equalsIgnoreCase("Damaged item")) {
                noissue.setChecked(false);
                havingaissue.setChecked(true);
                isdamaged.setChecked(true);
                damaged.setText(issue.received);

            }
            // objpicture is indexed by order position, so it must hold at least selectedpos + 1
            // entries for this lookup.
            if (ReceivedOrderDetails.objpicture != null && ReceivedOrderDetails.objpicture.size() > 0 && ReceivedOrderDetails.objpicture.get(selectedpos) != null) {
                pictues = ReceivedOrderDetails.objpicture.get(selectedpos);
                if (pictues != null && pictues.size() > 0) {
                    addadapter();

                }

            }
            if (issue.description != null) {
                description.setText(issue.description);
            }


        }
    }

    /**
     * Saves the form into the shared lists, confirms with a toast naming ml and type, and closes
     * the screen.
     */
    private void Issavevalues() {
        setvalues();
        Toast.makeText(this, "Added your reports on "+(selecteditem != null ? selecteditem.getMl() + " " + selecteditem.getType() : " this item"), Toast.LENGTH_LONG).show();
        finish();
    }

    private void setvalues() {
        String issuestatus, received;
        // With no issue checked nothing is written, so an earlier report for this product stays in
        // issuereport unchanged.
        if (havingaissue.isChecked() || notreceived.isChecked()) {
            Acknowledge.Issue_item issue = new Acknowledge.Issue_item();
            // If more than one issue box is checked, missing wins over extra and extra wins over
            // damaged, and only that issue's count is stored.
            if (havingaissue.isChecked()) {
                if (missing.isChecked()) {
                    issuestatus = "missing quantitiy";
                    received = missingqty.getText().toString();

                } else if (extra.isChecked()) {
                    issuestatus = "extra quantitiy";
                    received = extraqty.getText().toString();

                } else if (isdamaged.isChecked()) {
                    issuestatus = "Damaged item";
                    received = damaged.getText().toString();

                } else {
                    issuestatus = "";
                    received = "";
                }
                if (IMAGEPARAMS != null && IMAGEPARAMS.size() > 0) {
                    convertWithIteration(IMAGEPARAMS);
                }

            } else {
                // Not received is stored with a received count of "0" and no issue type from the
                // sub-options.
                issuestatus = "Not recevied";
                received = "0";
            }

            issue.description = description.getText().toString().trim();
            issue.issue = issuestatus;
            // The ordered quantity is read as text through the OrderModel's getLitres() value.
            issue.ordered = detailsList.get(selectedpos).getLitres().getText().toString();
            issue.product = detailsList.get(selectedpos).getType() + detailsList.get(selectedpos).getMl();
            issue.received = received;
            // The map is assigned, not copied, so later uploads that change IMAGEPARAMS also
            // change this issue's images.
            issue.image = IMAGEPARAMS;
            boolean isalreadyadded = false;
            // At most one report per product key: an existing entry is replaced in place,
            // otherwise the new one is appended.
            for (int i = 0; i < ReceivedOrderDetails.issuereport.size(); i++) {
                if (ReceivedOrderDetails.issuereport.get(i).product.equalsIgnoreCase(detailsList.get(selectedpos).getType() + detailsList.get(selectedpos).getMl())) {
                    ReceivedOrderDetails.issuereport.set(i, issue);
                    isalreadyadded = true;
                    break;
                }

            }
            if (!isalreadyadded) {
                ReceivedOrderDetails.issuereport.add(issue);
            }
            // Uses set, not add, so a slot for selectedpos must already exist in objpicture.
            ReceivedOrderDetails.objpicture.set(selectedpos, pictues);

        }

    }

    /**
     * PNG is lossless, so Android ignores the quality value of 80 and the output size depends only
     * on the bitmap.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Joins entries as "key:value, " in the map's iteration order and trims the trailing
     * separator, e.g. {"0"="a.png","1"="b.png"} gives "0:a.png, 1:b.png".
     */
    public String convertWithIteration(Map<String, ?> map) {
        StringBuilder mapAsString = new StringBuilder("");
        for (String key : map.keySet()) {
            mapAsString.append(key + ":" + map.get(key) + ", ");
        }
        // Deleting the last two characters assumes at least one entry was appended, so callers
        // pass a non-empty map.
        mapAsString.delete(mapAsString.length() - 2, mapAsString.length()).append("");
        return mapAsString.toString();
    }

    /**
     * Rules are checked in order and only the first failure is reported; a count of exactly "0" is
     * rejected, while photos and a description are required only when damage is checked.
     */
    private String vaildation() {
        String alert = "";
        if (missing.isChecked() && missingqty.getText().toString().trim().length() == 0) {
            alert = "Please enter a missing qty count";
        } else if (missing.isChecked() && missingqty.getText().toString().trim().equalsIgnoreCase("0")) {
            alert = "Please enter a missing qty count greater than zero";
        } else if (isdamaged.isChecked() && damaged.getText().toString().trim().length() == 0) {
            alert = "Please enter damaged count";
        } else if (isdamaged.isChecked() && damaged.getText().toString().trim().equalsIgnoreCase("0")) {
            alert = "Please enter damaged count greater than zero";
        }else if (extra.isChecked() && extraqty.getText().toString().trim().length() == 0) {
            alert = "Please enter extra qty count";
        }else if (extra.isChecked() && extraqty.getText().toString().trim().equalsIgnoreCase("0")) {
            alert = "Please enter a extra qty count greater than zero";
        } else if (havingaissue.isChecked() && !missing.isChecked() && !isdamaged.isChecked() && !extra.isChecked()) {
            alert = "Please choose any one issue";
        } else if (isdamaged.isChecked() && pictues == null || isdamaged.isChecked() && pictues != null && pictues.size() == 0) {
            alert = "Please take atleast one image";
        } else if (isdamaged.isChecked() && description.getText().toString().trim().length() == 0) {
            alert = "Please give your description";
        }
        return alert;
    }

    /**
     * Acts only when a box becomes checked, clearing the other two; the unchecks it causes call
     * back here with isChecked false and so do nothing further.
     */
    private void controlreport(CheckBox chkreportstatus, boolean isChecked) {
        if (notreceived == chkreportstatus) {
            if (isChecked) {
                noissue.setChecked(false);
                havingaissue.setChecked(false);
            }

        } else if (noissue == chkreportstatus) {
            if (isChecked) {
                notreceived.setChecked(false);
                havingaissue.setChecked(false);
            }

        } else if (havingaissue == chkreportstatus) {
            if (isChecked) {
                notreceived.setChecked(false);
                noissue.setChecked(false);

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Closes without saving, so anything entered since the screen opened is dropped.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a missing intent adds nothing.
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            pictues.add(bitmap);
            addadapter();

        }
    }

    /**
     * Builds a new adapter and a one-row horizontal grid on every call instead of notifying the
     * old adapter of changes.
     */
    private void addadapter() {
        ImageAdapter imageAdapter = new ImageAdapter(pictues, ReportActivity.this);
        GridLayoutManager layoutManager = new GridLayoutManager(ReportActivity.this, 1, RecyclerView.HORIZONTAL, false);
        reportimages.setLayoutManager(layoutManager);
        reportimages.setItemAnimator(new DefaultItemAnimator());
        reportimages.setAdapter(imageAdapter);
    }

    @Override
    public void removeimage(int position) {
        pictues.remove(position);
        addadapter();

    }
    /**
     * Sends one bitmap as a multipart POST and, on success, either starts the next bitmap or saves
     * the report after the last one.
     */
    private void uploadBitmap(final Bitmap bitmap) {
        String tags = "Test";
        if (TextUtils.isEmpty(tags)) {
            Snackbar.make(view, "Description should not be empty", Snackbar.LENGTH_SHORT).show();
            return;
        }
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, UPLOAD_URL,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        Log.e("response", new String(response.data));

                        try {
                            // The response is expected to be JSON with "img" (the stored image
                            // name) and "meme" (a message shown in the toast); a missing key lands
                            // in the catch below.
                            JSONObject obj = new JSONObject(new String(response.data));
                            Log.e("upload_status", obj.getString("img"));
                            // Stored under the index of the image just sent, before count
                            // advances.
                            IMAGEPARAMS.put(String.valueOf(count), obj.getString("img"));
                            count++;
                            Toast.makeText(getApplicationContext(), "Image " + count + " " + obj.getString("meme") + "Image name " + obj.getString("img"), Toast.LENGTH_SHORT).show();
                            // With three photos: responses raise count to 1 and 2 and start
                            // uploads of images 2 and 3, and the third response makes count 3,
                            // which equals the size and saves.
                            if (count == pictues.size()) {
                                progressDialog.dismiss();
                                Issavevalues();
                            } else {
                                progressDialog.setTitle("Uploading " + (count + 1) + " Image...");
                                uploadBitmap(pictues.get(count));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Snackbar.make(view, "Parsing error! Please try again after some time!!", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any transport error ends the chain in the same way; the next submit
                        // starts again from image 0.
                        progressDialog.dismiss();
                        Log.d("error status", error.toString());
                        String message = "Connection Error";
                        // The first matching error type picks the message, and any other type
                        // keeps "Connection Error".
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
                        }
                        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String title = "Images";
                String tags = "Test";
                String userid = "1";
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ReportActivity.this);
                String shopid = "";
                String rsoId = pref.getString("employeeCode", "0");
                // shopid starts empty, so it is always sent as "shopid missing".
                shopid = TextUtils.isEmpty(shopid) ? "shopid missing" : shopid;
                rsoId = TextUtils.isEmpty(rsoId) ? "rsoid missing" : rsoId;
                Map<String, String> params = new HashMap<String, String>();
                params.put("title", title);
                params.put("tags", tags);
                params.put("image", userid);
                params.put("shopid", shopid);
                params.put("rsoid", rsoId);
                Log.e("shop and rso", shopid + "--" + rsoId);
                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                // The single file part is named "pic"; count here is still the index of the image
                // being sent, since it only advances in onResponse.
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                // file name is the numeric sum of the current time, the image index and one
                params.put("pic", new VolleyMultipartRequest.DataPart((count + System.currentTimeMillis() + 1) + ".png", getFileDataFromDrawable(bitmap)));
                return params;
            }
        };
        // The request is queued on the app-wide Volley queue under the tag "Retailer Details".
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(volleyMultipartRequest, "Retailer Details");
    }

    // unit of measure shown for a product key (type + ml)
    private String getMeasure(String issueItem) {
        // The table is rebuilt on each call; keys are case-sensitive, unlike the case-insensitive
        // product matching used for reports.
        HashMap<String,String> measuredetails = new HashMap<>();
        measuredetails.put("SM5000","PACK");
        measuredetails.put("SM1000","PACK");
        measuredetails.put("SM500","PACK");
        measuredetails.put("SM200","PACK");
        measuredetails.put("TM500","PACK");
        measuredetails.put("TM250","PACK");
        measuredetails.put("TM220","PACK");
        measuredetails.put("FCM5000","PACK");
        measuredetails.put("FCM1000","PACK");
        measuredetails.put("FCM500","PACK");
        measuredetails.put("FCM170","PACK");
        measuredetails.put("TCM1000","PACK");
        measuredetails.put("TCM500","PACK");
        measuredetails.put("LOOSEMILK","CAN");
        measuredetails.put("CURD1000","PACK");
        measuredetails.put("CURD500","PACK");
        measuredetails.put("CURD180","PACK");
        measuredetails.put("LOOSECURD","CAN");
        measuredetails.put("CUPCURD110","BOX");
        measuredetails.put("CUPCURD60","BOX");
        measuredetails.put("LOOSEBUTTERMILK","CAN");
        measuredetails.put("BUTTERMILK180","PACK");
        measuredetails.put("BUTTER1000","PACK");
        measuredetails.put("BUTTER500","PACK");
        measuredetails.put("BUTTER200","PACK");
        measuredetails.put("BUTTER100","PACK");
        measuredetails.put("GHEE15000","TIN");
        measuredetails.put("GHEE5000","TIN");
        measuredetails.put("GHEE1000","JAR");
        measuredetails.put("GHEE500","JAR");
        measuredetails.put("GHEE200","JAR");
        measuredetails.put("GHEE100","JAR");
        measuredetails.put("GHEE50","JAR");
        measuredetails.put("GHEE15","POUCH");
        measuredetails.put("PANEER1kg","PACK");
        measuredetails.put("PANEER200","PACK");

        // Unknown keys give an empty label, e.g. "GHEE15" gives "POUCH" but "ghee15" gives "".
        String measure = measuredetails.get(issueItem);
        return measure != null ? measure : "";
    }

}
