/*
 * Builds the product order form: each row shows a product with a checkbox and an editable quantity
 * that appears only when the row is checked. State lives in three places kept in step, all indexed
 * by list position: the model's checked flag and its own EditText, the Ischecked array, and the
 * static litrevalues array. The constructor seeds these from each model's stored quantity. Binding
 * then restores a row from them, and the checkbox listener and text watcher write the user's
 * changes back. Other screens read the result from the models, for example through getLitres().
 */
package cyveDex.in.gkdairy.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import cyveDex.in.gkdairy.Model.OrderModel;
import cyveDex.in.gkdairy.R;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewAdapter> {

    private List<OrderModel> list;
    private Context context;
    /**
     * One flag per list position, mirroring each model's checked state; it is sized once in the
     * constructor, so it does not grow if the list does.
     */
    public Boolean[] Ischecked;
    /**
     * Static, so it is shared by every OrderAdapter, and a newly constructed one replaces the
     * array that all of them read.
     */
    public static  String[] litrevalues;
     /**
      * Reassigned on each bind, so it holds whichever model was bound last rather than a
      * particular row.
      */
     OrderModel details;
     public MyViewAdapter[] viewholder;

    public OrderAdapter(Context context, List<OrderModel> list) {
        this.context = context;
        this.list = list;
        Ischecked= new Boolean[list.size()];
        viewholder=new MyViewAdapter[list.size()];
        litrevalues=new String[list.size()];
        for(int i=0;i<list.size();i++){
            Ischecked[i]=false;
            litrevalues[i]="";
            // A stored quantity above zero prefills the field, so 3 becomes "3"; zero or a
            // negative value leaves it empty.
            int qty=list.get(i).getQty();
            if(qty>0){
                litrevalues[i]=Integer.toString(qty);
            }
            // Each model keeps a quantity field of its own, kept in step with litrevalues, so a
            // row view recycled to another position never lends it that row's text.
            list.get(i).setLitres(new EditText(context));
            list.get(i).getLitres().setText(litrevalues[i]);
        }
    }

    @Override
    public MyViewAdapter onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_row, parent, false);
        return new MyViewAdapter(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewAdapter holder, final int position) {

         details = list.get(holder.getAdapterPosition());
         // Restores the checkbox from the model, since this recycled view may have shown another
         // row.
         holder.checkBox.setChecked(details.getChecked());
         if(details.getChecked()==true){
             holder.litres.setVisibility(View.VISIBLE);
         }else {
             holder.litres.setVisibility(View.INVISIBLE);
         }
         // Even positions get a tinted background and odd ones stay transparent, giving
         // alternating row shading.
         if(holder.getAdapterPosition()%2==0){
             holder.itemView.setBackgroundColor(Color.parseColor("#C1CDD3"));
         }else {
             holder.itemView.setBackgroundColor(Color.TRANSPARENT);
         }

         holder.image.setImageResource(0);

         Picasso
                .with(context)//Activity
                .load(details.getImage())
                .resize(120,120)
                .centerCrop()
                .into(holder.image);

         holder.type.setText(details.getType());
         holder.ml.setText(details.getMl());

         // The quantity text comes from litrevalues rather than the view, so typed values survive
         // scrolling and view recycling.
         holder.litres.setText(litrevalues[position]);
         holder.measure.setText(details.getMeasure());

         holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 if (isChecked) {

                     holder.litres.setVisibility(View.VISIBLE);
                     // Focusing the field lets the user type a quantity straight after ticking the
                     // box.
                     holder.litres.setFocusableInTouchMode(true);
                     holder.litres.requestFocus();
                     // The model and Ischecked are both updated at the row's current adapter
                     // position.
                     list.get(holder.getAdapterPosition()).setChecked(true);
                     Ischecked[holder.getAdapterPosition()]=true;
                     Log.e("Position",String.valueOf(holder.getAdapterPosition()));

                 } else {
                     // Unchecking hides the quantity but keeps its text, so the text reappears if
                     // the row is checked again.
                     holder.litres.setVisibility(View.INVISIBLE);
                     list.get(holder.getAdapterPosition()).setChecked(false);
                     Ischecked[holder.getAdapterPosition()]=false;

                 }
             }
         });

         // One watcher per row view: the previous bind's is removed before this one is added.
         holder.litres.removeTextChangedListener(holder.watcher);
         holder.watcher = new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

             }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {


             }

             @Override
             public void afterTextChanged(Editable s) {

                 // getAdapterPosition() returns -1 (RecyclerView.NO_POSITION) while the view is
                 // not tied to an item, so this guard skips edits that cannot be matched to a row.
                 if(holder.getAdapterPosition()>=0 && holder.getAdapterPosition()<list.size()) {
                        litrevalues[holder.getAdapterPosition()]=s.toString();
                        // Mirrors the text into the model's own EditText, the copy that other
                        // screens read.
                        list.get(holder.getAdapterPosition()).getLitres().setText(s.toString());
                 }
             }
         };
         holder.litres.addTextChangedListener(holder.watcher);





    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewAdapter extends RecyclerView.ViewHolder {
        ImageView image;
        TextView type;
        TextView ml;
        EditText litres;
        CheckBox checkBox;
        TextView measure;
        /**
         * Watcher attached by the latest bind, kept so the next bind can detach it.
         */
        TextWatcher watcher;


        MyViewAdapter(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            type = itemView.findViewById(R.id.name);
            ml = itemView.findViewById(R.id.ml);
            litres = itemView.findViewById(R.id.editlitres);
          checkBox=itemView.findViewById(R.id.checkbox);
          measure=itemView.findViewById(R.id.measure);
        }

    }


}
