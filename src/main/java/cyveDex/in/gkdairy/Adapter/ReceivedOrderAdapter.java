/*
 * Lists received orders by id and routes a tap by the order's reason. An order whose reason is
 * "Mistaken Order" opens for editing in DistributorOrder. It goes into the current screen's
 * frame_layout container, or, when the screen has none, DistributorMainActivity is started with
 * the order id. Any other order first clears the static OtpActivity.otpsuccess flag and then opens
 * ReceivedOrderDetails with its id, date and acknowledgement flag.
 */
package cyveDex.in.gkdairy.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import cyveDex.in.gkdairy.Distributor.DistributorMainActivity;
import cyveDex.in.gkdairy.Distributor.OtpActivity;
import cyveDex.in.gkdairy.Distributor.ReceivedOrderDetails;
import cyveDex.in.gkdairy.Fragments.DistributorOrder;
import cyveDex.in.gkdairy.Model.ListofOrders;
import cyveDex.in.gkdairy.R;

import java.util.List;

public class ReceivedOrderAdapter extends RecyclerView.Adapter<ReceivedOrderAdapter.MyViewAdapter> {

    List<ListofOrders> detailsList;
    Context context;

    public ReceivedOrderAdapter(List<ListofOrders> detailsList, Context context) {
        this.detailsList =detailsList;
        this.context=context;
    }

    @Override
    public MyViewAdapter onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.received_order_item, parent, false);
        return new MyViewAdapter(itemView);
    }

    @Override
    public void onBindViewHolder(ReceivedOrderAdapter.MyViewAdapter holder, final int position) {

        // An order id of 42 shows as "Order ID : 42".
        holder.orderNumber.setText("Order ID : "+detailsList.get(position).getOrder_id());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compared ignoring case, so "mistaken order" also takes the edit path.
                if(detailsList.get(position).getReason().equalsIgnoreCase("Mistaken Order")){
                    // A screen without R.id.frame_layout (FilterOrder) opens the edit in the
                    // distributor home instead.
                    AppCompatActivity mActivity=(AppCompatActivity)v.getContext();
                    // The cast above requires the row's context to be an AppCompatActivity;
                    // findViewById returns null when that screen's layout has no frame_layout.
                    if (mActivity.findViewById(R.id.frame_layout) == null) {
                        Intent intent = new Intent(context, DistributorMainActivity.class);
                        // The key "order_id" is lowercase; extras match keys exactly, so it is
                        // distinct from the "Order_id" sent to the details screen.
                        intent.putExtra("order_id", detailsList.get(position).getOrder_id());
                        context.startActivity(intent);
                        // Returning here skips the fragment transaction, which would have no
                        // container to place the fragment in.
                        return;
                    }
                    FragmentTransaction transaction=mActivity.getSupportFragmentManager().beginTransaction();
                    DistributorOrder fragment = DistributorOrder.newInstance(detailsList.get(position).getOrder_id());
                    // Replace swaps out whatever fragment the container holds. The transaction is
                    // not added to the back stack, so Back does not return to this list.
                    transaction.replace(R.id.frame_layout,fragment);
                    transaction.commit();
                }
                else {

                    // Cleared before each details screen opens, so that screen starts with the
                    // flag false whatever an earlier order set.
                    OtpActivity.otpsuccess=false;
                    Intent intent=new Intent(context,ReceivedOrderDetails.class);
                    intent.putExtra("Order_id",detailsList.get(position).getOrder_id());
                    intent.putExtra("order_date",detailsList.get(position).getOrder_date());
                    intent.putExtra("is_acknowledge",detailsList.get(position).getIsacknowledged());
                    context.startActivity(intent);
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        if (detailsList != null) {
            return detailsList.size();
        } else {
            return 0;
        }
    }

    class MyViewAdapter extends RecyclerView.ViewHolder {
        TextView orderNumber;

        MyViewAdapter(View itemView) {
            super(itemView);
            orderNumber = itemView.findViewById(R.id.orderid);

        }

    }
}
