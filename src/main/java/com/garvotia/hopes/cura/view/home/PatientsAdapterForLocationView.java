/*
 * Builds the rows of a resident list and picks one of four row layouts for each resident: offline
 * selection with a checkbox, RFID selection, transferred, or the default design. Each row shows
 * the name, a placeholder replaced by the photo from the encrypted image helper, a DNAR badge, and
 * blinking high-care, overdue and upcoming badges. Selection lives in each PatientProfile's
 * isSelected flag. The checkbox, selectAll/unSelectAll and the offline constructor write that
 * flag, and getSelectedPatients/getSelectedPatientRefNos read it. A nested AsyncTask fetches an
 * encrypted image from the resident service, decrypts and Base64-decodes it, binds the bitmap, and
 * tells a listener once the last item is done.
 */
package com.garvotia.hopes.cura.view.home;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.view.custom.circularimageview.CircularImageView;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PatientsAdapterForLocationView extends BaseAdapter {
    public static final String TAG = "PatientsAdapter";
    private Activity mContext;
    public ArrayList<PatientProfile> patients;
    private EncyrptedImageLoadHelper _encLoadHelper;
    Handler handler ;
    Runnable runnable ;
    /**
     * Runnables keyed by string. stopAnimations removes them from handler, and resumeAnimations
     * runs them again directly on the calling thread.
     */
    Map<String,Runnable> runnableMap = new HashMap<>();
    ImageListener imageListener  ;
    RFIDListener rfidListener;
    /**
     * getView reads these mode flags to choose the row layout, and it checks isSelectable before
     * isRFIDOnly. isSelectable is set only by the offline-selection constructor and isRFIDOnly
     * only by the RFID constructor.
     */
    boolean isSelectable = false;
    boolean isRFIDOnly = false;
    boolean isTransfer = false;
    /**
     * Every constructor sets this to false. It is read only in getView, where it decides whether
     * row 0's DNAR badge is evaluated.
     */
    boolean isLoaded=false;
    /**
     * Used for the plain list whose photo loads report back through the ImageListener. The
     * no-argument Handler binds to the Looper of the thread that builds the adapter.
     */
    public PatientsAdapterForLocationView(Activity context, ArrayList<PatientProfile> items,ImageListener listener) {
        mContext = context;
        patients = items;
        _encLoadHelper = new EncyrptedImageLoadHelper();
        handler = new Handler();
        isLoaded = false;
        imageListener = listener;
    }
    /**
     * RFID mode: rows use the RFID layout, and a row click passes its position to the
     * RFIDListener.
     */
    public PatientsAdapterForLocationView(Activity context, ArrayList<PatientProfile> items,RFIDListener listener, boolean isrfidselectable) {
        mContext = context;
        patients = items;
        _encLoadHelper = new EncyrptedImageLoadHelper();
        handler = new Handler();
        rfidListener = listener;
        isRFIDOnly = isrfidselectable;
        isLoaded = false;
    }
    /**
     * Offline-selection mode: residents whose reference number is in the saved
     * OfflineResidentRefNos set are marked selected, so the earlier choice shows as checked. Other
     * residents keep whatever isSelected value they already had. For example, with the saved set
     * {"R1"} and items R1 and R2, only R1 is set true.
     */
    public PatientsAdapterForLocationView(Activity context, ArrayList<PatientProfile> items, boolean isselectable) {
        mContext = context;
        patients = items;
        _encLoadHelper = new EncyrptedImageLoadHelper();
        handler = new Handler();
        isSelectable = isselectable;

        Set<String> lastsavedSet = SharedPreferenceUtils.getPreferenceStringSet("OfflineResidentRefNos");
        if(lastsavedSet != null && lastsavedSet.size()>0){
            for (String str : lastsavedSet)
            {
                for (PatientProfile pt:items) {
                    if(CommonFunctions.ifStringsSame(pt.getPatientReferenceNo(),str))
                        pt.isSelected = true;
                }
            }
        }
        isLoaded =false;
    }
    @Override
    public int getCount() {
        // A null list throws inside the try, so the adapter reports zero rows instead of crashing.
        try {
            return patients.size();
        }catch (Exception e){
            return 0;
        }
    }
    public interface ImageListener {
        void onImageLoadFinished();
    }
    public interface RFIDListener {
        void onItemClick(int pos);
    }
    /**
     * Returns a set, so selected residents that share a reference number give one entry. A null
     * list gives an empty set.
     */
    public Set<String> getSelectedPatientRefNos(){
        Set<String> lastsavedSet = new HashSet<>();
        if(patients != null) {
            for (PatientProfile pt : patients) {
                if (pt.isSelected)
                    lastsavedSet.add(pt.getPatientReferenceNo());
            }
        }
        return lastsavedSet;
    }
    @Override
    public Object getItem(int position) {
        return patients.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Any field can be null when the inflated layout lacks that id, which is why getView and
     * showPriorityColors null-check several of them.
     */
    private static class ViewmHolder {
        private TextView title;
        private CircularImageView circularImageView;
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
     * Each badge is set to VISIBLE or GONE from its flag. Each one shown starts a new blink
     * animator that runs from the soft colour to the strong colour.
     */
    public void showPriorityColors(ViewmHolder viewHolder, boolean isHighCare,boolean isOverdue, boolean isUpComing){
        if (viewHolder.btnHighCare != null) {
            viewHolder.btnHighCare.setVisibility(isHighCare ? View.VISIBLE : View.GONE);

            // Blink view If has High Priority
            if (isHighCare) {
                blinkBackgroundTintList(
                        viewHolder.btnHighCare,
                        viewHolder.btnHighCare
                                .getResources()
                                .getColor(R.color.highCareColor),
                        viewHolder.btnHighCare
                                .getResources()
                                .getColor(R.color.highCareColorSoft));
            }
        }
        if (viewHolder.btnOverDue != null) {
            viewHolder.btnOverDue.setVisibility(isOverdue ? View.VISIBLE : View.GONE);

            // Blink view If has Over due Task
            if (isOverdue) {
                blinkBackgroundTintList(
                        viewHolder.btnOverDue,
                        viewHolder.btnOverDue
                                .getResources()
                                .getColor(R.color.overDueTaskColor),
                        viewHolder.btnOverDue
                                .getResources()
                                .getColor(R.color.overDueTaskColorSoft));
            }
        }
        if (viewHolder.btnUpComing != null) {
            viewHolder.btnUpComing.setVisibility(isUpComing ? View.VISIBLE : View.GONE);

            // Blink view If has Up Coming Task
            if (isUpComing) {
                blinkBackgroundTintList(
                        viewHolder.btnUpComing,
                        viewHolder.btnUpComing
                                .getResources()
                                .getColor(R.color.upcomingTaskColor),
                        viewHolder.btnUpComing
                                .getResources()
                                .getColor(R.color.upcomingTaskColorSoft));
            }
        }
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // The convertView argument is overwritten, so every call inflates a new row and builds a
        // new holder. Blink animators and click listeners are therefore attached to a fresh view
        // each time.
        ViewmHolder holder = null;
        final PatientProfile patient = patients.get(position);
        if(isSelectable)
            view = mContext.getLayoutInflater().inflate(R.layout.item_list_patient_offlinemode_selection, parent, false);
        else if(isRFIDOnly)
            view = mContext.getLayoutInflater().inflate(R.layout.item_list_patient_rfid, parent, false);
        else if(CommonFunctions.ifStringsSame(patient.getPatientStatus(), "TRANSFERRED"))
            view = mContext.getLayoutInflater().inflate(R.layout.item_list_patient_transfer, parent, false);
        else
            view = mContext.getLayoutInflater().inflate(R.layout.item_list_patient_new_design, parent, false);
        holder = new ViewmHolder();

        holder.circularImageView = (CircularImageView) view.findViewById(R.id.circularImageView);
        holder.title = (TextView) view.findViewById(androidx.media.R.id.title);
        holder.rlImageContainer = (RelativeLayout) view.findViewById(R.id.rlImageContainer);
        holder.rlNotificaltionLevelOne = (RelativeLayout) view.findViewById(R.id.rlNotificaltionLevelOne);
        holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        holder.rfid = (FloatingActionButton) view.findViewById(R.id.rfid);
        holder.dnar = (FloatingActionButton) view.findViewById(R.id.dnar);
        holder.btnHighCare = (FloatingActionButton) view.findViewById(R.id.btnHighCare);
        holder.btnOverDue = (FloatingActionButton) view.findViewById(R.id.btnOverDue);
        holder.btnUpComing = (FloatingActionButton) view.findViewById(R.id.btnUpComing);

        view.setTag(holder);

        // The checkbox is visible only in selection mode. Layouts without one are skipped by the
        // null check.
        if(holder.checkbox != null){
            if(isSelectable){
                holder.checkbox.setVisibility(View.VISIBLE);
            } else{
                holder.checkbox.setVisibility(View.GONE);
            }
        }
        // In RFID mode the RFID badge appears only when the resident's RFID text has some
        // non-whitespace character.
        if(isRFIDOnly){
            if(Strings.isEmptyOrWhitespace(patient.RFID))
                holder.rfid.hide();
            else
                holder.rfid.show();
        }
        // The image is reset to the placeholder before the photo is requested, so the row shows it
        // until displayResizedImage binds the real photo.
        holder.circularImageView.setBorderColor(mContext.getResources().getColor(R.color.white));
        holder.circularImageView.setImageResource(R.drawable.imageplaceholderperson);
        holder.circularImageView.clearAnimation();
        holder.circularImageView.setShadowColor(mContext.getResources().getColor(R.color.blue_main_background));

        if(patient != null) {
            if(patient.getPatientName()!= null)
                holder.title.setText(patient.getPatientName().trim());

            // The badge is hidden first. It is shown when DNAREnabled passes
            // CommonFunctions.isTrue or equals "True" ignoring case. Rows after 0 are evaluated on
            // every call. Row 0 is evaluated only while isLoaded is false and the badge is not
            // currently shown.
            if(holder.dnar != null) {
                holder.dnar.hide();

                //show DNAR on priority
                if (position!=0) {
                    if (CommonFunctions.isTrue(patient.DNAREnabled) || "True".equalsIgnoreCase(patient.DNAREnabled)) {
                        holder.dnar.show();
                    } else if (CommonFunctions.isFalse(patient.DNAREnabled) || "False".equalsIgnoreCase(patient.DNAREnabled)) {
                        holder.dnar.hide();
                    }
                }else if(position==0 && !isLoaded) {
                    if (!holder.dnar.isShown()) {
                        if (CommonFunctions.isTrue(patient.DNAREnabled) || "True".equalsIgnoreCase(patient.DNAREnabled)) {
                            holder.dnar.show();
                        } else if (CommonFunctions.isFalse(patient.DNAREnabled) || "False".equalsIgnoreCase(patient.DNAREnabled)) {
                           holder.dnar.hide();
                        }
                    }
                }
            }
            // This chain covers all seven non-empty combinations of critical, overdue and
            // upcoming, most specific first, and each branch sets all three badges. For example,
            // critical plus upcoming gives (true, false, true). When no flag is set, no call is
            // made and the badges keep the layout's default visibility.
            if(patient.isInCriticalList() && patient.hasOverDueTask && patient.hasUpComingTask){
                showPriorityColors(holder, true, true, true);
            } else if(patient.isInCriticalList() && patient.hasOverDueTask){
                showPriorityColors(holder, true, true, false);
            } else if(patient.isInCriticalList() && patient.hasUpComingTask){
                showPriorityColors(holder, true, false, true);
            } else if(patient.hasOverDueTask && patient.hasUpComingTask){
                showPriorityColors(holder, false, true, true);
            } else  if(patient.isInCriticalList()){
                showPriorityColors(holder, true, false, false);
            } else if(patient.hasOverDueTask){
                showPriorityColors(holder, false, true, false);
            } else if(patient.hasUpComingTask){
                showPriorityColors(holder, false, false, true);
            }
            _encLoadHelper.displayResizedImage(patient.patientPhoto, holder.circularImageView);

            // A checkbox click copies its checked state into patient.isSelected. The row click
            // toggles the box and then calls callOnClick, because setChecked alone does not fire
            // the click listener that updates the resident.
            if(isSelectable){
                holder.checkbox.setChecked(patient.isSelected);
                final ViewmHolder finalHolder = holder;
                holder.checkbox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        patient.isSelected = finalHolder.checkbox.isChecked();
                    }
                });

                holder.rlNotificaltionLevelOne.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finalHolder.checkbox.setChecked(!finalHolder.checkbox.isChecked());
                        finalHolder.checkbox.callOnClick();
                    }
                });
            }
            // An RFID row click reports the adapter position that was captured when the row was
            // built.
            if(isRFIDOnly) {
                holder.rlNotificaltionLevelOne.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(rfidListener != null)
                            rfidListener.onItemClick(position);
                    }
                });
            }
        }
        return view;
    }

    /**
     * Clears the static PatientGridFragment.isRunnable flag and removes every pending runnable in
     * runnableMap from handler. The ValueAnimators started by blinkBackgroundTintList are not
     * affected.
     */
    public void stopAnimations(){
        PatientGridFragment.isRunnable = false;
        if(runnableMap!=null) {
            for (Map.Entry<String, Runnable> entry : runnableMap.entrySet()) {
                if(entry.getValue()!=null)
                    handler.removeCallbacks(entry.getValue());
            }
        }
    }
    /**
     * Sets the static flag to true before it runs each stored runnable immediately on the caller's
     * thread.
     */
    public void resumeAnimations(){
        PatientGridFragment.isRunnable = true;
        if(runnableMap!=null) {
            for (Map.Entry<String, Runnable> entry : runnableMap.entrySet()) {
                if(entry.getValue()!=null)
                    entry.getValue().run();
            }
        }
    }
    /**
     * Returns a new list of the flagged residents in adapter order.
     */
    public ArrayList<PatientProfile> getSelectedPatients() {
        ArrayList<PatientProfile> selected = new ArrayList<>();
        for (PatientProfile p : patients) {
            if(p.isSelected)
                selected.add(p);
        }
        return selected;
    }

    /**
     * Changes every resident's flag, then notifyDataSetChanged redraws the rows so the checkboxes
     * show the new state.
     */
    public void selectAll() {
        for (PatientProfile p : patients) {
            p.isSelected = true;
        }
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        for (PatientProfile p : patients) {
            p.isSelected = false;
        }
        notifyDataSetChanged();
    }
    private void blinkBackgroundTintList(
            FloatingActionButton view,
            int blinkColor,
            int originalColor) {
        int colorFrom = originalColor;
        int colorTo = blinkColor;
        // ArgbEvaluator blends each colour channel separately, starting at originalColor and
        // moving to blinkColor. DecelerateInterpolator(2f) makes most of the change happen early
        // in each leg.
        ValueAnimator colorAnimation = ValueAnimator.ofInt(colorFrom, colorTo);
        colorAnimation.setDuration(1000); // milliseconds
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.setInterpolator(new DecelerateInterpolator(2f));
        // Each leg takes 1000 ms and REVERSE plays it back, so one full soft to strong to soft
        // pulse takes 2 s. It repeats while the view is attached, is cancelled when the view
        // leaves the window, and starts again if the view is attached again.
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
        colorAnimation.addUpdateListener(
                animator -> {
                    int animatedValue = (int) animator.getAnimatedValue();
                    view.setBackgroundTintList(
                            ColorStateList.valueOf(animatedValue));
                });
        colorAnimation.start();
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The isStarted check keeps an animator that is already running from restarting
                // when the view is attached.
                if (!colorAnimation.isStarted())
                    colorAnimation.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                colorAnimation.cancel();
            }
        });
    }
    /**
     * doInBackground runs the HTTP GET off the main thread, and onPostExecute binds the result on
     * the main thread. Any failure while fetching turns into an empty string instead of an
     * exception.
     */
    public static class MyAsyncTask extends AsyncTask<Void, Void, String> {
        String url;
        ImageView imageView;
        ImageListener listener;
        boolean isLastItem;
        public MyAsyncTask(String url, ImageView imageView, ImageListener l, boolean isLastItem){
            this.url = url;
            this.imageView = imageView;
            this.listener = l;
            this.isLastItem = isLastItem;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return executeGet(url);
        }

        public String executeGet(String url) {
            // Priority 4 is one step below Thread.NORM_PRIORITY (5), so image fetches yield to
            // normal-priority work.
            Thread.currentThread().setPriority(4);
            HttpURLConnection con = null;
            try {
                // The argument is the query string. For example, "a=1" becomes the service base
                // plus "/ResidentService.svc/GetImage?a=1&IsResize=0".
                url = Request.getJSON_END_URL() + "/ResidentService.svc/GetImage?" + url;
                url = url + "&IsResize=0";
                Log.d(TAG, "executeGet : " + url);
                URL obj = new URL(url);

                con = (HttpURLConnection) obj.openConnection();

                // optional default is GET
                con.setRequestMethod("GET");

                // Both the connect and read timeouts are 10 s. A timeout throws, the catch returns
                // "", and finally still disconnects.
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);
                con.connect();

                return (readStream(con.getInputStream()));
            } catch (Exception ex) {
                return "";
            } finally {
                if (con != null)
                    con.disconnect();
            }
        }

        /**
         * Lines are joined without separators, so the body arrives as one string for Gson to
         * parse. A read error returns "".
         */
        private String readStream(InputStream stream) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                if (stream != null) {
                    stream.close();
                }
                return response.toString();
            } catch (Exception ex) {
                return "";
            }
        }

        /**
         * The listener is called only for the task marked as the last item, and only when binding
         * did not throw. Errors are logged and not rethrown.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                bindImage(result, imageView);
                if (listener != null && isLastItem)
                    listener.onImageLoadFinished();
            }catch (Exception e){
                Log.d(TAG,e.getMessage(),e);
            }
        }

        /**
         * Gson parses an empty response to null, so a failed fetch skips binding. Otherwise the
         * result is decrypted, Base64-decoded to bytes and decoded to a bitmap. The bitmap is set
         * only if decoding succeeded and MobiApplication has a current activity.
         */
        void bindImage(String res,ImageView imageview) {
            Gson gson = new Gson();
            LoadEncryptedImage.ImageResponseItem imgdetail = gson.fromJson(res, LoadEncryptedImage.ImageResponseItem.class);

            if (imgdetail != null && !CommonFunctions.isNullOrEmpty(imgdetail.getResult())) {

                String decryptData = CryptHelper.getCryptLibObj().decrypt(CommonFunctions.convertToString(imgdetail.getResult()));
                byte[] decodedString = Base64.decode(decryptData, Base64.DEFAULT);
                final Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                if (decodedByte != null && MobiApplication.currentActivity != null) {
                    imageview.setImageBitmap(decodedByte);
                    imageview.invalidate();
                }

            }
        }
    }
}
