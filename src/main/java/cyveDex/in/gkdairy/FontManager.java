package cyveDex.in.gkdairy;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads a font from the app's assets, e.g. "fonts/fontawesome-webfont.ttf".
 */
public class FontManager {
    public static Typeface getTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }
}
