package Classes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garsaza.dehkhoda.R;

/**
 * Radio group for choosing a font that refreshes the sample text whenever the selection changes.
 */
public class FontsList extends RTLRadioGroup {

	private Activity mOwnerActivity;
	
	public FontsList(Activity context, LinearLayout groupParent) {
		super(context, groupParent);
		
		mOwnerActivity = context;
	}
	
	@Override
	protected void changeVisualSelectionTo(View selectedRadioButton) {
		super.changeVisualSelectionTo(selectedRadioButton);
		// Runs after the parent updates the selection so the sample reflects the new choice.
		showSampleText();
	}

	/**Shows the text with the selected font family
	 * 
	 */
	private void showSampleText(){
		// get access to the layout file which need to be attached to the linearlayout
		LinearLayout ml = (LinearLayout) mOwnerActivity.findViewById(R.id.sample_text_container);
		// remove any child views
		ml.removeAllViews();
		
		// now use layout inflater to inflate the layout and put it inside the linear layout
		LayoutInflater mInflater = (LayoutInflater) mOwnerActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		// With a null root the inflated view is not attached here; addView below attaches it.
		View view = mInflater.inflate(R.layout.template_sample_text, null);
		
		// now all that is left is to attach the view to the parent layout which will be visibily shown to the user
		ml.addView(view);
	}

	@Override
	public boolean createRadioGroup(int selectedValue) {
		boolean resultValue = super.createRadioGroup(selectedValue);
		// The sample is shown only when the parent built the group.
		if(resultValue){
			// now show the sample text with the font family
			showSampleText();
		}
		return resultValue;
	}
}
