package com.garvotia.cura.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiApplication;
import com.google.gson.Gson;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain helpers shared by every screen: null-safe string and number conversions, the flags the
 * server sends as "Y"/"N", the user's date formats, date checks of the assessment forms, weight
 * units and spinner selection.
 */
public class CommonFunctions {

	/** How the server and the forms write a true or false flag. */
	public static final String TRUE_STRING = "Y";
	public static final String FALSE_STRING = "N";

	/** The formats the screens show dates and times in (see AppUtils for the server's formats). */
	private static final String USER_DATE_FORMAT = "dd-MM-yyyy";
	private static final String USER_TIME_FORMAT = "hh:mm a";
	private static final String USER_TIME_FORMAT_24 = "HH:mm";
	private static final String USER_DATETIME_FORMAT = USER_DATE_FORMAT + " " + USER_TIME_FORMAT;

	private static final double KG_PER_LB = 0.45359237;

	// region strings

	/** null gives "". */
	public static String convertToString(Object value) {
		return value == null ? "" : value.toString();
	}

	/** defaultValue when the value is null or empty. */
	public static String convertToString(Object value, String defaultValue) {
		String text = convertToString(value);
		return text.length() == 0 ? defaultValue : text;
	}

	/** Whether the value is null or its text is empty. */
	public static boolean isNullOrEmpty(Object value) {
		return value == null || value.toString().length() == 0;
	}

	/** Whether the value is null or its text holds nothing but spaces. */
	public static boolean isNullOrEmptyOrWhiteSpace(Object value) {
		return value == null || value.toString().trim().length() == 0;
	}

	/** Whether the field holds no text but spaces. */
	public static boolean isNullOrEmptyOrWhiteSpace(TextView field) {
		return field == null || isNullOrEmptyOrWhiteSpace(field.getText());
	}

	/** Compares the texts of both, ignoring case; false when either is null. */
	public static boolean ifStringsSame(Object first, Object second) {
		if (first == null || second == null) {
			return false;
		}
		return first.toString().equalsIgnoreCase(second.toString());
	}

	/** Whether text contains part, ignoring case; false when either is null. */
	public static boolean ifStringContains(String text, String part) {
		if (text == null || part == null) {
			return false;
		}
		return text.toLowerCase(Locale.getDefault()).contains(part.toLowerCase(Locale.getDefault()));
	}

	/** Whether the list holds the value, ignoring case. */
	public static boolean containsCaseInsensitive(Collection<String> list, String value) {
		if (list == null || value == null) {
			return false;
		}
		for (String item : list) {
			if (value.equalsIgnoreCase(item)) {
				return true;
			}
		}
		return false;
	}

	/** Removes every trailing occurrence of suffix: trimEnd("1,2,", ",") gives "1,2". */
	public static String trimEnd(String value, String suffix) {
		if (value == null) {
			return "";
		}
		if (isNullOrEmpty(suffix)) {
			return value;
		}
		while (value.endsWith(suffix)) {
			value = value.substring(0, value.length() - suffix.length());
		}
		return value;
	}

	public static String getReplacedString(String text, String placeholder, String value) {
		return convertToString(text).replace(placeholder, convertToString(value));
	}

	/** Puts the resident's name in place of {RESIDENTNAME}. */
	public static String getResidentNameReplacedText(String text, String residentName) {
		return getReplacedString(text, "{RESIDENTNAME}", residentName);
	}

	public static String getNewLineCharacter() {
		return "\n";
	}

	/** A new random id, for example for the unique name of an uploaded file. */
	public static String getUniqueID() {
		return UUID.randomUUID().toString();
	}

