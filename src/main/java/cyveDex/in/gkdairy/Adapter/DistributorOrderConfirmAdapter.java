/*
 * Shows the chosen order lines for confirmation as numbered, read-only rows with product name,
 * quantity plus unit, and a thumbnail. Data flows one way, from the list of OrderModel into the
 * views: nothing is written back and no row has listeners. Images load through Picasso using the
 * Activity passed in.
 */
package cyveDex.in.gkdairy.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import cyveDex.in.gkdairy.Model.OrderModel;
import cyveDex.in.gkdairy.R;

import java.util.List;

public class DistributorOrderConfirmAdapter extends  RecyclerView.Adapter<DistributorOrderConfirmAdapter.MyViewHolder> {

    List<OrderModel> selectedordervalues;
    Activity distributorOrderConfirmActivity;

    public DistributorOrderConfirmAdapter(List<OrderModel> selectedordervalues, Activity distributorOrderConfirmActivity) {
        this.selectedordervalues=selectedordervalues;
        this.distributorOrderConfirmActivity=distributorOrderConfirmActivity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView sno,product,qty,measure;
        ImageView itemimage;


        public MyViewHolder(View view) {
            super(view);
            sno=view.findViewById(R.id.sno);
            product=view.findViewById(R.id.product);
            qty=view.findViewById(R.id.qty);
            itemimage=view.findViewById(R.id.image);
            measure=view.findViewById(R.id.measure);
        }
    }



    @Override
    public DistributorOrderConfirmAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.distributor_order_confirm_listitem, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DistributorOrderConfirmAdapter.MyViewHolder holder, final int position) {
        OrderModel details= selectedordervalues.get(position);
        holder.sno.setText(String.valueOf(position+1));
        holder.product.setText(details.getType()+" "+details.getMl());
        // Default quantity when the model has no quantity field; the unit is appended either way,
        // so a field reading "2" with measure "L" shows "2 L".
        String qty="1";

        if(details.getLitres()!=null){
            qty=details.getLitres().getText().toString();
        }
        qty=qty+" "+details.getMeasure();
        
        holder.qty.setText(qty);
        // Clears the picture left from the row this view showed before recycling, so it does not
        // flash while the new image loads.
        holder.itemimage.setImageResource(0);

        // Loads the model's image into the thumbnail, scaled to 120 by 120 pixels and
        // center-cropped to fill the square without distortion.
        Picasso
                .with(distributorOrderConfirmActivity)//Activity
                .load(details.getImage())
                .resize(120,120)
                .centerCrop()
                .into(holder.itemimage);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        if (selectedordervalues != null) {
            return selectedordervalues.size();
        } else {
            return 0;
        }
    }
}
