/*
 * Applies the app-wide font settings held in Settings to a TextView when it is built. Every
 * constructor calls setFont after super, so later changes to Settings don't reach views that
 * already exist.
 */
package Controls;

import Classes.Settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BodyTextView extends TextView {

    public BodyTextView(Context context) {
        super(context);
        setFont();
    }

    public BodyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public BodyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont();
    }
    
    private void setFont()
    {
        // The base size is scaled by the shared ratio; for example, 16 × 1.25 gives 20, which
        // setTextSize(float) reads as scaled pixels.
        float fontSize = Settings.bodyTextSize * Settings.fontResizeRatio ;
        this.setTextSize(fontSize);
        this.setLineSpacing(1, Settings.lineSpacing);
        this.setTypeface(Settings.currentTypeFace);
    }
}
