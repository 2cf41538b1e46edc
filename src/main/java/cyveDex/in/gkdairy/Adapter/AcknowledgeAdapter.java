/*
 * Lists the items of an order as numbered rows showing type, size, quantity and unit, and gives
 * each row two actions. The quantity comes from the model's own EditText when one is attached,
 * else "1". The acknowledge button appears only on checked rows and opens ReportActivity for that
 * row's position. The report button hands control back to the host screen through the Connection
 * callback.
 */
package cyveDex.in.gkdairy.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyveDex.in.gkdairy.Distributor.ReceivedOrderDetails;
import cyveDex.in.gkdairy.Distributor.ReportActivity;
import cyveDex.in.gkdairy.Model.OrderModel;
import cyveDex.in.gkdairy.R;

import java.util.List;

public class AcknowledgeAdapter extends RecyclerView.Adapter<AcknowledgeAdapter.MyViewHolder> {
    List<OrderModel>detailsList;
    Context context;
    /**
     * Host callback for the report button; the constructor fills it from a ReceivedOrderDetails,
     * which this assignment requires to implement Connection.
     */
    Connection objConnection;
    String UPLOAD_URL ="https://dairy.example/mobile/DisImageUpload.php?apicall=uploadpic";

    public AcknowledgeAdapter(List<OrderModel>detailsList,Context context,ReceivedOrderDetails objConnection){
        this.detailsList=detailsList;
        this.context=context;
        this.objConnection=objConnection;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView sno,product,qty,measure;
        public Button ok,report;

        public MyViewHolder(View view) {
            super(view);
            sno=view.findViewById(R.id.sno);
            product=view.findViewById(R.id.product);
            qty=view.findViewById(R.id.qty);
            measure=view.findViewById(R.id.measure);
           ok=view.findViewById(R.id.ok);
           report=view.findViewById(R.id.report);
        }

    }

    @Override
    public AcknowledgeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.distributor_order_listitem, parent, false);
        return new AcknowledgeAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        OrderModel details= detailsList.get(position);
        // Serial numbers are one-based: position 0 shows "1".
        holder.sno.setText(String.valueOf(position+1));
        holder.product.setText(details.getType()+" "+details.getMl());
        if(details.getLitres()!=null){
            // Quantity is read from the EditText stored on the model, so text "3" shows "3"; a
            // model without one shows "1".
            holder.qty.setText(details.getLitres().getText().toString());
        }else {
            holder.qty.setText("1");
        }
        holder.measure.setText(details.getMeasure());

        // INVISIBLE rather than GONE keeps the button's space, so rows stay aligned whether or not
        // it shows.
        if (details.getChecked() == true) {
            holder.ok.setVisibility(View.VISIBLE);
        }else {
            holder.ok.setVisibility(View.INVISIBLE);
        }
        holder.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,ReportActivity.class);
                // The extra key is spelled "Selected_postion"; extras match by exact key, so the
                // reader must use that same spelling.
                intent.putExtra("Selected_postion",position);
                context.startActivity(intent);
            }
        });
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objConnection.startnoissueservice();
            }
        });



    }

    /**
     * Implemented by the screen that owns the list, so the report button can start that screen's
     * work without the adapter knowing the screen's type.
     */
    public interface Connection {
        public void startnoissueservice();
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
}
