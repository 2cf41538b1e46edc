/*
 * Lets a distributor pick products and quantities for a new order or edit an existing one.
 * Dataload builds the product rows from the list_items string array, matched by index with fixed
 * image and container-type tables. For an edit, onCreateView fetches the order's quantities into
 * the qty array, and the success listener then calls Dataload so that stored quantities pre-check
 * their rows. Submit validates the values held by the adapter, stores the list in AppSingleton and
 * opens DistributorOrderConfirmActivity. onCreateView also records the edit state and order id in
 * default shared preferences.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import cyveDex.in.gkdairy.Adapter.OrderAdapter;
import cyveDex.in.gkdairy.Distributor.DistributorOrderConfirmActivity;
import cyveDex.in.gkdairy.Model.OrderModel;
import cyveDex.in.gkdairy.R;
import cyveDex.in.gkdairy.Volley.AppSingleton;
import cyveDex.in.gkdairy.Volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributorOrder extends Fragment {
    RecyclerView listofitem;
    List<OrderModel> detailsList = new ArrayList<>();
    OrderAdapter orderAdapter;
    String[] items;
    Button Submit;
    Button clear;
    AlertDialog loadDialog;
    String order_id;
    TextView dialogMsg;
    ImageView logoToRotate;
    /**
     * True for instances made through newInstance(order_id) or rebuilt with arguments. It decides
     * whether quantities are fetched and applied to the rows.
     */
    boolean isEdit=false;
    public static DistributorOrder newInstance() {
        return new DistributorOrder();
    }
    public static DistributorOrder newInstance(String order_id) {

        DistributorOrder distributorOrder=new DistributorOrder();
        // order_id is kept in the arguments too, which onCreate reads back when the system
        // rebuilds the fragment with the empty constructor.
        distributorOrder.isEdit =true;
        distributorOrder.order_id=order_id;
        Bundle args = new Bundle();
        args.putString("order_id", order_id);
        distributorOrder.setArguments(args);
        return distributorOrder;
    }
    public DistributorOrder() {
    }
    Button existingorder;
    Button neworder;
    LinearLayout listofparent;
    /**
     * Application context taken in onCreateView. The preferences editor, the request queue and the
     * error toast use it.
     */
    Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any arguments at all switch to edit mode. If "order_id" is absent, order_id becomes
        // null.
        if (getArguments() != null) {
            isEdit = true;
            order_id = getArguments().getString("order_id");
        }
    }
    /**
     * Quantity per product index, filled from the edit reply. Its 36 slots match the 36 entries of
     * the image and type tables in Dataload, so list_items and the server's "orders" array must
     * not exceed 36 entries. A slot left at 0 leaves its row unchecked.
     */
    int[] qty=new int[36];

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_distributor_order, container, false);
        listofitem = rootView.findViewById(R.id.listofitem);
        Submit = rootView.findViewById(R.id.submit);
        clear = rootView.findViewById(R.id.clear);
        existingorder=rootView.findViewById(R.id.exisitingorders);
        neworder=rootView.findViewById(R.id.new_order);
        items = getResources().getStringArray(R.array.list_items);
        listofparent=rootView.findViewById(R.id.listofitemparent);
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProcesstoorderActivity();
            }

        });

        // Hides the acknowledgement, status, empty and new/existing-order parts of the layout so
        // that only the ordering parts remain.
        rootView.findViewById(R.id.disackorder).setVisibility(View.GONE);
        rootView.findViewById(R.id.disorder).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.orderstatusparent).setVisibility(View.GONE);
        rootView.findViewById(R.id.orderhome).setVisibility(View.GONE);
        rootView.findViewById(R.id.Ordercat).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.empty).setVisibility(View.GONE);
        neworder.setVisibility(View.GONE);
        existingorder.setVisibility(View.GONE);
        context = getActivity().getApplicationContext();
        // Clearing rebuilds the rows from a new list. In edit mode qty still holds the fetched
        // quantities, so the rows come back with those values rather than empty.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailsList = new ArrayList<>();
                Dataload();
            }
        });
        // In a vertical LinearLayout, a height of 0 with weight 0.8 sizes the list by its weight
        // share of the parent's spare height rather than by its own content.
        LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // Width
                0, // Height
                0.8f); // Weight

        listofparent.setLayoutParams(parameter);
        // These two override the orderhome and Ordercat visibilities set above, so the final state
        // is orderhome shown and Ordercat hidden.
        rootView.findViewById(R.id.orderhome).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.Ordercat).setVisibility(View.GONE);


        // A view made again loads its rows afresh rather than after the old ones.
        detailsList = new ArrayList<>();
        // Both branches put their keys into this editor, and apply() below writes them once. Every
        // view creation therefore overwrites the previous isEdit and orderId values.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // An edit cannot build rows until the server returns the quantities, so Dataload is
        // deferred to the success listener. A new order builds its rows at once with no quantities
        // applied.
        if (isEdit) {
            displayLoadingDialog();
            edit.putString("isEdit", "Yes");
            edit.putString("orderId", order_id);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("order_id", order_id);
            CustomRequest stringRequest = new CustomRequest(Request.Method.POST,
                    "https://dairy.example/demo/mobile/disOrderinfo_test.php", hashMap, createRequestSuccessListener(), createRequestErrorListener());
            AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "Commitment Details");
        } else {
            edit.putString("isEdit", "No");
            edit.putString("orderId", "");
            Dataload();
        }
        edit.apply();

        return rootView;

    }


    /**
     * Appends one OrderModel per list_items entry to detailsList, so callers reset detailsList
     * first or the rows would repeat. Each entry is split on spaces: "Milk 500ML" gives name
     * "Milk" and type "500ML", a one-word entry gives an empty type, and any words after the
     * second are dropped. The image and container type come from the tables below at the same
     * index. A new adapter is then bound.
     */
    private void Dataload() {
        items = getResources().getStringArray(R.array.list_items);
        int[] imgid = new int[]{
                R.drawable.sm,
                R.drawable.sm,
                R.drawable.sm,
                R.drawable.sm,
                R.drawable.tm,
                R.drawable.tm,
                R.drawable.tm,
                R.drawable.fcm,
                R.drawable.fcm,
                R.drawable.fcm,
                R.drawable.fcm,
                R.drawable.tcm,
                R.drawable.tcm,
                R.drawable.tcm,
                /*curd*/
                R.drawable.curd,
                R.drawable.curd,
                R.drawable.curd,
                R.drawable.curd,
                /*Cup Curd*/
                R.drawable.cupcurd,
                R.drawable.cupcurd,
                /*Butter*/
                R.drawable.butter,
                R.drawable.butter,
                R.drawable.butter,
                R.drawable.butter,
                R.drawable.butter,
                R.drawable.butter,
                /*Ghee*/
                R.drawable.ghee,
                R.drawable.ghee,
                R.drawable.ghee,
                R.drawable.ghee,
                R.drawable.ghee,
                R.drawable.ghee,
                R.drawable.ghee,
                R.drawable.ghee,
                /*Panneer*/
                R.drawable.panner,
                R.drawable.panner
        };
        String[] itemctype = new String[]{
                "CRATE",
                "CRATE",
                "CRATE",
                "CRATE",
                "CRATE",
                "CRATE",
                "CRATE",
                "CRATE",
                "CRATE",
                "CRATE",
                "CRATE",
                "CRATE",
                "CRATE",
                "CAN",
                /*curd*/
                "CRATE",
                "CRATE",
                "CRATE",
                "CAN",
                /*Cup Curd*/
                "BOX",
                "BOX",
                /*Butter*/
                "CAN",
                "CRATE",
                "PACK",
                "PACK",
                "PACK",
                "PACK",
                /*Ghee*/
                "TIN",
                "TIN",
                "JAR",
                "JAR",
                "JAR",
                "JAR",
                "JAR",
                "POUCH",
                /*Panneer*/
                "PACK",
                "PACK"

        };
        for (int i = 0; i < items.length; i++) {
            String[] item = items[i].split(" ");
            String shrtitem = item[0];
            String shrttype;
            if(item.length>1)
            {
                shrttype=item[1];
            }else {
                shrttype="";
            }

            OrderModel orderModel = new OrderModel(shrtitem,shrttype, imgid[i],false,itemctype[i]);
            // Only edit mode applies fetched quantities. A quantity of 0 leaves the row unchecked,
            // as created.
            if(isEdit && qty[i]>0) {
                orderModel.setChecked(true);
                orderModel.setQty(qty[i]);
            }
            detailsList.add(orderModel);
        }
        orderAdapter = new OrderAdapter(getContext(), detailsList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        listofitem.setLayoutManager(mLayoutManager);
        listofitem.setItemAnimator(new DefaultItemAnimator());
        // Caching 36 off-screen row views, the full product count, lets rows scrolled out of sight
        // keep their views instead of being rebound.
        listofitem.setItemViewCacheSize(36);
        listofitem.setDrawingCacheEnabled(true);
        listofitem.setAdapter(orderAdapter);
    }
    /**
     * Collects checked rows whose value in orderAdapter.litrevalues, at the same index as
     * detailsList, parses to a positive number, and copies that text into a new EditText on the
     * model. A checked row with an empty value, or a value of 0 or less, shows a toast and is
     * skipped; unchecked rows are ignored. If at least one row qualifies, the whole detailsList,
     * skipped and unchecked rows included, goes to AppSingleton and the confirm screen opens.
     * Example: one row checked with "3" and another with "0" gives one qualifying row plus a "QTY
     * not to be zero" toast, and the confirm screen still opens.
     */
    private void ProcesstoorderActivity() {
        List<OrderModel> orderModelList = new ArrayList<>();
        for (int j = 0; j < detailsList.size(); j++) {
            if (detailsList.get(j).getChecked()) {
                if ((orderAdapter.litrevalues != null) && (orderAdapter.litrevalues[j] != null )&& (orderAdapter.litrevalues[j].length() > 0))
                 {
                     Double q = Double.parseDouble(orderAdapter.litrevalues[j]);
                   if(q>0) {

                    EditText litre = new EditText(getActivity());
                    litre.setText(orderAdapter.litrevalues[j]);
                    detailsList.get(j).setLitres(litre);
                    orderModelList.add(detailsList.get(j));
                }else {
                       Toast.makeText(getActivity(), "QTY not to be zero", Toast.LENGTH_LONG).show();
                   }
                } else {
                    Toast.makeText(getActivity(), "Please add QTY atleast one", Toast.LENGTH_LONG).show();
                }

            }
        }

        if (orderModelList.size() > 0) {

            AppSingleton.getInstance(getContext()).Selectedordervalues(detailsList);
            Intent intent = new Intent(getActivity(), DistributorOrderConfirmActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "Please select any one item", Toast.LENGTH_SHORT).show();
        }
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
                    // Status 1 copies each entry of "orders" into qty by position. Status 0 shows
                    // a retry warning. Any other status only closes the dialog.
                    if (response.getInt("status") == 1) {

                        JSONArray jsonOrders = response.getJSONArray("orders");
                        for(int i=0;i<jsonOrders.length();i++)
                        {
                            // Each entry is read as its JSON text and sliced. For {"x":"5"}, the
                            // text from the colon on is :"5"}, and dropping two characters from
                            // each end leaves 5. The slicing assumes each entry is an object with
                            // one quoted integer value.
                            String qtyy=jsonOrders.get(i).toString();
                            int colon=qtyy.indexOf(":");
                            String str=qtyy.substring(colon);
                            str=str.substring(2,str.length()-2);
                            qty[i]=Integer.parseInt(str);
                            Log.d("ItemsQty",qtyy+" => "+str);
                        }
                        // Rows are built only after every quantity is stored, so each row sees its
                        // fetched value.
                        Dataload();
                    }

                    if (response.getInt("status") == 0) {
                        AwesomeWarningDialog dialog =  new AwesomeWarningDialog(getActivity())
                                .setTitle("Failed")
                                .setMessage("Please Try Again!")
                                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white).setCancelable(true);
                        dialog.setButtonText("OK").setButtonTextColor(R.color.white).setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                                .setWarningButtonClick(new Closure() {
                                    @Override
                                    public void exec() {

                                    }
                                }).show();
                    }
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
                // Closes the dialog and says so; in edit mode the list stays empty.
                loadDialog.dismiss();
                Log.d("error", error.toString());
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                Toast.makeText(context, "Connection Error", Toast.LENGTH_LONG).show();
            }
        };
    }


    /**
     * Creates and shows the loading dialog that both listeners dismiss. It is created only in edit
     * mode, just before the request is queued, so loadDialog is set before any reply can arrive.
     */
    private void displayLoadingDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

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
        // Spins the logo 2000 degrees about its centre over 12 seconds, about 5.6 turns. The final
        // angle is kept when the animation ends.
        RotateAnimation rotate = new RotateAnimation(0, degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(12000);
        rotate.setFillAfter(true);
        logoToRotate.startAnimation(rotate);
    }
}
