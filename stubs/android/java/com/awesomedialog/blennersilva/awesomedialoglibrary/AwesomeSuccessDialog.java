// Stand-in for the AwesomeDialog library (not served here): a success dialog with a positive and an
// optional negative button; the shared layout and show() are in AwesomeDialogBuilder.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * Chained setters store text, colour resources and a click action for two buttons; addButtons adds
 * the negative button first, only when its text is non-null, then the positive one.
 */
public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {
    private String positiveText;
    private int positiveBackgroundRes;
    private int positiveTextColorRes;
    private Closure positiveClick;
    private String negativeText;
    private int negativeBackgroundRes;
    private int negativeTextColorRes;
    private Closure negativeClick;

    public AwesomeSuccessDialog(Context context) {
        super(context);
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        positiveText = text;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        positiveBackgroundRes = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorRes) {
        positiveTextColorRes = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure click) {
        positiveClick = click;
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonText(String text) {
        negativeText = text;
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonbackgroundColor(int colorRes) {
        negativeBackgroundRes = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonTextColor(int colorRes) {
        negativeTextColorRes = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonClick(Closure click) {
        negativeClick = click;
        return this;
    }

    @Override
    protected void addButtons(LinearLayout row, Dialog dialog) {
        if (negativeText != null) {
            row.addView(button(dialog, negativeText, negativeBackgroundRes, negativeTextColorRes, negativeClick));
        }
        row.addView(button(dialog, positiveText, positiveBackgroundRes, positiveTextColorRes, positiveClick));
    }
}
