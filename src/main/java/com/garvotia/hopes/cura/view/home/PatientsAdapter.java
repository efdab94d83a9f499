/*
 * Turns a list of PatientProfile objects into rows for an AdapterView. Each getView call inflates
 * one of four row layouts, chosen by selection mode, RFID-only mode and whether the patient's
 * status is "TRANSFERRED". Rows show the name, the photo, a DNAR marker and up to three priority
 * buttons whose tint pulses while they are attached to a window. The isSelected flag on each
 * profile is the shared state: the selection constructor seeds it from shared preferences, row
 * checkboxes write it, and getSelectedPatients, getSelectedPatientRefNos, selectAll and
 * unSelectAll read or reset it. stopAnimations and resumeAnimations flip a static flag on
 * PatientGridFragment and cancel or rerun the runnables held in runnableMap.
 */
package com.garvotia.hopes.cura.view.home;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.view.custom.circularimageview.CircularImageView;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestDashBoard;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetDashBoardListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetDashBoardRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PatientsAdapter extends BaseAdapter {
    private Context mContext;
    public ArrayList<PatientProfile> patients;

    private EncyrptedImageLoadHelper _encLoadHelper;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the adapter; stopAnimations removes queued runnables from it.
     */
    Handler handler;

    Runnable runnableCritical, runnable, runnableUpComing, runnableOverDue;
    /**
     * Keyed by string; stopAnimations removes every non-null value from the handler queue, and
     * resumeAnimations runs each one directly.
     */
    Map<String, Runnable> runnableMap = new HashMap<>();

    public boolean isStopped;
    RFIDListener rfidListener;
    /**
     * Set only by the selection constructor; it makes getView inflate the offline-selection layout
     * and wire the checkbox.
     */
    public boolean isSelectable=false;

    /**
     * When true, and isSelectable is false, getView uses the RFID row layout and sends row taps to
     * rfidListener.
     */
    public boolean isRFIDOnly=false;
    boolean isTransfer=false;
    /**
     * False after every constructor; getView reads it only when deciding the DNAR marker for row
     * 0.
     */
    boolean isLoaded=false;

    public static final String TAG = "PatientsAdapter";


    /**
     * Plain mode: no selection, no RFID handling, and rfidListener stays null, so row taps do
     * nothing here.
     */
    public PatientsAdapter(Context context, ArrayList<PatientProfile> values) {
        super();
        mContext = context;
        patients = values;
        _encLoadHelper = new EncyrptedImageLoadHelper();
        handler = new Handler();
        isLoaded = false;
    }
    /**
     * RFID constructor; the listener receives the adapter position of each tapped row when
     * isRFIDOnly is true.
     */
    public PatientsAdapter(Context context, ArrayList<PatientProfile> values, RFIDListener rfidListener, boolean isRFIDOnly) {
        super();
        mContext = context;
        patients = values;
        _encLoadHelper = new EncyrptedImageLoadHelper();
        handler = new Handler();
        this.rfidListener = rfidListener;
        this.isRFIDOnly=isRFIDOnly;
        isLoaded = false;
    }

    public PatientsAdapter(Context context, ArrayList<PatientProfile> values, boolean isSelectable) {
        super();
        mContext = context;
        patients = values;
        _encLoadHelper = new EncyrptedImageLoadHelper();
        handler = new Handler();
        this.isSelectable = isSelectable;
        // Pre-select residents already stored for offline mode
        Set<String> selectedresidentRefNos = SharedPreferenceUtils.getPreferenceStringSet("OfflineResidentRefNos");
        // A null or empty stored set leaves every profile's isSelected as it was.
        if(selectedresidentRefNos!=null && selectedresidentRefNos.size()>0) {
            for (String selectedRefNo : selectedresidentRefNos) {
                // Each stored reference number is compared against every profile, so duplicate
                // profiles with the same number are all marked; flags are only ever set here,
                // never cleared.
                for (PatientProfile patientProfile : values) {
                    if (CommonFunctions.ifStringsSame(patientProfile.getPatientReferenceNo(), selectedRefNo)) {
                        patientProfile.isSelected = true;
                    }
                }
            }
        }
        isLoaded=false;
    }


    @Override
    public int getCount() {
        // The catch returns 0 when patients is null, so a null list shows no rows.
        try {
            return patients.size();
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Returns an empty set when patients is null; profiles that share a reference number collapse
     * into one entry.
     */
    public Set<String> getSelectedPatientRefNos(){
        Set<String> selectedPatients = new HashSet<String>();
        if (patients != null)
            for (PatientProfile profile : patients) {
                if(profile.isSelected) {
                    selectedPatients.add(profile.getPatientReferenceNo());
                }
            }
        return selectedPatients;
    }

    @Override
    public Object getItem(int i) {
        return patients.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not distinguish rows.
        return 0;
    }

    /**
     * Each button is handled only if the inflated layout contains it (findViewById returns null
     * otherwise). Every true flag starts a new endless tint animator on that button.
     */
    public void showPriorityColors(ViewmHolder viewHolder, boolean isHighCare, boolean isOverDue, boolean isUpComing){
        if(viewHolder.btnHighCare != null) {
            viewHolder.btnHighCare.setVisibility(isHighCare ? View.VISIBLE : View.GONE);
            if(isHighCare)
                blinkBackgroundTintList(viewHolder.btnHighCare,
                        viewHolder.btnHighCare.getResources().getColor(R.color.highCareColor),
                        viewHolder.btnHighCare.getResources().getColor(R.color.highCareColorSoft));
        }
        if(viewHolder.btnOverDue != null) {
            viewHolder.btnOverDue.setVisibility(isOverDue ? View.VISIBLE : View.GONE);
            if(isOverDue)
                blinkBackgroundTintList(viewHolder.btnOverDue,
                        viewHolder.btnOverDue.getResources().getColor(R.color.overDueTaskColor),
                        viewHolder.btnOverDue.getResources().getColor(R.color.overDueTaskColorSoft));
        }
        if(viewHolder.btnUpComing != null) {
            viewHolder.btnUpComing.setVisibility(isUpComing ? View.VISIBLE : View.GONE);
            if(isUpComing)
                blinkBackgroundTintList(viewHolder.btnUpComing,
                    viewHolder.btnUpComing.getResources().getColor(R.color.upcomingTaskColor),
                        viewHolder.btnUpComing.getResources().getColor(R.color.upcomingTaskColorSoft));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PatientProfile profile = patients.get(position);
        View view = null;
        if(isSelectable) {
            // The cast requires mContext to be an Activity; any other Context type throws
            // ClassCastException.
            LayoutInflater vi = ((Activity) mContext).getLayoutInflater();
            view = vi.inflate(R.layout.item_list_patient_offlinemode_selection, parent, false);
        }
        else {
            if(isRFIDOnly) {
                LayoutInflater vi = ((Activity) mContext).getLayoutInflater();
                view = vi.inflate(R.layout.item_list_patient_rfid, parent, false);
            }
            else{
                if(CommonFunctions.ifStringsSame(profile.getPatientStatus(), "TRANSFERRED")){
                    LayoutInflater vi = ((Activity) mContext).getLayoutInflater();
                    view = vi.inflate(R.layout.item_list_patient_transfer, parent, false);
                }
                else {
                    LayoutInflater vi = ((Activity) mContext).getLayoutInflater();
                    view = vi.inflate(R.layout.item_list_patient_new_design, parent, false);
                }
            }
        }

        final ViewmHolder viewHolder = new ViewmHolder();
        viewHolder.circularImageView = (CircularImageView) view.findViewById(R.id.circularImageView);
        viewHolder.title = (TextView) view.findViewById(androidx.media.R.id.title);
        viewHolder.rlImageContainer = (RelativeLayout) view.findViewById(R.id.rlImageContainer);
        viewHolder.rlNotificaltionLevelOne = (RelativeLayout) view.findViewById(R.id.rlNotificaltionLevelOne);
        viewHolder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        viewHolder.rfid = (FloatingActionButton) view.findViewById(R.id.rfid);
        viewHolder.dnar = (FloatingActionButton) view.findViewById(R.id.dnar);
        viewHolder.btnHighCare = (FloatingActionButton) view.findViewById(R.id.btnHighCare);
        viewHolder.btnOverDue = (FloatingActionButton) view.findViewById(R.id.btnOverDue);
        viewHolder.btnUpComing = (FloatingActionButton) view.findViewById(R.id.btnUpComing);


        // The holder is stored as the view tag, but getView never reads it back because it always
        // inflates fresh.
        view.setTag(viewHolder);

        // Not every row layout has a checkbox, hence the null guard.
        if(viewHolder.checkbox != null) {
            if (isSelectable) {
                viewHolder.checkbox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkbox.setVisibility(View.GONE);
            }
        }

        // The RFID button is shown only when profile.RFID has non-whitespace text; for example, "
        // " hides it.
        if(isRFIDOnly) {
            if (Strings.isEmptyOrWhitespace(profile.RFID)) {
                viewHolder.rfid.hide();
            } else {
                viewHolder.rfid.show();
            }
        }

        // Placeholder image, border and shadow are set on every row before displayResizedImage is
        // called below.
        viewHolder.circularImageView.setBorderColor(mContext.getResources().getColor(R.color.white));
        viewHolder.circularImageView.setImageResource(R.drawable.imageplaceholderperson);
        viewHolder.circularImageView.clearAnimation();
        viewHolder.circularImageView.setShadowColor(mContext.getResources().getColor(R.color.blue_main_background));

        if (profile != null) {
            if (profile.getPatientName() != null) {
                // The name is trimmed before display; a null name leaves the layout's default
                // text.
                viewHolder.title.setText(profile.getPatientName().trim());
            }
        }

        if (profile != null) {
            if (viewHolder.dnar != null) {
                // The marker starts hidden. It is shown only when DNAREnabled passes
                // CommonFunctions.isTrue or equals "True" ignoring case; any other value leaves it
                // hidden.
                viewHolder.dnar.hide();

                if(position != 0) {
                    if (CommonFunctions.isTrue(profile.DNAREnabled) || "True".equalsIgnoreCase(profile.DNAREnabled)) {
                        viewHolder.dnar.show();
                    } else if (CommonFunctions.isFalse(profile.DNAREnabled) || "False".equalsIgnoreCase(profile.DNAREnabled)) {
                        viewHolder.dnar.hide();
                    }
                }
                else if(position == 0){
                    if(!isLoaded && !viewHolder.dnar.isShown()){
                        if (CommonFunctions.isTrue(profile.DNAREnabled) || "True".equalsIgnoreCase(profile.DNAREnabled)) {
                            viewHolder.dnar.show();
                        } else if (CommonFunctions.isFalse(profile.DNAREnabled) || "False".equalsIgnoreCase(profile.DNAREnabled)) {
                            viewHolder.dnar.hide();
                        }
                    }
                }
            }

            // This chain makes one call for each combination of the three flags. For example,
            // critical plus upcoming without overdue gives (true, false, true). When none is set,
            // no call is made and the buttons keep the visibility from the layout XML.
            if(profile.isInCriticalList() && profile.hasOverDueTask && profile.hasUpComingTask){
                showPriorityColors(viewHolder, true, true, true);
            }
            else if(profile.isInCriticalList() && profile.hasOverDueTask){
                showPriorityColors(viewHolder, true, true, false);
            }
            else if(profile.isInCriticalList() && profile.hasUpComingTask){
                showPriorityColors(viewHolder, true, false, true);
            }
            else if(profile.hasOverDueTask && profile.hasUpComingTask){
                showPriorityColors(viewHolder, false, true, true);
            }
            else if(profile.isInCriticalList()){
                showPriorityColors(viewHolder, true, false, false);
            }
            else if(profile.hasOverDueTask){
                showPriorityColors(viewHolder, false, true, false);
            }
            else if(profile.hasUpComingTask){
                showPriorityColors(viewHolder, false, false, true);
            }


            // The helper receives the profile's photo value and the image view that already holds
            // the placeholder.
            _encLoadHelper.displayResizedImage(profile.patientPhoto, viewHolder.circularImageView);

            if (isSelectable) {
                // The checkbox is restored from the profile so rebuilt rows keep their selection.
                viewHolder.checkbox.setChecked(profile.isSelected);
                viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        profile.isSelected = viewHolder.checkbox.isChecked();
                    }
                });
                // A tap anywhere on the row flips the checkbox, then callOnClick runs the listener
                // above so the new state is copied into the profile. The flip must come first, or
                // the old state would be stored.
                viewHolder.rlNotificaltionLevelOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.checkbox.setChecked(!viewHolder.checkbox.isChecked());
                        viewHolder.checkbox.callOnClick();
                    }
                });
            }

            // Position is captured from getView; with a null listener the tap is ignored.
            if(isRFIDOnly){
                viewHolder.rlNotificaltionLevelOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(rfidListener != null){
                            rfidListener.onItemClick(position);
                        }
                    }
                });
            }
        }

        return view;
    }

    /**
     * Holds the looked-up child views; a field stays null when the inflated layout lacks that id.
     */
    private static class ViewmHolder {
        private CircularImageView circularImageView;
        private TextView title;
        private RelativeLayout rlImageContainer;
        private RelativeLayout rlNotificaltionLevelOne;
        private CheckBox checkbox;
        private FloatingActionButton rfid;
        private FloatingActionButton dnar;
        private FloatingActionButton btnHighCare;
        private FloatingActionButton btnOverDue;
        private FloatingActionButton btnUpComing;
    }

    /**
     * Clears the static flag first, then removes pending posts of each stored runnable. Tint
     * animators from blinkBackgroundTintList are not affected.
     */
    public void stopAnimations() {
        PatientGridFragment.isRunnable = false;

        if(runnableMap != null){
            for (Map.Entry<String,Runnable> entry : runnableMap.entrySet()){
               if(entry.getValue() != null){
                   handler.removeCallbacks(entry.getValue());
               }
            }
        }
    }

    /**
     * Each runnable runs synchronously on the calling thread instead of being posted to the
     * handler.
     */
    public void resumeAnimations() {
        PatientGridFragment.isRunnable = true;
        if(runnableMap != null){
            for (Map.Entry<String,Runnable> entry : runnableMap.entrySet()){
                if(entry.getValue() != null){
                    entry.getValue().run();
                }
            }
        }
    }

    /**
     * Returns the selected profiles themselves, in list order.
     */
    public ArrayList<PatientProfile> getSelectedPatients(){
        ArrayList<PatientProfile> foundPatients = new ArrayList<>();
        for(PatientProfile patient : patients){
            if(patient.isSelected){
                foundPatients.add(patient);
            }
        }

        return foundPatients;
    }

    /**
     * After setting every flag, notifyDataSetChanged makes getView rebuild the rows so each
     * checkbox matches.
     */
    public void selectAll(){
        for(PatientProfile patient : patients){
            patient.isSelected = true;
        }
        notifyDataSetChanged();
    }

    public void unSelectAll(){
        for(PatientProfile patient : patients){
            patient.isSelected = false;
        }
        notifyDataSetChanged();
    }
    /**
     * Fetches one patient's dashboard record and shows or hides the given DNAR button from its
     * DNAREnabled value.
     */
    public static class DNARStatus extends AsyncTask<Void, Void, String> {

        Context context;
        String DNAREnabled;
        FloatingActionButton dnar;
        String patientReferenceNo;
        int position;

        public DNARStatus(Context context, FloatingActionButton dnar, String patientReferenceNo, int position) {
            this.context = context;
            this.dnar = dnar;
            this.patientReferenceNo = patientReferenceNo;
            this.position = position;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Request code 52 is both sent and checked in onResponse. Passing this to the parser
            // routes its result back into onParse of this same callback.
            WebService.doGetResidentDashBoard(52, new WebServiceInterface() {
                @Override
                public void onResponse(ResponseStatus status, SoapObject bodyIn, SoapPrimitive bodyOutPrimitive, final String soapRequest, int requestCode) {
                    if (requestCode == 52 && status != null && status.isSuccess()) {
                        new ParserGetDashBoardRecord(bodyIn, requestCode, this).execute();
                    }
                }

                @Override
                public void onError(int requestCode, MobiException ex) {

                }

                @Override
                public void onParse(int requestCode, Response response) {
                    ResponseGetDashBoardListRecord responseGetDashBoardListRecord = (ResponseGetDashBoardListRecord) response;
                    if (responseGetDashBoardListRecord != null && responseGetDashBoardListRecord.getMyPatientDashBoardHeaderDTO() != null) {
                        // The value comes from the dashboard header DTO; a null response or header
                        // skips the update.
                        DNAREnabled = responseGetDashBoardListRecord.getMyPatientDashBoardHeaderDTO().DNAREnabled;
                        // Called directly from the parse callback rather than by AsyncTask, so it
                        // runs on whichever thread delivers onParse.
                        onPostExecute(DNAREnabled);
                    }
                }
            }, new RequestDashBoard(context, patientReferenceNo), true);
            // The framework then calls onPostExecute with null, which the blank check below turns
            // into a no-op.
            return null;
        }

        @Override
        protected void onPostExecute(String DNAREnabled) {
        // Null or blank values are skipped. A value that is neither true nor false per
        // CommonFunctions leaves the button unchanged.
        if (!Strings.isEmptyOrWhitespace(DNAREnabled)) {
            try {
                if(CommonFunctions.isTrue(DNAREnabled)){
                    dnar.show();
                }
                else if(CommonFunctions.isFalse(DNAREnabled)){
                    dnar.hide();
                }
            } catch (Exception e) {
                // TAG is the outer class's static field, reachable from this static nested class.
                Log.e(TAG, e.getMessage(), e);
            }
        }
        }
    }

    /**
     * Receives the adapter position of a row tapped in RFID-only mode.
     */
    public interface RFIDListener{
        void onItemClick(int position);
    }

    /**
     * Animates the view's "backgroundColor" property from colorFrom to colorTo over 1500 ms,
     * reversing endlessly. It is not tied to the view's attach state.
     */
    private void manageBlinkEffect(FloatingActionButton button, int colorFrom, int colorTo) {
        ObjectAnimator colorAnimation = ObjectAnimator.ofInt(button, "backgroundColor", colorFrom, colorTo);
        colorAnimation.setDuration(1500);
        // ArgbEvaluator blends each colour channel separately; plain int interpolation would carry
        // between channels and produce wrong colours.
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
        colorAnimation.start();
    }

    /**
     * The first colour is the strong one and the second is the soft one. The tint goes soft to
     * strong over 1000 ms, then back again, while the button is attached to a window. Decelerate
     * factor 2 slows each half toward its end.
     */
    private void blinkBackgroundTintList(FloatingActionButton button, int currentColor, int startColor){
        // The animation runs from the soft colour (startColor) to the strong one (currentColor),
        // matching the order in the doc comment.
        ValueAnimator colorAnimator = ValueAnimator.ofInt(startColor, currentColor);
        colorAnimator.setDuration(1000);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setInterpolator(new DecelerateInterpolator(2));
        colorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // Each frame wraps the current blended colour in a single-colour ColorStateList, so all
        // button states share the same tint.
        colorAnimator.addUpdateListener((valueAnimator) ->
                button.setBackgroundTintList(ColorStateList.valueOf((int)valueAnimator.getAnimatedValue())));
        // Detaching cancels the endless animator so it stops updating an off-screen button, and
        // reattaching restarts it. The listener is never removed, so each call adds another one to
        // the button.
        button.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!colorAnimator.isStarted()) {
                    colorAnimator.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                colorAnimator.cancel();
            }
        });
        // Starts immediately as well; if the button attaches afterwards, isStarted is already true
        // and the attach callback does nothing.
        colorAnimator.start();
    }

}
