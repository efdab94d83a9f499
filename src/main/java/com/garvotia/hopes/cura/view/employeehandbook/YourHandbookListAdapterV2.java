/*
 * Binds handbook documents to list rows showing name, title, type, formatted size and version,
 * with unread documents in bold and an enabled read checkbox. Row taps and checkbox checks are
 * reported through AdapterCallback, which the handbook fragment implements, and the adapter reads
 * the list it was given without changing it.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class YourHandbookListAdapterV2 extends BaseAdapter
{
    public static String TAG = YourHandbookListAdapterV2.class.getSimpleName();

    /**
     * Held by reference, not copied, so the caller's later changes to the list are what getCount
     * and getView see.
     */
    public ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> arrData;
    public Context mContext;
    public int colorRead;
    AdapterCallback adapterCallback;

    /**
     * onClickView receives the document's OriginalFileName, while onClickMarkAsRead receives its
     * DocumentName, so the two callbacks can get different strings for the same row.
     */
    public interface AdapterCallback
    {
        void onClickView(int handBookID, String DocumentName);
        void onClickMarkAsRead(int handBookID, String DocumentName, long HandBookReaderID);
    }

    public YourHandbookListAdapterV2(Context context, ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> arrData, AdapterCallback adapterCallbackin)
    {
        this.mContext = context;
        this.arrData = arrData;
        adapterCallback = adapterCallbackin;
        colorRead = context.getResources().getColor(R.color.todolist_caregiver);
    }

    @Override public int getCount()
    {
        return arrData.size();
    }

    @Override public Object getItem(int position)
    {
        return arrData.get(position);
    }

    /**
     * Row ids are positions, so they do not stay stable when the list changes.
     */
    @Override public long getItemId(int position)
    {
        return position;
    }

    /**
     * A new row is inflated on every call and convertView is ignored, so no state carries over
     * between rows; the holder is stored as the tag but never read back.
     */
    @Override public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = new ViewHolder();

        convertView = View.inflate(mContext, R.layout.list_item_your_handbook_v2, null);
        viewHolder.document_layout = (LinearLayout) convertView.findViewById(R.id.document_layout);
        viewHolder.DocumentNameTextview = (TextView) convertView.findViewById(R.id.txtDocumentName);
        viewHolder.DocumentChapter = (TextView) convertView.findViewById(R.id.txtDocumentChapter);
        viewHolder.txtDocumentTitle = (TextView) convertView.findViewById(R.id.txtDocumentTitle);
        viewHolder.DocumentSize = (TextView) convertView.findViewById(R.id.txtDocumentSize);
        viewHolder.DocumentVersion = (TextView) convertView.findViewById(R.id.txtDocumentVersion);
        viewHolder.btnRead = (CheckBox) convertView.findViewById(R.id.btnRead);
        viewHolder.checkBoxLayout = (LinearLayout) convertView.findViewById(R.id.checkBoxLayout);

        convertView.setTag(viewHolder);

        viewHolder.DocumentNameTextview.setText(arrData.get(position).OriginalFileName);
        viewHolder.txtDocumentTitle.setText(arrData.get(position).DocumentTitle);
        viewHolder.DocumentChapter.setText(arrData.get(position).HandBookType);
        viewHolder.DocumentSize.setText(AppUtils.getFileSize(arrData.get(position).FileSize));
        viewHolder.DocumentVersion.setText(arrData.get(position).DocumentVersion);

        //For cases, when item is read
        if (arrData.get(position).isRead)
        {
            viewHolder.btnRead.setChecked(true);
            viewHolder.btnRead.setEnabled(false);

            viewHolder.checkBoxLayout.setEnabled(false);
            viewHolder.DocumentNameTextview.setTypeface(viewHolder.DocumentNameTextview.getTypeface(), Typeface.NORMAL);
            viewHolder.DocumentChapter.setTypeface(viewHolder.DocumentChapter.getTypeface(), Typeface.NORMAL);
            viewHolder.txtDocumentTitle.setTypeface(viewHolder.DocumentChapter.getTypeface(), Typeface.NORMAL);
            viewHolder.DocumentSize.setTypeface(viewHolder.DocumentSize.getTypeface(), Typeface.NORMAL);
            viewHolder.DocumentVersion.setTypeface(viewHolder.DocumentVersion.getTypeface(), Typeface.NORMAL);
            viewHolder.btnRead.setTypeface(viewHolder.btnRead.getTypeface(), Typeface.NORMAL);

        }
        else //In case item is not read
        {
            viewHolder.btnRead.setChecked(false);
            viewHolder.btnRead.setEnabled(true);

            viewHolder.checkBoxLayout.setEnabled(true);
            viewHolder.DocumentNameTextview.setTypeface(viewHolder.DocumentNameTextview.getTypeface(), Typeface.BOLD);
            viewHolder.DocumentChapter.setTypeface(viewHolder.DocumentChapter.getTypeface(), Typeface.BOLD);
            viewHolder.txtDocumentTitle.setTypeface(viewHolder.DocumentSize.getTypeface(), Typeface.BOLD);
            viewHolder.DocumentSize.setTypeface(viewHolder.DocumentSize.getTypeface(), Typeface.BOLD);
            viewHolder.DocumentVersion.setTypeface(viewHolder.DocumentVersion.getTypeface(), Typeface.BOLD);
            viewHolder.btnRead.setTypeface(viewHolder.btnRead.getTypeface(), Typeface.BOLD);
        }

        //For Permission Control
        if(!PermissionHelper.GeneralMenuCanAdd("TABL_G_STAFF_HANDBOOK_READER"))
            viewHolder.btnRead.setEnabled(false);

        //To click the list for viewing the content
        viewHolder.document_layout.setOnClickListener(new View.OnClickListener()
        {
            // position is captured per row, so the callback reports the document bound when this
            // row was built.
            @Override public void onClick(View view)
            {
                if (adapterCallback != null)
                {
                    adapterCallback.onClickView(arrData.get(position).HandBookID, arrData.get(position).OriginalFileName);
                }
            }
        });

        //To mark the document as viewed
        viewHolder.btnRead.setOnClickListener(new View.OnClickListener()
        {
            // The click has already toggled the box, so isChecked is true only when the user is
            // checking it and unchecking sends nothing; read rows never get here because their box
            // is disabled.
            @Override public void onClick(View view)
            {
                if (viewHolder.btnRead.isChecked() && adapterCallback != null)
                {
                    adapterCallback.onClickMarkAsRead(arrData.get(position).HandBookID, arrData.get(position).DocumentName, arrData.get(position).HandBookReaderID);
                }
            }
        });

        return convertView;
    }


    public class ViewHolder
    {
        LinearLayout document_layout, checkBoxLayout;
        TextView DocumentNameTextview;
        TextView DocumentChapter;
        TextView txtDocumentTitle;
        TextView DocumentSize;
        TextView DocumentVersion;
        CheckBox btnRead;
    }
}
