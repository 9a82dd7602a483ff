/*
 * Applies the header size and typeface from Settings to a TextView when it is built, through
 * setFont called from every constructor. Unlike the body view, it leaves line spacing at the
 * default.
 */
package Controls;

import Classes.Settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HeaderTextView extends TextView 
{	
	public HeaderTextView(Context context) {
        super(context);
    	setFont();
    }

    public HeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    	setFont();
    }

    public HeaderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    	setFont();
    }
    
    private void setFont()
    {
    	float headerSize = Settings.headerTextSize * Settings.fontResizeRatio;
    	this.setTextSize(headerSize);
    	this.setTypeface(Settings.currentTypeFace);
    }
}
