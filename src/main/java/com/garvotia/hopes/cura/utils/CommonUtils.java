package com.garvotia.hopes.cura.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DocumentDownloadAndViewActivity;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedFile;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between the calendars the screens work with and the date strings the server sends
 * and expects (AppUtils.SERVERDATETIMEFORMAT, dates alone as AppUtils.SERVERDATEFORMAT), the
 * user's display formats (CommonFunctions.getUser...Format), and image, file and picker helpers.
 * Dates are written and read in English (month names, AM/PM) whatever the tablet's language, as
 * the server's strings are.
 */
public class CommonUtils {

	/** The formats a server date string is read with, the fullest first. */
	private static final String[] SERVER_PARSE_FORMATS = {
			AppUtils.SERVERDATETIMEFORMAT, AppUtils.SERVERDATEFORMAT + " hh:mm a", AppUtils.SERVERDATEFORMAT + " HH:mm:ss",
			AppUtils.SERVERDATEFORMAT + " HH:mm", AppUtils.SERVERDATEFORMAT};

	private static final String CLIENT_DATETIME_SECONDS_FORMAT = "dd-MM-yyyy hh:mm:ss a";

	/**
	 * Format types that getFormattedDate, getCurrentDate and getCalendarForDateString take: 1, 6
	 * and 16 are the server's date-time, 4 the server's time of day; the others are the user's
	 * date-time.
	 */
	private static final int DATEFORMAT_SERVER_DATETIME = 1;
	private static final int DATEFORMAT_SERVER_TIME = 4;
	private static final int DATEFORMAT_SERVER_DATETIME_SECONDS = 6;
	private static final int DATEFORMAT_SERVER_DATETIME_ADJUSTED = 16;

	// region strings and numbers

	/** null gives "". */
	public static String convertString(Object value) {
		return value == null ? "" : value.toString();
	}

	/** 0 for null or text that is not a number. */
	public static int convertInteger(Object value) {
		return CommonFunctions.getIntValue(value);
	}

	/** 0 for null or text that is not a number. */
	public static double convertDouble(Object value) {
		return CommonFunctions.ParseDouble(value);
	}

	/** Case-sensitive; false when either is null. */
	public static boolean isStringSame(String first, String second) {
		return first != null && first.equals(second);
	}

	public static boolean isEmptyOrWhitespace(String value) {
		return value == null || value.trim().length() == 0;
	}

