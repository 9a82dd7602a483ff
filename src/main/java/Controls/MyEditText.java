/*
 * Gives an EditText the same body size, typeface and line spacing from Settings as the body text
 * view, applied once from each constructor, so typed text matches displayed body text.
 */
package Controls;

import Classes.Settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);

        setFont();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFont();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setFont();
    }

    private void setFont() {
        float bodyFontSize = Settings.bodyTextSize * Settings.fontResizeRatio;
        this.setTextSize(bodyFontSize);
        this.setTypeface(Settings.currentTypeFace);
        // Adds 1 pixel of extra spacing and multiplies line height by the shared factor.
        this.setLineSpacing(1, Settings.lineSpacing);
    }
}
