#!/usr/bin/env python3
"""A stand-in for the care-home server, for runs and tests on this machine.

The app reaches it through its own server setting (a ServerManagerSQLiteHelper row, read by
model/request/Request.getServerBaseURL()), e.g. http://127.0.0.1:<port>/cura/. It answers:
  - SOAP at <base>PatientServices.svc/soap (webservice/WebService, the parsers in parser/);
  - JSON at <base>ResidentService.svc/<Method> (JSONWebService, JSONWebServiceKotlin, Retrofit's
    apiServicesRetrofit paths), and GET <base>ResidentService.svc/GetImage|GetDocument?...
Every reply is worked out from one small data file (users, branches, residents, permissions,
forms assigned, lookups, labels) and one generic store of the records the app saves: a save,
update or delete keeps, changes or removes the record it was sent; a read returns the records
kept for it, filtered by the request's keys, under the names the save sent. The method name
gives the record kind (SaveX/UpdateX/DeleteX/GetX -> kind X); METHODS below holds the rest.
The device licence is never granted: as a stand-in of a licence server, it always refuses.
A text of the data file may hold {today}, {today+N} or {today-N}: a read serves and filters it as
that day (midnight, in the server's date-time format), so dated data fits the day a test runs.

Python 3 standard library only. Usage:
  python3 stubs/server.py [--port 0] [--data stubs/data.json] [--store FILE] [--base /cura/] [--log]
It listens on 127.0.0.1; the first line it prints is the port it listens on.
"""

import argparse
import base64
import datetime
import json
import os
import re
import sys
import threading
import uuid
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import aes  # noqa: E402  (the app's CryptLib scheme)

SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/"
XSI = "http://www.w3.org/2001/XMLSchema-instance"
TEMPURI = "http://tempuri.org/"