	/** Whether no item holds text. */
	public static boolean isEmptyOrWhitespace(String[] values) {
		if (values != null) {
			for (String value : values) {
				if (!isEmptyOrWhitespace(value)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Whether a chosen value is among the comma-separated values: the option values ("1,3") that
	 * show a control, against the values chosen.
	 */
	public static boolean isContainString(String values, String... selectedValues) {
		if (isEmptyOrWhitespace(values) || selectedValues == null) {
			return false;
		}
		for (String value : values.split(",")) {
			for (String selected : selectedValues) {
				if (value.trim().length() > 0 && selected != null && value.trim().equalsIgnoreCase(selected.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Removes the separator left at the end of a joined list: ("a, b, ", ", ") gives "a, b". */
	public static String removeLastString(String value, String separator) {
		if (value == null) {
			return "";
		}
		if (separator != null && separator.length() > 0 && value.endsWith(separator)) {
			return value.substring(0, value.length() - separator.length());
		}
		return value;
	}

	/** Two digits: 7 gives "07". */
	public static String formatTime(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/**
	 * Limits an amount field: at most maxDigitsBeforeDecimal digits before the point,
	 * maxDigitsAfterDecimal after it, and not above maxValue.
	 */
	public static class DigitsInputFilter implements InputFilter {
		private final int maxDigitsBeforeDecimal;
		private final int maxDigitsAfterDecimal;
		private final double maxValue;

		public DigitsInputFilter(int maxDigitsBeforeDecimal, int maxDigitsAfterDecimal, double maxValue) {
			this.maxDigitsBeforeDecimal = maxDigitsBeforeDecimal;
			this.maxDigitsAfterDecimal = maxDigitsAfterDecimal;
			this.maxValue = maxValue;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
			if (result.length() == 0) {
				return null;
			}
			if (!result.matches("\\d{0," + maxDigitsBeforeDecimal + "}(\\.\\d{0," + maxDigitsAfterDecimal + "})?")) {
				return "";
			}
			if (!result.equals(".") && CommonFunctions.ParseDouble(result) > maxValue) {
				return "";
			}
			return null;
		}
	}

	// endregion

	// region dates: calendar to text

	/** "" for a null calendar or an empty format. */
	public static String getFormattedDate(Calendar calendar, String format) {
		if (calendar == null || CommonFunctions.isNullOrEmpty(format)) {
			return "";
		}
		return new SimpleDateFormat(format, Locale.ENGLISH).format(calendar.getTime());
	}

	/** The calendar in the format of the given type (see DATEFORMAT_...). */
	public static String getFormattedDate(Calendar calendar, int formatType) {
		return getFormattedDate(calendar, getDateFormatForType(formatType));
	}

	public static String getFormattedDateStringFromCalendar(Calendar calendar, String format) {
		return getFormattedDate(calendar, format);
	}

	public static String convertMilliToUserFormat(long timeInMillis, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);
		return getFormattedDate(calendar, format);
	}

	/** The calendar as the server's date-time string. */
	public static String converClienttoServer(Calendar calendar) {
		return getFormattedDate(calendar, AppUtils.SERVERDATETIMEFORMAT);
	}

	public static String convertClienttoServer(Calendar calendar) {
		return converClienttoServer(calendar);
	}

	/** A date-time (or date) as the user reads it, as the server's string; "" when it is neither. */
	public static String convertClienttoServer(String clientDateTime) {
		Calendar calendar = getCalendarForDateStringUsingFormat(clientDateTime, CommonFunctions.getUserDateTimeFormat());
		if (calendar == null) {
			calendar = getCalendarForDateStringUsingFormat(clientDateTime, CommonFunctions.getUserDateFormat());
		}
		return converClienttoServer(calendar);
	}

	public static String convertServerDateFormat(Calendar calendar) {
		return converClienttoServer(calendar);
	}

	/** The day alone, as the server's date string. */
	public static String converClienttoServerDate(Calendar calendar) {
		return getFormattedDate(calendar, AppUtils.SERVERDATEFORMAT);
	}

	public static String convertClienttoServerDate(Calendar calendar) {
		return converClienttoServerDate(calendar);
	}

	/** The time of day alone, as the server's time string. */
	public static String converClienttoServerTime(Calendar calendar) {
		return getFormattedDate(calendar, AppUtils.SERVERTIMEFORMAT);
	}

	/** The server's date-time string, seconds included. */
	public static String converClienttoServerTimeSeconds(Calendar calendar) {
		return getFormattedDate(calendar, AppUtils.SERVERDATETIMEFORMAT);
	}

	/** Now, as the server's date-time string. */
	public static String getCurrentServer() {
		return converClienttoServer(Calendar.getInstance());
	}

	public static String getCurrentDateTimeStringForServer() {
		return converClienttoServer(Calendar.getInstance());
	}

	/** The calendar in the user's date-time format. */
	public static String getCurrentClient(Calendar calendar) {
		return getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat());
	}

	/** Now, in the format of the given type (DATEFORMAT_...). */
	public static String getCurrentDate(int formatType) {
		return getFormattedDate(Calendar.getInstance(), getDateFormatForType(formatType));
	}

	/** The first day of the month that lies the given months back, at 00:00, as a server string. */
	public static String getLastMonthStartDateString(int months) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -months);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		CommonFunctions.clearTimePart(calendar);
		return converClienttoServer(calendar);
	}

	/** "Today 02:30 PM" for a time today, otherwise the user's date-time. */
	public static String convertCalendarTodayAware(Calendar calendar) {
		if (calendar == null) {
			return "";
		}
		if (isSameDay(calendar, Calendar.getInstance())) {
			return "Today " + getFormattedDate(calendar, CommonFunctions.getUserTimeFormat());
		}
		return getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat());
	}

	/** The full weekday and date: "Monday, 05 March 2024". */
	public static String convertServertoClientSpecialDateStr(Calendar calendar) {
		return getFormattedDate(calendar, "EEEE, dd MMMM yyyy");
	}

	// endregion

	// region dates: text to calendar

	/** null for an empty string or one in no server format. */
	public static Calendar convertServerDateTimeStringToCalendar(String serverDateTime) {
		if (isEmptyOrWhitespace(serverDateTime)) {
			return null;
		}
		for (String format : SERVER_PARSE_FORMATS) {
			Calendar calendar = getCalendarForDateStringUsingFormat(serverDateTime, format);
			if (calendar != null) {
				return calendar;
			}
		}
		return null;
	}

	public static Calendar convertServerDateTimeWithSecondsStringToCalendar(String serverDateTime) {
		return convertServerDateTimeStringToCalendar(serverDateTime);
	}

	public static Calendar convertServertoClient(String serverDateTime) {
		return convertServerDateTimeStringToCalendar(serverDateTime);
	}

	/** A server date (or date-time) at 00:00 of its day. */
	public static Calendar convertServertoClient2(String serverDate) {
		Calendar calendar = convertServerDateTimeStringToCalendar(serverDate);
		CommonFunctions.clearTimePart(calendar);
		return calendar;
	}

	/** null when the text does not match the format. */
	public static Calendar getCalendarForDateStringUsingFormat(String dateString, String format) {
		if (isEmptyOrWhitespace(dateString) || CommonFunctions.isNullOrEmpty(format)) {
			return null;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
			sdf.setLenient(false);
			Date date = sdf.parse(dateString.trim());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return calendar;
		} catch (ParseException e) {
			return null;
		}
	}

	/** The text read in the format of the given type (DATEFORMAT_...). */
	public static Calendar getCalendarForDateString(String dateString, int formatType) {
		return getCalendarForDateStringUsingFormat(dateString, getDateFormatForType(formatType));
	}

	private static String getDateFormatForType(int formatType) {
		switch (formatType) {
			case DATEFORMAT_SERVER_DATETIME:
			case DATEFORMAT_SERVER_DATETIME_SECONDS:
			case DATEFORMAT_SERVER_DATETIME_ADJUSTED:
				return AppUtils.SERVERDATETIMEFORMAT;
			case DATEFORMAT_SERVER_TIME:
				return AppUtils.SERVERTIMEFORMAT;
			default:
				return CommonFunctions.getUserDateTimeFormat();
		}
	}

	// endregion

	// region dates: server text to display text ("" when the text is empty or not a date)

	public static String convertServertoClientDateStr(String serverDateTime) {
		return convertServertoClientDateStr(convertServerDateTimeStringToCalendar(serverDateTime));
	}

	/** The day of the calendar in the user's date format. */
	public static String convertServertoClientDateStr(Calendar calendar) {
		return getFormattedDate(calendar, CommonFunctions.getUserDateFormat());
	}

	public static String convertServertoClientDateTimeStr(String serverDateTime) {
		return getFormattedDate(convertServerDateTimeStringToCalendar(serverDateTime), CommonFunctions.getUserDateTimeFormat());
	}

	public static String convertServertoClientTimeStr(String serverDateTime) {
		return convertServertoClientTimeStr(convertServerDateTimeStringToCalendar(serverDateTime));
	}

	/** The time of day of the calendar in the user's time format. */
	public static String convertServertoClientTimeStr(Calendar calendar) {
		return getFormattedDate(calendar, CommonFunctions.getUserTimeFormat());
	}

	/** The date as the calendar screens show it: "05 Mar 2024". */
	public static String convertServertoClientCalendarDateStr(String serverDateTime) {
		return getFormattedDate(convertServerDateTimeStringToCalendar(serverDateTime), "dd MMM yyyy");
	}

	public static String convertServerDateTimeStringToClientDateString(String serverDateTime) {
		return convertServertoClientDateStr(serverDateTime);
	}

	public static String convertServerDateTimeStringToClientDateTimeString(String serverDateTime) {
		return convertServertoClientDateTimeStr(serverDateTime);
	}

	public static String convertServerDateTimeStringToClientString(String serverDateTime) {
		return convertServertoClientDateTimeStr(serverDateTime);
	}

	/** The user's date after the weekday: "Monday, 05-03-2024". */
	public static String convertServerDateTimeStringToClientDateWithWeekDayNameString(String serverDateTime) {
		return getFormattedDate(convertServerDateTimeStringToCalendar(serverDateTime), "EEEE, " + CommonFunctions.getUserDateFormat());
	}

	/** The user's date-time, with the seconds when showSeconds is set. */
	public static String convertServerDateTimeSecondsStringToClientDateTimeSecondsString(String serverDateTime, boolean showSeconds) {
		return getFormattedDate(convertServerDateTimeStringToCalendar(serverDateTime),
				showSeconds ? CLIENT_DATETIME_SECONDS_FORMAT : CommonFunctions.getUserDateTimeFormat());
	}

	public static String serverDateTimeStringToClientStringTodayAware(String serverDateTime) {
		return convertCalendarTodayAware(convertServerDateTimeStringToCalendar(serverDateTime));
	}

	// endregion

	// region dates: comparisons

	public static boolean isSameDay(Calendar first, Calendar second) {
		return CommonFunctions.ifDateSame(first, second);
	}

	/** Whole minutes from start to end; negative when end is earlier. */
	public static long getDifferenceInMinutes(Calendar start, Calendar end) {
		return (end.getTimeInMillis() - start.getTimeInMillis()) / 60000L;
	}

	// endregion

	// region pickers on a button: the picked Calendar goes to the button's R.string.tag_calendar tag

	public static void showDatePicker(Context context, Button button) {
		showDatePicker(context, button, null, false);
	}

	/**
	 * Opens on the button's calendar (now when it has none). The picked day keeps the time of that
	 * calendar; the button shows it in the user's date format and the listener is then called with
	 * the button, or with a view holding the tag when no button is given. With maxToday set, days
	 * after today cannot be picked.
	 */
	public static void showDatePicker(final Context context, final Button button, final View.OnClickListener listener, boolean maxToday) {
		final Calendar calendar = getTaggedCalendar(button);
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				calendar.set(year, month, dayOfMonth);
				View target = button != null ? button : new View(context);
				target.setTag(R.string.tag_calendar, calendar);
				if (button != null) {
					button.setText(getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
				}
				if (listener != null) {
					listener.onClick(target);
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		if (maxToday) {
			dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		}
		dialog.show();
	}

	/** A next review date: today or later, shown in the user's date format. */
	public static void showNextReviewDatePicker(final Context context, final Button button) {
		final Calendar calendar = getTaggedCalendar(button);
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				calendar.set(year, month, dayOfMonth);
				button.setTag(R.string.tag_calendar, calendar);
				button.setText(getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		Calendar today = Calendar.getInstance();
		CommonFunctions.clearTimePart(today);
		dialog.getDatePicker().setMinDate(today.getTimeInMillis());
		dialog.show();
	}

	public static void showTimePicker(Context context, Button button) {
		showTimePicker(context, button, null);
	}

	/**
	 * Opens on the button's calendar (now when it has none); the picked time keeps that
	 * calendar's day. The button shows it in the user's time format, then the listener is called.
	 */
	public static void showTimePicker(final Context context, final Button button, final View.OnClickListener listener) {
		final Calendar calendar = getTaggedCalendar(button);
		new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, 0);
				View target = button != null ? button : new View(context);
				target.setTag(R.string.tag_calendar, calendar);
				if (button != null) {
					button.setText(getFormattedDate(calendar, CommonFunctions.getUserTimeFormat()));
				}
				if (listener != null) {
					listener.onClick(target);
				}
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
	}

	private static Calendar getTaggedCalendar(View view) {
		Object tag = view == null ? null : view.getTag(R.string.tag_calendar);
		if (tag instanceof Calendar) {
			return (Calendar) ((Calendar) tag).clone();
		}
		return Calendar.getInstance();
	}

	// endregion

	// region views

	public static void hideKeyboard(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Shows the view, growing it down from its top over the given milliseconds. */
	public static void slideDown(final View view, long durationMillis) {
		view.setVisibility(View.VISIBLE);
		view.setTranslationY(-view.getHeight());
		view.animate().translationY(0).setDuration(durationMillis).setListener(null).start();
	}

	/** Hides the view, sliding it up over the given milliseconds. */
	public static void slideUp(final View view, long durationMillis) {
		view.animate().translationY(-view.getHeight()).setDuration(durationMillis).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
				view.setTranslationY(0);
			}
		}).start();
	}

	// endregion

	// region images

	/** The image the view shows; null when it shows none. */
	public static Bitmap getBitmapFromImageView(ImageView imageView) {
		if (imageView == null) {
			return null;
		}
		Drawable drawable = imageView.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/** The bitmap as JPEG bytes (quality 90); null for no bitmap. */
	public static byte[] getBytesFromBitmap(Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The JPEG bytes of the bitmap in Base64 on one line; "" for no bitmap. */
	public static String getBase64StringFromBitmap(Bitmap bitmap, Context context) {
		byte[] bytes = getBytesFromBitmap(bitmap, context);
		return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/** The same, scaled down first to fit within maxWidth x maxHeight. */
	public static String getBase64StringFromBitmap(Bitmap bitmap, Context context, int maxWidth, int maxHeight) {
		if (bitmap == null) {
			return "";
		}
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		}
		return getBase64StringFromBitmap(bitmap, context);
	}

	/** Reads Base64 text in the URL-safe or the standard alphabet; null when it is no image. */
	public static Bitmap getBitmapFromBase64URLSafe(String base64) {
		if (isEmptyOrWhitespace(base64)) {
			return null;
		}
		try {
			String text = base64.trim();
			if (text.startsWith("data:") && text.contains(",")) {
				text = text.substring(text.indexOf(',') + 1);
			}
			byte[] bytes = Base64.decode(text.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			return null;
		}
	}

	/** The image behind a content or file URI string; null when it cannot be read. */
	public static Bitmap getUriBitMap(String uriString, ContentResolver contentResolver) {
		try {
			InputStream in = contentResolver.openInputStream(Uri.parse(uriString));
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** The photo at the path, read at a reduced size so that its longer side is about 1024 pixels. */
	public static Bitmap decodeScaledBitmapFromSdCard(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= 1024) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** The largest centred square of the bitmap. */
	public static Bitmap cropCenter(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
	}

	/** The bitmap inside a circle, transparent outside it. */
	public static Bitmap getCircularBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect source = new Rect((bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2,
				(bitmap.getWidth() + size) / 2, (bitmap.getHeight() + size) / 2);
		canvas.drawBitmap(bitmap, source, new Rect(0, 0, size, size), paint);
		return output;
	}

	/** Loads the server image at the URL into the view (decrypting it); isDocument as LoadEncryptedImage. */
	public static void loadImageView(Context context, String url, ImageView imageView, boolean isDocument) {
		LoadEncryptedImage task = new LoadEncryptedImage(context, url, imageView, isDocument);
		task.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
	}

	/** Loads the server image into the view and hands the bitmap to the listener as well. */
	public static void loadImageView2(Context context, String url, ImageView imageView, LoadEncryptedImage.IImageDownloaded listener) {
		LoadEncryptedImage task = new LoadEncryptedImage(context, url, imageView, listener);
		task.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
	}

	public static void showImageDialog(Activity activity, String url) {
		showImageDialog(activity, url, false);
	}

	/** Shows the server image at the URL in a dialog; isDocument as LoadEncryptedImage. */
	public static void showImageDialog(Activity activity, String url, boolean isDocument) {
		if (activity == null || isEmptyOrWhitespace(url)) {
			return;
		}
		ImageView imageView = showImageViewDialog(activity);
		loadImageView(activity, url, imageView, isDocument);
	}

	/** Shows the bitmap in a dialog. */
	public static void showLocalImageDialog(Activity activity, Bitmap bitmap) {
		if (activity == null || bitmap == null) {
			return;
		}
		showImageViewDialog(activity).setImageBitmap(bitmap);
	}

	/** Shows the photo at the local path in a dialog. */
	public static void showLocalImageDialog(Activity activity, String filePath) {
		if (activity == null || isEmptyOrWhitespace(filePath)) {
			return;
		}
		showLocalImageDialog(activity, decodeScaledBitmapFromSdCard(filePath));
	}

	private static ImageView showImageViewDialog(Activity activity) {
		Dialog dialog = new Dialog(activity);
		ImageView imageView = new ImageView(activity);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return imageView;
	}

	public static boolean isImageFile(String fileNameOrExtension) {
		String extension = getExtension(fileNameOrExtension);
		return extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png") || extension.equals("gif")
				|| extension.equals("bmp") || extension.equals("webp");
	}

	// endregion

	// region files

	public static boolean isPdf(String fileNameOrUrl) {
		String name = getFileNameFromDownloadURL(fileNameOrUrl);
		return getExtension(name.length() > 0 ? name : fileNameOrUrl).equals("pdf");
	}

	/** The FileName parameter of a download URL, else its last path part. */
	public static String getFileNameFromDownloadURL(String url) {
		if (isEmptyOrWhitespace(url)) {
			return "";
		}
		try {
			Uri uri = url.contains("?") || url.contains("://") ? Uri.parse(url) : Uri.parse("http://www.host.example?" + url);
			String fileName = uri.getQueryParameter("FileName");
			if (!isEmptyOrWhitespace(fileName)) {
				return fileName;
			}
			return convertString(uri.getLastPathSegment());
		} catch (Exception e) {
			return "";
		}
	}

	private static String getExtension(String fileNameOrExtension) {
		String value = convertString(fileNameOrExtension).trim().toLowerCase(Locale.US);
		int query = value.indexOf('?');
		if (query >= 0) {
			value = value.substring(0, query);
		}
		int dot = value.lastIndexOf('.');
		return dot >= 0 ? value.substring(dot + 1) : value;
	}

	/** Downloads the (encrypted) file at the URL and hands its content to the listener. */
	public static void downloadFile(Context context, String url, LoadEncryptedFile.Listener listener) {
		new LoadEncryptedFile(context, url, listener).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
	}

	/** Opens the server document at the URL in a viewer (DocumentDownloadAndViewActivity). */
	public static void showPdf(Activity activity, String url, String displayFileName) {
		Intent intent = new Intent(activity, DocumentDownloadAndViewActivity.class);
		intent.putExtra("DOWNLOADFILEURL", url);
		intent.putExtra("DOCUMENTISENCRYPTED", true);
		intent.putExtra("DOCUMENTDISPLAYFILENAME", displayFileName);
		activity.startActivity(intent);
	}

	/** An intent that opens the file in an app for its type. */
	public static Intent getDocumentReaderIntent(File file) {
		Uri uri = MediaUtilFunctions.getFileUri(com.garvotia.hopes.cura.MobiApplication.getAppContext(), file);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file.getName()));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/** All the bytes of the stream, which is closed; null when it cannot be read. */
	public static byte[] encodeDocument(InputStream inputStream) {
		try {
			return MediaUtilFunctions.getBytes(inputStream);
		} catch (IOException e) {
			return null;
		}
	}

	/** The content behind the URI in Base64; "" when it cannot be read. */
	public static String encodeVideoTobase64(Uri uri, Context context) {
		byte[] bytes = encodeVideoTobase64Byte(uri.toString(), context);
		return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/** The bytes behind a content or file URI string, or a plain file path; null when unreadable. */
	public static byte[] encodeVideoTobase64Byte(String uriOrPath, Context context) {
		try {
			InputStream in;
			if (uriOrPath.startsWith("content:") || uriOrPath.startsWith("file:")) {
				in = context.getContentResolver().openInputStream(Uri.parse(uriOrPath));
			} else {
				in = new FileInputStream(uriOrPath);
			}
			return MediaUtilFunctions.getBytes(in);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getBase64Str(String uriOrPath, Context context) {
		byte[] bytes = encodeVideoTobase64Byte(uriOrPath, context);
		return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	// endregion
}
