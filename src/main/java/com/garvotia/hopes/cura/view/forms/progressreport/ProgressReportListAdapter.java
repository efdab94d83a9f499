/*
 * Binds a resident's progress-report rows to list items, choosing one of two row layouts by each
 * row's FeatureID. Each row's string map supplies the encrypted notes, timestamps, emotion, audio,
 * void state and score fields, and its SOAP map supplies attached photo URLs. getView decrypts the
 * notes, fills either the vital-sign layout (score badge coloured by monitoring frequency) or the
 * standard layout (emotion icon, photos, audio, check-in period, care-plan and void buttons), and
 * then applies the shared header, void, poster and date text. User actions are handed back through
 * the hosting activity's IProgressReportListAdapter, the ICheckOutListener and the DataSaveStatus
 * callback.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.ImageViewerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Adapter over a list that the caller owns; getCount and getItem read it directly, so changes to
 * that list show after the list view asks again.
 */
public class ProgressReportListAdapter extends BaseAdapter {

	private static final String TAG = "ProgressReportListAdapter";
	/**
	 * Resident whose reference number is used for voiding and whose profile opens the care-plan
	 * dialog.
	 */
	PatientProfile theResident;

	/**
	 * One entry per row; getView reads both its string map and its SOAP-object map.
	 */
	ArrayList<KeyValueObject> listObjects;

	CommonUtils commonUtils;
	private FragmentActivity mContext = null;

	/**
	 * FeatureID values; 1 and 2 select the vital-sign layout and every other value the standard
	 * layout.
	 */
	public final static int DAILYREPORT_FEATUREID_VITALSIGNNEWS = 1;
	public final static int DAILYREPORT_FEATUREID_VITALSIGNPLUS = 2;
	public final static int DAILYREPORT_FEATUREID_NOKMESSAGE = 3;
	public final static int DAILYREPORT_NIGHT_CHECK_LIST = 4;
	private IProgressReportListAdapter mListener;

	/**
	 * Static, so every construction of the adapter overwrites these resolved colours for all
	 * instances.
	 */
	private static int COLOR_LESS_FREQUENCY;
	private static int COLOR_MINIMUM_FREQUENCY;
	private static int COLOR_MORE_THAN_MINIMUM_FREQUENCY;
	private static int COLOR_CONTINUOUS_FREQUENCY;

	private static final int TAG_ID = 0x01000016;

	CryptLib _cryptLib;

	/**
	 * Created fresh on every getView call and never stored as a view tag. Fields that one layout
	 * does not bind stay null, which the null checks in getView rely on.
	 */
	private class ViewHolder {

		// item_list_progress_report

		public TextView txtPosted, txtHeader, reasonForVoid, txtDate, txtNEWScore;
		public ImageView imgStateEmotion;
		public LinearLayout llReportPhotos;
		public ImageView mShowVoice;
		public LinearLayout checkInLayout;
		TextView checkInTime, checkOutTime, durationHours;
		ImageView imgPhoto1, imgPhoto2;
		Button btnCheckOut, btnDynamicCarePlanDetails;
		Button btnVoid;
		public TextView voidBy, voidDate;
		public LinearLayout voidByLayout;

		// item_list_progress_report_vitalsign
		public TextView txtSubHeader;

	}

	/**
	 * Category label; "Night Check" switches on the last-row check-out handling in getView.
	 */
	String selectedText;
	/**
	 * Flag read with CommonFunctions.isTrue; when it holds, the user may void reports created by
	 * others.
	 */
	String AuthorizedForVoid;
	/**
	 * Logged-in user's id, compared with each row's CreatedByUserID to allow voiding one's own
	 * reports.
	 */
	int loginUserID;
	KtCommonUtils.DataSaveStatus saveListener;

