package com.garvotia.hopes.cura;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.AppWarningsHelper;
import com.garvotia.cura.common.CheatSheet;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.KinModeHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dailyevent.crcattendance.CRCAttendanceResidentAppointmentDetailsFragment;
import com.garvotia.hopes.cura.view.dashboard.DashboardResidentFragment;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import com.garvotia.hopes.cura.view.shortcut.ShotcutActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Base activity for screens that show resident content in R.id.content_frame, with left and right
 * drawers and a custom action bar header. The selected resident and its high care flag are static,
 * so every instance sees the same values.
 */
public class MobiFragmentActivity extends AppCompatActivity implements DashboardResidentFragment.OnDashboardSelectedListener, ConfirmationDialogFragment.ConfirmationDialogListener, WebServiceInterface, QuickLinkDialog.QuickResidentLinkDialogListener {

    public static Context context;
    static boolean isHighCarePatient;
    static PatientProfile selectedResident;

    private void showShortcutMenu(View v) {
        PopupMenu popup = new PopupMenu(MobiFragmentActivity.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_shortcuts, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // All shortcut items share one intent, and only the EXTRA_SHORTCUT value differs.
                Intent intent = new Intent(getBaseContext(), ShotcutActivity.class);
                switch (item.getItemId()) {
                    case R.id.menu_shortcut_medication:
                        intent.putExtra("EXTRA_SHORTCUT", "Medication");
                        startActivity(intent);
                        break;
                    case R.id.menu_shortcut_consumable:
                        intent.putExtra("EXTRA_SHORTCUT", "Consumables");
                        startActivity(intent);
                        break;
                    case R.id.menu_shortcut_attendance:
                        intent.putExtra("EXTRA_SHORTCUT", "Attendance");
                        startActivity(intent);
                        break;
                    default:
                        // Any item without a case shows an info dialog and starts no activity.
                        AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK");
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    public void showDashboard(PatientProfile selectedResident) {
        try {
            updateHeader("Dashboard");

            // The custom view is null if building the header failed.
            getAppActionBar().setCustomView(getTitleBarCustomView(selectedResident));
            getAppActionBar().setDisplayShowCustomEnabled(true);
            getAppActionBar().setDisplayShowHomeEnabled(true);
            getAppActionBar().setHomeButtonEnabled(true);

            DashboardResidentFragment dashboardFrag = DashboardResidentFragment.newInstance(selectedResident, "Dashboard");
            // Not added to the back stack, so Back does not return to the previous content.
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, dashboardFrag, false, DashboardResidentFragment.TAG);
        }
        catch(Exception ex){}
    }

    /**
     * For screens with no resident: the header shows no photo or name, and the home button is off.
     */
    protected void setNonResidentActionBarCustomView() {
        try{
            getAppActionBar().setDisplayShowCustomEnabled(true);
            getAppActionBar().setDisplayShowHomeEnabled(false);
            getAppActionBar().setHomeButtonEnabled(false);
            getAppActionBar().setCustomView(getTitleBarCustomView(null));
        }
        catch(Exception ex){}
    }

    protected void setResidentActionBarCustomView(PatientProfile selectedResident) {
        try{
            getAppActionBar().setDisplayShowCustomEnabled(true);
            getAppActionBar().setDisplayShowHomeEnabled(false);
            getAppActionBar().setHomeButtonEnabled(false);
            getAppActionBar().setCustomView(getTitleBarCustomView(selectedResident));
        }
        catch(Exception ex){}
    }

    private void DisplayAppWarning(View actionBarCustomView){
        try {
            boolean hasWarnings = AppWarningsHelper.HasWarnings();
            if (!hasWarnings)
                return;

            final ImageView ivAppWarningIndicator = (ImageView) actionBarCustomView.findViewById(R.id.ivAppWarningIndicator);
            ViewGroup ltLogedinUserDetailPanel = (ViewGroup) actionBarCustomView.findViewById(R.id.ltLogedinUserDetailPanel);

            ivAppWarningIndicator.setVisibility(View.VISIBLE);
            ltLogedinUserDetailPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppWarningsHelper.showWarnings(getSupportFragmentManager());
                }
            });
        } catch (Exception ex) {}
    }

    public void HideActionBarLoggedInUserPanel(View actionBarCustomView){
        try {
            final ViewGroup ltLogedinUserDetailPanel = (ViewGroup) actionBarCustomView.findViewById(R.id.ltLogedinUserDetailPanel);

            if(ltLogedinUserDetailPanel == null) return;

            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The panel is hidden only if the activity is still running the posted task
                    // after the delay.
                    if(ltLogedinUserDetailPanel != null)
                        ltLogedinUserDetailPanel.setVisibility(View.GONE);
                }
            };

            // In milliseconds: the logged-in user panel stays visible for 4 seconds after the
            // header is built. The Handler posts to the looper of the calling thread.
            int ANIMATION_DELAY = 4000;
            handler.postDelayed(runnable, ANIMATION_DELAY);
        } catch (Exception ex) {
            Log.e("MobiFragActivity", "Error in HideActionBarLoggedInUserPanel", ex);
        }
    }

    private void UpdateHeaderForOnlineStatus(){
        try {

            // Four backgrounds: online or offline, each with a kin mode variant.
            if (NetworkHelper.HasAppInOnlineMode) {
                if (KinModeHelper.isAppInKinMode()) {
                    getAppActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header_kinmode));
                } else {
                    getAppActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                }
            } else {
                if (KinModeHelper.isAppInKinMode()) {
                    getAppActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.offlinebar3_kinmode));
                } else {
                    getAppActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.offlinebar3));
                }
            }
        } catch (Exception ex) {
            // Nested so that a failure inside the exception handler cannot escape.
            try {
                ExceptionHelper.HandleException(ex);
            }catch(Exception ex2){}
        }
    }

    protected View getTitleBarCustomView(PatientProfile resident) {

        try {

            // Inflated with no parent, so each call builds a fresh header with its own warning
            // listener and hide timer.
            View actionBarCustomView = getLayoutInflater().inflate(R.layout.actionbar_profile_info, null);

            // DisplayAppWarning puts the warnings click on the user panel, and the next call hides
            // that panel after 4 seconds. A GONE view takes no clicks, so warnings can only be
            // opened from here during that window.
            DisplayAppWarning(actionBarCustomView);
            HideActionBarLoggedInUserPanel(actionBarCustomView);

            ImageView abPatientPhoto = (ImageView) actionBarCustomView.findViewById(R.id.abPatientPhoto);
            RelativeLayout rlResidentNotificationBorder = (RelativeLayout) actionBarCustomView.findViewById(R.id.rlResidentNotificationBorder);

            TextView txtPatientName = (TextView) actionBarCustomView.findViewById(R.id.txtPatientName);
            TextView txtPatientId = (TextView) actionBarCustomView.findViewById(R.id.txtPatientId);
            ImageView imgResidentPending = (ImageView) actionBarCustomView.findViewById(R.id.imgResidentPending);

            abPatientPhoto.setVisibility(View.GONE);

            if (resident != null) {

                abPatientPhoto.setVisibility(View.VISIBLE);

                String patientName = CommonFunctions.convertToString(resident.getPatientName());
                String patientId= CommonFunctions.convertToString(resident.getNricNumber());
                // A missing or blank DOB becomes an empty string, so the line then ends in "DOB: "
                // with nothing after it.
                String dob = !Strings.isEmptyOrWhitespace(resident.getPatientDOB())?CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(resident.getPatientDOB()), CommonFunctions.getUserDateFormat()) : "";
                txtPatientName.setText(patientName);
                txtPatientId.setText("ID No: " + patientId + "   DOB: " + dob);
                // Critical list residents get a maroon border and all others get hopes_blue.
                // setActionBarResidentPhoto applies the same rule, so keep the two in step.
                if(resident != null && resident.isInCriticalList())
                    rlResidentNotificationBorder.setBackgroundResource(R.color.maroon);
                else
                    rlResidentNotificationBorder.setBackgroundResource(R.color.hopes_blue);

                if(abPatientPhoto!=null) {
                    // The placeholder is shown first, so the previous or missing photo never stays
                    // visible while the encrypted image loads in the background.
                    abPatientPhoto.setImageResource(R.drawable.imageplaceholderperson);

                    if (!CommonFunctions.isNullOrEmpty(resident.patientPhoto)) {
                        LoadEncryptedImage loadImageTask = new LoadEncryptedImage(this, resident.patientPhoto, abPatientPhoto);
                        loadImageTask.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                    }
                }

                // ADMITTED and TRANSFERRED hide the pending icon, and PENDING shows it with a
                // tooltip. Any other status leaves the icon as the layout defines it.
                if(CommonFunctions.ifStringsSame(resident.getPatientStatus(), "ADMITTED")){
                    imgResidentPending.setVisibility(View.GONE);
                } else if(CommonFunctions.ifStringsSame(resident.getPatientStatus(), "TRANSFERRED")){
                    imgResidentPending.setVisibility(View.GONE);
                } else if(CommonFunctions.ifStringsSame(resident.getPatientStatus(), "PENDING")){
                    imgResidentPending.setVisibility(View.VISIBLE) ;
                    CheatSheet.setup(imgResidentPending,
                            ResourceStringHelper.getResidentLabelUpdatedString(this, R.string.pendingresidentplaceholder));
                }

            }

            if(AppUtils.isUserLoggedIn(this)){
                TextView lblLoginUserMessage = (TextView) actionBarCustomView.findViewById(R.id.lblLoginUserMessage);
                CommonUIFunctions.setLoginUserContent(lblLoginUserMessage, this);
            }


            return actionBarCustomView;

        } catch (Exception ex) {
            // Returns null on any failure, and callers pass the result straight to setCustomView.
            return null;
        }
    }

    /**
     * Header for the resident list. All resident fields are hidden, and only the pending icon and
     * the login message can show.
     */
    protected View getResidentListTitleBarCustomView(boolean isAllPending) {

        try {

            View actionBarCustomView = getLayoutInflater().inflate(R.layout.actionbar_profile_info, null);

            DisplayAppWarning(actionBarCustomView);
            HideActionBarLoggedInUserPanel(actionBarCustomView);
            ImageView abPatientPhoto = (ImageView) actionBarCustomView.findViewById(R.id.abPatientPhoto);
            RelativeLayout rlResidentNotificationBorder = (RelativeLayout) actionBarCustomView.findViewById(R.id.rlResidentNotificationBorder);

            TextView txtPatientName = (TextView) actionBarCustomView.findViewById(R.id.txtPatientName);
            TextView txtPatientId = (TextView) actionBarCustomView.findViewById(R.id.txtPatientId);
            ImageView imgResidentPending = (ImageView) actionBarCustomView.findViewById(R.id.imgResidentPending);

            abPatientPhoto.setVisibility(View.GONE);
            txtPatientName.setVisibility(View.GONE);
            txtPatientId.setVisibility(View.GONE);
            rlResidentNotificationBorder.setVisibility(View.GONE);

            if(isAllPending){
                imgResidentPending.setVisibility(View.VISIBLE) ;
                CheatSheet.setup(imgResidentPending,
                        ResourceStringHelper.getResidentLabelUpdatedString(this, R.string.pendingresidentplaceholder));
            }else{
                // INVISIBLE rather than GONE, so the icon keeps its space in the layout.
                imgResidentPending.setVisibility(View.INVISIBLE) ;
            }
            if(AppUtils.isUserLoggedIn(this)){
                TextView lblLoginUserMessage = (TextView) actionBarCustomView.findViewById(R.id.lblLoginUserMessage);
                CommonUIFunctions.setLoginUserContent(lblLoginUserMessage, this);
            }

            return actionBarCustomView;


        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
            return null;
        }
    }

    @Override
    public void onDashboadSectionSelected(String selectedViewPath, PatientProfile selectedResident) {
        try {
            onMenuSelected(selectedViewPath, selectedResident);
        } catch (Exception ex) {}
    }

    @Override
    public void onPositiveAction(String action) {
        // Only the mark-as-present confirmation is handled, and other actions are ignored. The tag
        // must match the one used when the fragment was added.
        if (action.equals(CRCAttendanceResidentAppointmentDetailsFragment.ACTIION_CONFIRMATION_MARK_AS_PRESENT)) {
            CRCAttendanceResidentAppointmentDetailsFragment fragment = (CRCAttendanceResidentAppointmentDetailsFragment) getSupportFragmentManager().findFragmentByTag("CRCAttendanceResidentAppointmentDetailsFragment");
            if (fragment != null) {
                fragment.callWSSaveCRCAttandanceRecord();
            }
        }
    }

    private void setupLeftMenuDrawer() {

        if(selectedResident == null) return;

        String dashboardTag = "MenuResidentListFragment";
        // Replaces whatever the left drawer held, without back stack or animation. It does nothing
        // when no resident is selected.
        addFragmentPanel(R.id.left_drawer, MenuResidentListFragment.newInstance(selectedResident), false, dashboardTag, false);
    }

    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject response,  	SoapPrimitive encryptResponse, String responseData, int requestIdentifier) {
        // Runs for every request identifier, so any response clears the page progress.
        hidePageProgress();

        // Response to toggling the resident's high care status
        if(requestIdentifier ==  13){
            // Without a selected resident the method returns here, before the progress dialog is
            // dismissed and before the list refresh flag is set.
            if(selectedResident ==  null)
                return;

            if (responseStatus.isSuccess()) {
                // The flag is flipped locally rather than read back from the server, so it must
                // match the resident's state before the request was sent. It is then copied into
                // selectedResident so the header border and the menu pick it up.
                isHighCarePatient = !isHighCarePatient;
                selectedResident.setInCriticalList(isHighCarePatient);

                // The left drawer is rebuilt so its menu reflects the new high care state.
                setupLeftMenuDrawer();

            }else if(!responseStatus.isSuccess() && CommonFunctions.convertToString(responseStatus.getMessage()).equals("E005")){
                AppUtils.showToastTransactionStatusMessage(this, "The doctor has update the status as High Care, Cannot update the status.");

            }
            AppUtils.dismissProgressDialog(getSupportFragmentManager());
            // Set whether the toggle succeeded or failed, so the resident list reloads the next
            // time it is shown.
            SharedPreferenceUtils.setIsNeedToUpdateResidentList(this, true);
        }
    }

    @Override
    public void onError(int requestIdentifier, MobiException ex) {

        hidePageProgress();
    }
   
    /**
     * replace removes every fragment already in the container. The animations are, in order:
     * enter, exit, pop enter, pop exit.
     */
    public void addFragmentPanel(int id, Fragment fragment, boolean addToBackStack, String tag, boolean useAnimation) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        
		if (useAnimation) {
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
		}

        ft.replace(id, fragment, tag);

        if (addToBackStack) {
            ft.addToBackStack(tag);
        }

        // commit runs asynchronously and throws IllegalStateException if called after the activity
        // state has been saved.
        ft.commit();
    }
    
	
	/**
	 * Hides the spinner and shows the content. If any of these views is absent from the current
	 * layout, the exception is swallowed and the remaining changes are skipped.
	 */
	protected void hidePageProgress() {

		try{
			FrameLayout contentFrame = (FrameLayout)findViewById(R.id.content_frame);
			LinearLayout lltInner = (LinearLayout)findViewById(R.id.llInner);		
			RelativeLayout rlProgress = (RelativeLayout)findViewById(R.id.rlProgress);	   		
			RelativeLayout rlViewMenuHeader = (RelativeLayout)findViewById(R.id.rlViewMenuHeader);	   		

			rlProgress.setVisibility(View.GONE);
			lltInner.setVisibility(View.VISIBLE);
			rlViewMenuHeader.setVisibility(View.GONE);

			contentFrame.setVisibility(View.VISIBLE);
		}
		catch(Exception ex){}
	}

    protected void setupRightMenuDrawerForChild() {
        try {
            MenuCommonActionsListFragment fragment = new MenuCommonActionsListFragment();
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, fragment, false, "MenuCommonActionsListFragment");
        }
        catch(Exception ex){}
    }

	protected void setupLeftMenuDrawerForChild(PatientProfile selectedResident) {

		if(selectedResident ==  null)
			return;

        try {
            MenuResidentListFragment fragment = MenuResidentListFragment.newInstance(selectedResident);
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, fragment, false, "MenuResidentListFragment");

            getAppActionBar().setDisplayShowCustomEnabled(true);
            getAppActionBar().setCustomView(getTitleBarCustomView(selectedResident));
        }
        catch (Exception ex ) {
            AppUtils.showToastTransactionDebugErrors(context, ex.getMessage());
        }
	}

    /**
     * Locks the left drawer closed while leaving the rest usable.
     */
    protected void disableLeftMenu() {
        try {
            final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            // All drawers are unlocked first and then only the left one is locked closed, so the
            // right drawer stays usable.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            FrameLayout leftDrawerLayout = (FrameLayout) findViewById(R.id.left_drawer);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftDrawerLayout);
        } catch (Exception ex) {
            AppUtils.showToastTransactionDebugErrors(context, ex.getMessage());
        }
    }


    protected void closeAllMenu() {
        try {
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

            FrameLayout rightDrawerLayout = (FrameLayout) findViewById(R.id.right_drawer);
            FrameLayout leftDrawerLayout = (FrameLayout) findViewById(R.id.left_drawer);

            if (drawerLayout == null)
                return;

            // Each drawer is closed only if it exists in the current layout.
            if (rightDrawerLayout != null) {
                drawerLayout.closeDrawer(rightDrawerLayout);
            }

            if (leftDrawerLayout != null) {
                drawerLayout.closeDrawer(leftDrawerLayout);
            }
        } catch (Exception ex) {
        }
    }

    protected void setMenuLabel(Menu menu) {
        try {
            MenuItem miResidentList = menu.findItem(R.id.menu_residentlist);
            if (miResidentList != null) {
                // The placeholder in the title is swapped for the configured resident label.
                miResidentList.setTitle(ResourceStringHelper.getResidentLabelUpdatedString("My {RESIDENTPLACEHOLDER} List"));
            }
        } catch (Exception ex) {
        }
    }

    void setActionBarResidentPhoto() {
        try {
            if(selectedResident ==  null)
                return;
            // Assumes a custom header view was set earlier; if none was set, the exception is
            // caught and nothing changes.
            ImageView abPatientPhoto = (ImageView) getAppActionBar().getCustomView().findViewById(R.id.abPatientPhoto);
            RelativeLayout rlResidentNotificationBorder = (RelativeLayout) getAppActionBar().getCustomView().findViewById(R.id.rlResidentNotificationBorder);

            if(selectedResident != null && selectedResident.isInCriticalList())
                rlResidentNotificationBorder.setBackgroundResource(R.color.maroon);
            else
                rlResidentNotificationBorder.setBackgroundResource(R.color.hopes_blue);

            if(abPatientPhoto!=null) {
                abPatientPhoto.setImageResource(R.drawable.imageplaceholderperson);

                if (!CommonFunctions.isNullOrEmpty(selectedResident.patientPhoto)) {
                    LoadEncryptedImage loadImageTask = new LoadEncryptedImage(this, selectedResident.patientPhoto, abPatientPhoto);
                    // Runs on the shared AsyncTask pool, while getTitleBarCustomView uses the
                    // image download pool.
                    loadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
        catch(Exception ex){}
    }

}
