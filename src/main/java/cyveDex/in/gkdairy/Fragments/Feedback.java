/*
 * Sends a typed feedback text with the signed-in employee's code and leaves the screen once the
 * server accepts it. The click handler checks the text, disables the button and queues the POST.
 * The two listeners built below re-enable the button and report the result, and on status 1 they
 * go back.
 */
package cyveDex.in.gkdairy.Fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;

import cyveDex.in.gkdairy.R;
import cyveDex.in.gkdairy.Volley.AppSingleton;
import cyveDex.in.gkdairy.Volley.CustomRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A feedback text sent to the dairy; once it is taken the screen goes back.
 */
public class Feedback extends Fragment {
    EditText feedbackText;
    Button submit;
    View view;

    public Feedback() {
    }

    public static Feedback newInstance() {
        return new Feedback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_feedback, container, false);
        feedbackText = view.findViewById(R.id.feedback_text);
        submit = view.findViewById(R.id.submit_feedback);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so text of only spaces counts as empty and nothing is
                // sent.
                String feedback = feedbackText.getText().toString().trim();
                if (feedback.isEmpty()) {
                    Snackbar.make(view, "Please Enter Feedback", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("emp_id", PreferenceManager.getDefaultSharedPreferences(getContext()).getString("employeeCode", "0"));
                params.put("feedback", feedback);
                // The button stays disabled until a reply or error arrives, so repeated taps
                // cannot queue duplicate submissions; both listeners turn it back on.
                submit.setEnabled(false);
                CustomRequest request = new CustomRequest(Request.Method.POST, "https://backend.example/demo/mobile/feedback.php",
                        params, createRequestSuccessListener(), createRequestErrorListener());
                AppSingleton.getInstance(getContext()).addToRequestQueue(request, "Feedback");
            }
        });
        return view;
    }

    private Response.Listener<JSONObject> createRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                submit.setEnabled(true);
                try {
                    // The server's message is shown whatever the status, so rejected feedback also
                    // shows why.
                    Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                    if (response.getInt("status") == 1) {
                        // Status 1 means the feedback was taken, and going back leaves the screen
                        // as the back key would. Any other status keeps the text in place for
                        // another try.
                        getActivity().onBackPressed();
                    }
                } catch (JSONException e) {
                    // A reply missing "message" or "status" is only logged; the button is already
                    // enabled again.
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                submit.setEnabled(true);
                // Every Volley error, timeouts and server errors included, shows the same
                // connection message.
                Snackbar.make(view, "Cannot connect to Internet...Please check your connection!", Snackbar.LENGTH_SHORT).show();
            }
        };
    }
}