# ------------------------------------------------------------------------------------------------
# The method table. Most methods need no entry: the name's verb gives the operation and the rest
# the kind (see resolve()). An entry names what the name does not:
#   kind  - the record kind, where read and save are named differently
#   op    - read / save / delete, where the verb does not say it
#   id    - the field that identifies a record of the kind, where no sent field is named for it
#   set   - fields a save sets besides those sent (status changes)
#   shape - the Result of a read: "list" of the records (default), "one" (the latest), or
#           an object "{A*,B!,C,D?}": A the records, B the latest one (B!:Field=value: of those with that value), C a list and D an object
#           from the data file's masters (C empty, D null when it has none), and E=kind the
#           records of another kind that match the read, the latest first (E=kind* after A's records);
#           A* and B! with :Field=value take the records with that value, with :Field!=value those without it;
#           the Result of a save:
#           "id" (default), "bool", "hd" header and detail ids, "ids" a list of ids, "one" the record
#           (a delete: "bool" (default) or "id")
#   derive- fields a save works out from another: {field: (source, {value: result}, default)}; a
#           text in place of the dict takes the source's value at its {} (GetDocument's query), a
#           function its result for the source's value, or for the values of a tuple of sources
#           (a total the server works out)
#   unwrap- a field of a save that carries the record as one object: its fields are the record's
#   message - a save's status message from a field of the saved record: (field, {value: message})
#   log   - (kind, field, value, entry): a save whose field has that value also keeps a copy of the
#           record as a new one of that kind, saved by that entry (a history of the saves)
#   embed - records of other kinds that a read puts in each record, joined on the record's id:
#           {field: kind} the latest one (an empty object when none), {field: "kind*"} all of them,
#           {field: "kind*:Field=value"} those of them with that value
#   draft - (field, value): a save that sends no record ID updates the resident's open draft (its record
#           with that value), if any, instead of adding one
#   newest - a read's records (its list, or A* above) the newest first, for a reader that takes the
#           first as the current one
#   blank - the data file's master of a form's unsaved record, its questions unanswered: a read that asks
#           for record 0 (a new one) answers it alone
#   answers - a save's answers read back as the blank's questions, each with its answer:
#           {read list: (sent list, the question's ID field, the answer's ID field, {read field: sent field})}
# ------------------------------------------------------------------------------------------------
RESIDENT = dict(kind="resident", id="PatientReferenceNo")
USER = dict(kind="user", id="UserID")
METHODS = {
    # residents, users, branches and masters come from the data file
    "GetMyPatientRecord1": RESIDENT, "FindPatientRecord": RESIDENT, "GetPatientByRFIDRecord": RESIDENT,
    "GetResidentList": RESIDENT, "GetAssignedResidentList": RESIDENT,
    "GetResidentBioData": dict(RESIDENT, shape="one"), "SaveResidentBioData": RESIDENT,
    "SavePatientCriticalStatusRecord": dict(RESIDENT, derive={"IsInCriticalList": ("CriticalStatus", {"HIGH": "Yes"}, "No")}),
    "SavePatientRFID": RESIDENT,
    "DashBoard": dict(RESIDENT, shape="{MyPatientDashBoardHeaderDTO!}"),
    "SaveDisplayPersonalisedDashboard": RESIDENT,  # the resident's choice, read back on the resident's record
    "GetUserListRecord": USER, "GetStaffDetail": USER, "GetStaffByBranchDetail": USER,
    "GetEventOwnerDetail": USER, "GetMyContactList": dict(kind="mycontact"), "GetUserForDiscussionRecord": USER,
    "GetMedicationSaveAccessRights": dict(shape="{StatusPartialAllChangeRights,DrugControlledChangeRights,PRNMedicineChangeRights}"),
    "GetDoctorList": dict(kind="doctor"),
    "GetUserBranch": dict(kind="branch"), "GetUserBranchs": dict(kind="branch"),
    "GetMasterLookup": dict(kind="masterlookup"),
    "GetClientDynamicLabels": dict(kind="dynamiclabel"),
    "GetOfflineModeSettings": dict(kind="offlinemodesettings", shape="one"),
    "GetPatientAssessmentRecord": dict(kind="patientassessment", shape="one"),
    "GetProgressRecordMasterRecord": dict(kind="progressrecordmaster"),
    "GetProgressReportAutoNotesRecord": dict(kind="progressreportautonotes"),
    "GetServiceMasterRecord": dict(kind="servicemaster"),
    "GetAllWareHouseList": dict(kind="warehouse"),
    "GetLocationMaster": dict(kind="branch", shape="{Branches*,Wards}"),
    "GetDynamicFormMenuRecord": dict(kind="dynamicformmenu"),
    "GetDynamicFormBuilderMenu": dict(kind="dynamicformbuildermenu"),
    # tasks and to-do lists (SOAP)
    # a new task's assigner is the asking user (USER_NAMED answers the name); its CurrentDateTime is when it was saved, as for a to-do
    "SaveTaskListRecord": dict(kind="task", id="TaskID", set={"TaskStatus": "P", "DoneFlag": "N"},
                               derive={"CurrentDateTime": ("CreatedDate", None, ""), "AssignedBy": ("CreatedBy", None, "")}),
    "UpdateTaskListRecord": dict(kind="task", id="TaskID"),
    "GetTaskListRecord": dict(kind="task"),
    "UpdateTaskStatusRecord": dict(kind="task", id="TaskID", set={"TaskStatus": "D", "DoneFlag": "Y"}),
    "UpdateTaskStatusRecordAsCancelled": dict(kind="task", id="TaskID", set={"TaskStatus": "C"}),
    "UpdateTaskStatusRecordAsDeferred": dict(kind="task", id="TaskID", set={"TaskStatus": "F"}),
    "UpdateTaskStatusRecordAsPartiallyDone": dict(kind="task", id="TaskID", set={"TaskStatus": "PD"}),
    # a to-do added on the list is one of the list's tasks: kept as a task under the names the list reads
    "SaveToDoListRecord": dict(kind="task", id="RecordID", set={"TaskStatus": "P", "DoneFlag": "N", "IsGroupTask": "N"}, derive={
        "TaskID": ("RecordID", None, 0), "TaskAssignID": ("RecordID", None, 0), "TaskName": ("Subject", None, ""),
        "TaskDetail": ("Description", None, ""), "TaskPriority": ("Priority", None, ""), "TaskDueDate": ("DueDate", None, ""),
        "PatientReferenceNo": ("PatientReferenceNos", None, ""), "AssignedTo": ("AssignToStaffIDs", None, ""),
        "CurrentDateTime": ("CreatedDate", None, ""), "AssignedBy": ("CreatedBy", None, "")}),
    "UpdateToDoCompleteStatusRecord": dict(kind="todo", id="ToDoListID", set={"Status": "C"}),
    "ReassignTask": dict(kind="task", op="save", id="RecordID", derive={"AssignedTo": ("ReAssignToStaffIDs", None, "")}),
    "GetCompletedToDoList": dict(kind="todo"),
    "SaveHandOverNotesHeaderRecord": dict(kind="handovernotesheader", id="HandOverNotesID"),
    "SaveHandOverNotesDetailRecord": dict(kind="handovernotes", id="HandOverNotesDetailsID", set={"DoneFlag": "N"}),
    "UpdateHandOverNotesDetailRecord": dict(kind="handovernotes", id="HandOverNotesDetailsID",
                                            derive={"DoneFlag": ("IsDone", {"true": "Y"}, "N")}),
    "GetCRCAttendanceListRecord": dict(kind="crcattendance"), "GetCRCAttendanceRecord": dict(kind="crcattendance"),
    "SavePatientConsumablesRecord": dict(kind="patientconsumables", id="ServiceByQtyID"),
    "UpdatePatientConsumablesRecord": dict(kind="patientconsumables", id="ServiceByQtyID"),
    # a new note can be voided by its writer (CreatedByUserID) until it is (see do_SaveProgressReportRecord, do_SaveDailyReportVoid)
    "SaveProgressReportRecord": dict(kind="progressreport", id="PatientProgressReportID", set={"FeatureID": 0},
                                     derive={"CreatedByUserID": ("CreatedBy", None, ""), "CanVoid": ("IsVoid", {"Y": "N"}, "Y")}),
    "UpdateProgressReportRecord": dict(kind="progressreport", id="PatientProgressReportID"),
    "SaveDailyProgressRecord": dict(kind="dailyprogress", id="DailyProgressRecordId"),
    "UpdateDailyProgressRecord": dict(kind="dailyprogress", id="DailyProgressRecordId"),
    "UploadFileByModule": dict(kind="file", op="save"), "UploadFileInTextByModule": dict(kind="file", op="save"),
    # JSON pairs whose names differ
    "GetNotes": dict(kind="doctornotes"),
    # a new appointment request is pending (P) until a status-only save (UpdatedStatus) changes it;
    # the list reads the doctor, resident and remark under its own names (see do_GetDoctorAppointments)
    "SaveDoctorAppointmentRequest": dict(kind="doctorappointment", id="AppointmentID", derive={
        "AppointmentStatusCode": ("UpdatedStatus", None, "P"), "DoctorUserID": ("DoctorID", None, 0),
        "PatientRefNo": ("ResidentRefNo", None, ""), "CareHomeRemark": ("RequestDetail", None, "")}),
    "GetDoctorAppointments": dict(kind="doctorappointment"),
    "GetAssessmentSeizureChart": dict(kind="seizurechart", shape="{SeizureChartList*,AntecedentBehaviourMoodList,FitChartTypeList}"),
    "SaveSeizureChart": dict(kind="seizurechart", id="FitChartID", derive={"ReportDateTime": ("SeizureDateTime", None, ""),
                             "FitChartTypeID": ("SeizureChartTypeID", None, ""), "AntecedentBehaviourMood": ("AntecedentBehviourID", None, "")}),
    "SaveEvent": dict(kind="event", id="EventID", shape="hd", derive={"EventDetailID": ("EventID", None, 0)}),
    # an event detail's participants: see do_SaveEventMembers and do_GetEventMemberSelectionData
    # a clock-in/out names its schedule ShiftID and sets the schedule's status to its EventCode
    "SaveStaffSchedule": dict(kind="staffschedules", id="ShiftID", derive={"ScheduleStatusCode": ("EventCode", None, "")}),
    "GetStaffSchedules": dict(kind="staffschedules", shape="{ScheduleShiftlst*}"),
    "SaveKeyRiskAndCareSummaryRecord": dict(kind="keyrisksandcaresummary"),
    "GetKeyRisksandCareSummaryRecords": dict(kind="keyrisksandcaresummary", shape="{KeyRisksList*}"),
    "SavePersonalBelongingsSave": dict(kind="personalbelongings"),
    "SavePettyCashAddExpense": dict(kind="pettycash", id="TransactionID", set={"TransactionTypeID": 2}),
    "SavePettyCashTopUp": dict(kind="pettycash", id="TransactionID", set={"TransactionTypeID": 1}),
    "SavePettyCashImprestAmount": dict(kind="pettycashlimits", id="PatientReferenceNo"),
    "SavePettyCashSpendLimit": dict(kind="pettycashlimits", id="PatientReferenceNo"),
    "SaveArousalLevelChart": dict(id="RecordID"),
    "GetPettyCashHistory": dict(kind="pettycash", shape="{HistoryList*}"),
    "SaveWoundPrimaryDressingMaster": dict(kind="primarydressing", id="woundDressingID"),
    "DeleteWoundDressing": dict(kind="wounddressing", id="dressingChartID"),
    # the list reads the assessment date under its own name and the total of the three scores
    "SaveDisabilityScaleDetails": dict(id="SheehanDisabilityID", draft=("ActiveStatus", "S"), derive={
        "DateOfAssessment": ("assessmentDate", None, ""),
        "TotalScore": (("WorkScore", "SocialLifeScore", "FamilyLifeScore"), lambda *scores: sum(int(s or 0) for s in scores), 0)}),
    "UpdateDisablityScaleRecord": dict(kind="disabilityscale", id="SheehanDisabilityID"),
    "SaveGAFForm": dict(id="GAFScaleID", draft=("ActiveStatus", "S")),
    "SaveRiskAssessment": dict(id="FormAAssessmentID"),
    "UpdateCarePlanDailyLivingScale": dict(kind="dailylivingscale", id="DailyLivingScaleID"),
    "UpdateCarePlanGAFForm": dict(kind="gaf", id="GAFScaleID"),
    # incident report v1's relatives and authorities: each saved row its own record, read back (do_GetIncidentReportDetail)
    # under the reader's names; an authority row is keyed, as the delete sends it, by its notificationToAuthorityID (none
    # for a new row) and names its authority by relevantAuthorityID
    "SaveIncidentReportInformedRelatives": dict(kind="incidentreportinformedrelatives", id="informedToFamilyID", derive={
        "InformedRelativeDetailID": ("informedToFamilyID", None, 0), "InformedResidentRefNo": ("patientRefNo", None, ""),
        "InformedResidentRelativeID": ("patientFamilyDetailID", None, ""), "InformedDateTime": ("informedDateTime", None, "")}),
    "DeleteIncidentReportInformedRelatives": dict(kind="incidentreportinformedrelatives", id="informedToFamilyID"),
    "SaveIncidentReportNotifyAuthority": dict(kind="incidentreportauthority", id="notificationToAuthorityID", derive={
        "NotificationToAuthorityID": ("notificationToAuthorityID", None, 0), "AuthorityReferenceNo": ("notificationToAuthorityReferenceNo", None, ""),
        "NotificationToAuthorityDateTime": ("notificationToAuthorityDateTime", None, "")}),
    "DeleteIncidentReportRelevantAuthority": dict(kind="incidentreportauthority", id="notificationToAuthorityID"),
    "SaveIncidentReportReviewComments": dict(kind="incidentreportreviewcomment", id="ReviewCommentsDetailID"),
    "DeleteIncidentReportReviewComment": dict(kind="incidentreportreviewcomment", id="ReviewCommentsDetailID"),
    # pain assessment (cognitively impaired): the read names the saved fields otherwise (see
    # do_GetCognitivelyImpaired for its observations)
    "GetCognitivelyImpaired": dict(kind="cognitivelyimpaired", shape="{AssessmentList*,DoctorNotes,LatestVitalSign?}"),
    "SaveCognitivelyImpairedAssessment": dict(kind="cognitivelyimpaired", id="painAssessmentID", derive={
        "AssessmentID": ("painAssessmentID", None, 0), "AssessmentDate": ("assessmentDate", None, ""),
        "Diagnosis": ("diagnosis", None, ""), "VitalSignBaseLineHeartRate": ("vitalSignBaseLineHeartRate", None, ""),
        "VitalSignBaseLineRespirationRate": ("vitalSignBaseLineRespirationRate", None, ""),
        "VitalSignBaseLineSystolicBP": ("vitalSignBaseLineSystolicBP", None, "")}),
    "SaveEatingAndDrinking": dict(kind="eatinganddrinking", id="EatingDrinkingID"),
    "SaveLaundry": dict(kind="laundry", id="VouncherID"),
    "GetLaundrySummaryList": dict(kind="laundry"), "GetLaundryVoucherDetail": dict(kind="laundry"),
    "UpdateHealthSafetyCheckListStatus": dict(kind="healthsafetycheck", id="checkListID"),
    "SaveTraining": dict(kind="stafftraining"), "ResetTraining": dict(kind="stafftraining", op="save"),
    "RemoveTraining": dict(kind="stafftraining", op="delete", id="staffID"),
    "GetStaffMyTrainingData": dict(kind="stafftraining"),
    "UpdateShowerPlanAsDone": dict(kind="showerplan", id="RecordID", set={"Taken": "Y"}),
    "UpdateResidentDimentiaPhotoNotes": dict(kind="residentdimentiaphoto", id="recordID"),
    "SaveDiscussionMasterRecord": dict(kind="discussion", id="DiscussionID"),
    "UpdateDiscussionMemberRecord": dict(kind="discussion", id="DiscussionID"),
    "SaveMedicationAuditReviewRecord": dict(kind="auditreview", derive={"AuditReviewSuccessStatus": ("AuditStatus", None, ""),
                                                                        "AuditReviewDate": ("CreatedDate", None, "")}),
    "UpdateHandBookReader": dict(kind="handbookusermapping", id="HandBookReaderID", set={"HandBookReaderFlag": "Y"}),
    "GetDeviceLastCleaningHistory": dict(kind="devicecleaning"),
    "SaveDailyIntakeTarget": dict(kind="fluidbalancetarget"),
    "RepositioningCancelTask": dict(kind="repositioning", op="save"),
    "RepositioningDeferTask": dict(kind="repositioning", op="save"),
    "RepositioningReassignTask": dict(kind="repositioning", op="save"),
    "UpdateResidentSelectedMenus": dict(kind="residentselectedmenus", shape="ids"),
    "DeleteGenogram": dict(kind="genogram", id="GenogramID", shape="id"),
    # reads whose Result is an object: the field marked * carries the records, ! the latest one,
    # the others come from the data file's masters (by field name) or are empty
    # newest: the entry's Add starts from the first record (BradenScaleEntryFragment)
    "GetBradenScaleAssessmentRecord": dict(shape="{AssessmentList*,QuestionList,RiskLevelList}", newest=True),
    # the lists below show their history part as sent; Add opens the draft part (the resident's records saved as drafts)
    "GetArousalLevelChartHistory": dict(shape="{HistoryList*:SaveStatus!=N,DraftRecord!:SaveStatus=N,BehaviourList,ResponseList,ArousalLevelList}"),
    # Risk: the resident's draft (a save with SaveStatus N), which the Add opens and the sub list hides
    "GetGeneralRiskAssessment2List": dict(shape="{RiskAssessmentList*,Risk!:SaveStatus=N,LikelihoodList,HazadLevelList,RiskCategoryList}"),
    "GetGeneralRiskAssessment2SubHistory": dict(kind="generalriskassessment2", shape="{RiskAssessmentList*,Risk!:SaveStatus=N,LikelihoodList,HazadLevelList,RiskCategoryList}"),
    "GetCarePlanForDailyReport": dict(kind="residentcareplan", shape="{CarePlanList*,CategoryList}"),
    "GetChildrenMonitoringFormHistory": dict(shape="{HistoryList*,MealMenuList}"),
    "GetDailyLivingScaleDetails": dict(shape="{DailyLivingScaleAssessment*:ActiveStatus!=S,DraftList*:ActiveStatus=S,RangeList}"),
    "GetDeprivationOfLibertySafeguards": dict(kind="dols", shape="{AssessmentList*,CountryList,RacialRadioList,SexualOrientationRadioList,OtherDisabilitiesRadioOptions,ReligionRadiooptions,UrgentAuthorisationCheckList,AddressesList}"),
    "GetDisabilityScale": dict(shape="{DisabilityScaleList*:ActiveStatus!=S,SDSDescriptionList,DisabilityScaleDraftList*:ActiveStatus=S}"),
    "GetDynamicCarePlanRecord": dict(shape="{CarePlanList*}"),
    "GetDynamicFormBuilderRecords": dict(shape="{HistoryList*,ScoreInterpretationList}"),
    "GetEmployeeHandbook": dict(kind="handbookusermapping", shape="{HandBookUserMappingList*,HandBookDocumentDetailsList,GroupUserList,UserList,BranchList}"),
    # newest: the entry shows the first record (FallsPreventionRiskEntryFragment)
    "GetFallPreventionRiskMasterRecord": dict(shape="{FallRiskAssessmentList*,MasterLookupProbabilityList,MasterLookupSeverityList,AssessmentLookupList,ManagerIDs?}", newest=True,
                                              id="FallRiskAssessmentID", embed={"ReviewDetailsList": "fallriskassessmentreview*"}),
    "GetFluidBalanceRecord": dict(shape="{IntakeList*,OutputList,PatientDailyInTakeTarget=fluidbalancetarget,MethodOfIntakeMaster,InputTypeMaster,OutputTypeMaster,BristolMaster,FluidOutputColorMaster,IntakeContainerMaster}"),
    "GetFoodChartRecord": dict(shape="{FoodChartDetail*,MealTimeDetail,MealPortionsDetail}"),
    "GetFormAccessRightsForCloseCase": dict(shape="{FormAccessRightsForCloseCaseList}"),
    "GetGeneralRiskAssessment": dict(shape="{GeneralRiskAssessment*,DoctorsList}"),
    "GetHandBookDocumentData": dict(shape="one"),
    "GetIndividualiseAssessment": dict(shape="{IndividualiseList*:ActiveStatus!=S,IndividualiseDraftList*:ActiveStatus=S,EmploymentHistoryList,MedicalHistoryList,PreSavedData?}"),
    "GetIndividualiseRecordDetailes": dict(shape="{IndividualiseAssessmentRecord!,MedicalHistoryList,EmploymentHistoryList,GenogramList}"),
    "GetManualHandlingMasterRecord": dict(shape="{AssessmentList*,ManualHandlingList}"),
    "GetMedicalHistory": dict(shape="{MedicalHistory*,MedicalHistoryDocuments,AccessRightsUsers}"),
    "GetMentalCapacityFormDetails": dict(shape="{MentalCapacityAssessmentList*}"),
    # newest: the entry shows the first record (ModifiedBarthelIndexEntryFragment)
    "GetModifiedBarthelIndex": dict(shape="{AssessmentList*,OptionsMasterLookUp,LevelOfRiskLookUp}", newest=True),
    "GetMustNutritionalAssessmentRecord": dict(shape="{MustNutritionalAssessment*,MustNutritionalULNASetting}"),
    # newest: the hub's Add opens the list's first record (DetailedAssessmentFragment)
    "GetOralHealthAssessmentRecord": dict(shape="{OralHeathAssessmentMaster*,OralHealthGeneralQuestion}", newest=True,
                                          blank="oralhealthblank"),
    "GetPCP": dict(shape="{PersonCenteredPlanMasterList*,PersonCenteredPlanMasterDraftList,CarePlanConsentByCarePlan}"),
    "GetPatientBodyMap": dict(shape="{AssessmentList*,DocumentList,PatchesHistoryList,InjectionHistoryList,CreamHistoryList}"),
    "GetPreAdmissionAssessmentForm": dict(shape="{AssessmentList*}"),
    "GetResidentDocuments": dict(kind="careplandocument", shape="{ResidentDocumentList*,AssessmentCarePlanList}"),
    "SaveCarePlanDocumentRecord": dict(derive={"AssessmentCarePlanID": ("CarePlanMasterID", None, "0"),
                                               "DocumentAccessURL": ("DocumentSaveName", "FileName={}", "")}),
    "GetResidentLifeStyleAndHistoryData": dict(kind="residentlifestyle", shape="one"),
    "GetResidentOfTheDayHistory": dict(kind="residentoftheday", shape="{HistoryList*}"),
    "GetReviewForm": dict(shape="{ReviewForms*,DraftRecord,ReviewReasonList,CounsellorNameList}"),
    "GetSALTAssessmentRecord": dict(shape="{PatientSALTAssessmentDCList*,SALTAssessmentMasterListDCList?}"),
    "GetSafeGuardAssessmentRecord": dict(shape="{SafeGuardHistoryList*}", blank="safeguardblank"),
    "GetSelfAdminMedicineRecord": dict(shape="{OwnMedicationHistory*}", blank="selfadminmedicineblank"),
    "GetServiceLog": dict(shape="{ServiceLogList*,FamilyList,StaffList,CounsellingList,CaseManagementList,CategoryList,PotentialReceivingAgencyList,ReferringAgencyList}"),
    "GetStaffingModelHistory": dict(shape="{HistoryList*:SaveStatus!=S,DraftRecord!:SaveStatus=S}"),
    "GetSubstanceUseAssessment": dict(shape="{SubstanceUseAssesmentList*:ActiveStatus!=S,SubstanceUseAssesmentDraftList*:ActiveStatus=S,RangeList}"),
    "GetTransitionPlan": dict(shape="{TransitionList*,DraftList,FamilyList,StaffList,AgencyReferredList,AreaOfServicesList,ContactPersonList,PotentialReceivingAgencyList,ReferringAgencyList}"),
    "GetTubeFeedingHistory": dict(shape="{History*,FeedOptions,AspirationOptions}"),
    "GetWeightMonitoringReport": dict(kind="mustnutritional", shape="{WeightMonitoringListInKG*}"),
    "GetResidentTimeLineHistory": dict(shape="{TimeLineHistoryList*}"),
    "GetPreAdmissionAssessmentHistory": dict(shape="one"),
    "GetResidentCarePlanRecord": dict(shape="{GeneralCarePlanList*,CarePlanConsentByCarePlan,GeneralCarePlanReview,CarePlanConsentMaster?}"),
    # newest: the entry shows the first record (ChokingEntryFragment); the save sends the reviewers and next review
    # date under other names than the entry reads them
    "GetChokingRecord": dict(shape="{ChokingList*,StaffList,ExternalResourceList,DoctorsList}", newest=True),
    "SaveChokingRecord": dict(derive={"ReviewBy": ("NextReviewByUserIDs", None, ""),
                                      "ReviewDetailsList": ("NextReviewDate", lambda date: [{"NextReviewDate": date}], "")}),
    # a resident's drafts of a form apart from its history: see do_GetDynamicFormRecords
    "GetDynamicFormRecords": dict(shape="{HistoryList*,TemplateList,ScoreInterpretationList,DraftList}"),
    "GetGAFForm": dict(shape="{GAFScaleList*:ActiveStatus!=S,GAFDescriptionList,GAFDraftList*:ActiveStatus=S}"),
    "GetZBI12FormDetails": dict(shape="{ZaritBurdenInterviewFormList*}"),
    # each part of a complaint is one record a complaint (its saves send only the complaint's ID, so a
    # second save updates it), answered with its own ID as the tabs read it; a closure with follow-up
    # sends no closure reason (""), which the tabs read as a number: kept as 0
    "SaveComplaintFeedbackInvestigation": dict(id="ComplaintFeedbackID", derive={"ComplaintInvestigatorID": ("ComplaintFeedbackID", None, 0)}),
    "SaveComplaintFeedbackReviewer": dict(id="ComplaintFeedbackID", derive={"ComplaintReviewerID": ("ComplaintFeedbackID", None, 0),
                                                                           "ClosureReason": ("ClosureReason", lambda reason: reason or 0, 0)}),
    "SaveComplaintFeedbackEscalator": dict(id="ComplaintFeedbackID", derive={"ComplaintEscalatorID": ("ComplaintFeedbackID", None, 0),
                                                                            "ClosureReason": ("ClosureReason", lambda reason: reason or 0, 0)}),
    "GetComplaintFeedbackDetailsByID": dict(shape="one", embed={"ComplaintEscalator": "complaintfeedbackescalator",
                                                             "ComplaintInvestigator": "complaintfeedbackinvestigation",
                                                             "ComplaintReviewer": "complaintfeedbackreviewer"}),
    # incident report v1's detail: see SaveIncidentReport and do_GetIncidentReportDetail
    "GetIncidentReportDetail": dict(embed={"InformToFamily": "incidentreportinformedrelatives*",
                                           "NotificationToAuthority": "incidentreportauthority*",
                                           "IncidentReportReview": "incidentreportreviewcomment*"}),
    # Retrofit (apiServicesRetrofit/Constants.kt)
    "GetNursingCareAssessment": dict(shape="one"),
    "GetResidentDashBoardRecord2": dict(kind="dashboardpanel", shape="{DashBoardPanelList*}"),
    # the form's option lists come from the data file (see do_GetPTInitialEvaluationForm for the history)
    "GetPTInitialEvaluationForm": dict(shape="{history!,occupationOptions,gripOptions,abilityOptions,balanceSittingStaticOptions,"
                                             "balanceSittingDynamicOptions,balanceStandingStaticOptions,balanceStandingDynamicOptions,"
                                             "mobilityStatusOptions,hemineglectOptions,toneOptions,toleranceSittingOptions,"
                                             "toleranceStandingOtions,gaitPatternOptions,gaitAssistanceOptions,ADLAssessmentOptions,"
                                             "spokenLanguageOptions,mentalStatusOptions,orientationOptions,cardiopulmonaryOptions,"
                                             "speechOptions,palpationOptions,gaitAidOptions,interventionTypeOptions}"),
    "GetPTReAssessmentForm": dict(shape="{historyList*,draft?,functionalOptions,mobilityStatusOptions,sittingBalanceOptions,"
                                        "standingBalanceOptions,ADLAssessmentOptions}"),
    "GetPTStrokeRehabFollowUpForm": dict(shape="{historyList*}"),
    "GetPTDischargeSummaryFormHistoryList": dict(shape="{getPTDischargeSummaryFormHistory*,getPTDischargeSummaryFormData?}"),
    "GetOTInitialAssessmentFormHistory": dict(kind="otinitialevaluation", shape="{getOTInitialAssessmentFormHistory*,getOTInitialAssessmentFormADLList,orientationList,attentionConcentrationSpan,comprehension?}"),
    "SaveAlertCarePlanReadStatus": dict(shape="bool"),
    # the app's helpers: push token (one record a token), file collection (one a file), final wishes
    # (one record a resident, read back whole)
    "RegisterPushNotificationClientToken": dict(kind="pushnotificationclienttoken", op="save", id="ClientToken"),
    "SaveFileCollectionDocument": dict(id="FileUniqueID"),
    "SaveFinalWishRecord": dict(id="ResidentRefNo"),
    "GetFinalWishRecord": dict(shape="one"),
    # saves whose Result is not the record's id
    "DeleteDiscussionMasterRecord": dict(shape="bool"),
    # the readings are read back (VitalSignData) under the reader's names, each with its time
    "SaveVitalSignsRecord": dict(kind="vitalsigns", shape="one", derive=dict({"NEWScore": ("FinalNewScore", None, "0")}, **{
        read: (sent, None, "") for read, sent in (
            ("ReadingDate", "ReadingDateTime"), ("Respiratory", "RespirationRate"), ("RespiratoryDateTime", "RespirationDate"),
            ("OxygenStaturation", "OxygenSaturation"), ("OxygenStaturationDateTime", "OxygenSaturationDate"),
            ("SupplementalOxygen", "SupplimentalO2"), ("SupplementalOxygenDateTime", "SupplimentalO2Date"),
            ("BPSystolic", "SystolicBP"), ("BPSystolicDateTime", "SystolicBPDate"), ("Pulse", "HeartRate"),
            ("PulseDateTime", "HeartRateDate"), ("BPDiastolic", "DiastolicBP"), ("BPDiastolicDateTime", "DiastolicBPDate"),
            ("UrineOutput", "UrineOutPut"), ("UrineOutputDateTime", "UrineOutputDate"), ("TemperatureDateTime", "TemperatureDate"),
            ("BloodSugarDateTime", "BloodSugarDate"), ("WeightDateTime", "WeightDate"), ("BMIDateTime", "BMIDate"),
            ("ConsciousLevelDateTime", "ConsciousLevelDate"), ("PainScoreDateTime", "PainScoreDate"),
            ("FinalNewScoreDateTime", "FinalNewScoreDate"))})),
    # incident report v1's list: the running numbers are the next free ones (see do_GetIncidentReportList)
    "GetIncidentReportList": dict(kind="incidentreport", shape="{IncidentReportList*,IncidentWorkFlowMappingList,InjuryTypeList}"),
    # the case status a new report gets ("Closed Case" once closed); a report keeps the reference number it was first
    # saved with (an edit sends the mapping's next one); the detail (see do_GetIncidentReportDetail) reads the save's
    # fields under its own names, and the injury and risk answers (saved Y/N) as Yes/No
    "SaveIncidentReport": dict(set={"PendingStatus": "Open"}, derive=dict({
        "IncidentRefNo": (("IncidentRefNo", "incidentRefNo"), lambda kept, sent: kept or sent, ""),
        "incidentRefNo": ("IncidentRefNo", None, "")}, **{read: (sent, None, "") for read, sent in (
        ("BranchID", "incidentBranchID"), ("IncidentTypeID", "incidentTypeID"), ("IncidentLocationID", "incidentLocationID"),
        ("HospitalModeOfTransportID", "hospitalModeOfTransportID"), ("IncidentDateTime", "incidentDateTime"),
        ("IncidentTypeOtherDetail", "incidentTypeOtherDetail"), ("IncidentLocationOtherDetail", "incidentLocationOtherDetail"),
        ("IncidentDetail", "incidentDetail"), ("InitialDiagnosis", "initialDiagnosis"),
        ("PersonInvolvedIsResident", "isInvolvedResident"), ("PersonInvolvedIsStaff", "isInvolvedStaff"),
        ("PersonInvolvedIsOther", "isInvolvedOthers"),
        ("PersonInvolvedOthersDetail", "personInvolvedOthersDetail"), ("WitnessedByIsResident", "isWitnessedResident"),
        ("WitnessedByIsStaff", "isWitnessedStaff"), ("WitnessedByIsOther", "isWitnessedOthers"),
        ("WitnessedByOthersDetail", "witnessedByOthersDetail"), ("ImmediateResponse", "immediateResponse"),
        ("HasCarePlanReviewed", "hasCarePlanReviewed"), ("HasRequiredMedicalTreatment", "hasRequiredMedicalTreatment"),
        ("HasAdmittedToHospital", "hasAdmittedToHospital"), ("HasFamilyInformed", "hasFamilyInformed"),
        ("HospitalName", "hospitalName"))}, **{answer: (answer, {"Y": "Yes"}, "No") for answer in (
            "IsInjury", "IsHistoryOfFall", "IsCurrentUTI", "IsLivingWithDementia", "IsMedications", "IsLivingWithParkinsons",
            "IsSensory", "IsWalking", "IsMobitlyRisk")})),

    "GetIncidentReport2List": dict(shape="{IncidentReportRecordList*,IncidentCategory,IncidentType,IncidentLocation1,"
                                         "IncidentLocation2,WorkFlowMappingList,PersonInvolveStaffs?,PersonInvolveResidents?,"
                                         "PersonInvolveOthers?,TypeOfIntervention,InterventionPositions,PrnMedications,UoMs,"
                                         "DosageTypes,AlertRoles,AlertContacts,ReviewingManagers,AutorizedUsersForConfidential}"),
    # the detail holds what its dialogs saved for the report, under the names the detail reads
    "GetIncidentReport2Detail": dict(kind="incidentreport2", shape="one", id="IncidentReportID", embed={
        "PersonInvolvedStaffList": "incidentreport2personinvolve*:PersonInvolvedType=S",
        "PersonInvolvedResidentList": "incidentreport2personinvolve*:PersonInvolvedType=R",
        "PersonInvolvedOthersList": "incidentreport2personinvolve*:PersonInvolvedType=O",
        "AlertContacts": "incidentreport2alert*", "PRNMedications": "incidentreport2medication*",
        "PhysicalInterventionList": "incidentreport2physicalintervention*",
        "UploadDocuments": "incidentreport2document*", "PostReviewComments": "incidentreport2comment*",
        "IncidentDebrief": "incidentreport2debrief"}),
    # page 6's debrief: one a report
    "SaveIncidentReport2Debrief": dict(id="IncidentReportID"),
    "SaveIncidentReport2PersonInvolve": dict(id="PersonInvolvedID"),
    "SaveIncidentReport2Alert": dict(derive={"AlertDateTime": ("InformedDateTime", None, "")}),
    "SaveIncidentReport2Comment": dict(id="ReviewCommentID", derive={"CommentID": ("ReviewCommentID", None, 0)}),
    "SaveIncidentReport2Document": dict(id="UploadDocumentID", derive={"UploadDocument": ("FileName", None, "")}),
    # the list and detail read the server's reference number, date and status under their own names
    "SaveIncidentReport2": dict(id="IncidentReportID", derive={
        "IncidentReferenceNo": ("IncidentReportID", "IR-{}", ""), "IncidentReportDate": ("IncidentDateTime", None, ""),
        "PendingStatus": ("ActiveStatus", {"S": "Draft", "Y": "Pending for Manager Review"}, "Draft")}),
    # a draft is the user's open entry (HasItemInDraft); the reply's code tells a draft (DR) from a submit (SB)
    "SaveHowDoI": dict(id="HowDoIID", derive={"HasItemInDraft": ("IsDraft", None, "N"), "HowDoIDate": ("CreatedDate", None, "")},
                       message=("IsDraft", {"Y": "DR", "N": "SB"})),
    # a chat message is read back as the discussion's content, timed when the server kept it
    "SaveDiscussionContentRecord": dict(derive={"Content": ("Message", None, ""), "IsUrgentMessage": ("IsUrgent", None, "N"),
                                                "DiscussionTime": ("CreatedDate", None, "")}),

    "GetPatientMedicationsByDayForTab": dict(kind="residentmedication"),
    "GetMedicationListForAuditReview": dict(kind="medicationstock"),
    "GetShowerInFloor": dict(kind="showerroom"),
    "CreateShowerPlan": dict(kind="showerplan", set={"Taken": "P"}),
    "FetchEquipmentForShowerPlanning": dict(kind="showerequipment"),
    "SaveStaffHandBookDocument": dict(kind="handbookdocument", id="HandBookID"),

    # the resident's repositioning schedule: one a resident
    "GetBedSoreTurningRecord": dict(shape="one"), "UpdateBedSoreTurningRecord": dict(id="ResidentRefNo", shape="one"),
    # NEWS 2 readings are kept with the other vital signs and read with them; the save's reply carries the score
    "GetVitalSignRecord": dict(kind="vitalsigns"),
    "SaveVitalSignNewsRecord": dict(kind="vitalsigns", shape="one", derive={"NEWScore": ("FinalNewScore", None, "0"),
                                                                            "ReadingDate": ("ReadingDateTime", None, "")}),

    # resident of the day: the history reads the assessment date under its own name (see
    # do_GetResidentOfTheDayDetails for the details read)
    "SaveResidentOfTheDayDetails": dict(id="RecordID", derive={"DateOfAssessment": ("DateAssessment", None, "")}),
    # oral health and safeguarding: the read names some fields otherwise than the save; a new record's
    # questions are the form's blank, a saved one's are read back with its answers (also own medicine)
    "SaveOralHealthAssessmentRecord": dict(id="OralHealthAssessmentMasterID", derive={
        "DateofAssessment": ("AssessmentDate", None, ""), "Telephone": ("DentistTelephone", None, ""),
        "UndertakesDailyMouthCare": ("MouthCareUnderTakenBy", None, "")}, blank="oralhealthblank", answers={
        read: (sent, "OralHealthAssessmentMasterID", "OralHealthAssessmentItemID", {"Value": "OralHealthAssessmentValue", **{
            n: n for n in ("OralAssessmentDetails", "OralGoalsOutcomes", "OralTreatment", "OralAdditionalInformation")}})
        for read, sent in (("GeneralQuestions", "GeneralQuestionList"), ("UppersetQuestions", "UpperSetQuestionList"),
                           ("LowersetQuestions", "LowerSetQuestionList"))}),
    "SaveSafeGuardAssessmentRecord": dict(id="SafeGuardMasterID", derive={
        "SafeGuardHeaderID": ("SafeGuardMasterID", None, 0), "DateOfAssessment": ("AssessmentDate", None, ""),
        "HasInvolved": ("ResidentInvolved", None, ""), "IsConcern": ("ConcernedAboutMentalHealth", None, ""),
        "ListPotentialEnvironment": ("HazardEnvironment", None, ""), "AdditionInformation": ("AdditionalInfo", None, "")},
        blank="safeguardblank", answers={"SafeGuardQuestions": ("GeneralQuestionList", "SafeGuardQuestionID", "SafeGuardQuestionID",
                                                                {"YesNoValue": "YesNoStatus", "AdditionalNotes": "AdditionalNotes"})}),
    # wound management: the wound dressing body map's read; a reopened assessment reads its choices,
    # sizes and review under the save's names with a capital first letter (WoundDressingAssessmentDC)
    "GetWoundDressing": dict(kind="wounddressing", shape="{AssessmentList*,DocumentList,CarePlanList,DoctorNotes}"),
    "SaveWoundManagementBodyMapAssessment": dict(kind="wounddressing", id="dressingChartID", shape="hd", derive=dict({
        "DressingChartID": ("dressingChartID", None, 0), "DressingChartDetailID": ("dressingChartID", None, 0),
        "WoundPortion": ("bodyMapPortionCode", None, ""), "WoundCoordinateInImage": ("locationCoordinate", None, ""),
        "LocationDescription": ("location", None, ""), "AssessmentDate": ("assessmentDate", None, ""),
        "PainScoreID": ("painScoreID", None, 0), "InjuiryIndicatorID": ("inquiryIndicatorID", None, 0),
        "Diagnosis": ("diagnosis", None, ""), "Remarks": ("remarks", None, "")}, **{
        sent[0].upper() + sent[1:]: (sent, None, "") for sent in (
            "factorsDelayHealingIDs", "woundOriginID", "woundOriginOtherRemarks", "analgesiaID", "woundAppearanceCode",
            "woundStageID", "woundOdourCode", "sizeUnit", "sizeOfWoundLength", "sizeOfWoundDepth", "sizeOfWoundWidth",
            "sizeOfWoundHeight", "woundExudateLevel1Code", "woundExudateLevel2Code", "purulentCode", "periWoundSkinID",
            "signsOfInfectionIDs", "treatmentObjectiveIDs", "nextReviewDate", "nextReviewByUserID")})),
    # pain assessment (cognitively intact): the read names the saved fields otherwise
    "GetCognitivelyIntact": dict(kind="cognitivelyintact", shape="{AssessmentList*,LookupList,DoctorNotes,LatestVitalSign?}"),
    "SaveCognitivelyIntactAssessment": dict(kind="cognitivelyintact", id="PainAssessmentID", derive={
        "AssessmentDate": ("assessmentDate", None, ""), "LocationDescription": ("location", None, ""),
        "Diagnosis": ("diagnosis", None, ""), "CanPointWherePainIs": ("canPointWherePainIs", None, ""),
        "CanPointWherePainDetail": ("canPointPainDetail", None, ""), "PainRadiateDetail": ("painRadiateDetail", None, ""),
        "Remarks": ("remarks", None, "")}),
    # resident details: the life story tab
    "GetPatientLifeStoryDetail": dict(shape="{lstPatientLifeStoryHistoryDC*}"),
    # personal belongings: the categories are a master (see do_GetPersonalBelongingsDetails)
    "GetPersonalBelongings": dict(kind="personalbelongingscategory", shape="{MasterLookupList*}"),

    "SaveSelfAdminMedicineRecord": dict(id="RecordID", derive={
        "SelfAdminMedicineHeaderID": ("RecordID", None, 0), "DateAssessment": ("AssessmentDate", None, ""),
        "AdditionInformation": ("AdditionalInfo", None, ""), "ResidentLevel": ("LevelOfAdministration", None, 0),
        "HasInvolved": ("ResidentInvolved", None, 0), "SupportToward": ("SelfAdminSupportAtLevel1And2", None, 0),
        "SelfAdminMedicines": ("MedicineAddList", lambda rows: rows if isinstance(rows, list) else [], [])},
        blank="selfadminmedicineblank", answers={
        "Questions": ("GeneralQuestionList", "SelfAdminMedicineItemID", "QuestionID",
                      {"YesNoValue": "YesNoStatus", "AdditionalNotes": "AdditionalNotes"})}),
    "SaveUpdateBradenScaleRecord": dict(id="BradenScaleScoreID", derive={
        "AssessmentDetailList": ("BradenScaleSeletedItems", None, []),
        "TotalScore": ("BradenScaleSeletedItems", lambda items: sum(int(i.get("SelectedScore") or 0) for i in items), [])}),
    # the form reads some saved fields under other names; page 7's first spinner (supervisory
    # authority days) is read back as ExtendedUrgentAuthorisationDaysID, its second (managing
    # authority) as FurtherDays; the form shows one record per resident (the app always sends
    # recordID 0), so a save updates it
    "SaveDOLS": dict(id="PatientReferenceNo", derive={"RelevantMedicalHistory": ("RelaventMedicalHistory", None, ""),
                             "UrgentAuthorisation": ("UrgentCheckListIDs", None, ""),
                             "CaseID": ("recordID", None, ""),
                             "CareHomeStreetAddress1": ("CareHomeAddressLine1", None, ""),
                             "CareHomeStreetAddress2": ("CareHomeAddressLine2", None, ""),
                             "CareHomePostalCodeID": ("CareHomePostalCode", None, ""),
                             "OtherReleventInformation1": ("OtherRelevantInfoNameAndContactNo", None, ""),
                             "OtherReleventInformation2": ("OtherReleventInfoOtherIssues", None, ""),
                             "ExtendedUrgentAuthorisationDaysID": ("DurationExtendedInDaysPage71", None, 0),
                             "FurtherDays": ("DurationExtendedInDaysPage72", None, 0)}),
    "SaveFallPreventionRiskRecord": dict(id="FallRiskAssessmentID"),
    # an assessment's review, read back in the assessment's ReviewDetailsList under the names it reads
    "SaveFallRiskAssessmentReviewRecord": dict(id="ReviewID", derive={
        "ReviewDate": ("ReviewByDate", None, ""), "ReviewedBy": ("ReviewerName", None, ""),
        "ReviewRemarks": ("Remarks", None, "")}),
    # a record's read sends its ID as RecordID (WSHMustNutritional, the entry's loadData)
    "SaveMUSTNutritionalAssessmentRecord": dict(derive={"UnplannedWeightLoss": ("UnplannedWeight", None, ""),
                                                        "UnitUnplannedWeightLoss": ("UnitUnplannedWeight", None, ""),
                                                        "RecordID": ("MustNutritionalScoreID", None, 0)}),
    # the toolkit reads its five sections' answers back in one list, each with its detail id and its Yes/No as its Answer;
    # each final (non-draft) save is also kept in its history (IsDataFromLog, by UniqueRecordIdentifier), read after the
    # assessment, which the form reopens
    "SaveMentalCapacityToolkit": dict(unwrap="data", id="MentalCapacityHeaderID", derive={"AllDynamicQuestionAnswers": (
        ("SaveAssessmentDetailList", "SaveConsulationDetailList", "SaveChecklistForUnderTakenDetailList",
         "SaveRelevantPartiesDetailList", "SaveRiskAssessmentDetailList"),
        lambda *sections: [dict(d, MentalCapacityDetailID=d.get("DetailRecordID"), Answer="Y" if d.get("IsYesSelected") == "Y"
                                else "N" if d.get("IsNoSelected") == "Y" else d.get("Answer")) for s in sections for d in s or []], [])},
        log=("mentalcapacitytoolkitlog", "IsDraft", "N", dict(id="UniqueRecordIdentifier", set={"IsDataFromLog": "Y"}))),
    "GetMentalCapacityToolKit": dict(kind="mentalcapacitytoolkit",
                                     shape="{AssessmentHeaderList=mentalcapacitytoolkitlog*,DynamicQuestions,AllowedReviewers?}"),
    "SaveMentalCapacityForm": dict(derive={"ReviewByUserID": ("NextReviewBy", None, 0)}),
    "SaveManualHandlingRecord": dict(id="ManualHandlingID",
                                     derive={"objManualHandlingDetail": ("AnswerDetailList", None, [])}),

    "SaveGeneralRiskAssessment2": dict(id="RiskId"),
    "GetEatingAndDrinkingForm": dict(kind="eatinganddrinking", shape="one"),
    "SaveSubstanceUseAssessment": dict(id="SubstanceUseAssesmentID"),

    "SaveReviewForm": dict(derive={"DateOfAssessment": ("AssessmentDate", None, "")}),
    "SaveOTInitialEvaluationForm": dict(kind="otinitialevaluation", derive={"isDraft": ("activeStatus", {"N": "Y"}, "N"),
                                                                        "createdBy": ("CreatedBy", None, ""),
                                                                        "createdDate": ("CreatedDate", None, "")}, draft=("activeStatus", "N")),

}

