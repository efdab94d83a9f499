/*
 * Lets the user pick filters for a transport list (date ranges, confirmed or unconfirmed, a
 * resident, an escort, and pickup and destination text) and hands them back to the host activity.
 * newInstance packs an action id and a Boolean filter map into the fragment arguments.
 * onCreateDialog restores the checkboxes from that map and starts two web requests. Their results
 * come back through onResponse, then a parser, then onParse, which fills the resident and
 * caregiver lists and binds the spinners. The positive button collects the state into two maps and
 * calls the activity's listener.
 */
package com.garvotia.hopes.cura.view.transport;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.repairmaintanance.SupplierContractor;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetUserListRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.view.home.PatientListAdapter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Serves both as the dialog fragment and as the web service callback for its own two requests, so
 * the patient and user-list results come back here to fill the spinners.
 */
public class TransportFilterDialog extends MobiDialog implements WebServiceInterface
{
	/**
	 * Each flag turns true on the first touch of its spinner and then stays true. It is passed to
	 * the adapter when the spinner is bound, and it decides whether the positive button reports
	 * that spinner's choice at all.
	 */
	Boolean isSpinnerResidentSelected = false;
	Boolean isSpinnerEscortSelected = false;

	/**
	 * These stay null until onParse stores the parsed result; the bind methods check for null
	 * before using them.
	 */
	ArrayList<PatientProfile> listResident;
	ArrayList<User> listCaregiver;
	ArrayList<SupplierContractor> listSupplierAndContractors;
	ArrayList<SpinnerTextValueImageData> listSupplierAndContractorsSpinner;
	
	/**
	 * Rebuilt on every escort bind; the positive button resolves the escort spinner's selection
	 * against this list.
	 */
	ArrayList<SpinnerTextValueImageData> listCareGiverSpinner;
	PatientListAdapter residentSpinnerAdapter;
	
	/**
	 * The duration and confirmation keys index the Boolean filter map; the SELECT_ and FILTER_
	 * keys index the String selection map passed to the listener.
	 */
	public static final String DURATION_OVER_DUE = "OVERDUE";
	public static final String DURATION_TODAY = "TODAY";
	public static final String DURATION_TOMORROW = "TOMORROW";
	public static final String DURATION_NEXT_7_DAYS = "NEXT_7_DAYS";
	public static final String DURATION_NEXT_30_DAYS = "NEXT_30_DAYS";
	public static final String UNCONFIRMED = "UNCONFIRMED";
	public static final String CONFIRMED = "CONFIRMED";
	public static final String SELECT_BY_RESIDENT = "SELECT_BY_RESIDENT";
	public static final String SELECT_BY_ESCORT = "SELECT_BY_ESCORT";
	public static final String FILTER_BY_PICKUPLOCATION = "FILTER_BY_PICKUPLOCATION";
	public static final String FILTER_BY_DESTINATIONLOCATION = "FILTER_BY_DESTINATIONLOCATION";
	
	Spinner spinResident, spinEscort;
	HashMap<String,Boolean> map;
	
	/**
	 * Stores both values in the fragment arguments rather than in fields. The map must hold a
	 * Boolean for every duration and confirmation key, because onCreateDialog unboxes each one.
	 */
	public static TransportFilterDialog newInstance(String actionId, HashMap<String,Boolean> map)
    {
	  	TransportFilterDialog fragment = new TransportFilterDialog();
	
	  	Bundle args = new Bundle();
	  	args.putString("actionId", actionId);
	  	args.putSerializable("map", map);
	  	fragment.setArguments(args);
	    return fragment;
    }
	
	/**
	 * The host activity must implement this. onCreateDialog casts getLifecycleActivity() to it, so
	 * any other host fails with a ClassCastException when the dialog is created.
	 */
	public interface ITransportFilterDialogFragment
	{
	    void onTransportListFilterAction(String actionId, HashMap<String,Boolean> filters, HashMap<String,String> selectionMap);
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
		String actionId = getArguments().getString("actionId");
		HashMap<String,Boolean> map = (HashMap<String,Boolean>) getArguments().getSerializable("map");
		
		final ITransportFilterDialogFragment mListener = (ITransportFilterDialogFragment) getLifecycleActivity();
		
