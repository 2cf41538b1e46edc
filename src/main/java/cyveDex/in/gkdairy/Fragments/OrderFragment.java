/*
 * An order home screen: an image carousel over six bundled product pictures and three buttons
 * whose targets depend on the user's role. Each click reads the POSITION preference. For
 * "Distributor", New and Current swap a distributor fragment into the host's frame_layout, and the
 * third button only logs, its label having been replaced with a welcome text. For any other value,
 * each button starts its own activity with FLAG_ACTIVITY_CLEAR_TOP. The carousel asks
 * imageListener for each page, which loads the drawable at that position with Picasso.
 */
package cyveDex.in.gkdairy.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;
import com.synnapps.carouselview.ImageListener;

import cyveDex.in.gkdairy.Commitments;
import cyveDex.in.gkdairy.CurrentOrder;
import cyveDex.in.gkdairy.Distributor.DistributorMainActivity;
import cyveDex.in.gkdairy.NewOrder;
import cyveDex.in.gkdairy.R;

public class OrderFragment extends Fragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    CarouselView carouselView;
    Button New, Current, Commit;
    /**
     * Holds drawable resource ids; the carousel's page count is this array's length, so every page
     * position indexes a valid entry.
     */
    int[] sampleNetworkImageURLs;
    Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Called by the carousel for each page position, 0 to 5 for the six drawables; Picasso scales
     * the image to fill the view and crops the overflow from the centre.
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            try {
                Picasso.with(getActivity()).load(sampleNetworkImageURLs[position]).fit().centerCrop().into(imageView);
                // BOTTOM and CENTER_HORIZONTAL share no bits, so adding them gives the same value
                // as combining them with |; the indicator is set again on every page load.
                carouselView.setIndicatorGravity(Gravity.BOTTOM + Gravity.CENTER_HORIZONTAL);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    public OrderFragment() {
    }

    public static OrderFragment newInstance() {
        OrderFragment fragment = new OrderFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_order, container, false);

        sampleNetworkImageURLs = new int[]{
                R.drawable.e_services,
                R.drawable.sm,
                R.drawable.panner,
                R.drawable.curd,
                R.drawable.butter,
                R.drawable.ghee,
        };

        context = getActivity().getApplicationContext();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        carouselView = v.findViewById(R.id.carouselView);

        New = v.findViewById(R.id.new_order);
        Current = v.findViewById(R.id.current_0rder);
        Commit = v.findViewById(R.id.commit);


        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Order");

        try {
            // Must run after the array is filled, since the count is its length.
            carouselView.setPageCount(sampleNetworkImageURLs.length);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only the label and colour change here; the Distributor branch in the click listener
        // below is what changes what the button does.
        if (sharedPreferences.getString("POSITION", "").equals("Distributor")) {
            Commit.setText("Welcome To Acme Foods");


            Commit.setTextColor(ContextCompat.getColor(context, R.color.white));

        }

        //button onclick functionalities
        New.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The role is read again on each click rather than cached, so a changed preference
                // takes effect without rebuilding the view.
                if (sharedPreferences.getString("POSITION", "").equals("Distributor")) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_layout, DistributorOrder.newInstance());
                    fragmentTransaction.commit();
                } else {
                    Intent intent = new Intent(context, NewOrder.class);
                    Log.e("working", "new");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);


                }

            }
        });


        Current.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPreferences.getString("POSITION", "").equals("Distributor")) {
                    // Sets a static flag on DistributorMainActivity before the acknowledge
                    // fragment replaces this one.
                    DistributorMainActivity.isexistingway = true;
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                    fragmentTransaction.replace(R.id.frame_layout, DistributorAcknowledge.newInstance());
                    fragmentTransaction.commit();
                } else {
                    Intent intent = new Intent(context, CurrentOrder.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Log.e("working", "current");

                }


            }
        });

        Commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPreferences.getString("POSITION", "").equals("Distributor")) {
                    Log.e("working", "commit");

                } else {
                    Intent intent = new Intent(context, Commitments.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Log.e("working", "commit");

                }


            }
        });





        // The image click listener below is empty, so tapping a page does nothing.
        carouselView.setImageListener(imageListener);
        carouselView.setImageClickListener(new ImageClickListener() {
            @Override
            public void onClick(int position) {
            }
        });

        return v;
    }



    /**
     * The slider and page-change callbacks are required by the two interfaces and do nothing here.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Pauses the carousel's automatic paging when a view it is set on is clicked.
     */
    View.OnClickListener pauseOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            carouselView.pauseCarousel();
        }
    };
}
