package cyveDex.in.gkdairy.Volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import cyveDex.in.gkdairy.Model.OrderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one request queue, and the order lines handed from one screen to the next.
 */
public class AppSingleton {
    /**
     * Set to 1 after a distributor order is placed and 2 after an acknowledgement, so the
     * distributor home shows the order list when it comes back to the front.
     */
    public static int orderstatusback;
    private static AppSingleton mAppSingletonInstance;
    private final Context mContext;
    private RequestQueue mRequestQueue;
    private List<OrderModel> selectedordervalues = new ArrayList<>();

    private AppSingleton(Context context) {
        mContext = context;
    }

    /**
     * One instance per application; a new application (each Robolectric test has one) gets its own.
     */
    public static synchronized AppSingleton getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (mAppSingletonInstance == null || mAppSingletonInstance.mContext != appContext) {
            mAppSingletonInstance = new AppSingleton(appContext);
        }
        return mAppSingletonInstance;
    }

    /**
     * When the system property "gkdairy.server" is set (e.g. "http://127.0.0.1:8080"), the scheme
     * and host of every request are replaced by it and the path is kept; unset, the URL stays.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("gkdairy.server");
        return server == null || server.isEmpty() ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext, new HurlStack(AppSingleton::serverUrl));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public List<OrderModel> getSelectedordervalues() {
        return selectedordervalues;
    }

    public void Selectedordervalues(List<OrderModel> selectedordervalues) {
        this.selectedordervalues = selectedordervalues;
    }
}
