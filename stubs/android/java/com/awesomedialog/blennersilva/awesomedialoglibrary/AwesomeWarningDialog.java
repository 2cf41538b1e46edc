// Stand-in for the AwesomeDialog library (not served here): a warning dialog with one button; the
// shared layout and show() are in AwesomeDialogBuilder.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * Chained setters store one button's text, colours and click action, which addButtons turns into
 * the only button in the row.
 */
public class AwesomeWarningDialog extends AwesomeDialogBuilder<AwesomeWarningDialog> {
    private String buttonText;
    private int buttonBackgroundRes;
    private int buttonTextColorRes;
    private Closure buttonClick;

    public AwesomeWarningDialog(Context context) {
        super(context);
    }

    public AwesomeWarningDialog setButtonText(String text) {
        buttonText = text;
        return this;
    }

    public AwesomeWarningDialog setButtonBackgroundColor(int colorRes) {
        buttonBackgroundRes = colorRes;
        return this;
    }

    public AwesomeWarningDialog setButtonTextColor(int colorRes) {
        buttonTextColorRes = colorRes;
        return this;
    }

    public AwesomeWarningDialog setWarningButtonClick(Closure click) {
        buttonClick = click;
        return this;
    }

    @Override
    protected void addButtons(LinearLayout row, Dialog dialog) {
        row.addView(button(dialog, buttonText, buttonBackgroundRes, buttonTextColorRes, buttonClick));
    }
}