		// Views inflated through this wrapper take the Holo Light theme, whatever theme the
		// activity uses.
		final Context contextThemeWrapper = new ContextThemeWrapper(getLifecycleActivity(), android.R.style.Theme_Holo_Light);
		LayoutInflater inflater = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.dialog_transport_filter, null);

		final CheckBox chkOverdue = (CheckBox) view.findViewById(R.id.chkOverdue);
        final CheckBox chkToday = (CheckBox) view.findViewById(R.id.chkToday);
        final CheckBox chkTomorrow = (CheckBox) view.findViewById(R.id.chkTomorrow);
        final CheckBox chkThisWeek = (CheckBox) view.findViewById(R.id.chkThisWeek);
        final CheckBox chkThisMonth = (CheckBox) view.findViewById(R.id.chkThisMonth);
        
        final CheckBox chkUnConfirmed = (CheckBox) view.findViewById(R.id.chkUnConfirmed);
        final CheckBox chkConfirmed = (CheckBox) view.findViewById(R.id.chkConfirmed);
        
       spinResident = (Spinner) view.findViewById(R.id.spinResident);
       spinEscort = (Spinner) view.findViewById(R.id.spinEscort);

       final EditText edtDestinationLocation = (EditText) view.findViewById(R.id.edtDestinationLocation);
       final EditText edtPickupLocation = (EditText) view.findViewById(R.id.edtPickupLocation);
       
        
        // The duration boxes start cleared, so only keys mapped to true end up checked.
        chkOverdue.setChecked(false);
        chkToday.setChecked(false);
        chkTomorrow.setChecked(false);
        chkThisWeek.setChecked(false);
        chkThisMonth.setChecked(false);
        
        // Each lookup is unboxed, so a key that is missing or maps to null throws a
        // NullPointerException. For example, {OVERDUE=true, all others false} leaves only
        // chkOverdue checked.
        if(map.get(DURATION_OVER_DUE))
        	chkOverdue.setChecked(true);
        if(map.get(DURATION_TODAY))
        	chkToday.setChecked(true);
        if(map.get(DURATION_TOMORROW))
        	chkTomorrow.setChecked(true);
        if(map.get(DURATION_NEXT_7_DAYS))
        	chkThisWeek.setChecked(true);
        if(map.get(DURATION_NEXT_30_DAYS))
        	chkThisMonth.setChecked(true);
        
        if(map.get(UNCONFIRMED))
        	chkUnConfirmed.setChecked(true);
        if(map.get(CONFIRMED))
        	chkConfirmed.setChecked(true);
	
