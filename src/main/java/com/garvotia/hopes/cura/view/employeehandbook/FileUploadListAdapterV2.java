/*
 * A list adapter over the content Uris chosen as attachments. Each row shows a generated file name
 * and the file's size, and clicks on a row or its remove label are passed to AdapterCallback with
 * the row position. The Uri list is held by reference, so the caller's changes show up after
 * notifyDataSetChanged.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class FileUploadListAdapterV2 extends BaseAdapter {
    public static String TAG = FileUploadListAdapterV2.class.getSimpleName();

    public Context mContext;
    public int colorRead;

    /**
     * Shared with the caller; getCount and getView read it directly.
     */
    public ArrayList<Uri> selectedUris;
    AdapterCallback adapterCallback;

    public FileUploadListAdapterV2(Context context, ArrayList<Uri> selectedUris, AdapterCallback adapterCallback) {
        this.mContext = context;
        this.selectedUris = selectedUris;
        this.adapterCallback = adapterCallback;
        colorRead = mContext.getResources().getColor(R.color.todolist_caregiver);
    }

    public int getCount() {
        return selectedUris.size();
    }

    public Object getItem(int i) {
        return selectedUris.get(i);
    }

    /**
     * The position is used as the id, so ids shift when an earlier item is removed.
     */
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates a new row on every call, ignoring the recycled view, and reads the file again each
     * time the row is bound.
     */
    public View getView(final int i, View view, ViewGroup viewGroup) {

        final ViewHolder viewHolder = new ViewHolder();
        view = View.inflate(mContext, R.layout.list_item_selected_attachment_file, null);

        viewHolder.documentLayout = view.findViewById(R.id.documentLayout);
        viewHolder.FileName = (TextView) view.findViewById(R.id.txtFileName);
        viewHolder.Size = (TextView) view.findViewById(R.id.txtFileSize);
        viewHolder.Remove = (TextView) view.findViewById(R.id.txtRemove);

        try {
            Uri fileUri = selectedUris.get(i);
            // Reads the whole stream into memory just to report its length.
            byte[] fileData = MediaUtilFunctions.getBytes(view.getContext().getContentResolver().openInputStream(fileUri));
            String filePath = MediaUtilFunctions.getFilePathCompatibility(view.getContext(), fileUri);
            // If no file path can be resolved, the content type reported by the resolver is used
            // in place of the path.
            String fileName = Strings.isEmptyOrWhitespace(filePath) ? view.getContext().getContentResolver().getType(fileUri) : filePath;
            fileName = MediaUtilFunctions.getFilenameFromFilePath(fileName);

            // Ensures a leading dot before the prefix is added. For example "pdf" at 1234 ms
            // becomes "FILE_1234.pdf". The timestamp is taken at bind time, so the shown name
            // changes whenever the row is redrawn.
            if (!fileName.startsWith("."))
                fileName = "." + fileName;
            fileName = "FILE_" + Calendar.getInstance().getTimeInMillis() + fileName;
            viewHolder.FileName.setText(fileName);
            viewHolder.Size.setText(AppUtils.getFileSize(fileData.length));
        } catch (Exception ex) {
            viewHolder.FileName.setText("");
            viewHolder.Size.setText("");
        }
        // The click handlers read the position back from the tag and do not use the captured
        // index.
        viewHolder.Remove.setTag(Integer.valueOf(i));
        viewHolder.Remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int position = ((Integer) view.getTag()).intValue();
                if (FileUploadListAdapterV2.this.adapterCallback != null)
                    FileUploadListAdapterV2.this.adapterCallback.onRemove(position);
            }
        });

        viewHolder.documentLayout.setTag(Integer.valueOf(i));
        viewHolder.documentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FileUploadListAdapterV2.this.adapterCallback != null) {
                    int position = ((Integer) view.getTag()).intValue();
                    FileUploadListAdapterV2.this.adapterCallback.onView(position);
                }
            }
        });

        return view;
    }

    /**
     * Only holds view references for a single getView call; it is never stored on the row.
     */
    public class ViewHolder {
        LinearLayout documentLayout;
        TextView Remove;
        TextView FileName;
        TextView Size;
    }

    /**
     * Positions are indices into selectedUris.
     */
    public interface AdapterCallback {
        void onRemove(int position);

        void onView(int position);
    }

}
