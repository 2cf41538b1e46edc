/*
 * Shows a distributor's list of orders fetched from the server, in one of two modes picked by the
 * static DistributorMainActivity.isexistingway flag. onCreateView builds the screen and calls
 * callorderhistroy right away. That method shows a spinning loading dialog and posts a request
 * through the AppSingleton queue. The success listener turns the reply's "details" array into
 * ListofOrders rows, and setAdapter binds them to the RecyclerView; status 0 or an empty list
 * shows the empty view instead. The loadDialog field is shared between the request start and both
 * listeners, so the dialog must exist before any reply arrives.
 */
package cyveDex.in.gkdairy.Fragments;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeWarningDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import cyveDex.in.gkdairy.Adapter.ReceivedOrderAdapter;
import cyveDex.in.gkdairy.Distributor.DistributorMainActivity;
import cyveDex.in.gkdairy.Distributor.FilterOrder;
import cyveDex.in.gkdairy.Model.ListofOrders;
import cyveDex.in.gkdairy.Model.OrderModel;
import cyveDex.in.gkdairy.R;
import cyveDex.in.gkdairy.Volley.AppSingleton;
import cyveDex.in.gkdairy.Volley.CustomRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributorAcknowledge extends Fragment {
    RecyclerView listofitem;
    List<OrderModel> detailsList = new ArrayList<>();
    ReceivedOrderAdapter orderAdapter;
    /**
     * Rows for the adapter. On each reply with status 1 this is replaced by a new list, which is
     * filled entry by entry and then bound.
     */
    ArrayList<ListofOrders> objorderhistroy;
    /**
     * Holds the most recently created loading dialog. Each call to displayLodingDialog replaces
     * it, and both listeners dismiss whatever it holds.
     */
    AlertDialog loadDialog;
    TextView dialogMsg;
    ImageView logoToRotate;
    /**
     * Endpoint address. callorderhistroy reassigns it on every call according to the mode; this
     * starting value is the one chosen when isexistingway is false.
     */
    String UPLOAD_URL="https://dairy.example/demo/mobile/disOrderlist_test.php";

    Button filter;
    public static DistributorAcknowledge newInstance() {
        return new DistributorAcknowledge();
    }

    public DistributorAcknowledge() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.received_order, container, false);
        listofitem=rootView.findViewById(R.id.receivedorder);
        detailsList = AppSingleton.getInstance(getActivity()).getSelectedordervalues();
        filter=rootView.findViewById(R.id.filter);
        View filterparent=rootView.findViewById(R.id.filterparent);
        // The filter row container is always hidden here. Only the separate filter button's
        // visibility depends on the mode.
        filterparent.setVisibility(View.GONE);
        // The fetch starts as soon as the view exists. The reply is bound into listofitem, so that
        // view lookup above has to come first.
        callorderhistroy();

        // In the date-based mode the list is fixed to tomorrow's orders, so the filter screen is
        // not offered.
        if(DistributorMainActivity.isexistingway)
        {
            filter.setVisibility(View.GONE);
        }else {
            filter.setVisibility(View.VISIBLE);
        }
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callfilter();
            }
        });
        return rootView;
    }
    private void callfilter() {
        Intent intent=new Intent(getActivity(), FilterOrder.class);
        getActivity().startActivity(intent);
    }
    /**
     * Builds the POST parameters for the current mode and queues the request under the tag
     * "Orders". When isexistingway is false, it sends the stored employeeCode as "rsoid".
     * Otherwise it sends it as "dstrid" together with a one-day date range. A missing employeeCode
     * falls back to the string "0".
     */
    private void callorderhistroy() {
        displayLodingDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        if(!DistributorMainActivity.isexistingway)
        {
            params.put("rsoid", preferences.getString("employeeCode", "0"));
            UPLOAD_URL="https://dairy.example/demo/mobile/disOrderlist_test.php";
        }else {
            UPLOAD_URL="https://dairy.example/demo/mobile/disOrdersByDate.php";
            String Edate;
            Calendar calendar = Calendar.getInstance();
            // Calendar.add rolls over month and year ends, so a call on a year's last day yields
            // the next year's first day.
            calendar.add(Calendar.DAY_OF_YEAR, +1);
            Date tomorrow = calendar.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Edate = dateFormat.format(tomorrow);
            params.put("dstrid", preferences.getString("employeeCode", "0"));
            // fromDate and toDate carry the same yyyy-MM-dd value, so the range covers exactly
            // tomorrow.
            params.put("fromDate", Edate);
            params.put("toDate", Edate);
        }
        Log.e("orderData_1", String.valueOf(params));
        CustomRequest stringRequest = new CustomRequest(Request.Method.POST,
                UPLOAD_URL,
                params,
                createRequestSuccessListener(),
                createRequestErrorListener());
        AppSingleton.getInstance(getContext().getApplicationContext()).addToRequestQueue(stringRequest, "Orders");
    }

    /**
     * Switches between the empty view and the list, then binds a fresh adapter with a new linear
     * layout manager. Both mode branches set the same visibilities; the modes differ only in the
     * row contents built by the success listener. The views are found through the activity, so
     * this must run while the fragment is attached, which the success listener checks before
     * reaching here.
     */
    public void setAdapter() {

        if(objorderhistroy==null || objorderhistroy.size()==0)
        {
            if(DistributorMainActivity.isexistingway) {
                getActivity().findViewById(R.id.empty).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.receivedorder).setVisibility(View.GONE);
            }else {
                getActivity().findViewById(R.id.empty).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.receivedorder).setVisibility(View.GONE);
            }
        }else {
            if(DistributorMainActivity.isexistingway) {
                getActivity().findViewById(R.id.empty).setVisibility(View.GONE);
                getActivity().findViewById(R.id.receivedorder).setVisibility(View.VISIBLE);
            }else {
                getActivity().findViewById(R.id.empty).setVisibility(View.GONE);
                getActivity().findViewById(R.id.receivedorder).setVisibility(View.VISIBLE);
            }
        }

        // A new adapter is made on every call rather than updating the old one, so each bound
        // reply replaces the whole list.
        orderAdapter = new ReceivedOrderAdapter(objorderhistroy,getContext());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        listofitem.setLayoutManager(mLayoutManager);
        listofitem.setItemAnimator(new DefaultItemAnimator());
        listofitem.setAdapter(orderAdapter);
    }
    /**
     * Any Volley failure, whatever its type, closes the loading dialog and shows the same
     * "Connection Error" toast. The list keeps whatever it showed before.
     */
    private Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadDialog.dismiss();
                Log.d("error", error.toString());
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                Toast.makeText(listofitem.getContext(), "Connection Error", Toast.LENGTH_LONG).show();
            }
        };
    }
    private Response.Listener<JSONObject> createRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadDialog.dismiss();
                // The user has left the screen before the reply came.
                if (getActivity() == null) {
                    return;
                }

                Log.d("response", response.toString());
                try {
                    // The status decides the outcome. 1 builds rows, -1 shows the server's
                    // "message" in a warning dialog, and 0 shows the empty view. Any other value
                    // leaves the screen unchanged apart from the closed dialog.
                    if (response.getInt("status") == 1) {

                        JSONArray jsondetails = response.getJSONArray("details");
                        objorderhistroy=new ArrayList<>();
                        for(int i=0;i<jsondetails.length();i++)
                        {
                            ListofOrders or;
                            JSONObject jobject=jsondetails.getJSONObject(i);
                            // When isexistingway is false, each entry is read with its shop id,
                            // name, area and phone. In the date-based mode only order id, date,
                            // acknowledgement and reason are read, and the four shop fields are
                            // passed as empty strings. A key missing from an entry throws
                            // JSONException, which ends the loop before setAdapter runs.
                            if(!DistributorMainActivity.isexistingway){
                                or= new ListofOrders(jobject.getString("order_id"),
                                        jobject.getString("shopid"), jobject.getString("name"),
                                        jobject.getString("area"), jobject.getString("phone"),
                                        jobject.getString("order_date"),
                                        jobject.getString("dis_acknoledgement"),
                                        jobject.getString("reason"));

                            }
                            else {
                                or= new ListofOrders(jobject.getString("order_id"),
                                        "", "", "", "", jobject.getString("order_date"),
                                        jobject.getString("dis_acknoledgement"),
                                        jobject.getString("reason"));
                            }

                            objorderhistroy.add(or);
                        }
                        // Binding happens once, after all entries are parsed, so a single bad
                        // entry means no rows from this reply are shown.
                        setAdapter();

                    }
                    if (response.getInt("status") == -1) {
                        String message = response.getString("message");
                        AwesomeWarningDialog dialog =  new AwesomeWarningDialog(getContext())
                                .setTitle("failed")
                                .setMessage(message)
                                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white).setCancelable(true);
                        dialog.setButtonText("OK").setButtonTextColor(R.color.white).setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                                .setWarningButtonClick(new Closure() {
                                    @Override
                                    public void exec() {

                                    }
                                }).show();
                    }
                    if (response.getInt("status") ==0) {
                        if(DistributorMainActivity.isexistingway) {
                            getActivity().findViewById(R.id.empty).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.receivedorder).setVisibility(View.GONE);
                        }else {
                            getActivity().findViewById(R.id.empty).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.receivedorder).setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }
    /**
     * Builds and shows a loading dialog with a spinning logo. A touch outside does not close it,
     * so it stays until one of the listeners dismisses it.
     */
    private void displayLodingDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custom_progress_dialog, null);
        builder.setView(dialogLayout);
        loadDialog = builder.create();
        dialogMsg = dialogLayout.findViewById(R.id.loadingDialog);
        dialogMsg.setText("Loading... Please Wait....");
        logoToRotate = dialogLayout.findViewById(R.id.logoToRotate);
        rotate(2000.0f);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();

    }

    //Rotate Png
    private void rotate(float degree) {
        // Spins the logo about its own centre (0.5, 0.5 of its size). 2000 degrees over 12000 ms
        // is about 5.6 turns in 12 seconds, and fillAfter keeps the logo at its final angle once
        // the animation ends.
        RotateAnimation rotate = new RotateAnimation(0, degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(12000);
        rotate.setFillAfter(true);
        logoToRotate.startAnimation(rotate);
    }

}
