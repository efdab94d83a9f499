/*
 * Sends the user from a selected alert to the screen that matches its related module code.
 * navigateToRelatedModule tests the code against a fixed chain of known codes. Each branch either
 * starts an activity itself with the resident and alert data as extras, or hands off to the host
 * activity through onMenuSelected (resident-scoped) or handleSelectedCommonAction. A code that
 * matches none of them starts an asynchronous request for dynamic form builder menus, and
 * navigation happens later in its callback if a menu code matches. The boolean result reports only
 * whether a branch handled the code on this call and returned true.
 */
package com.garvotia.hopes.cura.view.Alerts;

import android.content.Intent;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAlerts;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicFormBuilder;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.FluidBalance.FluidBalanceActivity;
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.DynamicFormBuilderActivity;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import com.garvotia.hopes.cura.view.medication.GeneralMedicationActivity;
import com.garvotia.hopes.cura.view.medication.MedicationActivity;
import com.garvotia.hopes.cura.view.menu.DataHelperMenu;

import java.util.Calendar;

public class DataHelperAlerts {


    /**
     * selectedTodoItem and activity must be non-null. theResident may be null; depending on the
     * code, a null resident switches to a common action, leaves the code unhandled, or is passed
     * on unchanged.
     */
    public static boolean navigateToRelatedModule(final MobiFragmentActivity activity, final String selectedRelatedModuleCode, final SDMAlerts.DataContractAlertList selectedTodoItem, final PatientProfile theResident) {

        // A null item or activity returns false before any navigation is attempted.
        if (selectedTodoItem == null || activity == null) {
            return false;
        }

        try {
            // This decryptor is used only to read AlertName in the care plan branches.
            CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
            if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "CONSUMPTION")) {

                if (theResident != null) {
                    Intent intOneClick = new Intent(activity, MedicationActivity.class);
                    intOneClick.putExtra("THE_RESIDENT", theResident);

                    // When there is a DueDate, it is parsed with the server date-time format and
                    // passed as epoch milliseconds under KEY_SELECTEDDRUGTIME. Without one, the
                    // medication screen opens with no time extra.
                    if (selectedTodoItem.DueDate != null) {
                        Calendar cldScheduleTime = CommonUtils.getCalendarForDateStringUsingFormat(selectedTodoItem.DueDate, AppUtils.SERVERDATETIMEFORMAT);
                        intOneClick.putExtra(GeneralMedicationActivity.KEY_SELECTEDDRUGTIME, cldScheduleTime.getTimeInMillis());
                    }
                    activity.startActivity(intOneClick);
                } else {
                    // Without a resident, the code falls back to the common "Administer" action
                    // and still returns true.
                    activity.handleSelectedCommonAction("Administer");
                }

                return true;
            } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "CARE_PLAN")) {
                if (theResident != null) {
                    // These care plan arguments travel through static fields on
                    // MobiFragmentActivity rather than intent extras. They are set before
                    // onMenuSelected is called and keep their values until something overwrites
                    // them.
                    MobiFragmentActivity.EXTRA_ARGUMENT1 = "CP";
                    MobiFragmentActivity.EXTRA_ARGUMENT2 = cryptLibObj.decrypt(selectedTodoItem.AlertName);
                    activity.onMenuSelected("Care Plan", theResident);
                    // Without a resident, this branch skips navigation and falls through to the
                    // final return false.
                    return true;
                }

            } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "DYNAMIC_CARE_PLAN_APPROVE") || CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "DYNAMIC_CARE_PLAN")) {
                // Both dynamic care plan codes open CarePlanActivity with "DCP", the decrypted
                // AlertName and CarePlanID as string extras. The branch returns true even when
                // theResident is null and nothing is started.
                if (theResident != null) {

                    Intent intOneClick = new Intent(activity, CarePlanActivity.class);
                    intOneClick.putExtra("THE_RESIDENT", theResident);

                    intOneClick.putExtra("EXTRA_ARGUMENT1", CommonFunctions.convertToString("DCP"));
                    intOneClick.putExtra("EXTRA_ARGUMENT2", CommonFunctions.convertToString(cryptLibObj.decrypt(selectedTodoItem.AlertName)));
                    intOneClick.putExtra("EXTRA_ARGUMENT3", CommonFunctions.convertToString(selectedTodoItem.CarePlanID));
                    // Arguments 4 and 5 (the acknowledgement flag and the assignee id) are added
                    // only when the alert requires read acknowledgement.
                    if (CommonFunctions.isTrue(selectedTodoItem.IsFormRequireReadAck)) {
                        intOneClick.putExtra("EXTRA_ARGUMENT4", CommonFunctions.convertToString(selectedTodoItem.IsFormRequireReadAck));
                        intOneClick.putExtra("EXTRA_ARGUMENT5", selectedTodoItem.AlertAssignToID);
                    }
                    activity.startActivity(intOneClick);

                }

                return true;
            } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "SHOWER_PLAN")) {

                // SHOWER_PLAN, EVENT_CALENDAR and INCIDENT_REPORT share one pattern: the
                // resident-scoped menu when a resident is given, otherwise the common action.
                // Either way they return true.
                if (theResident != null) {
                    activity.onMenuSelected("Shower", theResident);
                } else {
                    activity.handleSelectedCommonAction("Shower");
                }

                return true;
            } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "EVENT_CALENDAR")) {

                if (theResident != null) {
                    activity.onMenuSelected("Events", theResident);
                } else {
                    activity.handleSelectedCommonAction("Events");
                }

                return true;
            } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "INCIDENT_REPORT")) {

                if (theResident != null) {
                    activity.onMenuSelected("Incident Report", theResident);
                } else {
                    activity.handleSelectedCommonAction("Incident Report");
                }

                return true;
            } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "BEDSORETURN")) {
                // BEDSORETURN is handled only with a resident. Without one, it falls through to
                // return false.
                if (theResident != null) {
                    activity.onMenuSelected("Repositioning / Turning Chart", theResident);
                    return true;
                }
            } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "HOWDOI_APPR_NOTIF")) {
                // This route ignores the resident and always returns true.
                activity.handleSelectedCommonAction("How Do I");
                return true;
            } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "OWN_MEDICINE_ADMINISTRATOR")
                    || CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "ASSESSMENTORALHEALTH")
                    || CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "WATERLOW_PRESSURE_RISK")
                    || CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "SAFE_GUARDING")
                    || CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "FALL_RISK_REVIEW")
            ) {
                // Each of the five assessment codes maps to one ResidentAssignedFormsCode
                // constant. The trailing else only satisfies Java's definite-assignment rule,
                // since the outer condition admits just these five codes.
                String frmCode;
                String prefix = "";
                if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "OWN_MEDICINE_ADMINISTRATOR")) {
                    frmCode = DataHelperMenu.ResidentAssignedFormsCode.OWNMEDICINEADMINISTRATION;
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "ASSESSMENTORALHEALTH")) {
                    frmCode = DataHelperMenu.ResidentAssignedFormsCode.ORALHEALTH;
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "WATERLOW_PRESSURE_RISK")) {
                    frmCode = DataHelperMenu.ResidentAssignedFormsCode.WATERLOWPRESSURE;
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "SAFE_GUARDING")) {
                    frmCode = DataHelperMenu.ResidentAssignedFormsCode.SAFEGUARD;
                } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "FALL_RISK_REVIEW")) {
                    frmCode = DataHelperMenu.ResidentAssignedFormsCode.FALLPREVENTIONRISK;
                } else {
                    frmCode = "";
                }
                // The Forms menu receives the resident even when it is null, along with an empty
                // prefix. This branch has no return, so the method returns false after this call.
                activity.onMenuSelected("Forms", theResident, frmCode, prefix);
            } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "MN_HANDBOOKMANAGER")) {
                // The handbook action likewise has no return and ends with false.
                activity.handleSelectedCommonAction("Staff Handbook");
            } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "SUPPORT_PLAN_HEALTH")) {
                // The health care support plan opens only with a resident; without one, the result
                // is false.
                if (theResident != null) {
                    activity.onMenuSelected("Health Care Support Plan", theResident);
                    return true;
                }
            } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "ASSESS_ALERTFORBOWELMOMENT")) {
                if (theResident != null) {
                    // The bowel movement alert opens the fluid balance screen with "FLUID_OUTPUT".
                    // The daily intake alert below uses the same screen with "FLUID_INPUT". Both
                    // branches need a resident.
                    Intent intOneClick = new Intent(activity, FluidBalanceActivity.class);
                    intOneClick.putExtra("THE_RESIDENT", theResident);
                    intOneClick.putExtra("EXTRA_ARGUMENT1", "FLUID_OUTPUT");
                    activity.startActivity(intOneClick);
                    return true;
                }
            } else if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, "ASSESS_ALERTFORDAILYFLUIDINTAKE")) {
                if (theResident != null) {
                    Intent intOneClick = new Intent(activity, FluidBalanceActivity.class);
                    intOneClick.putExtra("THE_RESIDENT", theResident);
                    intOneClick.putExtra("EXTRA_ARGUMENT1", "FLUID_INPUT");
                    activity.startActivity(intOneClick);
                    return true;
                }
            } else {

                // For any other code, the method fetches the dynamic form builder menus through a
                // web request and returns false right away, without waiting for the response.
                // Navigation, if any, happens later in onJSONResponse.
                WSHLoadDynamicFormBuilder.getInstance().loadDynamicFormBuilderMenus(activity, new JSONWebServiceInterface() {
                    @Override
                    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
                        if (status != null && status.isSuccess()) {
                            // Only a successful status with request code 615 is acted on. Every
                            // other response is ignored.
                            switch (requestCode) {
                                // dynamic form builder menus request
                                case 615:
                                    // The raw response is parsed with Gson. A null parse result or
                                    // a null Result list means no navigation.
                                    SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet.ParserGetTemplate dynamicFormMenus = new Gson().fromJson(response, SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet.ParserGetTemplate.class);
                                    if (dynamicFormMenus != null) {
                                        if (dynamicFormMenus.Result != null) {
                                            for (SDMDynamicFormBuilder.DataContractDynamicFormMenu item : dynamicFormMenus.Result) {
                                                // The first menu whose MenuCode equals the related
                                                // module code wins, and the return ends both the
                                                // loop and the callback.
                                                if (CommonFunctions.ifStringsSame(selectedRelatedModuleCode, item.MenuCode)) {
                                                    // This sets an application-wide flag before the form
                                                    // opens. Nothing in this method clears it
                                                    // afterwards.
                                                    MobiApplication.IsFormRequireAck = true;
                                                    Intent intOneClick = new Intent(activity, DynamicFormBuilderActivity.class);
                                                    intOneClick.putExtra("THE_RESIDENT", theResident);
                                                    // A new menu object receives a field-by-field copy
                                                    // of the matched item and is what gets passed in the
                                                    // intent.
                                                    SDMDynamicFormBuilder.DataContractDynamicFormMenu obj = new SDMDynamicFormBuilder.DataContractDynamicFormMenu();
                                                    obj.FormCategory = item.FormCategory;
                                                    obj.ModuleID = item.ModuleID;
                                                    obj.MenuID = item.MenuID;
                                                    obj.FormID = item.FormID;
                                                    obj.MenuName = item.MenuName;
                                                    obj.MenuCode = item.MenuCode;
                                                    obj.IsViewable = item.IsViewable;
                                                    obj.IsAddable = item.IsAddable;
                                                    obj.IsEditable = item.IsEditable;
                                                    obj.IsRemovable = item.IsRemovable;
                                                    obj.MenuGroupCode = item.MenuGroupCode;
                                                    obj.RequireScoreCalculation = item.RequireScoreCalculation;
                                                    obj.TemplateStatusCode = item.TemplateStatusCode;
                                                    obj.ClientIsDynamicForm = item.ClientIsDynamicForm;
                                                    obj.ActiveStatus = item.ActiveStatus;
                                                    obj.isDynamicFormBuilderItem = item.isDynamicFormBuilderItem;

                                                    intOneClick.putExtra("DYNAMIC_FORM_DATA", obj);

                                                    // Adds the same acknowledgement extras as the
                                                    // dynamic care plan branch, plus RelatedModuleID as
                                                    // argument 6.
                                                    if (CommonFunctions.isTrue(selectedTodoItem.IsFormRequireReadAck)) {
                                                        intOneClick.putExtra("EXTRA_ARGUMENT4", CommonFunctions.convertToString(selectedTodoItem.IsFormRequireReadAck));
                                                        intOneClick.putExtra("EXTRA_ARGUMENT5", selectedTodoItem.AlertAssignToID);
                                                        intOneClick.putExtra("EXTRA_ARGUMENT6", selectedTodoItem.RelatedModuleID);
                                                    }

                                                    activity.startActivity(intOneClick);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onJSONError(ResponseStatus status, int requestCode, MobiException e) {

                    }

                    @Override
                    public void onJSONParse(int requestCode, Response response) {

                    }
                }, true, theResident);


            }
        } catch (Exception ex) {
            // Any exception thrown by a branch is passed to ExceptionHelper, and the method then
            // returns false.
            ExceptionHelper.HandleException(ex);
        }
        // Reached after an exception, a resident-only branch with no resident, the Forms or
        // handbook routes, or the asynchronous dynamic form lookup.
        return false;
    }
}
