/*
 * Builds a field-work home screen: a carousel of six bundled product images and three buttons. Two
 * buttons swap NewEnquiry or OrderFragment into the host activity's frame_layout, and the third
 * starts the Commitments activity. onCreateView builds the image array before it sets the carousel
 * page count, and imageListener reads that array by page position, so the array must exist before
 * the carousel asks for images. The slider and page-change callbacks are empty.
 */
package cyveDex.in.gkdairy.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;
import com.synnapps.carouselview.ImageListener;

import cyveDex.in.gkdairy.Commitments;
import cyveDex.in.gkdairy.R;

import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */
public class RsoWork extends Fragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    //image sliders
    int[] sampleNetworkImageURLs;
    private SliderLayout mDemoSlider;
    HashMap<String, Integer> file_maps;
    CarouselView carouselView;

    //Button
    Button btnRetailWork, btnEnquiry, btnCommit;

    //context
    Context context;

    //SharedPreference
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    //Position String
    String position;

    /**
     * The carousel calls this for each page, and position indexes sampleNetworkImageURLs, so the
     * page count must not exceed the array length. Picasso loads the drawable resource, fits it to
     * the ImageView and centre-crops it. Any failure is only printed, which leaves that page
     * blank.
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            try {
                Picasso.with(getActivity()).load(sampleNetworkImageURLs[position]).fit().centerCrop().into(imageView);
                carouselView.setIndicatorGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener pauseOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            carouselView.pauseCarousel();
        }
    };

    /**
     * No arguments are stored, so the system can rebuild an identical fragment with the empty
     * constructor.
     */
    public static RsoWork newInstance() {
        RsoWork rsoWork = new RsoWork();
        return rsoWork;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rso_work, container, false);

        // These are six drawable resource IDs loaded by Picasso, and their count becomes the
        // carousel's page count below.
        sampleNetworkImageURLs = new int[]{
                R.drawable.e_services,
                R.drawable.sm,
                R.drawable.panner,
                R.drawable.curd,
                R.drawable.butter,
                R.drawable.ghee
        };
        // The context field holds the application context, which is used below to build the
        // Commitments Intent.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context = getActivity().getApplicationContext());
        carouselView = rootView.findViewById(R.id.carouselView);
        btnEnquiry = rootView.findViewById(R.id.btnEnquiry);
        btnRetailWork = rootView.findViewById(R.id.btnRetailWork);
        btnCommit = rootView.findViewById(R.id.commit);

        try {
            carouselView.setPageCount(sampleNetworkImageURLs.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The transaction uses replace without addToBackStack, so a back press does not
                // bring this fragment back through the fragment manager.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame_layout, NewEnquiry.newInstance());
                ft.commit();
            }
        });

        btnRetailWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame_layout, OrderFragment.newInstance());
                ft.commit();
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Commitments.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if Commitments is already in the task, the
                // activities above it are cleared instead of a new copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        carouselView.setImageListener(imageListener);
        // Image taps are accepted but do nothing.
        carouselView.setImageClickListener(new ImageClickListener() {
            @Override
            public void onClick(int position) {
            }
        });

        return rootView;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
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
}
