/*
 * Loads the signed-in employee's purchase orders from the server into a list and opens a detail
 * screen for the tapped order. The mode given to newInstance works with the stored POSITION
 * preference to pick one of four endpoints in onCreateView, which then calls setShopDetails.
 * setShopDetails shows a spinning loader and posts the employee code through the shared Volley
 * queue. The success listener fills shopDetailsList, which the adapter and the tap handler share,
 * and the error listener turns the Volley error type into a Snackbar message. Both listeners
 * dismiss the loader, so displayLoadingDialog must run before the request is queued.
 */
package cyveDex.in.gkdairy.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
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
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.material.snackbar.Snackbar;

import cyveDex.in.gkdairy.Adapter.ViewAdapter;
import cyveDex.in.gkdairy.Model.RetailerModel;
import cyveDex.in.gkdairy.R;
import cyveDex.in.gkdairy.RecyclerTouchListener;
import cyveDex.in.gkdairy.VerifyView;
import cyveDex.in.gkdairy.Volley.AppSingleton;
import cyveDex.in.gkdairy.Volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three page-change callbacks at the end of the class are empty, so implementing this
 * interface changes no behaviour.
 */
public class RsoVerify extends Fragment implements ViewPagerEx.OnPageChangeListener {
    Context context;
    LinearLayout layout1, layout2;

    //View
    View view1;
    LinearLayout notifymessage;
    ViewAdapter viewAdapter;
    TextView Title;
    /**
     * The adapter and the tap handler share this list, and a row position in the RecyclerView
     * indexes straight into it. It should only change together with a notifyDataSetChanged call,
     * as the success listener does.
     */
    List<RetailerModel> shopDetailsList = new ArrayList<>();
    RecyclerView recyclerView;

    //Loader
    AlertDialog loadDialog;
    TextView dialogMsg;
    ImageView logoToRotate;

    //SharedPrefrences
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    //API
    String DETAILS_URL, id;

    String From;

    /**
     * from must not be null, since onCreateView calls equals on it. "report" selects the report
     * endpoints and title; any other value selects verify. It is kept in the arguments too, which
     * onCreate reads back when the system rebuilds the fragment with the empty constructor.
     */
    public static RsoVerify newInstance(String from) {
        RsoVerify rsoReport = new RsoVerify();
        rsoReport.From = from;
        Bundle args = new Bundle();
        args.putString("from", from);
        rsoReport.setArguments(args);
        return rsoReport;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        From = getArguments().getString("from");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_verify, container, false);
        // The application context is kept in the field and reused for the preferences, the request
        // queue, the layout manager, the touch listener and the detail Intent.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context = getActivity().getApplicationContext());

        recyclerView = rootView.findViewById(R.id.recycler_view);
        viewAdapter = new ViewAdapter(shopDetailsList);
        Title = rootView.findViewById(R.id.Title);
        // The verify endpoint is chosen first and replaced below when the mode is "report".
        // POSITION "Distributor" selects the distributor endpoints, and any other or missing value
        // (the default is "") selects the RSO ones. For example, POSITION "Distributor" with From
        // "report" ends on the distributor report endpoint.
        if (sharedPreferences.getString("POSITION", "").equals("Distributor"))
            DETAILS_URL = "https://orders.example/mobile/disVerify.php";
        else
            DETAILS_URL = "https://orders.example/mobile/rsoVerifyNew.php";
        if (From.equals("report")) {
            Title.setText("Report");
            if (sharedPreferences.getString("POSITION", "").equals("Distributor"))
                DETAILS_URL = "https://orders.example/mobile/disReport.php";
            else
                DETAILS_URL = "https://orders.example/mobile/rsoReportNew.php";
        }