	public ProgressReportListAdapter(PatientProfile theResident,
									 FragmentActivity context, ArrayList<KeyValueObject> list, ICheckOutListener checkOutListener,
									 String categoryID, String selectedCategory, String authorizedForVoid, KtCommonUtils.DataSaveStatus saveListener) {
		this.theResident = theResident;
		mContext = context;
		listObjects = list;
		commonUtils = new CommonUtils();
		this.bindCategoryID = categoryID;
		// The activity must implement IProgressReportListAdapter, or this cast throws
		// ClassCastException during construction.
		mListener = (IProgressReportListAdapter) context;

		COLOR_LESS_FREQUENCY = context.getResources().getColor(R.color.news_less_freq);
		COLOR_MINIMUM_FREQUENCY = context.getResources().getColor(R.color.news_minimum_freq);
		COLOR_MORE_THAN_MINIMUM_FREQUENCY = context.getResources().getColor(R.color.news_more_than_minimum_freq);
		COLOR_CONTINUOUS_FREQUENCY = context.getResources().getColor(R.color.news_continuous_freq);
		_cryptLib = CryptHelper.getCryptLibObj();
		this.checkOutListener = checkOutListener;
		this.selectedText = selectedCategory;
		this.AuthorizedForVoid = authorizedForVoid;

		// Read once here, so a later change of logged-in user is not seen by an adapter that
		// already exists.
		loginUserID = CommonUtils
				.convertInteger(SharedPreferenceUtils.getUserDetails(mContext).getUserId());

		this.saveListener = saveListener;
	}

	@Override
	public int getCount() {

		return listObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return listObjects.get(position);
	}

	/**
	 * Ids are positions, so they change when rows are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Category id; "-1" enables the check-out button for open check-ins outside the "Night Check"
	 * category.
	 */
	String bindCategoryID;

	/**
	 * Shared by both photo views; opens the viewer with the single URL that getView stored under
	 * R.string.viewtag_image on the tapped view.
	 */
	View.OnClickListener listenerPhotos = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			Intent intent = new Intent(mContext, ImageViewerActivity.class);