        Button btnPositive = (Button) view.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) view.findViewById(R.id.btnNegative);
        
        // Both requests run before the dialog is shown and answer asynchronously, so the spinners
        // can be empty when the dialog first appears.
        callWSGetMyPatients();
        callWSGetUserListRecord();
        
	    AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity(), AlertDialog.THEME_HOLO_LIGHT);
	    builder.setTitle("Task Filter");
	    builder.setView(view).setCancelable(false);
	    
	    final AlertDialog alertDialog = builder.create();
	    // With cancelling and outside taps disabled, only the two buttons close the dialog.
	    alertDialog.setCanceledOnTouchOutside(false);
	    
	    // A final alias, so the click listener can write the checkbox states into the same map it
	    // then passes to the listener.
	    final HashMap<String,Boolean> mapNew = map;
	    
	    // Keeps the soft keyboard hidden when the dialog opens, even though it holds two edit
	    // texts.
	    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    btnPositive.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				mapNew.put(DURATION_OVER_DUE, chkOverdue.isChecked());
				mapNew.put(DURATION_TODAY, chkToday.isChecked());
				mapNew.put(DURATION_TOMORROW, chkTomorrow.isChecked());
				mapNew.put(DURATION_NEXT_7_DAYS, chkThisWeek.isChecked());
				mapNew.put(DURATION_NEXT_30_DAYS, chkThisMonth.isChecked());
				mapNew.put(UNCONFIRMED, chkUnConfirmed.isChecked());
				mapNew.put(CONFIRMED, chkConfirmed.isChecked());
				
				String escortSelected = SpinnerTextValueImageData.getSelectedValue(spinEscort, listCareGiverSpinner);
				String residentSelected = CommonFunctions.getSelectedPatientReferenceNo(spinResident, listResident);
				
				String selectedEscortValue= "";
				String selectedResidentValue = "";
				// A spinner's value counts only once it has been touched. An untouched spinner
				// reports an empty string even if its adapter shows an entry.
				if(escortSelected!=null && isSpinnerEscortSelected)
					selectedEscortValue = escortSelected;
				if(residentSelected!=null && isSpinnerResidentSelected)
					selectedResidentValue = residentSelected;
				
				String selectedPickupLocation = CommonFunctions.getEditTextValue(edtPickupLocation);
				String selectedDestinationLocation = CommonFunctions.getEditTextValue(edtDestinationLocation);

				HashMap<String,String> mapSelectionMap = new HashMap<String,String>();
				mapSelectionMap.put(SELECT_BY_RESIDENT, selectedResidentValue);
				mapSelectionMap.put(SELECT_BY_ESCORT, selectedEscortValue);
				mapSelectionMap.put(FILTER_BY_PICKUPLOCATION, selectedPickupLocation);
				mapSelectionMap.put(FILTER_BY_DESTINATIONLOCATION, selectedDestinationLocation);
				
				// The dialog is dismissed before the host is notified.
				alertDialog.dismiss();
				mListener.onTransportListFilterAction(actionId, mapNew, mapSelectionMap);
			}
        });
	    btnNegative.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				alertDialog.dismiss();
			}
        });

	    // spinners are bound with their selectable state only after the first touch
	    spinResident.setOnTouchListener(new View.OnTouchListener()
		{
            @SuppressLint("ClickableViewAccessibility") @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The first touch sets the flag and rebinds with it true. Returning false lets the
                // spinner still handle the touch and open its list. If the patients have not
                // arrived yet, binding does nothing here, and onParse later binds with the flag
                // already set.
                if(!isSpinnerResidentSelected)
                {
                    isSpinnerResidentSelected = true;
                    bindResidentSpinner();
                }
                return false;
            }
        });
	    
	    spinEscort.setOnTouchListener(new View.OnTouchListener()
		{
            @SuppressLint("ClickableViewAccessibility") @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(!isSpinnerEscortSelected)
                {
                    isSpinnerEscortSelected = true;
                    bindEscortSpinner();
                }
                return false;
            }
        });

	    
	    return alertDialog;
    }
	
	@Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, stretching the dialog to full width and pinning it to the top
        // centre of the screen.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }
	
	 private void bindResidentSpinner()
	    {
	        String residentLabel = ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.label_resident);
	        // While listResident is null the spinner keeps whatever adapter it already has.
	        if(listResident != null)
	        {
	            residentSpinnerAdapter = new PatientListAdapter(getLifecycleActivity(), listResident, isSpinnerResidentSelected, residentLabel);
	            spinResident.setAdapter(residentSpinnerAdapter);
	        }
	    }
	    private void bindEscortSpinner()
	    {
	        // Unlike the resident spinner, the escort spinner has its adapter cleared while no
	        // caregiver list has arrived.
	        if(listCaregiver != null)
	        {
	        	listCareGiverSpinner = getSpinnerTextValueImageDataListForCaretaker(listCaregiver);
	            SpinnerTextImageAdapter caretakerAdapter = new SpinnerTextImageAdapter(getLifecycleActivity(), listCareGiverSpinner, isSpinnerEscortSelected, "Escort");

	            spinEscort.setAdapter(caretakerAdapter);
	        }
	        else
	        {
	            spinEscort.setAdapter(null);
	        }
	    }

	    /**
	     * Turns each user's map into a spinner row: UserDisplayName as text, UserID as value, and
	     * ImageAccessURL as the image, flagged as encrypted. Users whose map is null are skipped,
	     * so the result can be shorter than the input, and its positions then differ from
	     * listCaregiver.
	     */
	    private ArrayList<SpinnerTextValueImageData> getSpinnerTextValueImageDataListForCaretaker(List<User> listCaretakers)
	    {
	        ArrayList<SpinnerTextValueImageData> caretakerList = new ArrayList<SpinnerTextValueImageData>();
	        for (User item : listCaretakers)
	        {
	            HashMap<String, String> map = item.getMapUser();
	            if(map == null)
	                continue;

	            String name, userId, imageUrl;

	            name = map.get("UserDisplayName");
	            userId = map.get("UserID");
	            imageUrl = map.get("ImageAccessURL");

	            SpinnerTextValueImageData data = new SpinnerTextValueImageData();
	            data.text = name;
	            data.value = userId;
	            data.imageURL = imageUrl;
	            data.isImageInEncryptedForm = true;

	            caretakerList.add(data);
	        }

	        return caretakerList;
	    }
	    /**
	     * Maps each contractor to a row with its name as text, reference number as value and photo
	     * URL as the image, flagged as encrypted.
	     */
	    private ArrayList<SpinnerTextValueImageData> getSpinnerTextValueImageDataListForContractor(List<SupplierContractor> listContractor)
	    {
	        ArrayList<SpinnerTextValueImageData> contractorList = new ArrayList<SpinnerTextValueImageData>();
	        for (SupplierContractor item : listContractor)
	        {
	            SpinnerTextValueImageData data = new SpinnerTextValueImageData();
	            data.text = item.getName();
	            data.value = item.getReferenceNo();
	            data.imageURL = item.getPhotoURL();
	            data.isImageInEncryptedForm = true;

	            contractorList.add(data);
	        }
	        return contractorList;
	    }

	private void callWSGetMyPatients()
    {
        // Action id 9 tags the patient request; onResponse and onParse pick the patient branch by
        // this same number.
        int action = 9;
        WebServiceInterface callback = this;
        RequestGetMyPatientRecord request = new RequestGetMyPatientRecord(getLifecycleActivity());

        WebService.doGetMyPatientRecord(action, callback, request, false);
    }
	private void callWSGetUserListRecord()
    {
        // Action id 26 tags the user-list request and selects the caregiver branch in onResponse
        // and onParse.
        int action = 26;
        WebServiceInterface callback = this;

        RequestGetUserListRecord request = new RequestGetUserListRecord(getLifecycleActivity());

        WebService.doGetUserListRecord(action, callback, request, false);
    }

	@Override
	public void onResponse(ResponseStatus myResponseStatus,
			SoapObject myResponseResultSoapObject,
			SoapPrimitive myResponseResultSoapPrimitive,
			String responseResultAsXmlString, int actionId)
	{
		// Drops results that arrive once the fragment is no longer added, since parsing and
		// binding use getLifecycleActivity().
		if (!isAdded()) return;
		
		// The parser receives this dialog as its callback, so its result comes back through
		// onParse with the same action id.
		if(actionId == 9 && myResponseStatus!= null && myResponseResultSoapObject!=null)
		{
			new ParserGetPatientRecord(myResponseResultSoapObject, actionId,this,getLifecycleActivity()).execute();	
		}
		else if(actionId == 26 && myResponseStatus!= null && myResponseResultSoapObject!=null)
        {
            new ParserGetUserListRecord(myResponseResultSoapObject, actionId, this).execute();
            
            // Only the user-list branch saves the raw XML response through the cache helper; the
            // patient branch does not.
            WebServiceCacheSaveHelper.save_SOAP(actionId, myResponseStatus,responseResultAsXmlString, "", true);
        }
	}

	@Override
	public void onParse(int actionId, Response response)
	{
		if (!isAdded()) return;
		
		// The response type is assumed from the action id: 9 means ResponseGetPatientRecord, and
		// 26 means ResponseGetUserListRecord.
		if(9 == actionId && response!=null)
		{
			ResponseGetPatientRecord result = (ResponseGetPatientRecord) response;
	        listResident = result.getListPatients();
	        
	        bindResidentSpinner();
		}
		else if(26 == actionId && response!=null)
        {
			ResponseGetUserListRecord result = (ResponseGetUserListRecord) response;
            if (result != null)
            {
                listCaregiver = result.getListUsers();
                bindEscortSpinner();
            }
        }
	}

	@Override
	public void onError(int actionId, MobiException mobiException)
	{
		
	}
}