        // The request is queued before notifymessage and the RecyclerView are wired. This works
        // because Volley delivers responses on the main thread, which cannot happen until
        // onCreateView has returned.
        try {
            setShopDetails();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        view1 = rootView.findViewById(android.R.id.content);
        notifymessage = rootView.findViewById(R.id.notify_message);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(viewAdapter);
        // Taps are resolved by adapter position against shopDetailsList, so the list and the
        // adapter must hold the same rows.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                RetailerModel order = shopDetailsList.get(position);
                Intent intent = new Intent(context, VerifyView.class);
                // Each extra is a field of the tapped row, and "orders" carries the row's raw JSON
                // order object as a string. "from1" carries the current title text, which is
                // "Report" in report mode.
                intent.putExtra("orderid", order.getPurchaseId());
                intent.putExtra("title", order.getName());
                intent.putExtra("shopid", order.getShopid());
                intent.putExtra("rsoid", order.getRsoid());
                intent.putExtra("address", order.getAddress());
                intent.putExtra("orders", order.getObject().toString());
                intent.putExtra("from1", Title.getText());
                startActivity(intent);
            }

        }));
        return rootView;
    }

    /**
     * Reads employeeCode from the default preferences, falling back to "0", and sends it as the
     * only POST field, rsoid.
     */
    private void setShopDetails() throws JSONException {
        SharedPreferences sharedPref;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        id = sharedPref.getString("employeeCode", "0");
        HashMap<String, String> hash = new HashMap<String, String>();
        hash.put("rsoid", id);
        // The loader must exist before the request is queued, because both listeners call
        // loadDialog.dismiss() without a null check.
        displayLoadingDialog();
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, DETAILS_URL, hash, createRequestSuccessListener(), createRequestErrorListener());
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjReq, "Commitment Details");
    }

    private Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This runs first, so the loader goes away on every error even when the fragment
                // no longer has a view.
                loadDialog.dismiss();
                String errorMsg = "Connection Error";
                Log.e("Volleyerror", error.toString());

                // The checks run in order and the first match wins. An error type that none of
                // them matches keeps the generic "Connection Error" text.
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
                // The user has left the screen: nothing is left to show the message on.
                if (getView() == null)
                    return;
                Snackbar snackbar = Snackbar.make(getView(), errorMsg, Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        };
    }

    private Response.Listener<JSONObject> createRequestSuccessListener()
    {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    loadDialog.dismiss();
                    Log.e("response",response.toString());
                    JSONArray jsonArray;
                    RetailerModel shopDetailsModel;
                    // The response is read as status, details and orders. Status 1 means details
                    // holds a JSON array sent as a string, which is parsed here. For example,
                    // status 1 with two details entries adds two rows. Any other status shows
                    // notify_message and adds nothing.
                    if (response.getInt("status") == 1)
                    {
                        String details = response.getString("details");
                        jsonArray = new JSONArray(details);
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject retserDetails = jsonArray.getJSONObject(i);
                            String orderid = retserDetails.getString("purchaseid");
                            String shopid = retserDetails.getString("shopid");
                            String orderdate = retserDetails.getString("orderdate");
                            String shopname = retserDetails.getString("name");
                            String shoparea = retserDetails.getString("area");
                            String shopphone = retserDetails.getString("phone");
                            // orders is read as a parallel array, so entry i belongs to details
                            // entry i. It is parsed again from the string on each pass of the
                            // loop.
                            JSONObject object = new JSONArray(response.getString("orders")).getJSONObject(i);
                            shopDetailsModel = new RetailerModel(id, shopid, orderdate, shopname, shoparea, shopphone, orderid,object);
                            shopDetailsList.add(shopDetailsModel);
                        }
                    }
                    else
                    {
                        notifymessage.setVisibility(View.VISIBLE);
                    }
                }catch (JSONException ex){
                    Log.d("json execption",ex.toString());
                }

                // This runs after every outcome (success, another status or a JSON failure), so
                // the list always shows whatever was added.
                viewAdapter.notifyDataSetChanged();
            }
        };
    }



    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Builds a modal from custom_progress_dialog and starts the logo spin. Only cancelling by an
     * outside touch is turned off, so the dialog's default back-key cancelling still applies.
     */
    private void displayLoadingDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
        alertDialogBuilder.setView(dialogView);
        loadDialog = alertDialogBuilder.create();
        dialogMsg = dialogView.findViewById(R.id.loadingDialog);
        dialogMsg.setText("Loading... Please Wait....");
        logoToRotate = dialogView.findViewById(R.id.logoToRotate);
        rotate(2000);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
    }

    /**
     * Spins the logo from 0 to degree around its centre over 12 seconds. rotate(2000) gives about
     * 5.6 turns (2000 / 360), and fill-after keeps the final angle once the spin stops.
     */
    private void rotate(float degree) {
        RotateAnimation rotate = new RotateAnimation(0, degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(12000);
        rotate.setFillAfter(true);
        logoToRotate.startAnimation(rotate);
    }
}
