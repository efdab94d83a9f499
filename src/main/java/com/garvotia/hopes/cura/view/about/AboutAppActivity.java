package com.garvotia.hopes.cura.view.about;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.Calendar;

public class AboutAppActivity extends MobiFragmentActivity {

    public static final String TAG="AboutAppActivity";

    TextView txtAboutDescription, txtVersionDetails, txtServerDetail, txtUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about);
        updateHeader(getString(R.string.title_about_cura));

        txtAboutDescription = (TextView)findViewById(R.id.txtAboutDescription);
        txtVersionDetails = (TextView)findViewById(R.id.txtVersionDetails);
        txtServerDetail = (TextView)findViewById(R.id.txtServerDetail);
        txtUser = (TextView)findViewById(R.id.txtUser);

        // Turns on the action bar home button, which onOptionsItemSelected handles by finishing
        // the activity.
        getAppActionBar().setDisplayShowHomeEnabled(true);
        getAppActionBar().setHomeButtonEnabled(true);

        // If anything in this block throws, the exception is caught and ignored, and the text
        // views not yet set stay as the layout left them.
        try {
            String curaAppVersion = CommonFunctions.getAppVersionName();
            String curaFullAppString = getString(R.string.app_name);
            String copyrightStringFull = " 2013 - " + CommonFunctions.convertToString(Calendar.getInstance().get(Calendar.YEAR)) + ". ";
            if (curaAppVersion != null) {

                String copyrightString = curaFullAppString + "<br/><br/>" + getString(R.string.label_copyright) + copyrightStringFull + getString(R.string.label_companyName) +
                        "<br/><br/> Version " + curaAppVersion;

                // Html.fromHtml turns the <br/> tags into line breaks in the TextView.
                txtVersionDetails.setText(Html.fromHtml(copyrightString));

            }
            if(AppUtils.isUserLoggedIn(this)){
                ServerManagerSQLiteHelper serverManagerSQLiteHelper = new ServerManagerSQLiteHelper(this);
                ServerConfigEntity serverConfigEntity = serverManagerSQLiteHelper.fetchLoggedInServer();
                if(serverConfigEntity != null){
                    // Server name and URL are each passed through convertToString and joined by a
                    // comma.
                    String serverText = CommonFunctions.convertToString(serverConfigEntity.getServerName()) + ", " + CommonFunctions.convertToString(serverConfigEntity.getServerURL());
                    txtServerDetail.setText(serverText);

                    // The display name is shown when it is non-empty; otherwise the user name is
                    // shown. Neither is set unless a logged-in server record was found.
                    if(!CommonFunctions.isNullOrEmpty(SharedPreferenceUtils.getUserDetails(this).getUserDisplayName())){
                        txtUser.setText("" + SharedPreferenceUtils.getUserDetails(this).getUserDisplayName());
                    }
                    else {
                        txtUser.setText("" + SharedPreferenceUtils.getUserDetails(this).getUserName());
                    }
                }
            }

        } catch (Exception e) {
        }



    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemID = item.getItemId();

        if (menuItemID == android.R.id.home){
            finish();
        }

        // Every item, including home, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

}
