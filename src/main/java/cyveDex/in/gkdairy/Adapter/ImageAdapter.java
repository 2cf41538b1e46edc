/*
 * Shows a list of bitmaps, each with a close icon. The adapter itself never changes the list. A
 * tap on a close icon only reports the row's position to the host Activity through CloseImage,
 * which does the removal.
 */
package cyveDex.in.gkdairy.Adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cyveDex.in.gkdairy.R;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewAdapter> {

    ArrayList<Bitmap> images;
    CloseImage closeImage;
    Activity activity;

    public ImageAdapter(ArrayList<Bitmap> images, Activity activity) {
        this.images = images;

        this.activity = activity;
        // The Activity must implement CloseImage; otherwise this cast throws ClassCastException
        // when the adapter is built.
        closeImage = (CloseImage)activity ;
    }

    @NonNull
    @Override
    public MyViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_image, parent, false);
        return new MyViewAdapter(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewAdapter holder, int position) {

        holder.image.setImageBitmap(images.get(position));

        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the position this row was bound at; removing the bitmap and refreshing
                // the list are left to the host.
                closeImage.removeimage(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class MyViewAdapter extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView close;

        MyViewAdapter(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            close = itemView.findViewById(R.id.close);

        }
    }

    /**
     * Implemented by the host Activity to drop the image at a given position.
     */
    public interface CloseImage {

         void removeimage(int position);
    }
}
