/*
 * Shows six emotion icons, highlights the one the user taps and stores its numeric code in
 * `selectedEmotionId` (0 for none, 1 to 6 per the table at the end), which callers read through
 * `getSelectedEmotionID`. A long press shows a toast with the icon's label. The code survives
 * recreation through the saved-state bundle. `rebindActiveSmiley` then re-applies the highlight
 * once the views exist again.
 */
package com.garvotia.cura.common.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;

public class EmotionalIconContainer extends MobiFragment {

	public static final String TAG = "EmotionalIconContainer";
	
	/**
	 * Preselects an emotion code. When the framework recreates the fragment it uses the
	 * no-argument constructor, so the value then comes back only through the bundle read in
	 * `onCreate`.
	 */
	public EmotionalIconContainer(int selectedEmotionId) 
	{
		this.selectedEmotionId = selectedEmotionId;
	}
	
	public EmotionalIconContainer()
	{
	}
	
	ImageView emotionalicon_veryhappy;
	ImageView emotionalicon_happy;
	ImageView emotionalicon_contented;
	ImageView emotionalicon_calm;
	ImageView emotionalicon_sad;
	ImageView emotionalicon_angry;
	/**
	 * 0 means nothing selected; any value outside 0 to 6 shows no highlight.
	 */
	int selectedEmotionId = 0;
	
	public int getSelectedEmotionID()
	{
		return selectedEmotionId;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null)
		{
			// The current field value is the default, so a bundle without the key keeps the value
			// given to the constructor.
			selectedEmotionId = savedInstanceState.getInt("selectedEmotionId", selectedEmotionId);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("selectedEmotionId", selectedEmotionId);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.emotionaliconcontainer, container, false);

		emotionalicon_veryhappy = (ImageView) view.findViewById(R.id.emotionalicon_veryhappy);
		emotionalicon_happy = (ImageView) view.findViewById(R.id.emotionalicon_happy);
		emotionalicon_contented = (ImageView) view.findViewById(R.id.emotionalicon_contented);
		emotionalicon_calm = (ImageView) view.findViewById(R.id.emotionalicon_calm);
		emotionalicon_sad = (ImageView) view.findViewById(R.id.emotionalicon_sad);
		emotionalicon_angry = (ImageView) view.findViewById(R.id.emotionalicon_angry);
		
		// All six icons share one click listener and one long-click listener; the view id decides
		// what each call does.
		emotionalicon_veryhappy.setOnClickListener(listenerClicked);
		emotionalicon_happy.setOnClickListener(listenerClicked);
		emotionalicon_contented.setOnClickListener(listenerClicked);
		emotionalicon_calm.setOnClickListener(listenerClicked);
		emotionalicon_sad.setOnClickListener(listenerClicked);
		emotionalicon_angry.setOnClickListener(listenerClicked);

		emotionalicon_veryhappy.setOnLongClickListener(listenerLongPressSmilies);
		emotionalicon_happy.setOnLongClickListener(listenerLongPressSmilies);
		emotionalicon_contented.setOnLongClickListener(listenerLongPressSmilies);
		emotionalicon_calm.setOnLongClickListener(listenerLongPressSmilies);
		emotionalicon_sad.setOnLongClickListener(listenerLongPressSmilies);
		emotionalicon_angry.setOnLongClickListener(listenerLongPressSmilies);
		
