// Stand-in for the AwesomeDialog library (not served here): the part both dialogs share. show() builds an
// android.app.Dialog in code holding a tinted icon in a coloured circle, the title, the message and the
// buttons the subclass adds; a button dismisses the dialog and runs its Closure.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {
    private final Context context;
    private String title;
    private String message;
    private int circleColorRes;
    private int iconRes;
    private int iconColorRes;
    private boolean cancelable = true;

    protected AwesomeDialogBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T setTitle(String title) {
        this.title = title;
        return self();
    }

    public T setMessage(String message) {
        this.message = message;
        return self();
    }

    public T setColoredCircle(int colorRes) {
        circleColorRes = colorRes;
        return self();
    }

    public T setDialogIconAndColor(int drawableRes, int colorRes) {
        iconRes = drawableRes;
        iconColorRes = colorRes;
        return self();
    }

    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return self();
    }

    /** Adds this dialog's buttons (made with {@link #button}) to the row. */
    protected abstract void addButtons(LinearLayout row, Dialog dialog);

    protected Button button(final Dialog dialog, String text, int backgroundColorRes, int textColorRes, final Closure click) {
        Button button = new Button(context);
        button.setText(text);
        if (backgroundColorRes != 0) {
            button.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
        }
        if (textColorRes != 0) {
            button.setTextColor(ContextCompat.getColor(context, textColorRes));
        }
        button.setOnClickListener(v -> {
            dialog.dismiss();
            if (click != null) {
                click.exec();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        params.setMargins(dp(4), 0, dp(4), 0);
        button.setLayoutParams(params);
        return button;
    }

    public void show() {
        Dialog dialog = new Dialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(dp(16), dp(16), dp(16), dp(16));

        ImageView icon = new ImageView(context);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        if (iconColorRes != 0) {
            icon.setColorFilter(ContextCompat.getColor(context, iconColorRes));
        }
        if (circleColorRes != 0) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(ContextCompat.getColor(context, circleColorRes));
            icon.setBackground(circle);
        }
        icon.setPadding(dp(12), dp(12), dp(12), dp(12));
        content.addView(icon, new LinearLayout.LayoutParams(dp(72), dp(72)));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setPadding(0, dp(12), 0, dp(4));
        content.addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setPadding(0, 0, 0, dp(16));
        content.addView(messageView);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addButtons(row, dialog);
        content.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        dialog.show();
        // The dialog takes most of the screen's width, so its texts wrap instead of being cut.
        dialog.getWindow().setLayout(Math.round(context.getResources().getDisplayMetrics().widthPixels * 0.9f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
