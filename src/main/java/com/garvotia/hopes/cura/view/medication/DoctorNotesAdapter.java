/*
 * A list adapter that shows doctor notes, with the reported time converted from server format and
 * the diagnosis and subject decrypted through CryptLib. A constructor flag picks a layout with or
 * without the doctor's name, and the name is decrypted only in that case.
 */
package com.garvotia.hopes.cura.view.medication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDoctorNotes;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class DoctorNotesAdapter extends BaseAdapter {
    Context mContext;
    private LayoutInflater inflater=null;
    private ArrayList<SDMDoctorNotes.DataContractDoctorNotes> lstData;
    private CryptLib _cryptLib;
    boolean bShowDoctorName;
    
    /**
     * The flag is fixed for the adapter's life, so every row uses the same layout and recycled
     * views always match it; the list is kept as passed in.
     */
    public DoctorNotesAdapter(Context context, ArrayList<SDMDoctorNotes.DataContractDoctorNotes> arrayList,boolean bShowDoctorName) {
        mContext = context;
        this.bShowDoctorName = bShowDoctorName;
        _cryptLib = CryptHelper.getCryptLibObj();
        lstData = arrayList ;
        inflater = ( LayoutInflater )mContext.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() {
        return lstData.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A view is inflated only when there is no convertView; the text is set on every call, so a
     * recycled row always shows the current position's note.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi=convertView;
        if(convertView==null) {
        if(bShowDoctorName) {
        vi = inflater.inflate(R.layout.item_list_doctornoteswithdoctorname, parent, false);
        }else {
            vi = inflater.inflate(R.layout.item_list_doctornotes, parent, false);
        }
        }



        ViewHolder.lblDiagnosisTime = (TextView) vi.findViewById(R.id.lblDiagnosisTime); 
        ViewHolder.lblDiagnosis = (TextView) vi.findViewById(R.id.lblDiagnosis);
        ViewHolder.lblSubject =(TextView) vi.findViewById(R.id.lblSubject);

        SDMDoctorNotes.DataContractDoctorNotes dataContractDoctorNotes = lstData.get(position);
        String strDiagnosis = _cryptLib.decrypt(dataContractDoctorNotes.Diagnosis);
        String strSubject = _cryptLib.decrypt(dataContractDoctorNotes.Subject);
        String strDiagnosisTime = CommonUtils.convertServerDateTimeStringToClientString(dataContractDoctorNotes.ReportedDateTime);

        ViewHolder.lblDiagnosisTime.setText(strDiagnosisTime);
        ViewHolder.lblDiagnosis.setText(strDiagnosis);
        ViewHolder.lblSubject.setText(strSubject);

        // The doctor-name view is looked up and filled only for the layout chosen when
        // bShowDoctorName is true.
        if(bShowDoctorName) {
            ViewHolder.lblDoctorName = (TextView) vi.findViewById(R.id.lblDoctorName);
            String notesByDoctorName = _cryptLib.decrypt(dataContractDoctorNotes.NotesByDoctorName);
            ViewHolder.lblDoctorName.setText(notesByDoctorName);
        }
        
        return vi;

    }

    public static class ViewHolder{
        public static TextView lblDiagnosisTime, lblDiagnosis,lblSubject;
        public static TextView lblDoctorName;
    }
}