VERBS = [("SaveUpdate", "save"), ("Save", "save"), ("Update", "save"), ("Create", "save"), ("Upload", "save"),
         ("Delete", "delete"), ("Remove", "delete"), ("Get", "read"), ("Fetch", "read"), ("Find", "read")]
# endings that name the call, not the record kind: GetXRecords, GetXList, GetXDetailsByID, ...
SUFFIXES = ["DetailsByID", "DetailRecord", "Records", "Record", "List", "History", "Details", "Detailes", "Detail",
            "Data", "Master", "ForTab", "Assessment", "Form", "Items"]

# the licence server's calls (initial settings step 1, device registration and activation)
LICENCE = re.compile(r"DeviceRegistration|RegisterDevice|DeviceActivation|ActivateDevice|Licen[cs]e", re.I)
LICENCE_REFUSAL = ("E004", "Device licence validation failed: this device is not registered.")
# a face cannot be matched here: the facial login is refused as the app expects
FACE = re.compile(r"Facial|Face", re.I)

# names that carry the resident's reference, compared as one key
RESIDENT_KEYS = {"patientreferenceno", "residentrefno", "residentreferenceno", "patientrefno", "residentid"}
START_KEYS = {"startdate", "fromdate", "datefrom", "startdatetime"}
END_KEYS = {"enddate", "todate", "dateto", "enddatetime"}
# request keys that never filter: the session, the paging and the list flags
NOT_FILTERS = {"tokenid", "clienttypeid", "userid", "currentdatetime", "currentpage", "offset", "offsetto",
               "isnews2", "noofrecords", "bforceload", "basetypefilter", "latitude", "longitude",
               "postalcode", "loginlatitude", "loginlongitude", "deviceipaddress"}
SECRET = {"Password", "LockPin", "UserLockPin"}
# seeded kinds are also read under the other names the app's models give their fields
FIELD_ALIASES = {
    "resident": {"ResidentReferenceNo": "PatientReferenceNo", "ResidentRefNo": "PatientReferenceNo",
                 "ResidentName": "PatientName", "WardNo": "PatientWard"},
    "branch": {"BranchId": "BranchID"},
    "user": {"StaffID": "UserID", "StaffName": "UserDisplayName", "StaffUserName": "UserName",
             "DiscussionUserID": "UserID"},  # a chat's recipient (MessengerListFragment: GroupMembers)
    "stafflist": {"ResourceID": "MemberID", "ResourceName": "MemberName"},  # the choking form's names for them
}
# the names the app decrypts: a resident's in SOAP (parser/ParserGetPatientRecord), people's in JSON
ENCRYPTED = {("resident", "soap"): {"PatientName", "NRICNumber", "PatientDOB", "HomeNumber", "OfficeNumber", "MobileNumber",
                                    "Address", "PreferredFormOfAddress", "OtherFormOfAddress", "DoNotAddressAs"},
             ("resident", "json"): {"PatientName", "ResidentName", "NRICNumber"},
             ("user", "json"): {"StaffName", "UserDisplayName", "MobileNumber"},  # the messenger decrypts the number
             ("doctor", "json"): {"DoctorName", "DoctorUserName"},  # the doctors' notes decrypt the user name
             ("caregiver", "json"): {"GivenName"},  # the shower plan's carers (ShowerStaffListAdapter)
             ("doctornotes", "json"): {"NotesByDoctorName"},
             ("residentmedication", "json"): {"LastMedicationAdministerByName"},  # the dose rows decrypt it
             ("doctorappointment", "json"): {"CareHomeRemark"},  # the entry dialog decrypts it
             ("staffschedules", "json"): {"ScheduleLocation"},  # the attendance dialog decrypts it
             ("alerts", "json"): {"AlertName", "posted"},
             ("task", "soap"): {"TaskName"},  # the to-do list's task names (ToDoListSectionListAdapter)
             ("progressreport", "soap"): {"ProgressNotes"}}  # the daily report's notes (ProgressReportListAdapter)
# the fields of a kind that screens show as a person: a save keeps the user's ID there, a read answers
# the user's name (UserDisplayName). The daily report's and night check's rows (ProgressReportListAdapter),
# the complaint's tabs, incident report 2's review comments and documents, and the history lists of
# behaviour charts, dynamic forms, falls risk, key risks and oral health, and resident of the day's draft line
# (repositioning: do_GetRepositioningRecords), and the personal care checklist's "Last updated"
USER_NAMED = {kind: {"UpdatedBy"} for kind in (
    "progressreport", "complaintfeedback", "complaintfeedbackreviewer", "complaintfeedbackinvestigation",
    "complaintfeedbackescalator", "incidentreport2comment", "incidentreport2document", "behaviorchart", "dynamic",
    "dynamicformbuilder", "fallpreventionrisk", "keyrisksandcaresummary", "oralhealth", "residentoftheday", "personalcheck")}
USER_NAMED["task"] = {"AssignedBy"}  # the to-do rows' "Assigned By" (ToDoListSectionListAdapter)
# the same for fields that screens match on the user's login name (UserName): the IoRN row's and entry's
# next reviewer (MainListRecyclerViewAdapter, IoRNToolEntryFragment.bindNextReviewBy) and its draft's saver (showDraftInfo),
# and the GAF draft's saver (GAFEntryFragment.bindData)
LOGIN_NAMED = {"staffingmodel": {"NextReviewBy", "UpdatedBy"}, "gaf": {"UpdatedBy"}}
# request fields that carry a file's content, and those that name it
FILE_CONTENT = re.compile(r"^(FileData|DataInTextFormat|FileContent|fileContent|EncryptedString|ImageString|imageString|"
                          r"ImageData|photo|EncryptedImageString|ReceiptEncryptedString)$")
FILE_NAMES = ["DocumentSaveName", "documentSaveName", "FileName", "fileName", "OrginalPhotoName", "GenogramFileName",
              "DocumentOriginalName", "documentOriginalName"]

SERVER_DATETIME = "%d-%m-%Y %I:%M:%S %p"  # AppUtils.SERVERDATETIMEFORMAT "dd-MM-yyyy hh:mm:ss a"
TODAY = re.compile(r"\{today([+-]\d+)?\}")