	/** Whether the text is an http or https address (a cloud file rather than a local path). */
	public static boolean isStringIsURL(String value) {
		if (isNullOrEmptyOrWhiteSpace(value)) {
			return false;
		}
		String lower = value.trim().toLowerCase(Locale.US);
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	/** The text as HTML with every occurrence of searchString, ignoring case, in bold. */
	public static String getHighlightedString(String text, String searchString) {
		text = convertToString(text);
		if (isNullOrEmptyOrWhiteSpace(searchString)) {
			return text;
		}
		Matcher matcher = Pattern.compile(Pattern.quote(searchString.trim()), Pattern.CASE_INSENSITIVE).matcher(text);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(sb, Matcher.quoteReplacement("<b>" + matcher.group() + "</b>"));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * The address on one line in the order of the app's country: for Singapore "Blk block street,
	 * #level-unit building, city, country postal code"; for the UK and any other country the parts
	 * in the order given. Empty parts are left out.
	 */
	public static String getFormattedAddress(String appCountryCode, String blockNo, String levelNo, String unitNo,
			String streetOrStreet1, String buildingOrStreet2, String countryStateOrCity, String country, String postalCode) {
		ArrayList<String> parts = new ArrayList<String>();
		if (ifStringsSame(appCountryCode, Constants.AppCountryConfig.SINGAPORE)) {
			String street = convertToString(streetOrStreet1).trim();
			if (!isNullOrEmptyOrWhiteSpace(blockNo)) {
				street = ("Blk " + blockNo.trim() + " " + street).trim();
			}
			parts.add(street);
			String unit = "";
			if (!isNullOrEmptyOrWhiteSpace(levelNo) || !isNullOrEmptyOrWhiteSpace(unitNo)) {
				unit = "#" + convertToString(levelNo).trim() + "-" + convertToString(unitNo).trim();
			}
			parts.add((unit + " " + convertToString(buildingOrStreet2).trim()).trim());
			parts.add(countryStateOrCity);
			parts.add((convertToString(country).trim() + " " + convertToString(postalCode).trim()).trim());
		} else {
			parts.add(streetOrStreet1);
			parts.add(buildingOrStreet2);
			parts.add(countryStateOrCity);
			parts.add(country);
			parts.add(postalCode);
		}
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (isNullOrEmptyOrWhiteSpace(part)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(part.trim());
		}
		return sb.toString();
	}

	// endregion

	// region flags

	/** "Y", "Yes", "True" or "1", ignoring case. */
	public static boolean isTrue(String value) {
		if (value == null) {
			return false;
		}
		String v = value.trim();
		return v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("YES") || v.equalsIgnoreCase("TRUE") || v.equals("1");
	}

	/** "N", "No", "False" or "0", ignoring case. An empty value is neither true nor false. */
	public static boolean isFalse(String value) {
		if (value == null) {
			return false;
		}
		String v = value.trim();
		return v.equalsIgnoreCase("N") || v.equalsIgnoreCase("NO") || v.equalsIgnoreCase("FALSE") || v.equals("0");
	}

	/** The flag as the server stores it: "Y" or "N". */
	public static String getBooleanRepresentation(boolean value) {
		return value ? TRUE_STRING : FALSE_STRING;
	}

	/** The flag as the screens show it: "Yes" or "No". */
	public static String getBooleanDescription(boolean value) {
		return value ? "Yes" : "No";
	}

	// endregion

	// region numbers

	/** 0 for null or text that is not a number; "12.7" gives 12. */
	public static int getIntValue(Object value) {
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return Integer.parseInt(value.toString().trim());
		} catch (Exception e) {
			try {
				return (int) Double.parseDouble(value.toString().trim());
			} catch (Exception e2) {
				return 0;
			}
		}
	}

	public static int convertToInteger(Object value) {
		return getIntValue(value);
	}

	public static int getIntValueFromLong(long value) {
		return (int) value;
	}

	/** 0 for null or text that is not a number. */
	public static long getLongValue(Object value) {
		if (value == null) {
			return 0L;
		}
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return Long.parseLong(value.toString().trim());
		} catch (Exception e) {
			try {
				return (long) Double.parseDouble(value.toString().trim());
			} catch (Exception e2) {
				return 0L;
			}
		}
	}

	/** 0 for null or text that is not a number. */
	public static float getFloatValue(Object value) {
		return (float) ParseDouble(value);
	}

	/** The number rounded half up to two decimals. */
	public static float getFloatValue2Degit(Object value) {
		return BigDecimal.valueOf(ParseDouble(value)).setScale(2, RoundingMode.HALF_UP).floatValue();
	}

	/** 0 for null or text that is not a number. */
	public static double ParseDouble(Object value) {
		if (value == null) {
			return 0d;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return Double.parseDouble(value.toString().trim());
		} catch (Exception e) {
			return 0d;
		}
	}

	/** Whether the text holds a number greater than 0. */
	public static boolean hasDoubleValue(Object value) {
		return ParseDouble(value) > 0;
	}

	public static String intToString(int value) {
		return String.valueOf(value);
	}

