/*
 * Builds a list of radio rows, one per Fonts value, inside a caller's LinearLayout, and keeps only
 * one row checked by hand. Each row comes from a template holding a caption and a radio button.
 * Clicking either one saves the font id through MyFonts. Only when the save succeeds does it
 * uncheck every radio button under the parent and check the row's own. SizeList reuses this
 * selection logic for sizes.
 */
package Classes;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsaza.dehkhoda.R;

public class RTLRadioGroup {
	private Activity mOwnerActivity;
	private LinearLayout mGroupParent;
	
	public RTLRadioGroup(Activity context, LinearLayout groupParent){
		mOwnerActivity = context;
		mGroupParent = groupParent;
	}
	protected void changeVisualSelectionTo(View selectedRadioButton){
		clearRadioButtons(mGroupParent);
		((RadioButton)selectedRadioButton).setChecked(true);
	}
	/**
	 * Walks the whole view tree depth first, so buttons nested inside each row's container are
	 * reached.
	 */
	private void clearRadioButtons(View view){
		if(view instanceof RadioButton)
			((RadioButton)view).setChecked(false);
		else if(view instanceof ViewGroup){
	       int childCount = ((ViewGroup)view).getChildCount();
	       for(int i=0; i<childCount; i++){
	    	   View child = ((ViewGroup)view).getChildAt(i);
	    	   clearRadioButtons(child);
	       }
	    }
	}

	/**
	 * Returns false only when Fonts has no values; the row whose id equals selectedValue starts
	 * checked.
	 */
	public boolean createRadioGroup(int selectedValue){
		boolean result = true;
		MyFonts.Fonts[] fonts = MyFonts.Fonts.values();
		int length = fonts.length;
		if (length == 0) { result = false; }
		else {
			LayoutInflater layoutInflater = (LayoutInflater)mOwnerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < length; i++) {

				final int fontID =  fonts[i].getValue();
				String title = mOwnerActivity.getString(R.string.fonts_radio_button_caption).replace("/*/", fonts[i].getPersianName());
			
				LinearLayout currentContainer = 	(LinearLayout)layoutInflater.inflate(R.layout.template_rtl_radio_button, null);
				TextView captionTextBox = (TextView) currentContainer.findViewById(R.id.caption_text_view);
				final RadioButton currentRadio = (RadioButton) currentContainer.findViewById(R.id.radio_button);
				captionTextBox.setText(Settings.makeUnicodeChanges(title));
				captionTextBox.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The caption's parent is the row container, so this finds the radio
						// button of the same row.
						RadioButton rb = ((RadioButton) ((ViewGroup) v.getParent()).findViewById(R.id.radio_button));
				 		if(applyDataChanges(fontID) > 0)
				 			changeVisualSelectionTo(rb);
					}
				});
				currentRadio.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
				    	if(applyDataChanges(fontID) > 0)
				    		changeVisualSelectionTo(v);
				    }
				});
				if(fontID == selectedValue)
					currentRadio.setChecked(true);
				mGroupParent.addView(currentContainer);
			}
		}
		return result;
	}
	private int applyDataChanges(int fontId){
		return MyFonts.saveFontIdInDB(mOwnerActivity, fontId);
	}
}
