package com.garvotia.cura.common;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.incidentreport2.ApplicationPersistenceInterface;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared pieces of the screens: the look of enabled and disabled buttons, the alerts that tell
 * the user a right is missing, simple dialogs and pickers, sizes and small texts.
 */
public class CommonUIFunctions {

	/** Id of the options-menu item that switches a tab screen to its alternate (link) view. */
	private static final int TAB_ALTERNATE_MENU_ITEM_ID = 0x7e000001;

	private static final float DISABLED_ALPHA = 0.5f;

	// region buttons and views

	/** Enables or disables the view; a disabled view is drawn faded. */
	public static void ToggleButtonEnableState(View view, boolean enable) {
		ToggleButtonEnableState(view, enable, false);
	}

	/**
	 * Draws the view enabled or faded. With keepClickable the view stays clickable when faded, so
	 * its click handler can tell the user which right is missing; otherwise it is disabled too.
	 */
	public static void ToggleButtonEnableState(View view, boolean enable, boolean keepClickable) {
		if (view == null) {
			return;
		}
		view.setAlpha(enable ? 1f : DISABLED_ALPHA);
		view.setEnabled(enable || keepClickable);
	}

	/** The same for a material button: blue when enabled, dimmed when not. */
	public static void ToggleMaterialBlueButtonEnableState(View button, boolean enable, boolean keepClickable) {
		if (button == null) {
			return;
		}
		int colorRes = enable ? R.color.material_blue_color : R.color.material_color_button_dim;
		ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(ContextCompat.getColor(button.getContext(), colorRes)));
		button.setEnabled(enable || keepClickable);
	}

	public static void enableView(View view) {
		ToggleButtonEnableState(view, true);
	}

	public static void disableView(View view) {
		ToggleButtonEnableState(view, false);
	}

	public static void setCheckBoxStatus(CheckBox checkBox, boolean checked) {
		checkBox.setChecked(checked);
	}

	public static void setError(TextView editText, String message) {
		editText.setError(message);
		editText.requestFocus();
	}

	public static void clearError(TextView editText) {
		editText.setError(null);
	}

	/** Expands the first count groups of the list. */
	public static void expandGroup(ExpandableListView listView, int count) {
		if (listView == null || listView.getExpandableListAdapter() == null) {
			return;
		}
		int groups = Math.min(count, listView.getExpandableListAdapter().getGroupCount());
		for (int i = 0; i < groups; i++) {
			listView.expandGroup(i);
		}
	}

	/** Expands one group per item of the list the view shows. */
	public static void expandGroup(List<?> groups, ExpandableListView listView) {
		if (groups != null) {
			expandGroup(listView, groups.size());
		}
	}

	/** A thin grey line across the parent. */
	public static View getHorizontalLineView(Context context) {
		View line = new View(context);
		line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dPToPX(1)));
		line.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_aa));
		return line;
	}

	/** What the view shows, drawn into a bitmap; null while it has no size. */
	public static Bitmap getBitmapFromLayout(View view) {
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (view.getBackground() == null) {
			canvas.drawColor(Color.WHITE);
		}
		view.draw(canvas);
		return bitmap;
	}

	public static void displayImageFromFile(ImageView imageView, String filePath) {
		if (imageView == null || CommonFunctions.isNullOrEmptyOrWhiteSpace(filePath)) {
			return;
		}
		imageView.setImageBitmap(CommonUtils.decodeScaledBitmapFromSdCard(filePath));
	}

	/** An empty page, for a tab without content. */
	public static MobiFragment getEmptyFragment() {
		return new MobiFragment();
	}

	/** The device configuration that the tab indicators lay their tabs out for. */
	public static Configuration getDeviceConfigForTabDisplay(Context context) {
		return context.getResources().getConfiguration();
	}

	public static int getTabAlternateMenuItemID() {
		return TAB_ALTERNATE_MENU_ITEM_ID;
	}

	// endregion

	// region sizes

	public static int dPToPX(int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				MobiApplication.getAppContext().getResources().getDisplayMetrics()));
	}

	public static int pXToDP(int px) {
		return Math.round(px / MobiApplication.getAppContext().getResources().getDisplayMetrics().density);
	}

	/**
	 * The factors between the stored body map coordinates and the screen: X is the display
	 * density less 0.2, Y the display density.
	 */
	public static Map<String, Float> getDensity() {
		Map<String, Float> map = new HashMap<String, Float>();
		float density = MobiApplication.getAppContext().getResources().getDisplayMetrics().density;
		map.put("X", (float) (density - 0.2));
		map.put("Y", density);
		return map;
	}

	// endregion

	// region texts

	public static String addLineBreakHTML() {
		return "<br/>";
	}

	public static String getSpaces(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/** Line breaks become spaces. */
	public static String getNewLineRemovedFromString(String value) {
		return CommonFunctions.convertToString(value).replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
	}

	public static SpannableString getUnderlineSpannableString(String text) {
		SpannableString content = new SpannableString(CommonFunctions.convertToString(text));
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		return content;
	}

	/** "Last reviewed by NAME on DATE", the date as the user reads it. */
	public static String getLastReviewContent(String reviewedBy, String serverReviewDate) {
		return "Last reviewed by " + CommonFunctions.convertToString(reviewedBy) + " on "
				+ CommonUtils.convertServerDateTimeStringToClientString(serverReviewDate);
	}

	/** "Last updated by NAME on DATE", with the date already in the user's format. */
	public static String getLastUpdateContent(String clientUpdateDate, String updatedBy) {
		return "Last updated by " + CommonFunctions.convertToString(updatedBy) + " on " + CommonFunctions.convertToString(clientUpdateDate);
	}

	/** Shows getLastUpdateContent for a date that the server sent. */
	public static void setLastUpdateContent(TextView textView, String updatedBy, String serverUpdateDate) {
		textView.setText(getLastUpdateContent(CommonUtils.convertServerDateTimeStringToClientString(serverUpdateDate), updatedBy));
		textView.setVisibility(View.VISIBLE);
	}

	/** "Logged in as NAME" for the logged-in user. */
	public static void setLoginUserContent(TextView textView, Context context) {
		ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(context);
		if (textView == null || user == null) {
			return;
		}
		String name = CommonFunctions.isNullOrEmptyOrWhiteSpace(user.getUserDisplayName()) ? user.getUserName() : user.getUserDisplayName();
		textView.setText("Logged in as " + CommonFunctions.convertToString(name));
	}

	// endregion

	// region dialogs

	/** A small spinner that cannot be cancelled; the caller shows and dismisses it. */
	public static Dialog getSimpleSpinnerDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(context));
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		dialog.setCancelable(false);
		return dialog;
	}

	/** A message with an OK button. */
	public static void showAlertDialog(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(title)) {
			builder.setTitle(title);
		}
		builder.show();
	}

	public static void createAndShowAlertDialog(Context context, String message) {
		showAlertDialog(context, "", message);
	}

	public static void createAndShowAlertDialog(Context context, int messageResId, int buttonResId) {
		new AlertDialog.Builder(context).setMessage(messageResId)
				.setPositiveButton(buttonResId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public static void showConfirmDialog(Context context, String message) {
		showConfirmDialog(context, message, null);
	}

	/** A Yes/No question; Yes calls onYes (when given), No only closes it. */
	public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener onYes) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("Yes", onYes != null ? onYes : new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Tells the user why a server call failed. In an activity the message comes with its error
	 * code, which the screen's onOKAction receives (a session that has expired is cleared there).
	 */
	public static void displayWebServiceErrorMessage(Context context, MobiException exception) {
		if (context == null || exception == null) {
			return;
		}
		if (context instanceof FragmentActivity) {
			AppUtils.showInfoMessageDialog(((FragmentActivity) context).getSupportFragmentManager(), "",
					CommonFunctions.convertToString(exception.getMessage()), CommonFunctions.convertToString(exception.getErrorCode()), "OK");
		} else {
			AppUtils.showToastTransactionStatusMessage(context, CommonFunctions.convertToString(exception.getMessage()));
		}
	}

	public static void showFeatureAvailableOnVersion(Context context, FragmentManager fragmentManager, String versionName) {
		AppUtils.showInfoMessageDialog(fragmentManager, "", "This feature is available on " + versionName + " and later.", "", "OK");
	}

	/** The resident's food and drink consistency and their frameworks (with the rating). */
	public static void showFoodAndDrinkInfoDialog(Context context, String foodConsistency, String drinkConsistency, int foodFrameworkId, int drinkFrameworkId) {
		MasterLookupSQLiteHelper db = new MasterLookupSQLiteHelper(context);
		StringBuilder sb = new StringBuilder();
		sb.append(context.getString(R.string.label_food_consistency)).append(" : ").append(CommonFunctions.convertToString(foodConsistency));
		if (foodFrameworkId > 0) {
			MasterLookup food = db.getSelectedFoodFrameWork(foodFrameworkId);
			if (food != null) {
				sb.append("\n").append(context.getString(R.string.label_food_framework)).append(" : ")
						.append(CommonFunctions.convertToString(food.getMasterLookupName())).append(" (").append(food.Rating).append(")");
			}
		}
		sb.append("\n").append(context.getString(R.string.label_drink_consistency)).append(" : ").append(CommonFunctions.convertToString(drinkConsistency));
		if (drinkFrameworkId > 0) {
			MasterLookup drink = db.getSelectedDrinkFrameWork(drinkFrameworkId);
			if (drink != null) {
				sb.append("\n").append(context.getString(R.string.label_drink_framework)).append(" : ")
						.append(CommonFunctions.convertToString(drink.getMasterLookupName())).append(" (").append(drink.Rating).append(")");
			}
		}
		showAlertDialog(context, "", sb.toString());
	}

	public static void showAlertAddPermissionDenied(Context context) {
		showAlertDialog(context, "", "Sorry, You don't have rights to add.");
	}

	public static void showAlertSavePermissionDenied(Context context) {
		showAlertDialog(context, "", Constants.MESSAGES.DONT_HAVE_ACCESS_RIGHTS_TO_SAVE);
	}

	public static void showAlertUpdatePermissionDenied(Context context) {
		showAlertDialog(context, "", Constants.MESSAGES.NORIGHTSTOUPDATE);
	}

	public static void showAlertDeletePermissionDenied(Context context) {
		showAlertDialog(context, "", Constants.MESSAGES.NORIGHTSTODELETE);
	}

	public static void showAlertCheckInPermissionDenied(Context context) {
		showAlertDialog(context, "", "Sorry, You don't have rights to check in.");
	}

	public static void showAlertIncidentReportConfidential(Context context) {
		showAlertDialog(context, "", "This incident report is confidential. You do not have rights to view it.");
	}

	public static void showAlertFemaleBodyMapLeftOldPosition(Context context) {
		showAlertDialog(context, "", context.getString(R.string.warning_female_bodymap_left));
	}

	public static void showAlertFemaleBodyMapRightOldPosition(Context context) {
		showAlertDialog(context, "", context.getString(R.string.warning_female_bodymap_right));
	}

	public static void showAlertRFIDAlreadyExist(Context context) {
		showAlertDialog(context, "RFID", "This RFID tag is already registered to another resident.");
	}

	public static void showAlertRFIDResidentStatus(Context context, String message) {
		showAlertDialog(context, "RFID", message);
	}

	public static void showAlertResidentNotAssigendToYou(Context context, String residentName) {
		showAlertDialog(context, "", CommonFunctions.convertToString(residentName) + " is not assigned to you");
	}

	// endregion

	// region pickers on a button (the picked Calendar goes to the button's R.string.tag_calendar tag)

	/**
	 * Picks a day into the given calendar (a new one when null), keeping its time; the button
	 * shows it in the user's date format.
	 */
	public static void showDatePickerDialog(FragmentManager fragmentManager, Calendar calendar, int viewId, final Button button) {
		final Calendar value = calendar != null ? calendar : Calendar.getInstance();
		new DatePickerDialog(button.getContext(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				value.set(year, month, dayOfMonth);
				button.setTag(R.string.tag_calendar, value);
				button.setText(CommonUtils.getFormattedDate(value, CommonFunctions.getUserDateFormat()));
			}
		}, value.get(Calendar.YEAR), value.get(Calendar.MONTH), value.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Picks a time of day into the given calendar (a new one when null); the button shows it in
	 * 24-hour form and the callback receives the calendar.
	 */
	public static void showTimePickerDialog(FragmentManager fragmentManager, Calendar calendar, int viewId, final Button button,
			final ApplicationPersistenceInterface.CalendarCallback callback) {
		final Calendar value = calendar != null ? calendar : Calendar.getInstance();
		new TimePickerDialog(button.getContext(), new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				value.set(Calendar.HOUR_OF_DAY, hourOfDay);
				value.set(Calendar.MINUTE, minute);
				value.set(Calendar.SECOND, 0);
				button.setTag(R.string.tag_calendar, value);
				button.setText(CommonUtils.getFormattedDate(value, CommonFunctions.getUserTimeFormat24()));
				if (callback != null) {
					callback.returnDate(value);
				}
			}
		}, value.get(Calendar.HOUR_OF_DAY), value.get(Calendar.MINUTE), true).show();
	}

	// endregion

	/**
	 * Reads whether offline records wait for upload into MobiApplication.HasPendingOfflineUpdate
	 * (which shows the pending-upload menu item) and returns it.
	 */
	public static boolean updateOfflinePendingDataStatus() {
		MobiApplication.HasPendingOfflineUpdate = AppUtils.hasOfflinePendingData();
		return MobiApplication.HasPendingOfflineUpdate;
	}
}
