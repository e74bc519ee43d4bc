package ss.passion.emonote.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads a font that ships in assets, such as one of Variables.FONTS.
 */
public class TypeFace {

    public Typeface get(Context context, String path) {
        return Typeface.createFromAsset(context.getAssets(), path);
    }
}