			ArrayList<String> photoUrls = new ArrayList<String>();
			String imageResourcePath = CommonFunctions.convertToString(v.getTag(R.string.viewtag_image));
			photoUrls.add(imageResourcePath);
			intent.putExtra("PHOTO_RETREIVEFROMWEBSERVICE", true);
			intent.putStringArrayListExtra("PHOTO_URLS", photoUrls);
			intent.putExtra("PHOTO_SELECTED_POSITION", 0);
			mContext.startActivity(intent);
		}
	};

	/**
	 * Inflates a new row on every call and ignores convertView, so no state from a recycled row
	 * carries over.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = new ViewHolder();

		final HashMap<String, String> keyValues = listObjects.get(position).getMapKeyValue();

		HashMap<String, SoapObject> soapObjectPropertys = listObjects.get(position).getMapkeySoapObject();

		// FeatureID must be present and numeric, because parseInt throws on null or non-numeric
		// text.
		int featureID = Integer.parseInt(keyValues.get("FeatureID"));
		String notes = CommonFunctions.convertToString(keyValues.get("ProgressNotes"));
		// Notes arrive encrypted; the decrypted text becomes the header and decides whether a
		// Night Check row is hidden.
		String decodeTxt = _cryptLib.decrypt(notes);
		String isRFIDCheckIn = keyValues.get("IsRFIDCheckIn");
		String isvoided = keyValues.get("IsVoid");
		String reasonForvoid = keyValues.get("ReasonForVoid");
		String canVoid = keyValues.get("CanVoid");


		if (featureID == DAILYREPORT_FEATUREID_VITALSIGNNEWS
				|| featureID == DAILYREPORT_FEATUREID_VITALSIGNPLUS) {
			convertView = View.inflate(mContext, R.layout.item_list_progress_report_vitalsign, null);

			viewHolder.txtPosted = (TextView) convertView.findViewById(R.id.txtPosted);
			viewHolder.txtHeader = (TextView) convertView.findViewById(R.id.txtHeader);
			viewHolder.txtSubHeader = (TextView) convertView.findViewById(R.id.txtSubHeader);

			viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);

			viewHolder.txtNEWScore = (TextView) convertView.findViewById(R.id.txtNEWScore);

			String subNotes = CommonFunctions.convertToString(keyValues.get("ProgressSubNotes"));
			viewHolder.txtSubHeader.setText(subNotes);
			viewHolder.txtSubHeader.setVisibility(View.VISIBLE);

			// FinalScore must parse as an integer for both vital-sign features, even though only
			// feature 1 shows it.
			int showID = Integer.parseInt(keyValues.get("FinalScore"));
			int monitoringFrequencyID = CommonFunctions
					.getIntValue(keyValues.get("MonitoringFrequencyValue"));

			// The frequency id is stored as the badge's tag so the click listener can send it on.
			if (featureID == DAILYREPORT_FEATUREID_VITALSIGNNEWS) {
				viewHolder.txtNEWScore.setText(showID + "");
				viewHolder.txtNEWScore.setVisibility(View.VISIBLE);
				viewHolder.txtNEWScore.setTag(monitoringFrequencyID);
			} else {
				viewHolder.txtNEWScore.setVisibility(View.GONE);
			}

			// Example: frequency 2 gives the more-than-minimum colour, while 0, a missing value or
			// any value above 3 falls through to the less-frequency colour.
			if (monitoringFrequencyID == 1) {
				viewHolder.txtNEWScore.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
			} else if (monitoringFrequencyID == 2) {
				viewHolder.txtNEWScore.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
			} else if (monitoringFrequencyID == 3) {
				viewHolder.txtNEWScore.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
			} else {
				viewHolder.txtNEWScore.setBackgroundColor(COLOR_LESS_FREQUENCY);
			}

			viewHolder.txtNEWScore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mListener != null) {
						// The first argument is always 0; only the tagged frequency id comes from
						// the row.
						mListener.ProgressReportVitalSignScoreClicked(0, CommonFunctions.getIntValue(
								v.getTag()));
					}

				}
			});

		} else {
			// Standard row layout; only this branch binds the void, photo, audio and check-in
			// views.
			convertView = View.inflate(mContext, R.layout.item_list_progress_report, null);

			viewHolder.txtPosted = (TextView) convertView.findViewById(R.id.txtPosted);
			viewHolder.txtHeader = (TextView) convertView.findViewById(R.id.txtHeader);
			viewHolder.reasonForVoid = (TextView) convertView.findViewById(R.id.reasonForVoid);
			viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);

			viewHolder.imgStateEmotion = (ImageView) convertView.findViewById(R.id.imgStateEmotion);

			viewHolder.llReportPhotos = (LinearLayout) convertView.findViewById(R.id.llReportPhotos);

			viewHolder.imgPhoto1 = (ImageView) convertView.findViewById(R.id.imgPhoto1);
			viewHolder.imgPhoto2 = (ImageView) convertView.findViewById(R.id.imgPhoto2);

			viewHolder.mShowVoice = (ImageView) convertView.findViewById(R.id.mShowVoice);

			viewHolder.checkInLayout = (LinearLayout) convertView.findViewById(R.id.checkInLayout);
			viewHolder.checkInTime = (TextView) convertView.findViewById(R.id.checkInTime);
			viewHolder.checkOutTime = (TextView) convertView.findViewById(R.id.checkOutTime);
			viewHolder.durationHours = (TextView) convertView.findViewById(R.id.durationHours);
			viewHolder.btnCheckOut = (Button) convertView.findViewById(R.id.btnCheckOut);

			viewHolder.btnDynamicCarePlanDetails = (Button) convertView.findViewById(R.id.btnDynamicCarePlanDetails);
			viewHolder.btnVoid = (Button) convertView.findViewById(R.id.btnVoid);

            viewHolder.voidByLayout = (LinearLayout) convertView.findViewById(R.id.voidByLayout);
            viewHolder.voidBy = (TextView) convertView.findViewById(R.id.voidBy);
            viewHolder.voidDate = (TextView) convertView.findViewById(R.id.voidDate);

            // EmotionID must be present and numeric here, since parseInt throws otherwise.
            int emotionID = Integer.parseInt(keyValues.get("EmotionID"));

			// Ids 1 to 6 map to icons from sad to very happy; any other id hides the icon.
			viewHolder.imgStateEmotion.setVisibility(View.VISIBLE);
			// Emotion Icon code start
			if (emotionID == 1) {
				viewHolder.imgStateEmotion.setImageResource(R.drawable.emotionalicon_sad);
			} else if (emotionID == 2) {
				viewHolder.imgStateEmotion.setImageResource(R.drawable.emotionalicon_angry);
			} else if (emotionID == 3) {
				viewHolder.imgStateEmotion.setImageResource(R.drawable.emotionalicon_calm);
			} else if (emotionID == 4) {
				viewHolder.imgStateEmotion.setImageResource(R.drawable.emotionalicon_contented);
			} else if (emotionID == 5) {
				viewHolder.imgStateEmotion.setImageResource(R.drawable.emotionalicon_happy);
			} else if (emotionID == 6) {
				viewHolder.imgStateEmotion.setImageResource(R.drawable.emotionalicon_veryhappy);
			} else {
				viewHolder.imgStateEmotion.setVisibility(View.GONE);
			}
			// Emotion icon code end
			if (CommonFunctions.getIntValue(keyValues.get("HasAudio")) == 1) {
				// The URL is read when the icon is tapped, from the final map captured by the
				// listener.
				viewHolder.mShowVoice.setVisibility(View.VISIBLE);
				viewHolder.mShowVoice.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mContext != null) {
							String audioFileURl = CommonFunctions.convertToString(keyValues.get("AudioFileAccessURL"));

							MediaUtilFunctions mediaUtilFunctions = new MediaUtilFunctions();
							mediaUtilFunctions.showDocPreview(Uri.parse(audioFileURl), mContext, true, "1.3gp");

						}
					}
				});
			} else {
				viewHolder.mShowVoice.setVisibility(View.GONE);
			}

			// Collects every non-null property value of every SoapObject child under
			// ProgressReportFiles, in order; children that are not SoapObjects are skipped.
			ArrayList<String> photoResourceFIelds = new ArrayList<String>();

			if (soapObjectPropertys != null) {
				SoapObject progressReportFiles = soapObjectPropertys.get("ProgressReportFiles");
				if (progressReportFiles != null) {
					for (int i = 0; i < progressReportFiles.getPropertyCount(); i++) {
						if (progressReportFiles.getProperty(i) instanceof SoapObject) {
							SoapObject photeos = (SoapObject) progressReportFiles.getProperty(i);

							for (int j = 0; j < photeos.getPropertyCount(); j++) {
								PropertyInfo photoCount = new PropertyInfo();
								photeos.getPropertyInfo(j, photoCount);
								if (photoCount.getValue() != null) {
									photoResourceFIelds.add(photoCount.getValue().toString());

								}
							}
						}

					}
				}

			}

			String photourl1 = "";
			String photourl2 = "";
			// Only the first two collected URLs are used, so a row shows at most two thumbnails
			// and any further files are not displayed.
			for (int i = 0; i < photoResourceFIelds.size(); i++) {

				if (i == 0) {
					photourl1 = photoResourceFIelds.get(i);
				} else if (i == 1) {
					photourl2 = photoResourceFIelds.get(i);
				}
			}

			// Both thumbnails start hidden and are shown only when their URL is non-empty.
			viewHolder.imgPhoto1.setVisibility(View.GONE);
			viewHolder.imgPhoto2.setVisibility(View.GONE);

			if (!CommonFunctions.isNullOrEmpty(photourl1)) {
				viewHolder.imgPhoto1.setVisibility(View.VISIBLE);
				viewHolder.imgPhoto1.setImageResource(R.drawable.imageplaceholder);

				// Shows a placeholder first, then loads and resizes the image on the shared
				// image-download pool; the URL tag lets listenerPhotos open the full image.
				LoadEncryptedImage loadImage = new LoadEncryptedImage(mContext, photourl1, viewHolder.imgPhoto1);
				loadImage.isResizeImage = true;
				loadImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
				viewHolder.imgPhoto1.setTag(R.string.viewtag_image, photourl1);
				viewHolder.imgPhoto1.setOnClickListener(listenerPhotos);
			}

			if (!CommonFunctions.isNullOrEmpty(photourl2)) {
				viewHolder.imgPhoto2.setVisibility(View.VISIBLE);
				viewHolder.imgPhoto2.setImageResource(R.drawable.imageplaceholder);

				LoadEncryptedImage loadImage = new LoadEncryptedImage(mContext, photourl2, viewHolder.imgPhoto2);
				loadImage.isResizeImage = true;
				loadImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
				viewHolder.imgPhoto2.setTag(R.string.viewtag_image, photourl2);
				viewHolder.imgPhoto2.setOnClickListener(listenerPhotos);
			}

			// Server timestamps with seconds; a blank value leaves the matching DateTime null.
			final String timeIn = keyValues.get("CheckInTime");
			final String timeOut = keyValues.get("CheckOutTime");

			DateTime dateTimeFrom = null;
			DateTime dateTimeTo = null;
			if (!Strings.isEmptyOrWhitespace(timeIn)) {
				Calendar calCheckIn = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(timeIn);
				// Calendar months run from 0 and Joda months from 1, hence the +1 when rebuilding
				// the same wall-clock time.
				dateTimeFrom = new DateTime(calCheckIn.get(Calendar.YEAR), calCheckIn.get(Calendar.MONTH) + 1,
						calCheckIn.get(Calendar.DAY_OF_MONTH), calCheckIn.get(Calendar.HOUR_OF_DAY),
						calCheckIn.get(Calendar.MINUTE), calCheckIn.get(Calendar.SECOND));

			}
			if (!Strings.isEmptyOrWhitespace(timeOut)) {
				Calendar calCheckOut = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(timeOut);
				dateTimeTo = new DateTime(calCheckOut.get(Calendar.YEAR), calCheckOut.get(Calendar.MONTH) + 1,
						calCheckOut.get(Calendar.DAY_OF_MONTH), calCheckOut.get(Calendar.HOUR_OF_DAY),
						calCheckOut.get(Calendar.MINUTE), calCheckOut.get(Calendar.SECOND));
			}

			// With both ends known, the difference is split into calendar units and each unit that
			// is not zero is listed.
			if (dateTimeFrom != null && dateTimeTo != null) {
				Period period = new Period(dateTimeFrom, dateTimeTo, PeriodType.yearMonthDayTime());
				int years = period.getYears();
				int months = period.getMonths();
				int weeks = period.getWeeks();
				int days = period.getDays();
				int hours = period.getHours();
				int minutes = period.getMinutes();
				int seconds = period.getSeconds();
				StringBuilder sb = new StringBuilder();

				// Example: 08:15:00 to 10:20:30 the same day gives "2 hrs 5 mins 30 secs ". Equal
				// times give an empty duration, and an end before the start gives negative parts
				// that are all left out.
				if (years > 0)
					sb.append(years + " yrs ");
				if (months > 0)
					sb.append(months + " mnts ");
				if (weeks > 0)
					sb.append(weeks + " wks ");
				if (days > 0)
					sb.append(days + " days ");
				if (hours > 0)
					sb.append(hours + " hrs ");
				if (minutes > 0)
					sb.append(minutes + " mins ");
				if (seconds > 0)
					sb.append(seconds + " secs ");

				String timeDifference = sb.toString();

				viewHolder.checkInLayout.setVisibility(View.VISIBLE);
				viewHolder.checkInTime.setText("Start : "+ CommonUtils
						.convertServerDateTimeSecondsStringToClientDateTimeSecondsString(timeIn, true));
				viewHolder.checkOutTime.setText("End : "+ CommonUtils
						.convertServerDateTimeSecondsStringToClientDateTimeSecondsString(timeOut, true));
				viewHolder.durationHours.setText("Duration : "+ timeDifference);
			} else {
				// An open check-in shows its start with a blank end and duration; a row with no
				// check-in leaves the layout's default visibility.
				if (dateTimeFrom != null && dateTimeTo == null) {

					viewHolder.checkInLayout.setVisibility(View.VISIBLE);
					viewHolder.checkInTime.setText("Start : "+ CommonUtils
							.convertServerDateTimeSecondsStringToClientDateTimeSecondsString(timeIn, true));
					viewHolder.checkOutTime.setText("End : ");
					viewHolder.durationHours.setText("");

				}

			}

			// For Night Check the check-in area is always shown, and only the last row gets the
			// extra handling below.
			if (CommonFunctions.ifStringsSame(selectedText, "Night Check")) {
				viewHolder.checkInLayout.setVisibility(View.VISIBLE);

				if ((this.getCount() - 1) == position) {
					if (!Strings.isEmptyOrWhitespace(timeIn) && Strings.isEmptyOrWhitespace(timeOut)) {

						// The last row is hidden entirely when it is an open check-in whose notes
						// decrypt to empty text.
						if (CommonUtils.isStringSame(decodeTxt, "")) {
							convertView.setVisibility(View.GONE);
						}

						viewHolder.btnCheckOut.setVisibility(View.GONE);
						if (checkOutListener != null) {
							// Runs on every bind of that last row, so the listener may be called
							// repeatedly as the list redraws.
							checkOutListener.onFinishLoading(true, keyValues, position);
						}

					}
				}
			} else {

				// Outside Night Check, the button appears only for category "-1" rows that have a
				// check-in but no check-out; it passes this row's map and position.
				if ("-1".equalsIgnoreCase(bindCategoryID)) {
					if (!Strings.isEmptyOrWhitespace(timeIn) && Strings.isEmptyOrWhitespace(timeOut)) {
						viewHolder.btnCheckOut.setVisibility(View.VISIBLE);
						viewHolder.btnCheckOut.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (checkOutListener != null) {
									checkOutListener.onClickCheckOut(true, keyValues, position);
								}
							}
						});

					}
				}

			}


			// The details button shows only for a positive CarePlanID; a missing id reads as not
			// positive and hides it.
			final int carePlanID = CommonFunctions.getIntValue(keyValues.get("CarePlanID"));
			viewHolder.btnDynamicCarePlanDetails.setVisibility(carePlanID > 0 ? View.VISIBLE : View.GONE);
			viewHolder.btnDynamicCarePlanDetails.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DynamicCarePlanDetailsDialog
							.newInstance(theResident, carePlanID)
							.show(mContext.getSupportFragmentManager(), DynamicCarePlanDetailsDialog.TAG);
				}
			});


			final int progressReportId = CommonFunctions.getIntValue(keyValues.get("PatientProgressReportID"));
            final int createdByUserID = CommonFunctions.getIntValue(keyValues.get("CreatedByUserID"));
			final int backdateDayAllowVoid = CommonFunctions
					.getIntValue(keyValues.get("DailyReportVoidBackdatedDays"));

			// Voided rows never get a void button; their strike-through and void details are set
			// after this branch.
			if (CommonFunctions.isTrue(isvoided)) {
				// Do Nothing if its Void
			} else {
                // Voiding needs the row's CanVoid flag, and then either blanket authorisation or
                // the login user being the creator.
                if (CommonFunctions.isTrue(canVoid) && (
                        (CommonFunctions.isTrue(AuthorizedForVoid) || loginUserID == createdByUserID))) {
					Calendar rptDate = CommonUtils
							.convertServertoClient(keyValues.get("ProgressReportDateTime"));
					Calendar backdateDayAllowedCal = Calendar.getInstance();
					// Example: with 3 backdated days at 14:30 today, the cutoff becomes 3 days ago
					// at 00:30, because only the hour is reset. Reports dated after that cutoff
					// keep the button.
					backdateDayAllowedCal.add(Calendar.DATE, -backdateDayAllowVoid);
					backdateDayAllowedCal.set(Calendar.HOUR_OF_DAY, 0);
					viewHolder.btnVoid
							.setVisibility(rptDate.after(backdateDayAllowedCal) ? View.VISIBLE : View.GONE);
					// Confirming the prompt reports success to saveListener, if set, so the owner
					// can reload the list.
					viewHolder.btnVoid.setOnClickListener(v -> KtCommonUtils
							.promptDailyReportVoid(mContext, theResident.getPatientReferenceNo(),
									progressReportId, new KtCommonUtils.DataSaveStatus() {
										@Override
										public void onSuccess() {
											if(saveListener != null) {
												saveListener.onSuccess();
											}
										}
									}));
				}
			}

		}
		// Shared by both layouts; txtHeader, txtPosted and txtDate exist in each.
		viewHolder.txtHeader.setText(decodeTxt);

		// Strike-through is ORed into the existing paint flags so other flags are kept.
		if (CommonFunctions.isTrue(isvoided)) {
			viewHolder.txtHeader.setPaintFlags(viewHolder.txtHeader.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			// reasonForVoid and voidByLayout are null for vital-sign rows, so those rows show only
			// the strike-through.
			if (!Strings.isEmptyOrWhitespace(reasonForvoid)
					&& viewHolder.reasonForVoid != null) {
				viewHolder.reasonForVoid.setVisibility(View.VISIBLE);
				viewHolder.reasonForVoid
						.setText("Reason for void : " + CommonUtils.convertString(reasonForvoid));
			}


            final int voidBy = CommonFunctions.getIntValue(keyValues.get("VoidBy"));
			final String voidDate = keyValues.get("VoidDateTime");
            if (viewHolder.voidByLayout != null) {
                viewHolder.voidByLayout.setVisibility(View.VISIBLE);
                // The voider's id is resolved to a display name through the application object.
                viewHolder.voidBy.setText("Void By : " + MobiApplication.getUserDisplayName(voidBy));
                viewHolder.voidDate.setText(CommonUtils
                        .convertServerDateTimeSecondsStringToClientDateTimeSecondsString(voidDate, true));
            }
		}

		// RFID check-ins add a suffix to the poster line; the comparison ignores case.
		if ("Y".equalsIgnoreCase(isRFIDCheckIn)) {
			viewHolder.txtPosted
					.setText("Updated By : " + keyValues.get("UpdatedBy") + " by RFID");
		} else {
			viewHolder.txtPosted.setText("Updated By : " + keyValues.get("UpdatedBy"));
		}

		// ProgressReportDateTime is shown in client time and is also the date used for the void
		// cutoff.
		String posteddate = CommonUtils
				.convertServerDateTimeSecondsStringToClientDateTimeSecondsString(
						keyValues.get("ProgressReportDateTime"), true);
		viewHolder.txtDate.setText(posteddate);

		return convertView;
	}

	/**
	 * Check-out callbacks; onFinishLoading comes from the Night Check last row and onClickCheckOut
	 * from the check-out button.
	 */
	public interface ICheckOutListener {
		void onCheckOutButtonVisible(boolean isCheckOut, int position);

		void onFinishLoading(boolean isCheckOut, HashMap<String, String> row, int position);

		void onClickCheckOut(boolean isCheckOut, HashMap<String, String> row, int position);
	}

	/**
	 * Set from the constructor; every use in getView checks it for null.
	 */
	public ICheckOutListener checkOutListener;

	/**
	 * Must be implemented by the activity passed to the constructor; it receives clicks on the
	 * vital-sign score badge.
	 */
	public interface IProgressReportListAdapter {
		public void ProgressReportVitalSignScoreClicked(long selectedPatientProgressReportID,
														int reportMonitoringFrequencyResources);
	}

}
