/*
 * Backs a list of genogram records. Each row shows the record's file name and a delete icon that
 * reports the row's position, id and file name to the supplied GenogramListener. Tapping a row
 * opens DocumentDownloadAndViewActivity for the record's URL, with the document flagged as
 * encrypted. Rows are inflated once and reused through a ViewHolder stored as the view's tag.
 */
package com.garvotia.hopes.cura.view.IndividualiseAssessmentForm;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.DocumentDownloadAndViewActivity;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMIndividualizeAssessment.DataContractGenogram;

import java.util.ArrayList;

public class IndividualiseGenogramAdapter extends BaseAdapter{
    /**
     * Held by reference, so later caller changes to this list show up in getCount and getView once
     * the list view redraws.
     */
    public ArrayList<DataContractGenogram> list;
    public Context mContext;
    public LayoutInflater layoutInflater;
    private EncyrptedImageLoadHelper _encLoadHelper;
    /**
     * May be null, in which case delete taps do nothing.
     */
    public GenogramListener listener ;

    public IndividualiseGenogramAdapter(Context context,
                                        ArrayList<DataContractGenogram> list,GenogramListener listener) {
        super();
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.list = list;
        _encLoadHelper = new EncyrptedImageLoadHelper();
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return arg0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder holder;
        // A null view means no recycled row is available, so one is inflated and its child views
        // are looked up once; reused rows get their holder back from the tag.
        if (view == null) {


            view = layoutInflater.inflate(R.layout.layout_genogram_list_item,parent, false);


            holder = new ViewHolder();
            holder.imgGenogram = (ImageView) view
                    .findViewById(R.id.imgGenogram);
            holder.fileName = (TextView) view
                    .findViewById(com.garvotia.hopes.cura.staging.R.id.fileName);
            holder.deleteGenogram = (ImageView) view
                    .findViewById(R.id.deleteGenogram);
            view.setTag(holder);



        } else {
            holder = (ViewHolder) view.getTag();
        }
        final DataContractGenogram dataItem = list.get(position);


        holder.fileName.setText(dataItem.GenogramFileName);
        // Both click handlers are set again on every bind, so a recycled row always acts on the
        // position it currently shows.
        holder.deleteGenogram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // The item is read from the list again at click time, using the position
                    // captured when the row was bound.
                    DataContractGenogram item = list.get(position);
                    listener.onDeleteGenogram(position,item.GenogramID,item.GenogramFileName);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent _intentDocumentDownloadAndViewActivity = new Intent(v.getContext(), DocumentDownloadAndViewActivity.class);
                _intentDocumentDownloadAndViewActivity.putExtra("DOWNLOADFILEURL", dataItem.GenogramURL);
                // Genogram files are always opened as encrypted documents.
                _intentDocumentDownloadAndViewActivity.putExtra("DOCUMENTISENCRYPTED", true);
                _intentDocumentDownloadAndViewActivity.putExtra("DOCUMENTDISPLAYFILENAME", dataItem.GenogramFileName);
                v.getContext().startActivity(_intentDocumentDownloadAndViewActivity);
            }
        });
        return view;
    }




    class ViewHolder {

        ImageView imgGenogram,deleteGenogram;
       TextView fileName;

    }

    /**
     * listener for genogram deletion
     *
     */
    public static interface GenogramListener {

        /**
         * Called only from a delete-icon tap, with the tapped row's position and its record's
         * GenogramID and GenogramFileName.
         */
        public void onDeleteGenogram(int position, int genogramId,String fileName);

    }
}