def dated(value):
    """A data-file text with {today} (or {today+N}, {today-N}) in it, as served: that day."""
    if not isinstance(value, str) or "{today" not in value:
        return value
    return TODAY.sub(lambda m: datetime.datetime.combine(
        datetime.date.today() + datetime.timedelta(days=int(m.group(1) or 0)), datetime.time()).strftime(SERVER_DATETIME), value)


def now_text():
    return datetime.datetime.now().strftime(SERVER_DATETIME)


def text_pdf(lines):
    """A one-page PDF (A4, Helvetica 11) of these lines of text: a printable chart."""
    def escaped(line):
        return str(line).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    text = "BT /F1 11 Tf 50 800 Td 14 TL " + " ".join("(%s) '" % escaped(line) for line in lines) + " ET"
    objects = ["<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
               "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
               "<< /Length %d >>\nstream\n%s\nendstream" % (len(text), text),
               "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    pdf, offsets = "%PDF-1.4\n", []
    for number, body in enumerate(objects, 1):
        offsets.append(len(pdf))
        pdf += "%d 0 obj\n%s\nendobj\n" % (number, body)
    xref = len(pdf)
    pdf += "xref\n0 %d\n0000000000 65535 f \n%s" % (len(objects) + 1, "".join("%010d 00000 n \n" % o for o in offsets))
    pdf += "trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objects) + 1, xref)
    return pdf.encode("latin-1", "replace")


def years_list():
    """The years a month screen offers: two back, ending with this one."""
    year = datetime.date.today().year
    return [{"CurrentYear": str(y)} for y in range(year - 2, year + 1)]


def without_record_id(params):
    """The request's keys but its record ID (RecordID, recordID), to match a resident's records."""
    return {k: v for k, v in params.items() if norm(k) != "recordid"}


def parse_date(value):
    """The date of a server or client date text, or None."""
    text = str(value or "").strip()
    m = re.match(r"/Date\((\d+)", text)
    if m:
        return datetime.date.fromtimestamp(int(m.group(1)) / 1000)
    for pattern, fmt in ((r"\d{1,2}-\d{1,2}-\d{4}", "%d-%m-%Y"), (r"\d{4}-\d{1,2}-\d{1,2}", "%Y-%m-%d"),
                         (r"\d{1,2}/\d{1,2}/\d{4}", "%d/%m/%Y"), (r"\d{1,2}[- ][A-Za-z]{3}[- ]\d{4}", None)):
        m = re.match(pattern, text)
        if m:
            part = m.group(0)
            try:
                if fmt is None:
                    return datetime.datetime.strptime(part.replace(" ", "-"), "%d-%b-%Y").date()
                return datetime.datetime.strptime(part, fmt).date()
            except ValueError:
                return None
    return None


def turn_time(text):
    """The time of day of a turn as the schedule keeps it ("08:00", "8:00 AM"), or None."""
    for fmt in ("%H:%M", "%I:%M %p", "%H:%M:%S", "%I:%M:%S %p"):
        try:
            return datetime.datetime.strptime(str(text or "").strip(), fmt).time()
        except ValueError:
            pass
    return None


def turn_due(task):
    """The due time of the turn a repositioning names (its TaskDetailID, yyyyMMddHHmm), or ""."""
    try:
        return datetime.datetime.strptime(str(task or ""), "%Y%m%d%H%M").strftime(SERVER_DATETIME)
    except ValueError:
        return ""


def empty(value):
    return value is None or (isinstance(value, str) and value.strip() in ("", "0", "-1", "null")) or value in (0, -1)


def norm(name):
    return name.replace("_", "").lower()


def holds(record, where):
    """Whether a record meets a shape's or an embed's filter: "Field=value", "Field!=value", or "" (any)."""
    field, _, value = where.partition("=")
    return not field or (str(record.get(field.rstrip("!"))) == value) != field.endswith("!")


def resident_ref(params):
    """The resident's reference a request sends, under any of its names; None when it sends none."""
    return next((v for k, v in params.items() if norm(k) in RESIDENT_KEYS), None)


# ------------------------------------------------------------------------------------------------
# The store: kind -> records (dicts), in memory, written to a file after each change when one is
# given. Sessions live there too, so a restarted stand-in keeps its logins.
# ------------------------------------------------------------------------------------------------
class Store:
    def __init__(self, data, path=None):
        self.path = path
        self.lock = threading.RLock()
        if path and os.path.exists(path):
            with open(path, encoding="utf-8") as f:
                saved = json.load(f)
            self.kinds, self.sessions, self.next_id = saved["kinds"], saved["sessions"], saved["next_id"]
        else:
            self.kinds, self.sessions, self.next_id = {}, {}, 1001
            self.seed(data)

    def seed(self, data):
        """The data file's records: users (with their plain Password and UserLockPin), branches,
        residents (AssignedFormsMenuCodes: the MN_ forms assigned), lookups (master lookups),
        dynamicLabels, settings (kind -> its one record) and masters (kind -> its records; an
        object-shaped read also takes its unmarked lists from here by field name). Besides these:
        organization, roles (UserRoleID -> module -> rights letters VAED -> feature codes) and
        labels (label section -> element -> text), which the calls read from the file itself."""
        for section, kind in (("users", "user"), ("branches", "branch"), ("residents", "resident"),
                              ("lookups", "masterlookup"), ("dynamicLabels", "dynamiclabel")):
            self.kinds[kind] = [dict(r) for r in data.get(section, [])]
        for kind, value in data.get("settings", {}).items():
            self.kinds[kind] = [dict(value)]
        for kind, records in data.get("masters", {}).items():
            # a master read as one object (a "?" part of a read's shape) is one record of its kind
            records = records if isinstance(records, list) else [records]
            self.kinds.setdefault(kind.lower(), []).extend(dict(r) if isinstance(r, dict) else r for r in records)
        for kind, aliases in FIELD_ALIASES.items():
            for record in self.kinds.get(kind, []):
                for alias, field in aliases.items():
                    if field in record and alias not in record:
                        record[alias] = record[field]

    def new_id(self):
        self.next_id += 1
        return self.next_id

    def records(self, kind):
        return self.kinds.setdefault(kind, [])

    def flush(self):
        if self.path:
            tmp = self.path + ".tmp"
            with open(tmp, "w", encoding="utf-8") as f:
                json.dump({"kinds": self.kinds, "sessions": self.sessions, "next_id": self.next_id}, f)
            os.replace(tmp, self.path)


class Fail(Exception):
    """A refused call: the status code (Message), its text (ErrorMessage) and the Result, if any."""

    def __init__(self, code, text="", result=None):
        super().__init__(code)
        self.code, self.text, self.result = code, text, result


class Server:
    def __init__(self, data, store):
        self.data = data
        self.store = store

    # -------------------------------------------------------------------------- method resolution
    @staticmethod
    def resolve(method):
        """op, kind and the table entry of a method."""
        entry = METHODS.get(method, {})
        op, rest = entry.get("op"), method
        for verb, verb_op in VERBS:
            if method.startswith(verb) and method[len(verb):len(verb) + 1].isupper():
                op, rest = op or verb_op, method[len(verb):]
                break
        kind = rest
        changed = True
        while changed:
            changed = False
            for suffix in SUFFIXES:
                if kind.endswith(suffix) and len(kind) > len(suffix) + 2:
                    kind, changed = kind[:-len(suffix)], True
        return op or "send", entry.get("kind") or kind.lower(), entry

    @staticmethod
    def id_field(kind, entry, params):
        """The field that identifies the record: the table's, a sent RecordID, a sent <Kind>ID."""
        if entry.get("id"):
            return entry["id"]
        names = [k for k in params if re.search(r"(ID|Id)$", k)]
        stems = [(k, norm(k)[:-2]) for k in names]
        for test in (lambda stem: stem == "record", lambda stem: stem == kind,
                     lambda stem: len(stem) >= 4 and kind.endswith(stem), lambda stem: stem.startswith(kind)):
            for k, stem in stems:
                if test(stem):
                    return k
        return "RecordID"

    # -------------------------------------------------------------------------- the calls
    def call(self, method, params, protocol, client_ip=""):
        """Result of one call; raises Fail for a refused one."""
        with self.store.lock:
            self.client_ip = client_ip
            special = getattr(self, "do_" + method, None)
            if LICENCE.search(method):
                # a valid answer whose content refuses: the device is not activated
                return {"IsDeviceActivated": False, "Message": LICENCE_REFUSAL[1]}
            if FACE.search(method):
                raise Fail("FA_NOFACEDETECT", "No face could be matched.", result=[])
            if special is not None and method in PUBLIC:
                return special(params, protocol)
            user = self.session_user(params)
            if special is not None:
                return special(params, protocol, user)
            op, kind, entry = self.resolve(method)
            if op == "read" or op == "send":
                return self.read(kind, entry, params, protocol, user)
            if op == "delete":
                return self.delete(kind, entry, params)
            result = self.save(kind, entry, params, user, protocol)
            self.store.flush()
            return result

    def session_user(self, params):
        token = params.get("TokenID") or params.get("tokenID") or ""
        user_id = self.store.sessions.get(token)
        user = next((u for u in self.store.records("user") if str(u.get("UserID")) == str(user_id)), None)
        if user is None:
            raise Fail("E002", "Your session has expired. Please log in again.")
        return user

    def read(self, kind, entry, params, protocol, user):
        blank = entry.get("blank") and str(params.get(self.id_field(kind, entry, params))) == "0"
        records = self.store.records(entry["blank"]) if blank else [r for r in self.store.records(kind) if self.matches(r, params)]
        records = [self.outgoing(kind, r, protocol) for r in records]
        for record in records:
            self.embed(kind, record, entry, protocol)
        shape = entry.get("shape", "list")
        listed = records[::-1] if entry.get("newest") else records
        if shape == "list":
            return listed
        if shape == "one":
            return records[-1] if records else None
        result = {}
        for part in shape.strip("{}").split(","):
            part, _, where = part.partition(":")
            name, mark = part.rstrip("*!?"), part[len(part.rstrip("*!?")):]
            if "=" in name:
                name, other = name.split("=")
                result[name] = (listed if mark == "*" else []) + [self.outgoing(other, r, protocol) for r in reversed(self.store.records(other))
                                if self.matches(r, params)]
            elif mark == "*":
                result[name] = [r for r in listed if holds(r, where)]
            elif mark == "!":
                latest = [r for r in records if holds(r, where)]
                result[name] = latest[-1] if latest else None
            elif mark == "?":
                result[name] = (self.store.records(name.lower()) or [None])[-1]
            else:
                result[name] = list(self.store.records(name.lower()))
        return result

    def embed(self, kind, record, entry, protocol):
        key = self.id_field(kind, {"id": entry.get("id")}, record)
        for field, spec in entry.get("embed", {}).items():
            child_kind, _, where = spec.partition(":")
            children = [self.outgoing(child_kind.rstrip("*"), c, protocol)
                        for c in self.store.records(child_kind.rstrip("*"))
                        if any(norm(k) == norm(key) and str(v) == str(record.get(key)) for k, v in c.items())
                        and holds(c, where)]
            record[field] = children if child_kind.endswith("*") else (children[-1] if children else {})

    def matches(self, record, params):
        start = end = None
        for key, value in params.items():
            n = norm(key)
            if n in NOT_FILTERS or isinstance(value, (list, dict)) or empty(value):
                continue
            if n in START_KEYS:
                start = parse_date(value)
                continue
            if n in END_KEYS:
                end = parse_date(value)
                continue
            if n in RESIDENT_KEYS:
                fields = [k for k in record if norm(k) in RESIDENT_KEYS]
            else:
                fields = [k for k in record if norm(k) == n]
            if not fields:
                continue
            wanted = str(value).strip().lower()
            have = [str(record[k]).strip().lower() for k in fields if not isinstance(record[k], (list, dict))]
            if "name" in n:
                if not any(wanted in h for h in have):
                    return False
            elif wanted not in have:
                return False
        if start or end:
            day = self.record_date(record)
            if day and ((start and day < start) or (end and day > end)):
                return False
        return True

    @staticmethod
    def record_date(record):
        keys = [k for k in record if "date" in k.lower() and not k.lower().startswith(("next", "review", "due"))]
        keys.sort(key=lambda k: (k not in ("DateOfAssessment", "AssessmentDate"), k in ("CreatedDate", "UpdatedDate")))
        for k in keys:
            day = parse_date(dated(record[k]))
            if day:
                return day
        return None

    def outgoing(self, kind, record, protocol):
        # JSON leaves out empty texts: Gson cannot read "" into a number field (the app sends null
        # and numbers as text), and a missing field keeps the model's default.
        out = {k: dated(v) for k, v in record.items() if k not in SECRET and (protocol == "soap" or v != "")}
        for named, key in ((USER_NAMED, "UserDisplayName"), (LOGIN_NAMED, "UserName")):
            names = self.user_names(key) if kind in named else {}
            for field in named.get(kind, ()):
                if str(out.get(field)) in names:
                    out[field] = names[str(out[field])]
        for field in ENCRYPTED.get((kind, protocol), ()):
            if out.get(field):
                out[field] = aes.SERVER.encrypt(out[field])
        return out

    def save(self, kind, entry, params, user, protocol):
        fields = {k: self.decoded(v) for k, v in params.items() if norm(k) not in ("tokenid", "clienttypeid")}
        inner = fields.pop(entry["unwrap"], None) if entry.get("unwrap") else None
        if isinstance(inner, dict):
            fields.update(inner)
        if protocol == "soap":
            fields.pop("UserID", None)  # every SOAP call sends the session's user
        id_name = self.id_field(kind, entry, fields)
        records = self.store.records(kind)
        sent_id = fields.get(id_name)
        if norm(id_name) in RESIDENT_KEYS:
            sent_id = next((v for k, v in fields.items() if norm(k) in RESIDENT_KEYS and not empty(v)), sent_id)
        record = None
        if not empty(sent_id):
            record = next((r for r in records if str(r.get(id_name)) == str(sent_id)), None)
        elif entry.get("draft"):
            field, value = entry["draft"]
            record = next((r for r in records if str(r.get(field)) == value
                           and self.matches(r, {k: v for k, v in fields.items() if norm(k) in RESIDENT_KEYS})), None)
        if record is None:
            record = {id_name: sent_id if not empty(sent_id) else self.store.new_id(),
                      "CreatedBy": str(user.get("UserID")), "CreatedDate": now_text()}
            records.append(record)
            fields.pop(id_name, None)
        record.update(fields)
        record.update(entry.get("set", {}))
        for field, (source, values, default) in entry.get("derive", {}).items():
            if isinstance(values, str):
                record[field] = default if empty(record.get(source)) else values.format(record[source])
            elif callable(values):
                sources = source if isinstance(source, tuple) else (source,)
                record[field] = values(*(record.get(s, default) for s in sources))
            else:
                record[field] = values.get(str(record.get(source)), default) if values else record.get(source, default)
        for read, (sent, question_id, answer_id, names) in entry.get("answers", {}).items():
            given = {str(a.get(answer_id)): a for a in record.get(sent) or []}
            record[read] = [dict(q, **{r: given.get(str(q.get(question_id)), {}).get(s, q.get(r)) for r, s in names.items()})
                            for b in self.store.records(entry["blank"]) for q in b.get(read) or []]
        record["UpdatedBy"], record["UpdatedDate"] = str(user.get("UserID")), now_text()
        if entry.get("log") and str(record.get(entry["log"][1])) == entry["log"][2]:
            self.save(entry["log"][0], entry["log"][3], dict(record), user, protocol)
        self.keep_files(kind, record, fields, id_name)
        shape = entry.get("shape", "id")
        if shape == "one":
            return self.outgoing(kind, record, protocol)
        rid = record[id_name]
        number = int(rid) if str(rid).isdigit() else 1
        result = {"bool": True, "hd": {"HeaderID": number, "DetailID": number}, "ids": [number]}.get(shape, number)
        if entry.get("message"):
            field, messages = entry["message"]
            return Reply(result, message=messages.get(str(record.get(field)), ""))
        return result

    @staticmethod
    def decoded(value):
        """Lists and objects travel as JSON text (JSONWebService.addValue); they are kept as such."""
        if isinstance(value, str) and value[:1] in "[{":
            try:
                return json.loads(value)
            except ValueError:
                pass
        return value

    def delete(self, kind, entry, params):
        fields = {k: v for k, v in params.items() if norm(k) not in ("tokenid", "clienttypeid")}
        id_name = self.id_field(kind, entry, fields)
        records = self.store.records(kind)
        keep = [r for r in records if empty(fields.get(id_name)) or str(r.get(id_name)) != str(fields.get(id_name))]
        removed = len(keep) != len(records)
        records[:] = keep
        self.store.flush()
        if entry.get("shape") == "id":
            return int(fields[id_name]) if removed and str(fields[id_name]).isdigit() else 0
        return removed

    # -------------------------------------------------------------------------- files
    def keep_files(self, kind, record, fields, id_name):
        for key, content in fields.items():
            if FILE_CONTENT.match(key) and isinstance(content, str) and content:
                name = next((str(fields[n]) for n in FILE_NAMES if fields.get(n)), "")
                module = fields.get("RelatedModuleCode") or fields.get("ModuleCode") or kind
                raw = key in ("FileData", "DataInTextFormat")
                if key == "DataInTextFormat":
                    content = base64.b64encode(content.encode("utf-8")).decode("ascii")
                files = self.store.records("_file")
                files[:] = [f for f in files if not (name and f["name"] == name)]
                owner = fields.get("RelatedModuleID") or record.get(id_name)
                files.append({"name": name, "module": str(module), "record": str(owner),
                              "content": content, "encrypted": not raw})

    def file(self, query):
        """The content of a kept file for GetImage/GetDocument: its name, or its module and record."""
        values = {v for v in query.values() if v}
        for f in reversed(self.store.records("_file")):
            if (f["name"] and f["name"] in values) or (
                    f["record"] == query.get("RecordID") and f["module"].lower() == query.get("ModuleID", "").lower()):
                return f["content"] if f["encrypted"] else aes.SERVER.encrypt(f["content"])
        return ""

    # -------------------------------------------------------------------------- special calls
    def login(self, params, encrypted=True):
        name = str(params.get("UserName") or "").strip().lower()
        user = next((u for u in self.store.records("user") if str(u.get("UserName", "")).lower() == name), None)
        sent = str(params.get("Password") or "")
        password = aes.SERVER.decrypt(sent) if encrypted else sent
        if user is None or not password or password != str(user.get("Password", "")):
            raise Fail("E001", "Invalid Username or Password.")
        return user

    def do_Login(self, params, protocol):
        user = self.login(params)
        token = uuid.uuid4().hex
        self.store.sessions[token] = user["UserID"]
        self.store.flush()
        record = self.outgoing("user", user, protocol)
        record.update({"TokenID": token, "UserBranchID": user.get("BranchID", ""),
                       "UserLockPin": aes.SERVER.encrypt(user.get("UserLockPin", "")),
                       "UserOrganizationID": self.data.get("organization", {}).get("OrganizationID", ""),
                       "OrganizationName": self.data.get("organization", {}).get("OrganizationName", "")})
        return Reply(record, message=token)

    do_LoginStaffPlanner = do_Login

    def do_Logout(self, params, protocol, user):
        self.store.sessions.pop(params.get("TokenID"), None)
        self.store.flush()
        return True

    def do_LoginForEndorsement(self, params, protocol, user):
        try:
            other = self.login(params, encrypted=False)
        except Fail:
            return {"AuthenticationStatus": "N", "UserID": 0, "UserName": params.get("UserName", ""), "UserDisplayName": ""}
        return {"AuthenticationStatus": "Y", "UserID": int(other["UserID"]), "UserName": other["UserName"],
                "UserDisplayName": other.get("UserDisplayName", "")}

    def do_SaveChangePassword(self, params, protocol, user):
        name = str(params.get("UserID", "")).lower()
        target = next((u for u in self.store.records("user")
                       if name in (str(u.get("UserName", "")).lower(), str(u.get("UserID")))), None)
        password = aes.SERVER.decrypt(params.get("NewPassWord", ""))
        if target is None or not password:
            raise Fail("E003", "The password could not be changed.")
        target["Password"], target["IsPasswordChanged"] = password, "Y"
        self.store.flush()
        return int(target["UserID"])

    def do_SaveConsentAgrement(self, params, protocol, user):
        """Keeps the signed agreement (its approver, ApprovedBy, and its signature file) and marks
        the user's consent and legal agreement as the save sends them, so the next login reply
        carries them (IsConsentApproved, IsLegalApproved)."""
        _, kind, entry = self.resolve("SaveConsentAgrement")
        result = self.save(kind, entry, params, user, protocol)
        user["IsConsentApproved"] = params.get("IsConsentApproved") or user.get("IsConsentApproved", "N")
        user["IsLegalApproved"] = params.get("IsLegalAgreementApproved") or user.get("IsLegalApproved", "N")
        self.store.flush()
        return result

    def do_SaveUserLockPinRecord(self, params, protocol, user):
        user["UserLockPin"] = aes.SERVER.decrypt(params.get("LockPin", ""))
        self.store.flush()
        return int(user["UserID"])

    def do_GetDeviceIPAddress(self, params, protocol):
        return Reply(None, extra={"ip": self.client_ip})

    def user_names(self, key="UserDisplayName"):
        """UserID (as text) -> the user's display name (or the field key names)."""
        return {str(u.get("UserID")): u.get(key, "") for u in self.store.records("user")}

    def resident_names(self):
        """PatientReferenceNo -> the resident's name."""
        return {r.get("PatientReferenceNo"): r.get("PatientName", "") for r in self.store.records("resident")}

    def do_GetHandOverNotesRecord(self, params, protocol, user):
        """The handover notes (SaveHandOverNotesDetailRecord, each with the header its
        HandOverNotesID names) as the summary reads them: a NOTESTOME row for each note assigned
        to the asking user, a MYNOTES row for each one the user wrote (a done note once, as the
        user's NOTESTOME when it was also assigned to the user); deleted ones left out."""
        users = self.user_names()
        residents = self.resident_names()
        rows = []
        for note in self.store.records("handovernotes"):
            if str(note.get("IsDeleted")) == "true":
                continue
            header = next((h for h in self.store.records("handovernotesheader")
                           if str(h["HandOverNotesID"]) == str(note.get("HandOverNotesID"))), {})
            assigned = [i.strip() for i in str(note.get("AssignedTo") or "").split(",") if i.strip()]
            row = {"HandOverNotesID": header.get("HandOverNotesID", 0), "HandOverNotesDetailsID": note["HandOverNotesDetailsID"],
                   "AssignedTo": ", ".join(users.get(i, "") for i in assigned), "AssignToID": ",".join(assigned),
                   "AssignedBy": users.get(str(note.get("CreatedBy")), ""), "Priority": note.get("Priority", ""),
                   "CreatedDateTime": note.get("CreatedDate", ""), "DoneFlag": note.get("DoneFlag", "N"), "ReasonForVoid": "",
                   "PatientReferenceNo": note.get("PatientReferenceNo") or "",
                   "PatientName": residents.get(note.get("PatientReferenceNo"), ""), "DetailNotes": note.get("Notes", ""),
                   "HeaderNotes": header.get("HeaderNote", ""), "ReadFlag": "N", "HandoverType": note.get("HandoverType", ""),
                   "ReAssignedFlag": ""}
            if str(user["UserID"]) in assigned:
                rows.append(dict(row, NotesType="NOTESTOME"))
            if str(note.get("CreatedBy")) == str(user["UserID"]) and not (row["DoneFlag"] == "Y" and str(user["UserID"]) in assigned):
                rows.append(dict(row, NotesType="MYNOTES"))
        return rows

    def do_GetEmployeeHandbook(self, params, protocol, user):
        """The handbook's assignments (its table entry) with its documents
        (SaveStaffHandBookDocument) in HandBookDocumentDetailsList, and the users the assign dialog
        lists by UserID: all (UserList), those in a group (GroupUserList) and those of the asking
        user's branch (BranchList)."""
        result = self.read("handbookusermapping", METHODS["GetEmployeeHandbook"], params, protocol, user)
        result["HandBookDocumentDetailsList"] = [self.outgoing("handbookdocument", r, protocol)
                                                 for r in self.store.records("handbookdocument")]
        users = self.store.records("user")
        result["UserList"] = [{"UserID": u["UserID"]} for u in users]
        result["GroupUserList"] = [{"UserID": u["UserID"]} for u in users if u.get("IsInGroup") == "Y"]
        result["BranchList"] = [{"UserID": u["UserID"]} for u in users if str(u.get("BranchID")) == str(user.get("BranchID"))]
        return result

    def do_SaveHandBookUserMapping(self, params, protocol, user):
        """Assigns the handbook to each user of HandBookUserMappingList (HandBookID, HandBookUserID)
        who does not have it yet: one mapping each, as GetEmployeeHandbook reads them (UserID,
        userName the user's display name, which the user's books match, HandBookid, a new
        HandBookReaderID, HandBookReaderFlag Y for ReadStatus 2). The Result: the mappings added."""
        mappings, added = self.store.records("handbookusermapping"), 0
        for item in self.decoded(params.get("HandBookUserMappingList")) or []:
            assignee = next((u for u in self.store.records("user") if str(u["UserID"]) == str(item.get("HandBookUserID"))), None)
            if assignee is None or any(str(m["UserID"]) == str(assignee["UserID"]) and str(m["HandBookid"]) == str(item.get("HandBookID"))
                                       for m in mappings):
                continue
            mappings.append({"UserID": assignee["UserID"], "userName": assignee.get("UserDisplayName", ""),
                             "HandBookid": item.get("HandBookID"), "HandBookReaderID": self.store.new_id(),
                             "HandBookReaderFlag": "Y" if str(params.get("ReadStatus")) == "2" else "N"})
            added += 1
        self.store.flush()
        return added

    def do_GetHowDoI(self, params, protocol, user):
        """The submitted How Do I answers (a draft is its author's alone), each with its author's
        name (RequestByUsername)."""
        names = self.user_names()
        return [dict(r, RequestByUsername=names.get(str(r.get("CreatedBy")), ""))
                for r in self.read("howdoi", {}, params, protocol, user) if r.get("IsDraft") != "Y"]

    def do_GetHowDoIMyDraft(self, params, protocol, user):
        """The asking user's latest How Do I draft (SaveHowDoI with IsDraft Y), or none."""
        drafts = [r for r in self.read("howdoi", {}, params, protocol, user)
                  if r.get("IsDraft") == "Y" and str(r.get("CreatedBy")) == str(user["UserID"])]
        return drafts[-1] if drafts else None

    def do_GetDiscussionListRecord(self, params, protocol, user):
        """The groups (SaveDiscussionMasterRecord) with their members under the name the app reads
        (GroupMembers, saved as DiscussionMembers); isGroupAdmin for the asking user's own groups.
        A user sees the groups that they made or belong to."""
        uid = str(user["UserID"])
        return [dict(r, GroupMembers=r.get("DiscussionMembers", ""), isGroupAdmin=str(r.get("CreatedBy")) == uid)
                for r in self.read("discussion", {}, params, protocol, user)
                if str(r.get("CreatedBy")) == uid or uid in str(r.get("DiscussionMembers", "")).split(",")]

    def do_GetDiscussionContentRecord(self, params, protocol, user):
        """The messages of the group the request names (DiscussionID) or, for a direct chat with
        SecondPersionsDiscussionID (whatever DiscussionID the chat sends), those that the asking
        user and that user sent each other (MessengerCategory 1, the recipient in GroupMembers);
        each with its sender's name (MessageSentBy, encrypted) and MessageSendByTheUser for the asking user's."""
        person, names = str(params.get("SecondPersionsDiscussionID") or ""), self.user_names()
        keys = {k: v for k, v in params.items() if k not in ("DiscussionID", "SecondPersionsDiscussionID")}

        def named(m):
            if person:
                return str(m.get("MessengerCategory")) == "1" and sorted(
                    [str(m.get("CreatedBy")), str(m.get("GroupMembers"))]) == sorted([str(user["UserID"]), person])
            return str(m.get("MessengerCategory")) != "1" and str(m.get("DiscussionID")) == str(params.get("DiscussionID"))
        return {"ContentDetailList": [dict(self.outgoing("discussioncontent", m, protocol),
                                           MessageSentBy=aes.SERVER.encrypt(names.get(str(m.get("CreatedBy")), "")),
                                           MessageSendByTheUser=str(m.get("CreatedBy")) == str(user["UserID"]))
                                      for m in self.store.records("discussioncontent") if self.matches(m, keys) and named(m)]}

    def do_SaveDoctorAppointmentRequest(self, params, protocol, user):
        """Saves an appointment request; a status-only save (OnlyUpdateStatus Y) changes the
        appointment's status alone (its other fields come empty)."""
        if params.get("OnlyUpdateStatus") == "Y":
            params = {k: params.get(k) for k in ("AppointmentID", "UpdatedStatus")}
        _, kind, entry = self.resolve("SaveDoctorAppointmentRequest")
        result = self.save(kind, entry, params, user, protocol)
        self.store.flush()
        return result

    def do_GetDoctorAppointments(self, params, protocol, user):
        """The appointments, each with its resident's name (encrypted, as the list decrypts it)."""
        names = self.resident_names()
        return [dict(a, PatientName=aes.SERVER.encrypt(names.get(a.get("PatientRefNo")) or ""))
                for a in self.read("doctorappointment", METHODS["GetDoctorAppointments"], params, protocol, user)]

    def do_GetStaffSchedules(self, params, protocol, user):
        """The shifts (its table entry) of the user whose token asks."""
        result = self.read("staffschedules", METHODS["GetStaffSchedules"], params, protocol, user)
        result["ScheduleShiftlst"] = [s for s in result["ScheduleShiftlst"] if str(s.get("UserID")) == str(user.get("UserID"))]
        return result

    def do_GetStaffTrainingData(self, params, protocol, user):
        """The topics of the template asked for (the data file's stafftrainingtemplate), each
        sub-topic with the dates and names last saved for the staff member (SaveTraining)."""
        done = {}
        for record in self.store.records("stafftraining"):
            if str(record.get("staffID")) == str(params.get("staffID")):
                for detail in record.get("trainingTemplates") or []:
                    done[str(detail.get("SubTopicID"))] = {
                        name: record.get(name[0].lower() + name[1:]) for name in
                        ("KnowledgeDate", "ReviewDate", "ObservationDate", "CompletedDate", "ReviewBy", "ObservationBy")}
        topics = []
        for topic in self.store.records("stafftrainingtemplate"):
            if str(topic.get("TemplateCode")) == str(params.get("templateCode")):
                topic = json.loads(json.dumps(topic))
                for detail in topic.get("SubTopicDetails") or []:
                    detail.update(done.get(str(detail.get("SubTopicID")), {}))
                topics.append(topic)
        return topics

    def do_SavePatientMedicationStatus(self, params, protocol, user):
        """Keeps the administration, and marks each planned dose it records (medicationList) with
        its status, who gave it and when, less the quantity taken from the medication's balance and
        from the stock of the batch it names (PatientMedicationReceivedID; none: the medication's
        first batch). A scheduled dose taken whole comes with taken quantity 0: it takes the dose
        sent (DosagePerTime)."""
        _, kind, entry = self.resolve("SavePatientMedicationStatus")
        doses = self.decoded(params.get("medicationList")) or []
        for item in doses:
            if item.get("MedicationStatusCode") == "MedicineStatus_Taken" and not float(item.get("TakenQuantity") or 0):
                item["TakenQuantity"] = item.get("DosagePerTime") or 0
        result = self.save(kind, entry, dict(params, medicationList=doses), user, protocol)
        for item in doses:
            for medication in self.store.records("residentmedication"):
                if (str(medication.get("PatientMedicationID")) == str(item.get("PatientMedicationID"))
                        and str(medication.get("PlannedDateTime")) == str(item.get("PlannedDateTime"))):
                    medication.update({"LastMedicationAdministerStatus": item.get("MedicationStatusCode", ""),
                                       "LastMedicationAdministerByName": user.get("UserDisplayName", ""),
                                       "LastMedicationAdministerDateTime": params.get("administeredDateTime", ""),
                                       "BalanceQty": float(medication.get("BalanceQty") or 0) - float(item.get("TakenQuantity") or 0)})
                    batch = item.get("PatientMedicationReceivedID")
                    batch = batch if not empty(batch) else (medication.get("ConsumptionBatchNoMaster") or [{}])[0].get("MedicationReceivedID")
                    for stock in self.store.records("medicationstock"):
                        if str(stock.get("MedicationReceivedID")) == str(batch):
                            stock["BookQty"] = float(stock.get("BookQty") or 0) - float(item.get("TakenQuantity") or 0)
        self.store.flush()
        return result

    def do_SaveReceiveBalance(self, params, protocol, user):
        """Keeps a receipt of a medication's stock, and adds the quantity received to the
        medication's balance (MedicationID: its PatientMedicationID) and as its batch (BatchNo, the
        receipt's ID its MedicationReceivedID) to the stock the audit counts (medicationstock) and to
        the batches a dose is given from (ConsumptionBatchNoMaster)."""
        _, kind, entry = self.resolve("SaveReceiveBalance")
        result = self.save(kind, entry, params, user, protocol)
        for medication in self.store.records("residentmedication"):
            if str(medication.get("PatientMedicationID")) == str(params.get("MedicationID")):
                medication["BalanceQty"] = float(medication.get("BalanceQty") or 0) + float(params.get("ReceivedQty") or 0)
                self.store.records("medicationstock").append({
                    "PatientReferenceNo": medication.get("PatientReferenceNo"), "MedicationID": medication.get("PatientMedicationID"),
                    "MedicationName": medication.get("MedicineName", ""), "IsControlledDrug": medication.get("IsControlledDrug", "N"),
                    "LocationType": str(params.get("LocationTypeID") or 0), "BatchNo": params.get("BatchNo", ""),
                    "MedicationReceivedID": result, "BookQty": float(params.get("ReceivedQty") or 0)})
                medication["ConsumptionBatchNoMaster"] = (medication.get("ConsumptionBatchNoMaster") or []) + [
                    {"BatchNo": params.get("BatchNo", ""), "MedicationReceivedID": result}]
        self.store.flush()
        return result

    def do_GetAuditReviewHistory(self, params, protocol, user):
        """The audit reviews (SaveMedicationAuditReviewRecord), each with its reviewer's name and, where a
        remedial action was saved for it (SaveAuditActionRecord: AuditID, the review's RecordID), the
        action's assignee's name, due date, remarks, remedial action and incident report; names encrypted,
        as the history decrypts them."""
        names = self.user_names()
        actions = {str(a.get("AuditID")): a for a in self.read("auditaction", {}, {}, protocol, user)}
        rows = []
        for r in self.read("auditreview", {}, params, protocol, user):
            row = dict(r, AuditReviewedByName=aes.SERVER.encrypt(names.get(str(r.get("CreatedBy")), "")))
            a = actions.get(str(r.get("RecordID")))
            if a:
                row.update({k: a[k] for k in ("DueDate", "Remarks", "RemedialAction", "IncidentReportID") if k in a},
                           AssignToName=aes.SERVER.encrypt(names.get(str(a.get("ReAssignToUserID")), "")),
                           HasIncidentReport=a.get("IsRaiseIncidentReport"))
            rows.append(row)
        return rows

    def do_GetRepositioningRecords(self, params, protocol, user):
        """The resident's repositionings (SaveRepositioningRecord), the latest first, under the
        names the history reads (HistoryList); and as the turns due (RepositioningList) today's
        turns of the resident's schedule (UpdateBedSoreTurningRecord: FirstTurn to LastTurn every
        RepeatHour hours) that no repositioning has done (Status D, or N from the list's Done).
        A turn's TaskDetaildID is its time (yyyyMMddHHmm); a repositioning sends it back."""
        ref, num = str(resident_ref(params)), (lambda v: int(v) if str(v).isdigit() else 0)
        names = self.user_names()
        saved = [r for r in reversed(self.store.records("repositioning")) if str(resident_ref(r)) == ref]
        history = [{"RepositioningDetailID": num(r.get("RecordID")), "PreviousCurrentPositionID": num(r.get("CurrentPositionID")),
                    "PreviousNextPositionID": num(r.get("NextPositionID")), "DateOfComplete": r.get("DateOfAssessment", ""),
                    "ScheduledDate": turn_due(r.get("TaskDetailID")), "Remarks": r.get("Remarks", ""), "Status": r.get("Status", ""),
                    "UpdatedBy": names.get(str(r.get("UpdatedBy")), ""), "UpdatedDate": r.get("UpdatedDate", ""),
                    "WitnessName1": r.get("WitnessName1", ""), "WitnessName2": r.get("WitnessName2", ""),
                    "WitnessName3": r.get("WitnessName3", "")} for r in saved]
        done = [r for r in saved if r.get("Status") in ("D", "N")]
        done_turns = {str(r.get("TaskDetailID")) for r in done}
        schedule = next((s for s in reversed(self.store.records("bedsoreturning")) if str(resident_ref(s)) == ref), {})
        first, last = turn_time(schedule.get("FirstTurn")), turn_time(schedule.get("LastTurn")) or datetime.time(23, 59)
        turns, every = [], num(schedule.get("RepeatHour"))
        turn = datetime.datetime.combine(datetime.date.today(), first) if first and every else None
        while turn and turn.date() == datetime.date.today() and turn.time() <= last:
            turns.append(turn)
            turn += datetime.timedelta(hours=every)
        lying = done[0] if done else {}
        due = [{"RepositioningDetailID": number, "TaskDetaildID": turn.strftime("%Y%m%d%H%M"), "TaskName": "Repositioning",
                "DueDate": turn.strftime(SERVER_DATETIME), "CurrentDateTime": now_text(), "Remarks": schedule.get("Remarks", ""),
                "CurrentPositionID": num(lying.get("NextPositionID")), "CurrentPositionName": lying.get("NextPositionName", ""),
                "WitnessSize": 0, "HistoryList": history}
               for number, turn in enumerate(turns, 1)
               if turn.strftime("%Y%m%d%H%M") not in done_turns]
        return {"HistoryList": history, "RepositioningList": due}

    def do_SaveDoctorNotes(self, params, protocol, user):
        """Keeps a doctor's note signed with the doctor's user name and password (encrypted): those
        of a doctor of the data file, else Result 0 (the screen asks for a valid doctor's login).
        The note is kept without the password, with the doctor's name (NotesByDoctorName) and its
        time under the name the list reads (ReportedDateTime)."""
        name = str(params.get("DoctorUserName") or "").strip().lower()
        doctor = next((d for d in self.store.records("doctor") if str(d.get("DoctorUserName", "")).lower() == name), None)
        password = aes.SERVER.decrypt(str(params.get("DoctorPassword") or ""))
        if doctor is None or not password or password != str(doctor.get("Password", "")):
            return 0
        fields = {k: v for k, v in params.items() if k != "DoctorPassword"}
        fields.update(NotesByDoctorName=doctor.get("DoctorName", ""), ReportedDateTime=params.get("ReportDateTime", ""))
        _, kind, entry = self.resolve("SaveDoctorNotes")
        result = self.save(kind, entry, fields, user, protocol)
        self.store.flush()
        return result

    def do_GetVitalSignRecord(self, params, protocol, user):
        """The resident's vital signs, the newest first (the forms show the first as the last reading),
        each with the resident's height (the data file's ResidentCurrentHeightInMeter: NEWS 2's BMI)
        and the fields of the data file's news2settings (NEWS2ReadingInterval: NEWS 2's reading window)."""
        _, kind, entry = self.resolve("GetVitalSignRecord")
        resident = next((r for r in self.store.records("resident") if r.get("PatientReferenceNo") == resident_ref(params)), {})
        settings = (self.store.records("news2settings") or [{}])[0]
        return [dict(r, ResidentCurrentHeightInMeter=resident.get("ResidentCurrentHeightInMeter", 0), **settings)
                for r in reversed(self.read(kind, entry, params, protocol, user))]

    def do_GetHealthSafetyCheckListHistory(self, params, protocol, user):
        """The status last set for a checklist question (UpdateHealthSafetyCheckListStatus; the
        read names the question healthSafetyID) under the name the history reads, with who set it
        by name, encrypted as the history decrypts it (UpdatedBy)."""
        names = self.user_names()
        keys = dict({k: v for k, v in params.items() if norm(k) != "healthsafetyid"}, checkListID=params.get("healthSafetyID"))
        return [dict(r, HealthSafetyTopicStatus=r.get("checkListStatus", ""),
                     UpdatedBy=aes.SERVER.encrypt(names.get(str(r.get("UpdatedBy")), "")))
                for r in self.read("healthsafetycheck", {}, keys, protocol, user)]

    def do_GetMARPrintChart(self, params, protocol, user):
        """The resident's medication administration record: each medication (the data file's
        residentmedication) with the doses given (SavePatientMedicationStatus), and its printable
        chart (URLPrint: the GetDocument query of a PDF kept for it)."""
        rows = []
        for medication in self.store.records("residentmedication"):
            if not self.matches(medication, {"PatientReferenceNo": params.get("PatientReferenceNo")}):
                continue
            doses = [{"DateTime": record.get("administeredDateTime", ""), "Dos": float(item.get("TakenQuantity") or 0),
                      "Balance": float(medication.get("BalanceQty") or 0)}
                     for record in self.store.records("patientmedicationstatus")
                     for item in (record.get("medicationList") or [])
                     if str(item.get("PatientMedicationID")) == str(medication.get("PatientMedicationID"))]
            name = "MAR_%s_%s.pdf" % (medication.get("PatientReferenceNo"), medication.get("PatientMedicationID"))
            lines = ["Medication administration record", "%s  %s  %s" % (medication.get("MedicineName", ""),
                     medication.get("RouteName", ""), medication.get("Frequency", ""))]
            lines += ["%s  dose %s  balance %s" % (d["DateTime"], d["Dos"], d["Balance"]) for d in doses]
            files = self.store.records("_file")
            files[:] = [f for f in files if f["name"] != name]
            files.append({"name": name, "module": "MARChart", "record": str(medication.get("PatientMedicationID")),
                          "content": base64.b64encode(text_pdf(lines)).decode("ascii"), "encrypted": False})
            rows.append({"Medicine": medication.get("MedicineName", ""), "Route": medication.get("RouteName", ""),
                         "Frequency": medication.get("Frequency", ""), "URLPrint": "FileName=" + name, "DoList": doses})
        return {"MARChartPrintList": rows}

    def do_GetLocationDietary(self, params, protocol, user):
        """The residents of the branch (branchID, -1 for all) with the dietary summary the data file
        keeps for each (residentdietary)."""
        rows = []
        for resident in self.store.records("resident"):
            if str(params.get("branchID", -1)) not in ("-1", "0", "", str(resident.get("BranchID"))):
                continue
            ref = resident.get("PatientReferenceNo")
            diet = next((d for d in self.store.records("residentdietary") if d.get("PatientReferenceNo") == ref), {})
            detail = self.outgoing("resident", resident, protocol)
            rows.append(dict(diet, PatientDetail={"PatientReferenceNo": ref, "PatientName": detail.get("PatientName", "")}))
        return rows

    def do_FetchAvailableSlotForShowerPlan(self, params, protocol, user):
        """Each shower room of the floor (the data file's showerroom; no FloorID: all) with its hour
        slots from 08:00 to 18:00 on the day of StartDate that no shower plan takes."""
        day = parse_date(params.get("StartDate")) or datetime.date.today()
        taken = {(str(p.get("ShowerRoomID")), str(p.get("StartTime"))) for p in self.store.records("showerplan")}
        rooms = []
        for room in self.store.records("showerroom"):
            if not empty(params.get("FloorID")) and str(room.get("FloorID")) != str(params.get("FloorID")):
                continue
            slots = []
            for hour in range(8, 18):
                start = datetime.datetime.combine(day, datetime.time(hour)).strftime(SERVER_DATETIME)
                if (str(room.get("ShowerRoomID")), start) not in taken:
                    slots.append({"StartTime": start,
                                  "EndTime": datetime.datetime.combine(day, datetime.time(hour + 1)).strftime(SERVER_DATETIME)})
            rooms.append({"ShowerRoom": dict(room), "ArrShowerRoomAvailableSlot": slots})
        return rooms

    def do_FetchShowerPlan(self, params, protocol, user):
        """The shower plans (CreateShowerPlan) of the floor and resident asked for, from StartDate
        to EndDate, each with its room (showerroom), its resident's name, its status, its temperature
        answer ("" when none is saved) and the carers (caregiver) and equipment (showerequipment) it names."""
        start, end = parse_date(params.get("StartDate")), parse_date(params.get("EndDate"))
        plans = []
        for plan in self.store.records("showerplan"):
            day = parse_date(plan.get("StartTime"))
            if ((not empty(params.get("FloorID")) and str(plan.get("FloorID")) != str(params.get("FloorID")))
                    or (not empty(params.get("PatientReferenceNo")) and plan.get("PatientReferenceNo") != params.get("PatientReferenceNo"))
                    or (day and ((start and day < start) or (end and day > end)))):
                continue
            resident = next((r for r in self.store.records("resident")
                             if r.get("PatientReferenceNo") == plan.get("PatientReferenceNo")), {})
            room = next((r for r in self.store.records("showerroom")
                         if str(r.get("ShowerRoomID")) == str(plan.get("ShowerRoomID"))), {})
            carers = {str(plan.get("CareGiver%d" % n)) for n in (1, 2, 3)}
            equipment = {str(plan.get("EquipmentID%d" % n)) for n in (1, 2, 3)}
            plans.append(dict(plan, ResidentRefNo=plan.get("PatientReferenceNo"),
                              ResidentName=self.outgoing("resident", resident, protocol).get("PatientName", ""),
                              EventStatus=3 if plan.get("Taken") in ("T", "Y") else 1, ShowerRoom=dict(room),
                              TemperatureCheck=plan.get("TemperatureCheck") or "",
                              ArrCareGiver=[self.outgoing("caregiver", c, protocol) for c in self.store.records("caregiver")
                                            if str(c.get("CareGiverProfileID")) in carers],
                              ArrEquipment=[dict(e) for e in self.store.records("showerequipment")
                                            if str(e.get("EquipmentID")) in equipment]))
        return plans

    def do_GetResidentCarePlanRecord(self, params, protocol, user):
        """The resident's care plans (its table entry), each with the review last saved for it
        (SaveResidentCarePlanReviewRecord by PatientCarePlanID: ReviewFlag Y, its date, reviewer,
        way and evaluation) and the consent last saved for it
        (SaveResidentCarePlanConsentRecord by PatientCarePlanID; ConsentFlag "" when none) with the
        authorities' consents saved in it (ConsentGivenAuthorityList) and its last editor's name
        (UpdatedBy), the users the plans name to review them next (AllowedReviewerUserIDs, comma
        separated), and the data file's consent master, with the resident's own
        consent choice where it has one (careplanconsentmasterbyresident), and the resident's
        authorised persons (careplanconsentauthority); names encrypted, as the care plan screen
        decrypts them. The review settings of the care plan categories (GeneralCarePlanReview) come
        from the data file."""
        result = self.read("residentcareplan", METHODS["GetResidentCarePlanRecord"], params, protocol, user)
        names = self.user_names()
        for plan in result["GeneralCarePlanList"]:
            review = next((r for r in reversed(self.store.records("residentcareplanreview"))
                           if str(r.get("PatientCarePlanID")) == str(plan.get("CarePlanID"))), None)
            if review is not None:
                plan.update(ReviewFlag="Y", ReviewDate=review.get("ReviewByDateTime", ""), ReviewByType=review.get("ReviewByType", ""),
                            ReviewByUsername=review.get("ReviewByUsername", ""), Evaluation=review.get("Evaluation", ""))
            consent = next((c for c in reversed(self.store.records("residentcareplanconsent"))
                            if str(c.get("PatientCarePlanID")) == str(plan.get("CarePlanID"))), {})
            plan.update(ConsentFlag=consent.get("ConsentByPatientFlag", ""), ConsentDate=consent.get("PatientConsentDateTime", ""),
                        ConsentDocumentName=consent.get("PatientAttachedDocumentName", ""),
                        ConsentGivenAuthorityList=[dict(a, AuthorityName=aes.SERVER.encrypt(a.get("AuthorityName", "")))
                                                   for a in consent.get("AuthorityList") or []],
                        UpdatedBy=aes.SERVER.encrypt(names.get(str(plan.get("UpdatedBy")), "")))
        result["AllowedReviewerUserIDs"] = ",".join(sorted({str(p["NextReviewByUserID"]) for p in result["GeneralCarePlanList"]
                                                            if not empty(p.get("NextReviewByUserID"))}))
        if result["CarePlanConsentMaster"] is not None:
            ref = resident_ref(params)
            own = next((m for m in self.store.records("careplanconsentmasterbyresident") if m.get("PatientReferenceNo") == ref), {})
            result["CarePlanConsentMaster"] = dict(result["CarePlanConsentMaster"], **own, CarePlanConsentAuthorityList=[
                dict(a, AuthorityName=aes.SERVER.encrypt(a.get("AuthorityName", ""))) for a in self.store.records("careplanconsentauthority")
                if self.matches(a, {"PatientReferenceNo": ref})])
        return result

    def do_GetPettyCashHistory(self, params, protocol, user):
        """The resident's money in and out (its table entry), with the balance worked out from all
        of the resident's top-ups (TransactionTypeID 1) less all of its expenses (2)."""
        result = self.read("pettycash", METHODS["GetPettyCashHistory"], params, protocol, user)
        ref = resident_ref(params)
        kept = [r for r in self.store.records("pettycash") if self.matches(r, {"PatientReferenceNo": ref})]
        result["BalanceAmount"] = (sum(float(r.get("ReceivedAmount") or 0) for r in kept if str(r.get("TransactionTypeID")) == "1")
                                   - sum(float(r.get("PaymentAmount") or 0) for r in kept if str(r.get("TransactionTypeID")) == "2"))
        return result

    def do_GetReceiveBalanceHistory(self, params, protocol, user):
        """A medication's receipts, with what is still to be received: the medication's (data
        file) BalanceToReceive less the quantities received."""
        history = [self.outgoing("receivebalance", r, protocol) for r in self.store.records("receivebalance")
                   if self.matches(r, params)]
        medication = next((m for m in self.store.records("residentmedication")
                           if str(m.get("PatientMedicationID")) == str(params.get("MedicationID"))), {})
        received = sum(float(r.get("ReceivedQty") or 0) for r in history)
        return {"BalanceToReceive": max(0, int(float(medication.get("BalanceToReceive") or 0) - received)),
                "ReceiveBalanceTitle": medication.get("MedicineName", ""), "History": history}

    def do_GetTabletUserPermission(self, params, protocol, user):
        role = self.data.get("roles", {}).get(str(user.get("UserRoleID")), {})
        return [{"moduleCode": module, "lstFeaturePermissionDC": [
            {"featureCode": code, "canView": "V" in rights, "canAdd": "A" in rights, "canEdit": "E" in rights,
             "canDelete": "D" in rights} for rights, codes in features.items() for code in codes.split()]}
            for module, features in role.items()]

    def do_GetResidentsByBranch(self, params, protocol, user):
        """The residents by branch and room (the resident list's location view), their names plain
        as PatientGridFragment.parseToPatientData reads them."""
        branches = []
        for branch in self.store.records("branch"):
            residents = [self.outgoing("residentbybranch", r, protocol) for r in self.store.records("resident")
                         if str(r.get("BranchID")) == str(branch.get("BranchID")) and self.matches(r, params)]
            wards = {}
            for r in residents:
                wards.setdefault(r.get("PatientWard", ""), []).append(dict(r, WardNo=r.get("PatientWard", "")))
            branches.append({"BranchName": branch.get("BranchName"),
                             "WardDetails": [{"WardNumber": w, "ResidentDetails": rs} for w, rs in wards.items()]})
        return {"BranchDetails": branches}

    def do_GetUserWorkFlowPermissionStatus(self, params, protocol, user):
        code = next((str(v) for k, v in params.items() if norm(k) == "workflowcode"), "")
        role = self.data.get("roles", {}).get(str(user.get("UserRoleID")), {})
        return "Y" if any("V" in rights and code in codes.split()
                          for features in role.values() for rights, codes in features.items()) else "N"

    def do_GetLabelTextRecords(self, params, protocol, user):
        return self.data.get("labels", {})  # sections of label elements (parser/handler/SaxHandlerGetLabelTextRecords)

    def do_GetBasicMobileAppInfo(self, params, protocol):
        info = dict((self.store.records("appbasicinfo") or [{}])[0])
        info["ServerDateTimeNow"] = now_text()
        return info

    def do_GetDataForMedicationDisposalRecord(self, params, protocol, user):
        """The medicines waiting for disposal (the data file's masters) but those that a saved
        disposal names (SaveMedicationDisposalRecord sends them as one list, disposeDetailList)."""
        disposed = {str(d.get("MedicationConsumptionID")) for saved in self.store.records("medicationdisposal")
                    for d in (saved.get("disposeDetailList") or [])}
        return [dict(r) for r in self.store.records("medicationfordisposal")
                if str(r.get("MedicationConsumptionID")) not in disposed]

    def do_GetDailyLifeActivity(self, params, protocol, user):
        """A month's daily life activities: the latest save of the resident's month (its
        dailyLifeDetails and socialActivitySummary), else the data file's activities; the years
        to pick from end with this one."""
        saved = self.read("dailylifeactivity", {"shape": "one"}, params, protocol, user) or {}
        return {"DailyLifeDetails": saved.get("dailyLifeDetails") or self.store.records("dailylifedetails"),
                "SocialActivitySummary": saved.get("socialActivitySummary", ""),
                "YearsList": years_list()}

    def do_GetHealthSafetyCheckList(self, params, protocol, user):
        """The data file's checklists (masters healthsafetychecklist), each question with the status
        last saved for it: UpdateHealthSafetyCheckListStatus keeps a question's status apart from
        the checklist (checkListID, checkListStatus), for the read's template, resident and branch."""
        saved = {str(r.get("checkListID")): r.get("checkListStatus") for r in self.store.records("healthsafetycheck")
                 if self.matches(r, params)}

        def with_status(question):
            return dict(question, HealthSafetyTopicStatus=saved.get(str(question.get("HealthSafetyRegulationSubCategoryID")),
                                                                    question.get("HealthSafetyTopicStatus", "")),
                        HealthSafetySubCategory=[with_status(q) for q in question.get("HealthSafetySubCategory") or []])
        return [with_status(checklist) for checklist in self.store.records("healthsafetychecklist")]

    def do_GetPersonalCheckList(self, params, protocol, user):
        """A month's personal care checklist: the latest save of the resident's month (its
        PersonalCareActivityDetails and remarks), else the data file's activities with a list of
        31 days each, none ticked; each sub-activity with the save's user and time ("Last updated",
        empty before a save); the years to pick from end with this one."""
        saved = self.read("personalcheck", {"shape": "one"}, params, protocol, user) or {}
        def days():
            return [{"Checked": "N", "UpdatedBy": "", "UserId": "", "UpdatedDate": ""} for _ in range(31)]
        details = saved.get("PersonalCareActivityDetails") or [
            dict(activity, DayDetailList=days(), SubPersonalCareActivityDetails=[
                dict(sub, DayDetailList=days()) for sub in activity.get("SubPersonalCareActivityDetails", [])])
            for activity in self.store.records("personalcareactivitydetails")]
        details = [dict(activity, SubPersonalCareActivityDetails=[dict(sub, UpdatedBy=saved.get("UpdatedBy", ""), UpdatedDate=saved.get(
            "UpdatedDate", "")) for sub in activity.get("SubPersonalCareActivityDetails") or []]) for activity in details]
        return {"PersonalCareActivityDetails": details, "PersonalCareActivityHeader": {"Remarks": saved.get("remarks", "")},
                "UnderBowelBLadderCare": list(self.store.records("underbowelbladdercare")),
                "YearsList": years_list()}

    def do_GetCognitivelyImpaired(self, params, protocol, user):
        """The impaired page's assessments (its table entry) with the observations of its pain scale
        (the data file's impairedpainassessmentlookup: the intact page's LookupList is of another shape)."""
        result = self.read("cognitivelyimpaired", METHODS["GetCognitivelyImpaired"], params, protocol, user)
        result["LookupList"] = list(self.store.records("impairedpainassessmentlookup"))
        return result

    def do_GetFallPreventionRiskMasterRecord(self, params, protocol, user):
        """The fall risk assessments (its table entry), each with its reviews the latest first (the
        entry shows the first), the reviewer, sent by user name, by display name."""
        result = self.read("fallpreventionrisk", METHODS["GetFallPreventionRiskMasterRecord"], params, protocol, user)
        names = {str(u.get("UserName", "")).lower(): u.get("UserDisplayName", "") for u in self.store.records("user")}
        for record in result["FallRiskAssessmentList"]:
            record["ReviewDetailsList"] = [dict(r, ReviewedBy=names.get(str(r.get("ReviewedBy", "")).lower(), r.get("ReviewedBy", "")))
                                           for r in reversed(record["ReviewDetailsList"])]
        return result

    def do_GetIncidentReportList(self, params, protocol, user):
        """The reports (its table entry), each workflow mapping with the next free running number of
        its prefix: past the data file's first and every saved reference number of that prefix."""
        result = self.read("incidentreport", METHODS["GetIncidentReportList"], params, protocol, user)
        refs = [str(r.get("incidentRefNo") or "") for r in self.store.records("incidentreport")]
        result["IncidentWorkFlowMappingList"] = [dict(m, RunningNumber=str(max([int(m["RunningNumber"])] + [
            int(ref[len(m["Prefix"]):]) + 1 for ref in refs if ref.startswith(m["Prefix"]) and ref[len(m["Prefix"]):].isdigit()])
        ).zfill(len(m["RunningNumber"]))) for m in result["IncidentWorkFlowMappingList"]]
        return result

    def do_GetIncidentReportDetail(self, params, protocol, user):
        """The report (its table entry), its persons involved and witnesses, sent as comma-joined
        resident references and user IDs, as lists of them with their names (encrypted, as the form
        decrypts them); its informed relatives with the resident's and the relative's (a resident's
        contact, by its PatientFamilyDetailID) names, encrypted, and its authorities with their names."""
        residents = self.resident_names()
        users = self.user_names()
        relatives = {str(c.get("PatientFamilyDetailID")): c.get("ContactName", "") for c in self.store.records("patientemergencycontact")}
        authorities = {str(m.get("MasterLookupID")): m.get("MasterLookupName", "") for m in self.store.records("masterlookup")}
        reports = self.read("incidentreport", METHODS["GetIncidentReportDetail"], params, protocol, user)
        for report in reports:
            for row in report["InformToFamily"]:
                row["InformedResidentName"] = aes.SERVER.encrypt(residents.get(row.get("InformedResidentRefNo")) or "")
                row["InformedResidentRelativeName"] = aes.SERVER.encrypt(relatives.get(str(row.get("InformedResidentRelativeID"))) or "")
            for row in report["NotificationToAuthority"]:
                row["NotificationToAuthorityName"] = authorities.get(str(row.get("relevantAuthorityID")), "")
            for field, sent, names, key, name in (
                    ("PersonInvolvedResidentsList", "personInvolvedResidentsList", residents, "ResidentReferenceNo", "ResidentName"),
                    ("WitnessedByResidentsList", "witnessedByResidentsList", residents, "ResidentReferenceNo", "ResidentName"),
                    ("PersonInvolvedStaffsList", "personInvolvedStaffsList", users, "StaffId", "StaffName"),
                    ("WitnessedByStaffsList", "witnessedByStaffsList", users, "StaffId", "StaffName")):
                report[field] = [{key: i, name: aes.SERVER.encrypt(names.get(i) or "")}
                                 for i in str(report.get(sent) or "").split(",") if i.strip()]
        return reports

    def do_GetPTInitialEvaluationForm(self, params, protocol, user):
        """The form's options (its table entry) with the resident's latest evaluation, each ADL grade
        chosen in it as its latest grade (adlAssessmentHistory); with none saved, an empty one (no
        goals), which the form fills and saves."""
        result = self.read("ptinitialevaluation", METHODS["GetPTInitialEvaluationForm"], params, protocol, user)
        history = result["history"] or {"shortTermGoals": [], "longTermGoals": []}
        if history.get("ADLAssessmentList"):
            history["ADLAssessmentList"] = [dict(adl, adlAssessmentHistory=[{"optionID": adl.get("selectedValueOptionID"),
                                                                             "updatedDate": history.get("UpdatedDate")}])
                                            for adl in history["ADLAssessmentList"]]
        result["history"] = history
        return result

    def do_GetFoodChartRecord(self, params, protocol, user):
        """The food chart: a save sends its meals as one list (MealDetails); the read gives a row a
        meal, with the names of its meal time and portion from the masters."""
        result = self.read("foodchart", METHODS["GetFoodChartRecord"], params, protocol, user)

        def name(key, value):
            return next((m["MasterLookupName"] for m in self.store.records(key.lower()) if str(m["MasterLookupID"]) == str(value)), "")
        result["FoodChartDetail"] = [
            {"RecordID": chart.get("RecordID"), "MealDateTime": meal.get("MealDateTime"), "MealTimeID": meal.get("MealTypeID"),
             "MealTime": name("MealTimeDetail", meal.get("MealTypeID")), "MealDescription": meal.get("MealTypeDescription"),
             "MealPortionID": meal.get("MealPortionAmountID"), "MealPortion": name("MealPortionsDetail", meal.get("MealPortionAmountID")),
             "CreatedDate": chart.get("CreatedDate"), "UpdatedDate": chart.get("UpdatedDate")}
            for chart in result["FoodChartDetail"] for meal in (chart.get("MealDetails") or [])]
        return result

    def do_SaveLaundry(self, params, protocol, user):
        """Saves a voucher; a save for a kept voucher (its VouncherID) with no number, as Received
        sends it, keeps the voucher's number."""
        if empty(params.get("VouncherNo")) and not empty(params.get("VouncherID")):
            params = {k: v for k, v in params.items() if k != "VouncherNo"}
        _, kind, entry = self.resolve("SaveLaundry")
        result = self.save(kind, entry, params, user, protocol)
        self.store.flush()
        return result

    def do_GetLaundryVoucherDetail(self, params, protocol, user):
        """A voucher's items: a save sends them as one list (LaundryItems); the read gives a row an
        item, under the names the save sent, with the voucher's ID and dates."""
        vouchers = self.read("laundry", METHODS["GetLaundryVoucherDetail"], params, protocol, user)
        return [dict(item, **{k: voucher.get(k) for k in ("VouncherID", "CollectedDate", "RequestedDate", "ReturnDate")})
                for voucher in vouchers for item in (voucher.get("LaundryItems") or [])]

    def do_GetFluidBalanceRecord(self, params, protocol, user):
        """The fluid record: the resident's saves (SaveFluidBalanceRecord) parted by IntakeOutputFlag
        into IntakeList and OutputList, under the names the lists read, with their masters' names."""
        result = self.read("fluidbalance", METHODS["GetFluidBalanceRecord"], params, protocol, user)

        def name(master, key, value, field):
            return next((m.get(field) for m in result[master] if str(m.get(key)) == str(value)), "")
        saved = result["IntakeList"]
        result["IntakeList"] = [dict(r, TotalQuantityTakenInML=r.get("IntakeOutputAmount"), IntakeDateTime=r.get("ReportDateTime"),
                                     FluidTypeName=r.get("OthersFluidType") or name("InputTypeMaster", "MasterLookupID", r.get("FluidTypeID"), "MasterLookupName"))
                                for r in saved if r.get("IntakeOutputFlag") == "IN"]
        result["OutputList"] = [dict(r, OutputTypeID=r.get("FluidTypeID"), TotalQuantityOutputInML=r.get("IntakeOutputAmount"),
                                     OutputDateTime=r.get("ReportDateTime"),
                                     OutputTypeName=r.get("OthersFluidType") or name("OutputTypeMaster", "MasterLookupID", r.get("FluidTypeID"), "MasterLookupName"),
                                     ColorOfOutput_Name=name("FluidOutputColorMaster", "OutPutColorID", r.get("OutputColorID"), "Name"),
                                     ColorOfOutput_Number=str(name("FluidOutputColorMaster", "OutPutColorID", r.get("OutputColorID"), "Number")))
                                for r in saved if r.get("IntakeOutputFlag") == "OUT"]
        return result

    def do_GetTubeFeedingHistory(self, params, protocol, user):
        """The tube feeds: the resident's fluid saves that carry a feed (its ApplicationMethodID)."""
        result = self.read("fluidbalance", METHODS["GetTubeFeedingHistory"], params, protocol, user)
        result["History"] = [r for r in result["History"] if not empty(r.get("ApplicationMethodID"))]
        return result

    def do_GetPersonalBelongingsDetails(self, params, protocol, user):
        """A category's items, each with the category's entry kind and extra label; with none, one
        row of these alone (no PersonalMasterLookUpID), which the list reads as an empty category.
        A radio category's answer, saved as Y or N, goes back as Yes or No, as the entry reads it."""
        code = str(params.get("MasterLookupCode") or "")
        category = next((c for c in self.store.records("personalbelongingscategory")
                         if str(c.get("MasterLookupCode")) == code), {})
        extra = {k: category[k] for k in ("PersonalBelongingsCode", "PersonalBelongingsExtraLabel") if k in category}
        items = [dict(r, **extra) for r in self.read("personalbelongings", {}, params, protocol, user)]
        if str(category.get("PersonalBelongingsCode")).lower() == "radio":
            for item in items:
                value = item.get("PersonalBelongingsExtraLabelValue")
                item["PersonalBelongingsExtraLabelValue"] = {"Y": "Yes", "N": "No"}.get(value, value)
        return {"PersonalBelongingsItem": items or [dict(extra, PersonalMasterLookUpID=0)]}

    BIODATA = ("Gender", "DateOfBirth", "Age", "MaritalStatus", "SpokenLanguage", "ResidentAddress", "Country",
               "MobileNumber", "Email", "GivenName", "MiddleName", "SurName", "RFID")

    def do_GetResidentBioData(self, params, protocol, user):
        """The resident's biodata with every field encrypted, as the app reads it (the data file
        holds them plain, the age and date of birth under the resident's names; a saved biodata
        comes encrypted already)."""
        _, kind, entry = self.resolve("GetResidentBioData")
        record = self.read(kind, entry, params, protocol, user)
        if record:
            record.setdefault("Age", record.get("PatientAge"))
            record.setdefault("DateOfBirth", record.get("PatientDOB"))
            for field in self.BIODATA:
                value = str(record.get(field) or "")
                if value and not aes.SERVER.decrypt(value):
                    record[field] = aes.SERVER.encrypt(value)
        return record

    def do_SaveDynamicFormRecord(self, params, protocol, user):
        """Keeps a legacy dynamic form's answers (AnswerDetailList) as its history and draft read them
        (PreviousAnswerList): each with its question's text from the form's template (a master) and
        its chosen options' IDs as AnswerID (the save spells it AnswerId)."""
        texts = {str(q.get("QuestionID")): q.get("QuestionDescription", "") for group in self.store.records("templatelist")
                 for q in group.get("DynamicFormQuestions") or []}
        result = self.save("dynamic", dict(derive={"PreviousAnswerList": ("AnswerDetailList", lambda answers: [
            dict(a, QuestionDescription=texts.get(str(a.get("QuestionID")), ""), AnswerID=a.get("AnswerId", "")) for a in answers], [])}),
            params, user, protocol)
        self.store.flush()
        return result

    def do_GetDynamicFormRecords(self, params, protocol, user):
        """A legacy dynamic form's records of the resident: its drafts (saved with ActiveStatus "S",
        a final save of one makes it "Y") in DraftList, the others in HistoryList."""
        result = self.read("dynamic", METHODS["GetDynamicFormRecords"], params, protocol, user)
        records = result["HistoryList"]
        result["HistoryList"] = [r for r in records if r.get("ActiveStatus") != "S"]
        result["DraftList"] = [r for r in records if r.get("ActiveStatus") == "S"]
        return result

    WATERLOW = dict(kind="waterlowpressure", id="RecordID", derive={
        "DateOfAssessment": ("AssessmentDate", None, ""), "Remarks": ("WPFRemarks", None, "")})

    def do_SaveWaterLowPressureAssessmentRecord(self, params, protocol, user):
        """Saves a Waterlow assessment: its ID travels in the answers (RecordID, 0 for a new one)."""
        answers = self.decoded(params.get("GeneralQuestionList")) or []
        params = dict(params, RecordID=next((a.get("RecordID") for a in answers if not empty(a.get("RecordID"))), 0))
        result = self.save("waterlowpressure", self.WATERLOW, params, user, protocol)
        self.store.flush()
        return result

    def do_GetWaterLowPressureAssessmentRecord(self, params, protocol, user):
        """The resident's Waterlow assessments (RecordID -1: all; an ID: that one), each with the
        questions of the data file's master (waterlowpressureitems) and its answers marked; RecordID
        0 asks for the questions alone, as an unsaved assessment."""
        template = self.store.records("waterlowpressureitems")
        wanted = str(params.get("RecordID", "0")).strip()

        def items(record_id, answers):
            chosen = {a.get("OptionID") for a in answers if a.get("OptionSelectedStatus") == 1 and a.get("ActiveStatus") == "Y"}
            return [dict(item, WPRID=record_id, OptionsDC=[dict(o, IsOptionHadSelected="Y" if o.get("OptionID") in chosen else "N")
                                                          for o in item.get("OptionsDC", [])]) for item in template]

        if wanted in ("", "0"):
            found = [{"RecordID": 0, "DateOfAssessment": now_text(), "NextReviewDate": now_text(), "ItemsDC": items(0, [])}]
        else:
            keys = without_record_id(params)
            found = [dict(self.outgoing("waterlowpressure", r, protocol), ItemsDC=items(r["RecordID"], r.get("GeneralQuestionList") or []))
                     for r in self.store.records("waterlowpressure")
                     if self.matches(r, keys) and wanted in ("-1", str(r.get("RecordID")))]
            found.reverse()  # the latest first
        return {"WaterLowPressure": found, "WaterLowPressureDraft": [], "NeurologicalOptions": [], "MedicationOptions": []}

    # the forms of the summary of assessments: the name its row is routed by
    # (AssessmentFormsSummaryListFragment), the menu code it opens and the kind its saves keep
    SUMMARY_FORMS = (("Braden Scale", "MN_BRADEN_SCALE", "bradenscale"),
                     ("Oral Health Assessment", "MN_ORALHEALTHASSESSMENT", "oralhealth"),
                     ("Safe Guarding", "MN_SAFEGUARDING", "safeguard"),
                     ("Waterlow Pressure Risk", "MN_WaterlowPressureRisk", "waterlowpressure"),
                     ("Malnutrition Universal Screening Tool (MUST)", "MN_MUSTNUTRITIONAL", "mustnutritional"),
                     ("Manual Handling", "MN_MANUALHANDLING", "manualhandling"),
                     ("Own Medicine Administration", "MN_SelfMedicineAdministration", "selfadminmedicine"))

    def do_GetAssessmentFormSummary(self, params, protocol, user):
        """The resident's latest saved assessment of each form: its date, next review date and score."""
        rows = []
        for name, code, kind in self.SUMMARY_FORMS:
            kept = [r for r in self.store.records(kind) if self.matches(r, params)]
            if kept:
                last = max(reversed(kept), key=lambda r: self.record_date(r) or datetime.date.min)
                date = next((last[k] for k in ("DateOfAssessment", "AssessmentDate", "DateofAssessment") if last.get(k)), "")
                rows.append(self.outgoing(kind, {"FormName": name, "MenuCode": code, "PageType": "Form", "DateOfAssessment": date,
                                                 "NextReviewDate": last.get("NextReviewDate", ""),
                                                 "TotalScore": last.get("TotalScore", "")}, protocol))
        return {"FormDetailList": rows}

    def do_GetResidentOfTheDayDetails(self, params, protocol, user):
        """A resident-of-the-day review: the question template of the data file's master
        (residentofthedayitems: sections, each a Header and its Items) with the answers the review
        saved put back by Question, and the users who may complete it (those of UserRoleID 1);
        recordID 0 asks for the template alone, as a new review."""
        wanted = str(next((v for k, v in params.items() if norm(k) == "recordid"), "") or "0").strip()
        record = None
        if wanted not in ("", "0"):
            keys = without_record_id(params)
            record = next((r for r in self.store.records("residentoftheday")
                           if self.matches(r, keys) and str(r.get("RecordID")) == wanted), None)
            if record is None:
                return None
        answers = {i.get("Question"): i.get("AnswerItem") for i in (record or {}).get("Items") or []}
        sections = [dict(section, Items=[dict(item, AnswerItem=answers.get(item.get("Question")) or item.get("AnswerItem"))
                                         for item in section.get("Items", [])])
                    for section in self.store.records("residentofthedayitems")]
        result = self.outgoing("residentoftheday", record, protocol) if record else {"RecordID": 0}
        result.pop("Items", None)
        result["DynamicItems"] = sections
        result["ClosurableUsers"] = [{"UserName": u.get("UserName"), "UserDisplayName": u.get("UserDisplayName")}
                                     for u in self.store.records("user") if str(u.get("UserRoleID")) == "1"]
        return result

    FINAL_WISH_PARTS = {"1": "BodyDonation", "2": "Funeral", "3": "AfterTheFuneral", "4": "Will",
                        "5": "SpecialRequest", "6": "Resuscitation"}

    def do_SaveFinalWishRecord(self, params, protocol, user):
        """Saves the part (ActiveModeleID) of a resident's final wishes; the read then tells that
        the part has data (hasData_<part>), as the tabs expect."""
        _, kind, entry = self.resolve("SaveFinalWishRecord")
        result = self.save(kind, entry, params, user, protocol)
        part = self.FINAL_WISH_PARTS.get(str(params.get("ActiveModeleID")))
        record = next((r for r in self.store.records(kind) if str(r.get("ResidentRefNo")) == str(params.get("ResidentRefNo"))), None)
        if part and record is not None:
            record["hasData_" + part] = True
            self.store.flush()
        return result

    def do_GetPlannedAndResidentBookingMenuListForDay(self, params, protocol, user):
        """The planned menus of the days asked for (the data file's plannedmenu), each meal with
        the resident's order for it: the latest UpdateResidentSelectedMenus of the resident, day
        and meal type (MenuOrderDetails by MenuPlannerDetailID) marks it ordered (IsOrdered 1,
        OrderID, MealOrderedQty, Requests from Remarks, Feedback, IsTaken)."""
        ref = params.get("PatientReferenceNo")
        days = json.loads(json.dumps(self.read("plannedmenu", {}, params, protocol, user)))
        for plan in days:
            day, latest = parse_date(plan.get("MealDate")), {}
            for saved in self.store.records("residentselectedmenus"):
                if not empty(ref) and self.matches(saved, {"PatientReferenceNo": ref}) and parse_date(dated(saved.get("MealDate"))) == day:
                    latest[str(saved.get("MealTypeID"))] = saved
            orders = {str(o.get("MenuPlannerDetailID")): dict(o, OrderID=saved.get("RecordID"))
                      for saved in latest.values() for o in (saved.get("MenuOrderDetails") or [])}
            for meal in plan.get("MenuDetail") or []:
                order = orders.get(str(meal.get("MealPlannerDetailID")))
                if order:
                    meal.update({"IsOrdered": 1, "OrderID": order["OrderID"], "MealOrderedQty": order.get("MealOrderedQty", 0),
                                 "Requests": order.get("Remarks") or "", "Feedback": order.get("Feedback") or "",
                                 "IsTaken": order.get("IsTaken") or "N"})
            plan["ResidentSelected"] = bool(orders)
        return days

    def do_GetResidentListByMealID(self, params, protocol, user):
        """The residents whose latest booking (UpdateResidentSelectedMenus) of a day from StartDate
        to EndDate and of the meal type asked for orders the meal (MealId), by reference and name
        (encrypted, as the list decrypts it)."""
        start, end, latest = parse_date(params.get("StartDate")), parse_date(params.get("EndDate")), {}
        for saved in self.store.records("residentselectedmenus"):
            day = parse_date(dated(saved.get("MealDate")))
            if (str(saved.get("MealTypeID")) == str(params.get("MealTypeID")) and day
                    and (not start or day >= start) and (not end or day <= end)):
                latest[(saved.get("PatientReferenceNo"), day)] = saved
        ordered = {ref for (ref, day), saved in latest.items()
                   if any(str(o.get("MealId")) == str(params.get("MealID")) for o in saved.get("MenuOrderDetails") or [])}
        return [{"ReferenceNo": r.get("PatientReferenceNo"), "ResidentName": aes.SERVER.encrypt(r.get("PatientName", ""))}
                for r in self.store.records("resident") if r.get("PatientReferenceNo") in ordered]

    def do_SaveProgressRecord(self, params, protocol, user):
        """Keeps each observation of the progress record XML sent (root > progressrecords >
        progressrecord: observedDate, observations > observation observationid/value) as one record."""
        root = ET.fromstring(params.get("ProgressRecordXML") or "<root/>")
        result = 0
        for sent in root.iter("progressrecord"):
            observed = sent.findtext("observedDate") or now_text()
            for observation in sent.iter("observation"):
                result = self.save("progressrecord", {"id": "ProgressRecordID"}, {
                    "PatientReferenceNo": params.get("PatientReferenceNo", ""), "observedDate": observed,
                    "observationid": observation.get("observationid", ""), "value": observation.get("value", "")},
                    user, protocol)
        self.store.flush()
        return result

    def do_SaveProgressReportRecord(self, params, protocol, user):
        """A daily report note (METHODS' entry), kept with the days back it may be voided
        (DailyReportVoidBackdatedDays, the data file's dailyreportsettings)."""
        settings = self.store.records("dailyreportsettings")[-1]
        result = self.save("progressreport", METHODS["SaveProgressReportRecord"], dict(params, **settings), user, protocol)
        self.store.flush()
        return result

    def do_GetCarePlanForDailyReport(self, params, protocol, user):
        """METHODS' read, with AuthorizedForVoid: whether the asking user may void any daily report
        note (the data file's user field); others void only the notes they wrote."""
        result = self.read("residentcareplan", METHODS["GetCarePlanForDailyReport"], params, protocol, user)
        return dict(result, AuthorizedForVoid=user.get("AuthorizedForVoid", "N"))

    def do_SaveDailyReportVoid(self, params, protocol, user):
        """Voids the daily report note PatientProgressReportID: IsVoid, the ReasonForVoid sent, VoidBy
        the asking user's ID, VoidDateTime now; it can then no longer be voided (CanVoid N)."""
        note = next((r for r in self.store.records("progressreport")
                     if str(r.get("PatientProgressReportID")) == str(params.get("PatientProgressReportID"))), None)
        if note is None:
            raise Fail("E004", "The note was not found.")
        note.update(IsVoid="Y", ReasonForVoid=params.get("ReasonForVoid", ""), VoidBy=str(user["UserID"]),
                    VoidDateTime=now_text(), CanVoid="N")
        self.store.flush()
        return int(note["PatientProgressReportID"])

    def do_GetProgressRecord(self, params, protocol, user):
        """The resident's progress record, one row for each day from FromDate to ToDate (the app
        replaces its last row, today's, with the row of a today-only read): the day's last
        observedDate (the day itself when none), its logcount (observations kept that day) and
        each question answered that day, with the form's attributes and its latest answer as child
        (One: the option's value and text; YesNo: the answer, yes or no)."""
        questions = {}

        def walk(records, parent):
            for record in records if isinstance(records, list) else [records]:
                question = {k: v for k, v in record.items() if k.startswith("@")}
                for name in ("@sequenceNumber", "@selecttype"):
                    if not str(question.get(name, "")).strip():
                        question[name] = parent.get(name, "")
                if str(question.get("@value", "")).strip():
                    questions[str(question["@value"])] = (question, record.get("child") or [])
                for name, inner in record.items():
                    if name[:1] not in "@#" and name != "child" and isinstance(inner, (dict, list)):
                        walk(inner, question)

        walk(self.store.records("progressrecordmaster"), {})
        kept = [r for r in self.store.records("progressrecord")
                if self.matches(r, {"PatientReferenceNo": params.get("PatientReferenceNo")})]
        day = parse_date(params.get("FromDate")) or datetime.date.today()
        last = parse_date(params.get("ToDate")) or day
        rows = []
        while day <= last:
            logs = [r for r in kept if parse_date(r.get("observedDate")) == day]
            row = {"observedDate": logs[-1]["observedDate"] if logs else
                   datetime.datetime.combine(day, datetime.time()).strftime(SERVER_DATETIME), "logcount": len(logs)}
            answers = {str(r.get("observationid")): str(r.get("value")) for r in logs}
            row["observation"] = []
            for question_id, value in answers.items():
                if question_id in questions:
                    question, options = questions[question_id]
                    options = options if isinstance(options, list) else [options]
                    text = next((o.get("text", "") for o in options if str(o.get("@value")) == value), value)
                    row["observation"].append(dict(question, child={"@value": value, "text": text}))
            rows.append(row)
            day += datetime.timedelta(days=1)
        return {"root": {"progressrecords": {"progressrecord": rows}}}

    def do_SaveCRCAttendanceRecord(self, params, protocol, user):
        """Marks the resident's day care appointment (the data file's crcattendance) of the day
        and time sent (AppointmentDate, AttendanceInTime) with the attendance sent."""
        day, time = parse_date(params.get("AppointmentDate")), str(params.get("AttendanceInTime") or "")
        for record in self.store.records("crcattendance"):
            if (self.matches(record, {"PatientReferenceNo": params.get("PatientReferenceNo")})
                    and parse_date(dated(record.get("AppointmentDate"))) == day
                    and (empty(time) or str(record.get("AttendanceInTime") or "") in ("", time))):
                record.update(AttendanceStatus=params.get("AttendanceStatus", ""), UpdatedBy=str(user.get("UserID")), UpdatedDate=now_text())
                self.store.flush()
                return int(record.get("RecordID") or 1)
        raise Fail("E005", "No appointment of the resident on that day.")

    def do_SaveEventMembers(self, params, protocol, user):
        """An event detail's participants of one type (eventMemberType: 1 residents, 2 staff, 3 external
        people), as the Participants and Attendance screens save them: each of deletedParticipants is
        removed, then each of participants (lists of DataContractEventMemberSave, as JSON text) is kept
        as one record of the detail and type, a kept one updated with what is sent (IsAttend, Feedback)."""
        detail, kind = str(params.get("eventDetailID")), str(params.get("eventMemberType"))
        members = self.store.records("eventmember")

        def kept(sent):
            return next((m for m in members if (m["eventDetailID"], m["eventMemberType"], m["MemberID"])
                         == (detail, kind, str(sent.get("MemberID")))), None)

        for sent in self.decoded(params.get("deletedParticipants")) or []:
            record = kept(sent)
            if record:
                members.remove(record)
        for sent in self.decoded(params.get("participants")) or []:
            record = kept(sent)
            if record is None:
                record = {"eventID": str(params.get("eventID")), "eventDetailID": detail, "eventMemberType": kind,
                          "CreatedBy": str(user.get("UserID")), "CreatedDate": now_text()}
                members.append(record)
            record.update(sent, MemberID=str(sent.get("MemberID")), UpdatedBy=str(user.get("UserID")), UpdatedDate=now_text())
        self.store.flush()
        return True

    do_SaveEventAddMembers = do_SaveEventMembers

    def do_GetEventMemberSelectionData(self, params, protocol, user):
        """The people of the type asked (eventMemberType 1: the branch's residents, 2: its users, 3: the
        data file's external people, eventexternalmember) as DataContractEventMember rows, their names
        encrypted as the lists decrypt them; those saved to the event detail (do_SaveEventMembers) are
        IsSelectedForEvent, with their saved IsAttend, Feedback and OtherInformation. The Participants
        and Attendance screens ask alike and are answered alike."""
        kind, branch = str(params.get("eventMemberType")), {"BranchID": params.get("BranchID")}
        people = {"1": [(r.get("PatientReferenceNo"), r.get("PatientName", ""), "") for r in self.store.records("resident")
                        if self.matches(r, branch)],
                  "2": [(u.get("UserID"), u.get("UserDisplayName", ""), "") for u in self.store.records("user")
                        if self.matches(u, branch)],
                  "3": [(x.get("MemberID"), x.get("MemberName", ""), x.get("CategoryName", ""))
                        for x in self.store.records("eventexternalmember")]}.get(kind, [])
        saved = {m["MemberID"]: m for m in self.store.records("eventmember")
                 if (m["eventDetailID"], m["eventMemberType"]) == (str(params.get("eventDetailID")), kind)}
        rows = []
        for member_id, name, category in people:
            row = {"MemberID": str(member_id), "MemberName": aes.SERVER.encrypt(name), "CategoryName": category,
                   "IsSelectedForEvent": str(member_id) in saved}
            row.update((k, v) for k, v in saved.get(str(member_id), {}).items() if k in ("IsAttend", "Feedback", "OtherInformation"))
            rows.append(row)
        return rows

    def do_GetDocument(self, params, protocol, user=None):
        return self.file(params)

    do_GetImage = do_GetDocument


PUBLIC = {"Login", "LoginStaffPlanner", "GetDeviceIPAddress", "GetBasicMobileAppInfo", "GetDocument", "GetImage"}


class Reply:
    """A Result with its status message (the login token, an error code) and text, and extra keys."""

    def __init__(self, result, message="", extra=None, text=""):
        self.result, self.message, self.extra, self.text = result, message, extra or {}, text


# ------------------------------------------------------------------------------------------------
# SOAP: the request's parameters; the reply envelope (WebService, SoapSerializationEnvelope).
# ------------------------------------------------------------------------------------------------
def local(tag):
    return tag.rsplit("}", 1)[-1]


def soap_value(element):
    if element.get("{%s}nil" % XSI) == "true":
        return None
    children = list(element)
    if not children:
        return element.text or ""
    value = {}
    for child in children:
        name, v = local(child.tag), soap_value(child)
        if name in value:
            value[name] = value[name] if isinstance(value[name], list) else [value[name]]
            value[name].append(v)
        else:
            value[name] = v
    return value


def soap_request(body):
    root = ET.fromstring(body)
    soap_body = next(e for e in root if local(e.tag) == "Body")
    call = list(soap_body)[0]
    return local(call.tag), {local(c.tag): soap_value(c) for c in call}


def xml_text(value):
    if isinstance(value, bool):
        return "true" if value else "false"
    return str(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")


def xml_element(name, value):
    """One element: a dict's keys are its children ("@x" an attribute), a list repeats the name."""
    if isinstance(value, list):
        return "".join(xml_element(name, v) for v in value)
    if value is None:
        return '<%s i:nil="true"/>' % name
    if isinstance(value, dict):
        attrs = "".join(' %s="%s"' % (k[1:], xml_text(v).replace('"', "&quot;")) for k, v in value.items() if k.startswith("@"))
        text = xml_text(value["#text"]) if "#text" in value else xml_children(value)
        return "<%s%s>%s</%s>" % (name, attrs, text, name)
    return "<%s>%s</%s>" % (name, xml_text(value), name)


def xml_children(record):
    return "".join(xml_element(k, v) for k, v in record.items() if k[:1] not in "@#")


def soap_reply(method, result, success, message):
    if isinstance(result, list):
        inner = "".join(xml_element(RECORD_ELEMENT.get(method, "Record"), r) for r in result)
    elif isinstance(result, dict):
        inner = xml_children(result)
    elif result is None:
        inner = None
    else:
        inner = xml_text(result)
    result_xml = '<%sResult i:nil="true"/>' % method if inner is None else "<%sResult>%s</%sResult>" % (method, inner, method)
    return ('<s:Envelope xmlns:s="%s" xmlns:i="%s"><s:Body><%sResponse xmlns="%s">%s'
            "<ResponseStatus><Success>%s</Success><Message>%s</Message><RemoteWipeActivated>N</RemoteWipeActivated>"
            "</ResponseStatus></%sResponse></s:Body></s:Envelope>") % (
        SOAP_ENV, XSI, method, TEMPURI, result_xml, xml_text(success), xml_text(message or ""), method)


# the element of one record in a list Result (the parsers read any name)
RECORD_ELEMENT = {m: "PatientProfileDC" for m in ("GetMyPatientRecord1", "FindPatientRecord", "GetPatientByRFIDRecord")}


def soap_fault(text):
    return ('<s:Envelope xmlns:s="%s"><s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>%s</faultstring>'
            "</s:Fault></s:Body></s:Envelope>") % (SOAP_ENV, xml_text(text))


# ------------------------------------------------------------------------------------------------
# HTTP
# ------------------------------------------------------------------------------------------------
class Handler(BaseHTTPRequestHandler):
    server_version = "CareHomeStandIn/1"
    app = None  # the Server
    base = "/cura/"

    log = False

    def log_message(self, fmt, *args):
        if self.log:
            sys.stderr.write("%s %s\n" % (self.address_string(), fmt % args))

    def body(self):
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0], 16)
                data += self.rfile.read(size)
                self.rfile.readline()
                if not size:
                    return data.decode("utf-8")
        return self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")

    def route(self):
        """The service and method of the path, or None."""
        parts = urlsplit(self.path)
        path = re.sub(r"/+", "/", parts.path)
        if not path.startswith(self.base):
            return None
        rest = path[len(self.base):]
        if rest.lower() == "patientservices.svc/soap":
            return "soap", None, parts.query
        m = re.match(r"(?i)ResidentService\.svc/(\w+)$", rest)
        return ("json", m.group(1), parts.query) if m else None

    def send(self, code, body, content_type):
        data = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        route = self.route()
        if not route or route[0] != "json":
            return self.send(404, "not found", "text/plain")
        self.answer_json(route[1], dict(parse_qsl(route[2])))

    def do_POST(self):
        route = self.route()
        body = self.body()
        if not route:
            return self.send(404, "not found", "text/plain")
        if route[0] == "soap":
            try:
                method, params = soap_request(body)
            except (ET.ParseError, StopIteration, IndexError):
                return self.send(500, soap_fault("Not a SOAP request"), "text/xml; charset=utf-8")
            return self.answer_soap(method, params)
        try:
            params = json.loads(body) if body.strip() else {}
        except ValueError:
            params = {}  # an upload in another form (the facial login's picture)
        params = params if isinstance(params, dict) else {}
        params.update((k, v) for k, v in parse_qsl(route[2]) if k not in params)
        self.answer_json(route[1], params)

    def run(self, method, params, protocol):
        try:
            result = self.app.call(method, params, protocol, self.client_address[0])
        except Fail as fail:
            return Reply(fail.result, message=fail.code, text=fail.text), False
        return (result if isinstance(result, Reply) else Reply(result)), True

    def answer_soap(self, method, params):
        reply, ok = self.run(method, params, "soap")
        self.send(200, soap_reply(method, reply.result, ok, reply.message), "text/xml; charset=utf-8")

    def answer_json(self, method, params):
        reply, ok = self.run(method, params, "json")
        answer = {"Status": status(ok, reply.message, reply.text), "Result": reply.result}
        answer.update(reply.extra)
        self.send(200, json.dumps(answer), "application/json; charset=utf-8")


def status(ok, message="", text=""):
    return {"Success": ok, "Message": message, "ErrorMessage": text, "RemoteWipeActivated": "N"}


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description="Stand-in for the care-home server (runs and tests on this machine).")
    parser.add_argument("--port", type=int, default=0, help="port on 127.0.0.1; 0 picks a free one")
    parser.add_argument("--data", default=os.path.join(here, "data.json"), help="the data file")
    parser.add_argument("--store", help="keep the saved records in this file across restarts")
    parser.add_argument("--base", default="/cura/", help="base path of the services")
    parser.add_argument("--log", action="store_true", help="log each request on stderr")
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        data = json.load(f)
    Handler.app = Server(data, Store(data, args.store))
    Handler.base = "/" + args.base.strip("/") + "/" if args.base.strip("/") else "/"
    Handler.log = args.log
    httpd = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    httpd.daemon_threads = True
    print(httpd.server_address[1], flush=True)
    print("care-home stand-in on http://127.0.0.1:%d%s" % (httpd.server_address[1], Handler.base), flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
