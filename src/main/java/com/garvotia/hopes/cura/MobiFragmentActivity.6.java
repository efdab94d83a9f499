package com.garvotia.hopes.cura;
import android.content.Intent;
import android.speech.RecognizerIntent;
import androidx.appcompat.app.AppCompatActivity;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.DashboardResidentFragment;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.Locale;

public class MobiFragmentActivity extends AppCompatActivity  implements  DashboardResidentFragment.OnDashboardSelectedListener, ConfirmationDialogFragment.ConfirmationDialogListener, WebServiceInterface, QuickLinkDialog.QuickResidentLinkDialogListener
{
    /**
     * Static, so one handler is shared by every instance of this activity. It receives only
     * phrases that no built-in command matched.
     */
    protected static ISpeachRecognizerHandler iSpeachRecognizerHandler = null;

    /**
     * Opens the system speech recognizer. Its result comes back through the activity result
     * callback under request code 871.
     */
    private void startSpeectRecognition()
    {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH);
        // Asks the recognizer to wait for 5000 ms (5 s) of silence before it treats the input as
        // complete. It may return up to 10 candidate phrases.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.message_speechpromptfornavigationwithoutresident));

        try
        {
            // 871: speech recognition request code
            startActivityForResult(intent, 871);
        }
        catch (Exception e)
        {
            // Failing to start the recognizer, for example when no app can handle the intent, is
            // logged here and does not crash the activity.
            ExceptionHelper.HandleException(e);
        }
    }

    /**
     * Empty or whitespace-only text counts as a failed recognition. Any other text is first echoed
     * in a toast and then routed by context. With a selected resident it goes to the resident-side
     * commands, otherwise to the general ones. The registered handler gets the text only when that
     * side returns false. Exceptions thrown by the handler are swallowed.
     */
    private void handleSpeechRecognition(String recognizedText)
    {
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(recognizedText))
        {
            AppUtils.showToastTransactionStatusMessage(this, recognizedText);
            if(MobiApplication.theSelectedResident != null)
            {
                if(!handleSpeechRecognitionResidentSide(recognizedText))
                {
                    // not a known command: pass it on to the registered handler
                    if(iSpeachRecognizerHandler != null) try{iSpeachRecognizerHandler.HandleRecognizedSpeach(recognizedText);}
                    catch (Exception e){}
                }
            }
            else
            {
                if(!handleSpeechRecognitionGeneralSide(recognizedText))
                {
                    // not a known command: pass it on to the registered handler
                    if(iSpeachRecognizerHandler != null) try{iSpeachRecognizerHandler.HandleRecognizedSpeach(recognizedText);}
                    catch (Exception e){}
                }
            }
        }
        else
        {
            handleSpeectRecognitionFailed();
        }
    }

    /**
     * Maps a spoken phrase to a common action. Branches are tested in order, and the first match
     * wins. Returns true whenever a phrase matched, even if the user lacks permission, so a
     * matched phrase never reaches the fallback handler. Returns false only when nothing matched
     * and both codes are still empty.
     */
    private boolean handleSpeechRecognitionGeneralSide(String recognizedText)
    {
        String commonActionCode = "";
        String accessCodeToCheck = "";
        if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Health & Safety"))
        {
            commonActionCode = "Health & Safety";
            accessCodeToCheck = "TABL_G_H&SREGULATIONS&STANDARD";
            // These first three actions open if any one of several access codes allows viewing. If
            // none does, the code falls through to the shared check below. That check tests only
            // accessCodeToCheck, which has already failed, so the user sees the no-permission
            // toast.
            if(PermissionHelper.GeneralMenuCanView(accessCodeToCheck) || PermissionHelper.GeneralMenuCanView("TABL_G_H&SLOCATION") || PermissionHelper.GeneralMenuCanView("TABL_G_HEALTH&SAFETYCHECKLIST"))
            {
                handleSelectedCommonAction(commonActionCode);
                return true;
            }
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "My Dashboard"))
        {
            commonActionCode = "My Dashboard";
            accessCodeToCheck = "TABL_G_DASHBOARD_MYDETAIL";
            if(PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYCONTACT") || PermissionHelper.GeneralMenuCanView(accessCodeToCheck) || PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYOWNNOTES") || PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYTRAININGPLAN"))
            {
                handleSelectedCommonAction(commonActionCode);
                return true;
            }
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Staff Training"))
        {
            commonActionCode = "Staff Training";
            accessCodeToCheck = "TABL_G_STAFFTRAINING_TRAINING";
            if(PermissionHelper.GeneralMenuCanView(accessCodeToCheck) || PermissionHelper.GeneralMenuCanView("TABL_G_STAFFTRAINING_INDUCTION") || PermissionHelper.GeneralMenuCanView("TABL_G_STAFFTRAINING_ORIENTATION"))
            {
                handleSelectedCommonAction(commonActionCode);
                return true;
            }
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Events"))
        {
            commonActionCode = "Events";
            accessCodeToCheck = "TABL_G_CALENDAR_EVENTS";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Meals"))
        {
            commonActionCode = "Meals";
            accessCodeToCheck = "TABL_G_CALENDAR_MENU";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Shower"))
        {
            commonActionCode = "Shower";
            accessCodeToCheck = "TABL_G_CALENDAR_SHOWER";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Birthdays"))
        {
            commonActionCode = "Birthdays";
            accessCodeToCheck = "TABL_G_CALENDAR_BIRTHDAY";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Comment & Feedback"))
        {
            commonActionCode = "Comment & Feedback";
            accessCodeToCheck = "TABL_G_COMPLAINTSFEEDBACK";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Consumables Issued"))
        {
            commonActionCode = "Consumables Issued";
            accessCodeToCheck = "TABL_G_CONSUMABLESISSUED";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Day Care / Rehab"))
        {
            commonActionCode = "Day Care / Rehab";
            accessCodeToCheck = "TABL_G_DAYCAREHAB";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Appointments") || DataHelperSpeach.isSpeachStringSame(recognizedText, "Doctor Appointment"))
        {
            commonActionCode = "Appointments";
            accessCodeToCheck = "TABL_G_DOCTORAPPOINTMENT";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Availability"))
        {
            commonActionCode = "Availability";
            accessCodeToCheck = "TABL_G_DOCTORAVAILABILITY";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Discussion"))
        {
            commonActionCode = "Discussion";
            accessCodeToCheck = "TABL_G_DISCUSSION";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Staff Handbook"))
        {
            commonActionCode = "Staff Handbook";
            accessCodeToCheck = "TABL_G_EMPLOYEEHANDBOOK";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Personal Care Service"))
        {
            commonActionCode = "Personal Care Service";
            accessCodeToCheck = "TABL_G_GROOMINGSERVICE";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Handover Note"))
        {
            commonActionCode = "Handover Note";
            accessCodeToCheck = "TABL_G_HANDOVERNOTES";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "How Do I"))
        {
            commonActionCode = "How Do I";
            accessCodeToCheck = "TABL_G_HOWDOI";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Location Dietary"))
        {
            commonActionCode = "Location Dietary";
            accessCodeToCheck = "TABL_G_LOCATIONDIETARYSUMMARY";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Medication Rounds") || DataHelperSpeach.isSpeachStringSame(recognizedText, "Administer"))
        {
            commonActionCode = "Administer";
            accessCodeToCheck = "TABL_G_MEDICATIONCONSUMPTION";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Return Confirmation"))
        {
            commonActionCode = "Return Confirmation";
            accessCodeToCheck = "TABL_G_MEDICATIONRETURNCONFIRMATION";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Disposal"))
        {
            commonActionCode = "Disposal";
            accessCodeToCheck = "TABL_G_MEDICATIONDISPOSAL";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "My To Do List"))
        {
            commonActionCode = "My To Do List";
            accessCodeToCheck = "TABL_G_MYTODOLIST";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, MenuCommonActionsListFragment.RESIDENT_LIST_PLACEHOLDERTEXT))
        {
            commonActionCode = ResourceStringHelper.getResidentLabelUpdatedString(MenuCommonActionsListFragment.RESIDENT_LIST_PLACEHOLDERTEXT);
            accessCodeToCheck = "TABL_G_MYRESIDENTLIST";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, MenuCommonActionsListFragment.RESIDENT_LIST_PENDING_PLACEHOLDERTEXT))
        {
            commonActionCode = ResourceStringHelper.getResidentLabelUpdatedString(MenuCommonActionsListFragment.RESIDENT_LIST_PENDING_PLACEHOLDERTEXT);
            accessCodeToCheck = "TABL_G_MYRESIDENTLIST_PENDING";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Repair & Maintenance"))
        {
            commonActionCode = "Repair & Maintenance";
            accessCodeToCheck = "TABL_G_REPAIR&MAINTENANCE";
        }
        else if(DataHelperSpeach.isSpeachStringSame(recognizedText, "Transport / Ambulance"))
        {
            commonActionCode = "Transport / Ambulance";
            accessCodeToCheck = "TABL_G_TRANSPORT&AMBULANCE";
        }
        // Both codes are set only when a branch matched, so this guard is what separates "matched"
        // from "no match".
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(commonActionCode) && !CommonFunctions.isNullOrEmptyOrWhiteSpace(accessCodeToCheck))
        {
            if(PermissionHelper.GeneralMenuCanView(accessCodeToCheck))
            {
                handleSelectedCommonAction(commonActionCode);
            }
            else
            {
                // The toast names the recognized text rather than the action code.
                AppUtils.showToastTransactionStatusMessage(this, getString(R.string.message_donthavepermissiontoviewform, recognizedText));
            }
            return true;
        }
        return false;
    }

}
