/*
 * Shows retailers as rows with name, address, phone and a reformatted order date, and lets the
 * owner swap in a new list with animated changes. animateTo reconciles the current list with the
 * new one in three passes: removals, then additions, then moves. Each pass goes through
 * removeItem, addItem or moveItem, so the list and the RecyclerView notifications change together.
 * Rows are matched with contains and indexOf, that is by RetailerModel.equals. Tapping a phone
 * number opens the dialer with that number.
 */
package cyveDex.in.gkdairy.Adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyveDex.in.gkdairy.Model.RetailerModel;
import cyveDex.in.gkdairy.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ViewAdapter extends RecyclerView.Adapter<ViewAdapter.MyViewAdapter> {


/**
 * Stored as given and edited in place by the methods below, so the caller's list object changes
 * too.
 */
private List<RetailerModel> list;


    public ViewAdapter( List<RetailerModel> list) {

        this.list=list;
    }
    @Override
    public MyViewAdapter onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.retailer_row, parent, false);
        return new MyViewAdapter(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewAdapter holder, final int position) {

        final RetailerModel mModel = list.get(position);

        // Even positions get a tinted background and odd ones stay transparent, giving alternating
        // row shading.
        if(position%2==0){

            holder.itemView.setBackgroundColor(Color.parseColor("#C1CDD3"));

        }else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        String name="";
        name=mModel.getName();
        // capitalize the first letter when there is one
        if(name!=null && !name.isEmpty())
         name=name.substring(0,1).toUpperCase()+name.substring(1);
        String date = mModel.getOrderdate();
        holder.name.setText(name);
        holder.address.setText(mModel.getAddress());
        holder.phone.setText(mModel.getPhone());
        // A date that cannot be parsed shows as empty text.
        holder.date.setText(getDate(date));
    }

    /**
     * Converts year-month-day text into day-month-year order, with a four-digit year and two-digit
     * month and day. On a parse failure it prints the stack trace and returns an empty string.
     */
    private static String getDate(String unformatedDate)
    {
        String dateToSend = "";

        // Locale.US keeps the parsing and the output digits independent of the device locale.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        try {
            Date date = inputFormat.parse(unformatedDate);
            dateToSend = outputFormat.format(date);
            Log.e("dateToSend",dateToSend);
        } catch(Exception e) {

            e.printStackTrace();

        }
        return dateToSend;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Removes the model and notifies the RecyclerView so the row animates out; returns the removed
     * model.
     */
    public RetailerModel removeItem(int position) {
        final RetailerModel model = list.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, RetailerModel model) {
        list.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final RetailerModel model = list.remove(fromPosition);
        // After the removal, later items shift down by one, so adding at toPosition leaves the
        // model at toPosition in the final list, as notifyItemMoved reports.
        list.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Order matters: removals leave only rows that are also in the new list, additions insert the
     * missing rows at their new indexes, and moves reorder what remains. For a current list A, B,
     * C and a new list C, A, D: B is removed (A, C), D is added at 2 (A, C, D), then A moves from
     * 0 to 1, giving C, A, D.
     */
    public void animateTo(List<RetailerModel> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<RetailerModel> newModels) {
        // Walking from the end means each removal only shifts items that have already been
        // checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            final RetailerModel model = list.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<RetailerModel> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final RetailerModel model = newModels.get(i);
            if (!list.contains(model)) {
                // Inserted at i, the model's index in the new list.
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<RetailerModel> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final RetailerModel model = newModels.get(toPosition);
            final int fromPosition = list.indexOf(model);
            // Models already at their target index, or absent from the list, are left alone.
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }


    class MyViewAdapter extends RecyclerView.ViewHolder {
        TextView name;
        TextView address;
        TextView phone;
        TextView date;

        MyViewAdapter(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            address=itemView.findViewById(R.id.address);
            phone=itemView.findViewById(R.id.phone);
            date=itemView.findViewById(R.id.date);

            // Set once per view holder; it reads the phone text at tap time, so it dials whichever
            // row the view currently shows.
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                    phoneIntent.setData(Uri.fromParts("tel", phone.getText().toString().trim(), null));
                    v.getContext().startActivity(phoneIntent);
                }
            });
        }

    }
}
