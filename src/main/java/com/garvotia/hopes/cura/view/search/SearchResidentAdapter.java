/*
 * Feeds a ListView with resident rows, each showing a name, an "NRIC : " line and a photo. The
 * adapter keeps the caller's list by reference and reads it directly for count, item and row.
 * getView builds each row with a ViewHolder, shows a placeholder image, and, when the resident has
 * photo data, starts LoadEncryptedImage on the image thread pool to fill that row's ImageView.
 */
package com.garvotia.hopes.cura.view.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;

import java.util.ArrayList;

public class SearchResidentAdapter extends BaseAdapter {

    private Context mContext = null;
    ArrayList<PatientProfile> listResidents;

    public SearchResidentAdapter(Context context
                            , ArrayList<PatientProfile> listResidents
    ) {

        this.mContext = context;
        this.listResidents = listResidents;
    }

    public int getCount() {
        return this.listResidents.size();
    }

    public Object getItem(int position) {
        return this.listResidents.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        PatientProfile listResidentItem =  listResidents.get(position);
        // Any recycled convertView is replaced by a newly inflated row, so every call builds its
        // views from scratch.
        convertView = View.inflate(mContext, R.layout.item_list_resident, null);

        ViewHolder holder = new ViewHolder();
        holder.imgPhoto = (ImageView)convertView.findViewById(R.id.imgPhoto);
        holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
        holder.txtNRIC = (TextView) convertView.findViewById(R.id.txtNRIC);

        convertView.setTag(holder);
        holder = (ViewHolder) convertView.getTag();

        holder.txtName.setText(listResidentItem.getPatientName());
        holder.txtNRIC.setText("NRIC : " + listResidentItem.getNricNumber());

        // The placeholder is set first so the row shows a person image while the download runs,
        // and keeps it when patientPhoto is null or empty.
        holder.imgPhoto.setImageResource(R.drawable.imageplaceholderperson);
        if(!CommonFunctions.isNullOrEmpty(listResidentItem.patientPhoto)) {
            new LoadEncryptedImage(mContext, listResidentItem.patientPhoto, holder.imgPhoto).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        }

        return convertView;
    }

    /**
     * Holds the three views of one row and is stored as that row's tag.
     */
    public class ViewHolder
    {
        public ImageView imgPhoto;
        public TextView txtName;
        public TextView txtNRIC;
    }
}
