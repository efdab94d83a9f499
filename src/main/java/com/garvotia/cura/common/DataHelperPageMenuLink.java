/*
 * Turns care plan headers and form menus into menu link rows, and works out a care plan's workflow
 * status from its consent and review history. getDataSourceForDynamicCarePlan wraps each care plan
 * header in a PageMenuLinkData and asks getStatus for its status. It then keeps only the rows that
 * match the requested tab. getStatus combines a consent workflow option, the header's review
 * requirement and the newest history entry, using the isConsentAlreadyGiven, isReviewAlreadyGiven
 * and isTodayRequiredConsent helpers. The two form builders map viewable form menus to active
 * links that carry no status.
 */
package com.garvotia.cura.common;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.request.SDMStaffDynamicForm;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.menu.DataHelperMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class DataHelperPageMenuLink {
	/**
	 * Status strings that getStatus returns; the tab filter below compares them
	 * case-insensitively.
	 */
	public static final String DRAFT = "Draft";
	public static final String CONFIRMED = "Confirmed";
	public static final String PENDING_CONSENT = "Pending Consent";
	public static final String PENDING_REVIEW = "Pending Review";
	public static final String PENDING_CONSENT_NOT_SHOW = "";
	
	/**
	 * One menu link row; Data keeps the source object, and Java serialization of a row fails at
	 * runtime if that object is not itself Serializable.
	 */
	public static class PageMenuLinkData<T> implements Serializable 
	{
		/**
		 * Holds one of the two drawable resource IDs declared below.
		 */
		public int LinkBackgroundDrawable;
		public int LinkForegroundColor;
		public String LinkID;
		public String LinkCode;
		public String LinkName;
		/**
		 * Set only for care plans that are not closed; closed plans and form links leave it null.
		 */
		public String status;
		
		public T Data;
	}
	public static final int BACKGROUND_DRAWABLE_ACTIVE = R.drawable.cd_menulinks_normal;
	public static final int BACKGROUND_DRAWABLE_INACTIVE = R.drawable.cd_menulink_inactive;
	 
	/**
	 * consentWorkflow and nextReviewEffectiveDate are fallbacks used only for headers whose own
	 * ConsentWorkflowOptions is not positive. A null list gives an empty result, and a tabIndex
	 * outside 0 to 4 also gives an empty list.
	 */
	public static ArrayList<PageMenuLinkData> getDataSourceForDynamicCarePlan(int consentWorkflow, String nextReviewEffectiveDate, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHeader> dynamicCarePlanAssignedList, int tabIndex)
    {
		ArrayList<PageMenuLinkData> dataMenuLinkDataList = new ArrayList<PageMenuLinkData>();

		if(dynamicCarePlanAssignedList == null)
			return dataMenuLinkDataList;

		for(SDMCarePlanContainer.DataContractDynamicCarePlanHeader dynamicCarePlanHeader : dynamicCarePlanAssignedList)
		{
			PageMenuLinkData tempMenuData = new PageMenuLinkData();
			tempMenuData.Data = dynamicCarePlanHeader;
			
			tempMenuData.LinkID = CommonFunctions.convertToString(dynamicCarePlanHeader.CarePlanID);
			tempMenuData.LinkCode = CommonFunctions.convertToString(dynamicCarePlanHeader.CarePlanID);
			tempMenuData.LinkName = CommonFunctions.convertToString(dynamicCarePlanHeader.CarePlanName);

			// Closed plans get the inactive background and no status, so they can never match tabs
			// 2 or 3.
			if(CommonFunctions.isTrue(dynamicCarePlanHeader.IsCaseClose))
			{
				tempMenuData.LinkBackgroundDrawable = BACKGROUND_DRAWABLE_INACTIVE;
			}
			else
			{
				tempMenuData.LinkBackgroundDrawable = BACKGROUND_DRAWABLE_ACTIVE;

				// A header's own option wins together with its own date; for example, a header
				// option of 3 with consentWorkflow 2 evaluates option 3 against
				// NextReviewEffectiveDate.
				if(dynamicCarePlanHeader.ConsentWorkflowOptions > 0)
				{
					tempMenuData.status = DataHelperPageMenuLink.getStatus(dynamicCarePlanHeader.ConsentWorkflowOptions, dynamicCarePlanHeader.NextReviewEffectiveDate,dynamicCarePlanHeader, dynamicCarePlanHeader.HistoryList);
				}
				else
				{
					tempMenuData.status = DataHelperPageMenuLink.getStatus(consentWorkflow,nextReviewEffectiveDate,dynamicCarePlanHeader, dynamicCarePlanHeader.HistoryList);
				}
			}

			tempMenuData.LinkForegroundColor =  -1;
			
			// Tab 0 keeps every plan, 1 keeps open plans, 2 keeps pending consent or review, 3
			// keeps confirmed and 4 keeps closed plans.
			if(tabIndex==0)
				dataMenuLinkDataList.add(tempMenuData);
			else if(tabIndex==1){
				//active care plan
				if(!CommonFunctions.isTrue(dynamicCarePlanHeader.IsCaseClose)){
					dataMenuLinkDataList.add(tempMenuData);					
				}
			} else if(tabIndex==2){
				// A plan whose status became Draft matches neither this tab nor tab 3.
				if(DataHelperPageMenuLink.PENDING_CONSENT.equalsIgnoreCase(tempMenuData.status)
						|| DataHelperPageMenuLink.PENDING_REVIEW.equalsIgnoreCase(tempMenuData.status))
				{
					dataMenuLinkDataList.add(tempMenuData);					
				}
			} else if(tabIndex==3){
				if(DataHelperPageMenuLink.CONFIRMED.equalsIgnoreCase(tempMenuData.status))
				{
					dataMenuLinkDataList.add(tempMenuData);					
				}
			} else if(tabIndex==4){
				if(CommonFunctions.isTrue(dynamicCarePlanHeader.IsCaseClose)){
					dataMenuLinkDataList.add(tempMenuData);					
				}
			}
		}
		
		return dataMenuLinkDataList;
		
    }	

	/**
	 * The history list is sorted in place, so the caller's HistoryList is reordered. A null or
	 * empty list, or an option outside 1 to 5 without a draft, returns the initial value
	 * unchanged.
	 */
	public static String getStatus(int consentOption, String nextReviewDate,SDMCarePlanContainer.DataContractDynamicCarePlanHeader header, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> consentReviewList) {
		String retStatus = "";
		if(consentReviewList !=null) {
			if (consentReviewList != null && consentReviewList.size() != 0) {
				// After sorting, index 0 is taken as the latest entry and index 1 as the one
				// before it.
				Collections.sort(consentReviewList, new SortHelper.DynamicCarePlanCompareByID_Desc());
				boolean isPendingStatus = true;
				// Option 1 asks for consent on the first entry and afterwards only when the latest
				// entry is a substantial change. For example, two entries with IsSubstantialChange
				// false, IsRequireReview true and ReviewFlag false give Pending Review.
				if (consentOption == 1) {					
					if (consentReviewList != null && consentReviewList.size() > 0) {
						SDMCarePlanContainer.DataContractDynamicCarePlanHistory latest = consentReviewList.get(0);
						if(consentReviewList.size() == 1) {
							isPendingStatus = !isConsentAlreadyGiven(latest.ConsentApproveFlag);
							if(isPendingStatus == true){
								retStatus = DataHelperPageMenuLink.PENDING_CONSENT;
							} else{
								isPendingStatus = CommonFunctions.isTrue(header.IsRequireReview) && !isReviewAlreadyGiven(latest.ReviewFlag);
								if(isPendingStatus){
									retStatus = DataHelperPageMenuLink.PENDING_REVIEW;
								} else{
									retStatus = DataHelperPageMenuLink.CONFIRMED;
								}
							}
						} else{
							if(CommonFunctions.isTrue(latest.IsSubstantialChange)== false){
								isPendingStatus = CommonFunctions.isTrue(header.IsRequireReview) && !isReviewAlreadyGiven(latest.ReviewFlag);
								if (isPendingStatus) {
									retStatus = DataHelperPageMenuLink.PENDING_REVIEW;
								} else{
									retStatus = DataHelperPageMenuLink.CONFIRMED;
								}
							} else{
								isPendingStatus = !isConsentAlreadyGiven(latest.ConsentApproveFlag);
								if (isPendingStatus) {
									retStatus = DataHelperPageMenuLink.PENDING_CONSENT;
								} else{
									isPendingStatus = CommonFunctions.isTrue(header.IsRequireReview) && !isReviewAlreadyGiven(latest.ReviewFlag);
									if(isPendingStatus){
										retStatus = DataHelperPageMenuLink.PENDING_REVIEW;
									} else{
										retStatus = DataHelperPageMenuLink.CONFIRMED;
									}
								}
							}
						}
					}
				} 
				else if (consentOption == 2) {
					if (consentReviewList != null && consentReviewList.size() > 0) {
						SDMCarePlanContainer.DataContractDynamicCarePlanHistory latest = consentReviewList.get(0);
						if(consentReviewList.size() == 1){
							isPendingStatus = isTodayRequiredConsent(CommonUtils.convertServertoClient(nextReviewDate));
							if (isPendingStatus){
								isPendingStatus = !isConsentAlreadyGiven(latest.ConsentApproveFlag);
								if (isPendingStatus) {
									retStatus = DataHelperPageMenuLink.PENDING_CONSENT;
								} else{
									isPendingStatus = CommonFunctions.isTrue(header.IsRequireReview) && !isReviewAlreadyGiven(latest.ReviewFlag);
									if(isPendingStatus){
										retStatus = DataHelperPageMenuLink.PENDING_REVIEW;
									} else{
										retStatus = DataHelperPageMenuLink.CONFIRMED;
									}
								}
							} else{
								isPendingStatus = CommonFunctions.isTrue(header.IsRequireReview) && !isReviewAlreadyGiven(latest.ReviewFlag);
								if(isPendingStatus){
									retStatus = DataHelperPageMenuLink.PENDING_REVIEW;
								} else{
									retStatus = DataHelperPageMenuLink.CONFIRMED;
								}
							}
						} else{
							// With two or more entries, the previous entry's NextReviewDate
							// falling today also triggers the consent check.
							SDMCarePlanContainer.DataContractDynamicCarePlanHistory previousLatest = consentReviewList.get(1);
							isPendingStatus = isTodayRequiredConsent(CommonUtils.convertServertoClient(nextReviewDate)) 
									|| isTodayRequiredConsent(CommonUtils.convertServertoClient(previousLatest.NextReviewDate));
							if (isPendingStatus) {
								isPendingStatus = !isConsentAlreadyGiven(latest.ConsentApproveFlag);
								if (isPendingStatus) {
									retStatus = DataHelperPageMenuLink.PENDING_CONSENT;
								} else{
									isPendingStatus = CommonFunctions.isTrue(header.IsRequireReview) && !isReviewAlreadyGiven(latest.ReviewFlag);
									if(isPendingStatus){
										retStatus = DataHelperPageMenuLink.PENDING_REVIEW;
									} else{
										retStatus = DataHelperPageMenuLink.CONFIRMED;
									}
								}
							} else{
								isPendingStatus = CommonFunctions.isTrue(header.IsRequireReview) && !isReviewAlreadyGiven(latest.ReviewFlag);
								if(isPendingStatus){
									retStatus = DataHelperPageMenuLink.PENDING_REVIEW;
								} else{
									retStatus = DataHelperPageMenuLink.CONFIRMED;
								}
							}
						}
					}
				} 
				else if (consentOption == 3) {
					if (consentReviewList != null && consentReviewList.size() > 0) {
						SDMCarePlanContainer.DataContractDynamicCarePlanHistory latest = consentReviewList.get(0);
						isPendingStatus = isConsentAlreadyGiven(latest.ConsentApproveFlag);
						if (isPendingStatus) {
							isPendingStatus = CommonFunctions.isTrue(header.IsRequireReview) && !isReviewAlreadyGiven(latest.ReviewFlag);
							if (isPendingStatus) {
								retStatus = DataHelperPageMenuLink.PENDING_REVIEW;
							} else {
								retStatus = DataHelperPageMenuLink.CONFIRMED;
							}
						}
						else {
							retStatus = DataHelperPageMenuLink.PENDING_CONSENT;
						}
					}
				} 
				else if (consentOption == 4) {
					if (consentReviewList != null && consentReviewList.size() > 0) {
						SDMCarePlanContainer.DataContractDynamicCarePlanHistory latest = consentReviewList.get(0);
						isPendingStatus = CommonFunctions.isTrue(header.IsRequireReview) && !isReviewAlreadyGiven(latest.ReviewFlag);
						if (isPendingStatus) {
							retStatus = DataHelperPageMenuLink.PENDING_REVIEW;
						} else {
							retStatus = DataHelperPageMenuLink.CONFIRMED;
						}
					}
				} 
				else if (consentOption == 5) {
					if (consentReviewList != null && consentReviewList.size() > 0) {
						SDMCarePlanContainer.DataContractDynamicCarePlanHistory latest = consentReviewList.get(0);
						isPendingStatus = CommonFunctions.isTrue(header.IsRequireReview) && !isReviewAlreadyGiven(latest.ReviewFlag);
						if (isPendingStatus) {
							retStatus = DataHelperPageMenuLink.PENDING_REVIEW;
						} else {
							retStatus = DataHelperPageMenuLink.CONFIRMED;
						}
					}
				}
				
				// Runs after every option branch, so a draft latest entry overrides any status
				// computed above.
				if (consentReviewList != null && consentReviewList.size() > 0) {
					SDMCarePlanContainer.DataContractDynamicCarePlanHistory latest = consentReviewList.get(0);
					if(CommonFunctions.isTrue(latest.IsDraft) == true){
						retStatus = DataHelperPageMenuLink.DRAFT;
					}
				}
			}
		}
		return retStatus;
	}
	
	/**
	 * Wraps CommonFunctions.isTrue on the flag; getStatus negates it to decide whether consent is
	 * still pending.
	 */
	public static boolean isConsentAlreadyGiven(String consentApproveFlag) {
		boolean ret = false;

		ret = CommonFunctions.isTrue(consentApproveFlag);
		
		return ret;
	}

	public static boolean isReviewAlreadyGiven(String reviewFlag) {
		return CommonFunctions.isTrue(reviewFlag);
	}

	/**
	 * A null calendar counts as not today; otherwise the date is compared with the device's
	 * current time through CommonUtils.isSameDay.
	 */
	public static boolean isTodayRequiredConsent(Calendar tempCalendar) {
		boolean ret = false;

		if(tempCalendar == null){
			return false;
		}

		Calendar todayCal = Calendar.getInstance();
		
		if(CommonUtils.isSameDay(todayCal, tempCalendar)){
			return true;
		}

		return ret;
	}
	
	/**
	 * Skips menus that are not viewable; each kept menu becomes an active link keyed by MenuCode,
	 * with no status set.
	 */
	public static ArrayList<PageMenuLinkData> getDataSourceForAssessmentForms(ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> dynamicFormMenuList)
    {
		ArrayList<PageMenuLinkData> dataMenuLinkDataList = new ArrayList<PageMenuLinkData>();
		if(dynamicFormMenuList == null)
			return dataMenuLinkDataList;

		for(SDMDynamicForm.DataContractDynamicFormMenu dynamicMenuForms : dynamicFormMenuList)
		{
			if(CommonFunctions.isTrue(dynamicMenuForms.IsViewable)) {

				// skip dynamic forms that are not assigned to the resident
				if (dynamicMenuForms.ClientIsDynamicForm && !DataHelperMenu.isDynamicFormAssignedForResident(dynamicMenuForms.MenuCode)) {
					continue;
				}

				PageMenuLinkData tempMenuData = new PageMenuLinkData();
				tempMenuData.Data = dynamicMenuForms;
				tempMenuData.LinkID = CommonFunctions.convertToString(dynamicMenuForms.MenuCode);
				tempMenuData.LinkCode = CommonFunctions.convertToString(dynamicMenuForms.MenuCode);
				tempMenuData.LinkName = CommonFunctions.convertToString(dynamicMenuForms.MenuName);
				tempMenuData.LinkBackgroundDrawable = BACKGROUND_DRAWABLE_ACTIVE;
				tempMenuData.LinkForegroundColor = -1;

				dataMenuLinkDataList.add(tempMenuData);
			}
		}
		
		return dataMenuLinkDataList;
    }
	
	/**
	 * Same mapping as getDataSourceForAssessmentForms, but there is no check that the form is
	 * assigned to a resident, so every viewable menu is kept.
	 */
	public static ArrayList<PageMenuLinkData> getStaffDataSourceForAssessmentForms(ArrayList<SDMStaffDynamicForm.DataContractStaffDynamicFormMenu> dynamicFormMenuList)
    {
		ArrayList<PageMenuLinkData> dataMenuLinkDataList = new ArrayList<PageMenuLinkData>();
		if(dynamicFormMenuList == null)
			return dataMenuLinkDataList;

		for(SDMStaffDynamicForm.DataContractStaffDynamicFormMenu dynamicMenuForms : dynamicFormMenuList)
		{
			if(CommonFunctions.isTrue(dynamicMenuForms.IsViewable)) {
				
				PageMenuLinkData tempMenuData = new PageMenuLinkData();
				tempMenuData.Data = dynamicMenuForms;
				tempMenuData.LinkID = CommonFunctions.convertToString(dynamicMenuForms.MenuCode);
				tempMenuData.LinkCode = CommonFunctions.convertToString(dynamicMenuForms.MenuCode);
				tempMenuData.LinkName = CommonFunctions.convertToString(dynamicMenuForms.MenuName);
				tempMenuData.LinkBackgroundDrawable = BACKGROUND_DRAWABLE_ACTIVE;
				tempMenuData.LinkForegroundColor = -1;

				dataMenuLinkDataList.add(tempMenuData);
			}
		}
		
		return dataMenuLinkDataList;
    }
}
