/*
 * Text view that, when built with one or two arguments, loads chancery.ttf from the app's assets
 * and uses it as its typeface.
 */
package togo.zpj.DefinedView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

    private Typeface typeFace;
    private Context context;

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored before setFonts, which reads it to reach the assets.
        this.context = context;
        setFonts();
    }

    public MyTextView(Context context) {
        super(context);
        this.context = context;
        setFonts();
    }

    private void setFonts() {
        // Each instance reads the font file again; no typeface is shared between views.
        typeFace = Typeface.createFromAsset(context.getAssets(), "chancery.ttf");
        this.setTypeface(typeFace);
    }

}
