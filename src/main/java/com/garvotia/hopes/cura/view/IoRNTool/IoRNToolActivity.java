/*
 * Hosts the IoRN tool screen for a single resident. onCreate reads a PatientProfile from the
 * "THE_RESIDENT" intent extra, sets up both menu drawers and adds IoRNToolListFragment to the
 * content frame. The refresh menu item reloads the visible list fragment; other menu items and
 * drawer actions go to base-class handlers, with the resident passed along for navigation. The
 * static getAugmentedIORNGroup maps physical, cognitive and pain scores to a group label that
 * includes its weight.
 */
package com.garvotia.hopes.cura.view.IoRNTool;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.List;

public class IoRNToolActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener{

	public static final String TAG = "IoRNToolActivity";
	

	
	/**
	 * Set once in onCreate and shared by drawer setup, the list fragment and menu navigation.
	 */
	PatientProfile theResident;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle(MenuResidentActivity.AUGMENTED_GROUP);
        hidePageProgress();

        Intent _intent = getIntent();
        // The launching intent must carry extras; if getExtras() returns null this line throws.
        theResident = (PatientProfile) _intent.getExtras().get("THE_RESIDENT");

        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        IoRNToolListFragment _ioRNToolListFragment = IoRNToolListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, _ioRNToolListFragment, false, IoRNToolListFragment.TAG);

    }

    @Override
	public void onMenuResumed() {
		
	}
   
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                List<Fragment> _fragmentList = getSupportFragmentManager().getFragments();
                // The null and empty checks guard against a fragment manager with nothing attached
                // yet.
                if(_fragmentList!=null&&_fragmentList.size()>0){
                    for(Fragment theFrag : _fragmentList) {

                        if(theFrag!=null&&theFrag.isVisible()){
                            if(theFrag instanceof IoRNToolListFragment){
                                IoRNToolListFragment myFrag = (IoRNToolListFragment)theFrag;
                                myFrag.refreshFragment();
                                // Stops after the first visible list fragment, so at most one
                                // refresh runs per tap.
                                break;
                            }

                        }
        			}
                }
                break;
            default:
            	handleSelectedOption(item.getItemId());
            	break;
        }
       
        // Returns true for every item, including those passed to handleSelectedOption, so the item
        // counts as handled here.
        return true;
    }

    @Override
	public void onMenuActionSelected(String theAction) {
		closeAllMenu();
		handleSelectedCommonAction(theAction);
	}

	@Override
	public void onMenuSelected(String menuName) {
		// Forwards the selection together with the current resident, so the target screen opens
		// for the same person.
		super.onMenuSelected(menuName, theResident);
	}

	/**
	 * Its View parameter fits Android's signature for an XML onClick handler; it behaves like the
	 * back button.
	 */
	public void cancelFragment(View view) {
		onBackPressed();
	}

	
	/**
	 * Physical score picks a band, then cognitive score (or pain level in the top band) picks the
	 * group. For example, physical 6 and cognitive 7 give "B  Weight(1.42)  ". Every label ends in
	 * two spaces.
	 */
	public static String getAugmentedIORNGroup(int physicalRAGScore, int cognitiveRAGScore, int formalPainScoreLevel){
		String augmentedIORNGroup="";
		
		// Physical 5–7 maps only cognitive 4–5 to A and 6–8 to B.
		if(5<=physicalRAGScore && physicalRAGScore<=7) {
			if(4<=cognitiveRAGScore && cognitiveRAGScore<=5) {
				augmentedIORNGroup = "A  Weight(1.00)  ";
			}
			else if (6<=cognitiveRAGScore && cognitiveRAGScore<=8) {
				augmentedIORNGroup = "B  Weight(1.42)  ";
			}
			
		}
		else if (8<=physicalRAGScore && physicalRAGScore<=10) {
			// In the 8–10 band, cognitive 4 alone is C, 5–6 is D and 7–8 is E.
			if(4==cognitiveRAGScore) {
				augmentedIORNGroup = "C  Weight(1.50)  ";
			}
			else if(5<=cognitiveRAGScore && cognitiveRAGScore<=6) {
				augmentedIORNGroup = "D  Weight(1.68)  ";
			}
			else if (7<=cognitiveRAGScore && cognitiveRAGScore<=8) {
				augmentedIORNGroup = "E  Weight(1.89)  ";
			}
		}
		else if (11<=physicalRAGScore && physicalRAGScore<=15) {
			// For physical 11–15, pain levels 1–4 still split on cognitive score: 4–5 gives F and
			// 6–8 gives G.
			if (1<=formalPainScoreLevel && formalPainScoreLevel<=4) {
				if(4<=cognitiveRAGScore && cognitiveRAGScore<=5) {
					augmentedIORNGroup = "F  Weight(2.02)  ";
				}
				else if (6<=cognitiveRAGScore && cognitiveRAGScore<=8) {
					augmentedIORNGroup = "G  Weight(2.11)  ";
				}
			}
			else if (5==formalPainScoreLevel) {
				// Pain level 5 gives H whatever the cognitive score, e.g. physical 12 with
				// cognitive 3 still returns H.
				augmentedIORNGroup = "H  Weight(2.18)  ";
			}
			
		}

		// Stays empty when no range matches, e.g. physical 4, cognitive 9, or physical 13 with
		// pain 0.
		return augmentedIORNGroup;
	}
}
