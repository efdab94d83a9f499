/*
 * Binds each resident document to a row showing its original name, its update date, and a category
 * name looked up by ID in a separate category list. Each row's download button calls the ICallBack
 * with the document's name and access URL. The adapter holds the lists it was given, so rows
 * reflect those same list objects whenever the view is rebound.
 */
package com.garvotia.hopes.cura.view.residentDocuments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMResidentDocuments;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The resident's documents: name, category and date, with a button that hands the document to
 * the callback for download and viewing.
 */
public class ResidentDocumentAdapter extends BaseAdapter {

    /**
     * Implemented by the host, which receives the document's original name and its
     * DocumentAccessURL when a row's download button is pressed.
     */
    public interface ICallBack {
        void onDownload(String fileName, String filePath);
    }

    Context context;
    ArrayList<SDMResidentDocuments.ResidentDocumentList> list;
    ArrayList<SDMResidentDocuments.AssessmentCarePlanList> categories;
    ICallBack callBack;

    public ResidentDocumentAdapter(Context context, ArrayList<SDMResidentDocuments.ResidentDocumentList> list,
                                   ArrayList<SDMResidentDocuments.AssessmentCarePlanList> categories, ICallBack callBack) {
        this.context = context;
        this.list = list;
        this.categories = categories;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_resident_document, parent, false);
        }
        final SDMResidentDocuments.ResidentDocumentList item = list.get(position);
        ((TextView) convertView.findViewById(R.id.txtName)).setText(item.DocumentOriginalName);
        ((TextView) convertView.findViewById(R.id.txtCategory)).setText(getCategoryName(item.AssessmentCarePlanID));
        ((TextView) convertView.findViewById(R.id.txtDate)).setText(CommonUtils.convertServerDateTimeStringToClientDateTimeString(item.UpdatedDate));
        // The listener is set again on every bind. Without this, recycled rows would keep the item
        // of the row they last showed.
        convertView.findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onDownload(item.DocumentOriginalName, item.DocumentAccessURL);
            }
        });
        return convertView;
    }

    /**
     * Compares each category's string ID with the int ID written as text; for example, 12 matches
     * an entry whose AssessmentCarePlanID is "12". The first match wins, and a null list or no
     * match yields an empty string.
     */
    String getCategoryName(int id) {
        if (categories != null) {
            for (SDMResidentDocuments.AssessmentCarePlanList category : categories) {
                if (CommonFunctions.ifStringsSame(category.AssessmentCarePlanID, String.valueOf(id))) return category.AssessmentCarePlanName;
            }
        }
        return "";
    }
}