	public static String doubleToString(double value) {
		return String.valueOf(value);
	}

	/** The number rounded half up to the given decimals, as text: formatDouble(22.46, 1) gives "22.5". */
	public static String formatDouble(double value, int decimals) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return "";
		}
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	/** The number rounded half up to the given decimals. */
	public static double formatDouble2(double value, int decimals) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	/** The whole-number part as text: 12.78 gives "12". Body map positions are saved this way. */
	public static String truncateDecimalPoint(double value) {
		return String.valueOf((long) value);
	}

	public static float KGToLB(double kg) {
		return (float) (kg / KG_PER_LB);
	}

	public static float LBToKG(double lb) {
		return (float) (lb * KG_PER_LB);
	}

	/** A weight in pounds given in kilograms. */
	public static double LBSToWeight(double lb) {
		return lb * KG_PER_LB;
	}

	public static String getFileSizeWithUnit(int bytes) {
		return getFileSizeWithUnit((long) bytes);
	}

	/** "512 B", "2.0 KB", "1.5 MB" */
	public static String getFileSizeWithUnit(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		double kb = bytes / 1024d;
		if (kb < 1024) {
			return formatDouble(kb, 1) + " KB";
		}
		double mb = kb / 1024d;
		if (mb < 1024) {
			return formatDouble(mb, 1) + " MB";
		}
		return formatDouble(mb / 1024d, 1) + " GB";
	}

	/** Minutes as "45 minutes", "1 hour", "1 hour 30 minutes". */
	public static String getTimeWithUnit(int minutes) {
		int hours = minutes / 60;
		int rest = minutes % 60;
		StringBuilder sb = new StringBuilder();
		if (hours > 0) {
			sb.append(hours).append(hours == 1 ? " hour" : " hours");
		}
		if (rest > 0 || hours == 0) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(rest).append(rest == 1 ? " minute" : " minutes");
		}
		return sb.toString();
	}

	// endregion

	// region views

	/** The trimmed text; "" for a null view. */
	public static String getEditTextValue(TextView editText) {
		if (editText == null || editText.getText() == null) {
			return "";
		}
		return editText.getText().toString().trim();
	}

	public static int getEditTextIntValue(TextView editText) {
		return getIntValue(getEditTextValue(editText));
	}

	/** The trimmed text; "" for a null view. */
	public static String getTextViewValue(TextView textView) {
		return getEditTextValue(textView);
	}

	public static int getTextViewIntValue(TextView textView) {
		return getIntValue(getTextViewValue(textView));
	}

	/** Whether the field is empty or holds only spaces. */
	public static boolean isEditorNullOrEmpty(TextView editText) {
		return isNullOrEmpty(getEditTextValue(editText));
	}

	/** Selects the row whose value is the given value; nothing changes when no row has it. */
	public static void selectSpinnerSimpleTextDefaultValue(Spinner spinner, String value) {
		int position = getSpinnerTextValuePosition(spinner, value);
		if (position >= 0) {
			spinner.setSelection(position);
		}
	}

	public static void selectSpinnerSimpleTextDefaultValue(Context context, Spinner spinner, String value) {
		selectSpinnerSimpleTextDefaultValue(spinner, value);
	}

	/**
	 * Like selectSpinnerSimpleTextDefaultValue, but the selection is laid out at once, so a
	 * listener attached afterwards is not called for it.
	 */
	public static void selectImmediateSpinnerSimpleTextDefaultValue(Spinner spinner, String value) {
		int position = getSpinnerTextValuePosition(spinner, value);
		if (position >= 0) {
			spinner.setSelection(position, false);
		}
	}

	/** The same for a spinner of SpinnerTextValueImageData rows. */
	public static void selectSpinnerSimpleTextImageDefaultValue(Spinner spinner, String value) {
		if (spinner == null || spinner.getAdapter() == null || value == null) {
			return;
		}
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			Object item = spinner.getAdapter().getItem(i);
			if (item instanceof SpinnerTextValueImageData && value.equalsIgnoreCase(((SpinnerTextValueImageData) item).value)) {
				spinner.setSelection(i);
				return;
			}
		}
	}

	private static int getSpinnerTextValuePosition(Spinner spinner, String value) {
		if (spinner == null || spinner.getAdapter() == null || value == null) {
			return -1;
		}
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			Object item = spinner.getAdapter().getItem(i);
			if (item instanceof SpinnerTextValueData && value.equalsIgnoreCase(((SpinnerTextValueData) item).value)) {
				return i;
			}
		}
		return -1;
	}

	/** One row per text, with the text as its value too. */
	public static ArrayList<SpinnerTextValueData> getTextValueObject(List<String> list) {
		ArrayList<SpinnerTextValueData> result = new ArrayList<SpinnerTextValueData>();
		if (list == null) {
			return result;
		}
		for (String text : list) {
			result.add(new SpinnerTextValueData(text, text));
		}
		return result;
	}

	/** The reference number of the resident at the spinner's selected position; "" for none. */
	public static String getSelectedPatientReferenceNo(Spinner spinner, List<PatientProfile> residents) {
		if (spinner == null || residents == null) {
			return "";
		}
		int position = spinner.getSelectedItemPosition();
		if (position < 0 || position >= residents.size() || residents.get(position) == null) {
			return "";
		}
		return convertToString(residents.get(position).getPatientReferenceNo());
	}

	/** Staff rows with their photo: UserDisplayName is shown, UserID is the value. */
	public static ArrayList<SpinnerTextValueImageData> getSpinnerTextValueImageDataListForCaretaker(List<User> users) {
		return getSpinnerTextValueImageDataListForCaretaker(users, "UserDisplayName", "UserID");
	}

	/**
	 * Staff rows with their photo, text and value read from the user's map under the given keys.
	 * Users without a map are left out. The photo (ImageAccessURL) is stored encrypted.
	 */
	public static ArrayList<SpinnerTextValueImageData> getSpinnerTextValueImageDataListForCaretaker(List<User> users, String textKey, String valueKey) {
		ArrayList<SpinnerTextValueImageData> result = new ArrayList<SpinnerTextValueImageData>();
		if (users == null) {
			return result;
		}
		for (User user : users) {
			HashMap<String, String> map = user.getMapUser();
			if (map == null) {
				continue;
			}
			SpinnerTextValueImageData data = new SpinnerTextValueImageData();
			data.text = map.get(textKey);
			data.value = map.get(valueKey);
			data.imageURL = map.get("ImageAccessURL");
			data.isImageInEncryptedForm = true;
			result.add(data);
		}
		return result;
	}

	// endregion

	// region resident texts

	public static String getResidentInvolvedText(Context context, PatientProfile resident) {
		return "Resident involved: " + getResidentInvolvedSmallText(context, resident);
	}

	/** The resident's name, with the ward and bed when known. */
	public static String getResidentInvolvedSmallText(Context context, PatientProfile resident) {
		if (resident == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(convertToString(resident.getPatientName()));
		if (!isNullOrEmptyOrWhiteSpace(resident.getPatientWard()) || !isNullOrEmptyOrWhiteSpace(resident.getPatientBed())) {
			sb.append(" (").append(convertToString(resident.getPatientWard()).trim());
			if (!isNullOrEmptyOrWhiteSpace(resident.getPatientBed())) {
				sb.append(" / ").append(resident.getPatientBed().trim());
			}
			sb.append(")");
		}
		return sb.toString();
	}

	public static String getMentalConcernText(Context context, PatientProfile resident) {
		String name = resident == null ? "the resident" : convertToString(resident.getPatientName());
		return "Are there any concerns about the mental capacity of " + name + "?";
	}

	// endregion

	// region user and app

	public static String getUserDateFormat() {
		return USER_DATE_FORMAT;
	}

	public static String getUserTimeFormat() {
		return USER_TIME_FORMAT;
	}

	public static String getUserTimeFormat24() {
		return USER_TIME_FORMAT_24;
	}

	public static String getUserDateTimeFormat() {
		return USER_DATETIME_FORMAT;
	}

	public static String getApplicationDateFormat() {
		return USER_DATE_FORMAT;
	}

	public static String getApplicationTimeFormat() {
		return USER_TIME_FORMAT;
	}

	/** The logged-in user's id; 0 when nobody is logged in. */
	public static int getCurrentUserID() {
		ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(MobiApplication.getAppContext());
		return user == null ? 0 : getIntValue(user.getUserId());
	}

	/** Whether the logged-in user starts on the location view of the resident list. */
	public static boolean isShowLocationView() {
		ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(MobiApplication.getAppContext());
		return user != null && isTrue(user.ShowLocationView);
	}

	public static String getAppVersionName() {
		try {
			Context context = MobiApplication.getAppContext();
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return convertToString(info.versionName);
		} catch (Exception e) {
			return "";
		}
	}

	/** A copy of the object with copies of everything it holds (through its JSON form). */
	@SuppressWarnings("unchecked")
	public static <T> T deepClone(T object) {
		if (object == null) {
			return null;
		}
		Gson gson = new Gson();
		return (T) gson.fromJson(gson.toJson(object), object.getClass());
	}

	/** The object in Java serialization, Base64-encoded; "" when it cannot be written. */
	public static String toSeriaizedString(Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			ExceptionHelper.HandleException(e);
			return "";
		}
	}

	/** The object that toSeriaizedString wrote; null when it cannot be read. */
	public static Object fromSeriaizedString(String text) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			ExceptionHelper.HandleException(e);
			return null;
		}
	}

	// endregion

	// region dates

	/** Sets the time of day to 00:00:00.000. */
	public static void clearTimePart(Calendar calendar) {
		if (calendar == null) {
			return;
		}
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/** Moves the calendar to today, keeping its time of day. */
	public static void setTodayDatePart(Calendar calendar) {
		if (calendar == null) {
			return;
		}
		Calendar today = Calendar.getInstance();
		calendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
	}

	/** A copy at 00:00:00.000 of the same day. */
	public static Calendar getStartTimeOfDay(Calendar calendar) {
		Calendar start = (Calendar) calendar.clone();
		clearTimePart(start);
		return start;
	}

	/** A copy at 23:59:59.999 of the same day. */
	public static Calendar getEndTimeOfDay(Calendar calendar) {
		Calendar end = (Calendar) calendar.clone();
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		end.set(Calendar.MILLISECOND, 999);
		return end;
	}

	/** Seconds from start to end; negative when end is earlier. */
	public static long getTimeDifferenceInSecond(Calendar start, Calendar end) {
		return (end.getTimeInMillis() - start.getTimeInMillis()) / 1000L;
	}

	/** Whether both fall on the same day; false when either is null. */
	public static boolean ifDateSame(Calendar first, Calendar second) {
		if (first == null || second == null) {
			return false;
		}
		return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
				&& first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
	}

	/** Whole years from the date of birth to today; 0 for no date. */
	public static int getAge(Calendar dateOfBirth) {
		if (dateOfBirth == null) {
			return 0;
		}
		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);
		if (today.get(Calendar.MONTH) < dateOfBirth.get(Calendar.MONTH)
				|| (today.get(Calendar.MONTH) == dateOfBirth.get(Calendar.MONTH)
				&& today.get(Calendar.DAY_OF_MONTH) < dateOfBirth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return Math.max(age, 0);
	}

	/**
	 * An assessment may not be dated in the future, nor further back than the assessment back-date
	 * days that the server's offline settings give (0: no limit). Only the day counts.
	 */
	public static boolean isAssessmentDateValid(Calendar assessmentDate) {
		if (assessmentDate == null) {
			return false;
		}
		Calendar day = getStartTimeOfDay(assessmentDate);
		Calendar today = getStartTimeOfDay(Calendar.getInstance());
		if (day.after(today)) {
			return false;
		}
		int backDateDays = SharedPreferenceUtils.getAssessmentBackDateDays();
		if (backDateDays > 0) {
			Calendar earliest = (Calendar) today.clone();
			earliest.add(Calendar.DATE, -backDateDays);
			return !day.before(earliest);
		}
		return true;
	}

	public static boolean isAssessmentDateToday(Calendar assessmentDate) {
		return ifDateSame(assessmentDate, Calendar.getInstance());
	}

	/** The next review may not be on a day before the assessment. */
	public static boolean isNextReviewDateValid(Calendar assessmentDate, Calendar nextReviewDate) {
		if (assessmentDate == null || nextReviewDate == null) {
			return false;
		}
		return !getStartTimeOfDay(nextReviewDate).before(getStartTimeOfDay(assessmentDate));
	}

	/** Whether the day is before 3 July 2019, when the female body map views changed. */
	public static boolean isOlderThan3July2019(Calendar date) {
		if (date == null) {
			return false;
		}
		Calendar change = Calendar.getInstance();
		change.clear();
		change.set(2019, Calendar.JULY, 3);
		return getStartTimeOfDay(date).before(change);
	}

	// endregion
}