		// Must run after all six lookups, because `selectActiveSmiley` resets every icon's
		// background; this restores the highlight on a newly created view.
		rebindActiveSmiley();
		return view;
	}
	
	
	
	
	View.OnClickListener listenerClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			selectActiveSmiley(v);
		}
	};
	
	View.OnLongClickListener listenerLongPressSmilies = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) 
		{
			// The toast needs the activity, so a detached fragment does nothing and leaves the
			// press unconsumed.
			if(!isAdded()) return false;
			
			String message = "";
			switch (v.getId()) 
			{
				// The numbers in these case comments are the codes `selectActiveSmiley` stores for
				// the same ids.
				case R.id.emotionalicon_veryhappy: // 6;
					message = "Very happy";
					break;
				case R.id.emotionalicon_happy: // 5;
					message = "Satisfied/ Happy";
					break;
				case R.id.emotionalicon_contented: // 4;
					message = "Contented/relaxed/sociable";
					break;
				case R.id.emotionalicon_calm: // 3;
					message = "Somewhat calm";
					break;
				case R.id.emotionalicon_sad: // 1;
					message = "Sad/lonely/crying/negative";
					break;
				case R.id.emotionalicon_angry: // 2;
					message = "Unhappy/angry/anxious";
					break;
				default:
					break;
			}	

			// An id outside the six cases leaves the message empty.
			AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), message);
			
			// Returning false leaves the long press unconsumed, so the release also runs the click
			// listener and selects the pressed icon.
			return false;
		}
	};
	
	
	
	
	
	/**
	 * Maps the stored code back to its icon, e.g. 2 selects the angry icon. Code 0 leaves every
	 * icon at its layout background, and codes above 6 do nothing.
	 */
	void rebindActiveSmiley() 
	{
		if(selectedEmotionId == 0)
		{
			return;
		}
		
		if(selectedEmotionId == 1)
		{
			selectActiveSmiley(emotionalicon_sad);
		}
		else if(selectedEmotionId == 2)
		{
			selectActiveSmiley(emotionalicon_angry);
		}
		else if(selectedEmotionId == 3)
		{
			selectActiveSmiley(emotionalicon_calm);
		}
		else if(selectedEmotionId == 4)
		{
			selectActiveSmiley(emotionalicon_contented);
		}
		else if(selectedEmotionId == 5)
		{
			selectActiveSmiley(emotionalicon_happy);
		}
		else if(selectedEmotionId == 6)
		{
			selectActiveSmiley(emotionalicon_veryhappy);
		}

	}
	
	
	
	/**
	 * Clears every icon to the `transparent1` color and then outlines only the given view, so at
	 * most one icon is highlighted. It also sets the stored code from that view's id.
	 */
	void selectActiveSmiley(View view)
	{
		emotionalicon_veryhappy.setBackgroundColor(getResources().getColor(R.color.transparent1));
		emotionalicon_happy.setBackgroundColor(getResources().getColor(R.color.transparent1));
		emotionalicon_contented.setBackgroundColor(getResources().getColor(R.color.transparent1));
		emotionalicon_calm.setBackgroundColor(getResources().getColor(R.color.transparent1));
		emotionalicon_sad.setBackgroundColor(getResources().getColor(R.color.transparent1));
		emotionalicon_angry.setBackgroundColor(getResources().getColor(R.color.transparent1));
		
		// Reset before the switch, so a null view or an unknown id leaves the code at 0.
		selectedEmotionId = 0;

		if(view == null) return;

		// The outline drawable replaces the color background on the chosen icon only; the mapping
		// is not in screen order, e.g. the sad icon is code 1 and the angry icon code 2.
		view.setBackground(getResources().getDrawable(R.drawable.outline_selected_option));
		
		switch (view.getId()) 
		{
			case R.id.emotionalicon_veryhappy: // 6;
				selectedEmotionId = 6;
				break;
			case R.id.emotionalicon_happy: // 5;
				selectedEmotionId = 5;
				break;
			case R.id.emotionalicon_contented: // 4;
				selectedEmotionId = 4;
				break;
			case R.id.emotionalicon_calm: // 3;
				selectedEmotionId = 3;
				break;
			case R.id.emotionalicon_sad: // 1;
				selectedEmotionId = 1;
				break;
			case R.id.emotionalicon_angry: // 2;
				selectedEmotionId = 2;
				break;
			default:
				break;
		}
	}
	
	/*
	        0 = null or N/A
	        6 = Very happy
	        5 = Satisfied/ Happy
	        4 = Contented/relaxed/sociable
	        3 = Somewhat calm
	        2 = Unhappy/angry/anxious
	        1 = Sad/lonely/crying/negative 
	*/

}
