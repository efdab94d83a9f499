package com.garvotia.cura.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvotia.hopes.cura.model.request.SDMOfflineModeSettings;
import com.garvotia.hopes.cura.view.settings.InitialSettingDialog;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The assessment forms' date rules: an assessment is not dated in the future nor further back
 * than the back-date days that the initial setting stores from the server's offline-mode
 * settings, and the next review is not on a day before the assessment.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonFunctionsTest {

	@Test
	public void assessmentDateKeepsWithinTheServersBackDateDaysAndNotInTheFuture() {
		// the offline-mode settings as the server sends them (stubs/data.json), stored as step 6 does
		InitialSettingDialog.saveOfflineModeSettings(new Gson().fromJson(
				"{\"AssessmentBackDateDays\": 7, \"OfflineModeSettings\": []}", SDMOfflineModeSettings.ResultData.class));

		assertTrue(CommonFunctions.isAssessmentDateValid(daysFromNow(0)));
		assertFalse(CommonFunctions.isAssessmentDateValid(daysFromNow(1)));
		assertTrue(CommonFunctions.isAssessmentDateValid(daysFromNow(-7)));
		assertFalse(CommonFunctions.isAssessmentDateValid(daysFromNow(-8)));

		InitialSettingDialog.saveOfflineModeSettings(new Gson().fromJson(
				"{\"AssessmentBackDateDays\": 0}", SDMOfflineModeSettings.ResultData.class));
		assertTrue("0 sets no limit", CommonFunctions.isAssessmentDateValid(daysFromNow(-400)));
	}

	@Test
	public void nextReviewMayBeOnTheAssessmentDayButNotBefore() {
		Calendar assessment = daysFromNow(-2);
		assessment.set(Calendar.HOUR_OF_DAY, 18);
		Calendar sameDayEarlier = daysFromNow(-2);
		sameDayEarlier.set(Calendar.HOUR_OF_DAY, 8);
		assertTrue(CommonFunctions.isNextReviewDateValid(assessment, sameDayEarlier));
		assertFalse(CommonFunctions.isNextReviewDateValid(assessment, daysFromNow(-3)));
	}

	private static Calendar daysFromNow(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		return day;
	}
}
