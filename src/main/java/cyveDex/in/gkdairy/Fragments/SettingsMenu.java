/*
 * Shows a settings menu with two rows, password reset and feedback, and each row adds its fragment
 * into frameContainer with a back-stack entry. The root view takes focus so that its key listener
 * receives the back key. The listener finishes the whole host activity instead of popping the back
 * stack.
 */
package cyveDex.in.gkdairy.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cyveDex.in.gkdairy.R;

public class SettingsMenu extends Fragment{
    //Layouts
    LinearLayout password_reset,feedback;
    Context context;
    // Edit and Shared Preferences
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    //FragmentManager
    FragmentManager fragmentManager;

    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings_menu, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context=getActivity().getApplicationContext());

        if (container != null) {
            // Clears any views already in the container before the new view is returned into it.
            container.removeAllViews();
        }
            fragmentManager = getActivity().getSupportFragmentManager();
        password_reset = view.findViewById(R.id.password_reset);
        password_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // add keeps this menu's view underneath the new fragment. The unnamed back-stack
                // entry lets a pop remove only the added fragment.
                fragmentManager.beginTransaction().add(R.id.frameContainer,new ResetPassword()).addToBackStack(null).commit();
            }
        });

        feedback = view.findViewById(R.id.feedback);
        feedback.setVisibility(View.VISIBLE);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentManager.beginTransaction().add(R.id.frameContainer,new Feedback()).addToBackStack(null).commit();
            }
        });
        // The view must be focusable in touch mode to receive key events. The listener sees both
        // the down and up events of a back press and finishes the activity on the first, returning
        // true to consume it, while other keys pass through.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                if( keyCode == KeyEvent.KEYCODE_BACK ) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        } );
       return view;
    }

}
