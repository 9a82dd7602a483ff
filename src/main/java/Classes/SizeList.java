/*
 * Reuses RTLRadioGroup's single-selection logic for the Sizes values and adds a sample text area,
 * rebuilt after the list is built and after each successful change. Clicking a caption or a radio
 * saves the size id through MyFonts. Only if that succeeds does it move the check mark and
 * re-inflate the sample.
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

public class SizeList extends RTLRadioGroup{
	
	/**
	 * The parent's fields are private, so the subclass keeps its own references to the same
	 * activity and layout.
	 */
	private Activity mOwnerActivity;
	private LinearLayout mGroupParent;
	
	public SizeList(Activity context, LinearLayout groupParent) {
		super(context, groupParent);
		mOwnerActivity = context;
		mGroupParent = groupParent;
	}
	@Override
	protected void changeVisualSelectionTo(View selectedRadioButton){
		super.changeVisualSelectionTo(selectedRadioButton);
		showSampleText();
	}
	/**
	 * Clears the activity's sample container and adds a fresh copy of the sample template, so the
	 * activity must contain a view with id sample_text_container.
	 */
	private void showSampleText(){
		LinearLayout sampleContainer = ((LinearLayout)mOwnerActivity.findViewById(R.id.sample_text_container));
		sampleContainer.removeAllViews();
	   	LayoutInflater layoutInflater = (LayoutInflater)mOwnerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.template_sample_text, null);
		sampleContainer.addView(view);
	}
	@Override
	public boolean createRadioGroup(int selectedValue){
		boolean result = true;
		MyFonts.Sizes[] sizes = MyFonts.Sizes.values();
		int length = sizes.length;
		if (length == 0) { result = false; }
		else {
			LayoutInflater layoutInflater = (LayoutInflater)mOwnerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < length; i++) {
				final int sizeID = sizes[i].getId();
				// Unlike the font list, the caption is the size's display name alone, with no
				// string resource template.
				String title = sizes[i].getPersianName();
			
				LinearLayout currentContainer = 	(LinearLayout)layoutInflater.inflate(R.layout.template_rtl_radio_button, null);
				TextView captionTextBox = (TextView) currentContainer.findViewById(R.id.caption_text_view);
				final RadioButton currentRadio = (RadioButton) currentContainer.findViewById(R.id.radio_button);
				captionTextBox.setText(Settings.makeUnicodeChanges(title));
				captionTextBox.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						final RadioButton rb = ((RadioButton) ((ViewGroup) v.getParent()).findViewById(R.id.radio_button));
				 		if(applyDataChanges(sizeID) > 0)
				 			changeVisualSelectionTo(rb);
					}
				});
				currentRadio.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
				    		if(applyDataChanges(sizeID) > 0)
				    			changeVisualSelectionTo(v);
				    }
				});
				if(sizeID == selectedValue)
					currentRadio.setChecked(true);
				mGroupParent.addView(currentContainer);
			}
			showSampleText();
		}
		return result;
	}
	/**
	 * This is private, so it does not override the parent's version. The listeners created here
	 * call this one and save a size id, not a font id.
	 */
	private int applyDataChanges(int sizeId){
		return MyFonts.saveSizeIdInDB(mOwnerActivity, sizeId);
	}
	
}
