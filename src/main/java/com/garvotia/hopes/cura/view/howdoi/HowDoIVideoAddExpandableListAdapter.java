/*
 * Shows one "Add Video" group with a single child row, where the user types a name, taps the
 * image, adds the video and sees a grid built from the given list. The fragment must implement
 * HowDoIVideoAddExpandableListAdapterListener, which receives every click; the adapter clears the
 * image view's tag after an add but never sets it itself. The add button goes ahead only when the
 * name is filled and the image view carries a tag. It then sends the name with ".3gp" appended and
 * resets the row. Each child bind builds a new HowDoIAddVideoGridView over the same list arl.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class HowDoIVideoAddExpandableListAdapter extends BaseExpandableListAdapter {
    private Context _context;

    MobiFragment mFragment;
    HowDoIVideoAddExpandableListAdapterListener mListener;
    /**
     * Held by reference and passed to each grid adapter made in getChildView.
     */
    ArrayList<String> arl=new ArrayList<String>();

    /**
     * Replaced on every child bind, so it holds only the most recent grid adapter.
     */
    HowDoIAddVideoGridView gridViewAdapter;


    /**
     * The fragment is cast at construction, so a wrong host fails at once with ClassCastException
     * rather than on the first click.
     */
    public HowDoIVideoAddExpandableListAdapter(Context context,MobiFragment mFragment, ArrayList<String> arl) {
        this._context = context;
        this.mFragment=mFragment;
        this.arl=arl;

        try {
            mListener = (HowDoIVideoAddExpandableListAdapterListener) mFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(mFragment.toString() + " must implement HowDoIVideoAddExpandableListAdapterListener");
        }
    }

    /**
     * Callbacks the owning fragment implements. Several of them receive the name field or the
     * image view, so the fragment can act on those views directly.
     */
    public interface HowDoIVideoAddExpandableListAdapterListener{
        void onVideoAddClick(String filePath);
        void onVideoImageClick(String filePath,ImageView mHowDoIAdd);
        void onVideoLongClick(ImageView mHowDoIAdd);
        void onVideoShowInfoDialog();
        void onVideoExpandEdit(EditText mEdit);
        void onVideoGridViewClick();
        void onVideoEditNameClick();
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        // Inflated with a null parent, so the inflater does not apply layout params from the row's
        // root element.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_list_how_do_i_add_video, null);
        }
        final EditText lblName = (EditText) convertView
                .findViewById(R.id.lblName);

        final ImageView imgHowDoIAdd=(ImageView)convertView.findViewById(R.id.mHowDoIAdd);
        Button btnAdd=(Button)convertView.findViewById(R.id.btnAdd);

        GridView gdView=(GridView)convertView.findViewById(R.id.expGridView);

        // A new grid adapter is made on each bind, so the grid reflects the current contents of
        // arl.
        gridViewAdapter=new HowDoIAddVideoGridView(_context, mFragment, arl);
        gdView.setAdapter(gridViewAdapter);

        lblName.setHint(childText);

        // Tapping the name field hands the field itself to the listener.
        lblName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onVideoExpandEdit((EditText)view);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add goes ahead only when the name is not empty and the image view carries a tag.
                if (lblName.getText()==null || lblName.getText().length()==0 || imgHowDoIAdd.getTag()==null){
                    return;
                }
                // For example, the name "intro" is sent as "intro.3gp". The name is then cleared,
                // the image reset to the video icon and its tag cleared, so a second tap on Add
                // does nothing until the tag is set again.
                mListener.onVideoAddClick(lblName.getText().toString()+".3gp");
                lblName.setText("");
                imgHowDoIAdd.setBackgroundResource(R.drawable.ic_action_video);
                imgHowDoIAdd.setTag(null);
            }
        });

        imgHowDoIAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name makes the listener show its info dialog instead of getting the
                // image click, so a name must be typed first.
                if (lblName.getText().toString()==null ||lblName.getText().toString() == "" || lblName.getText().toString().isEmpty()){
                    mListener.onVideoShowInfoDialog();
                }else {
                    ImageView img=(ImageView)v;
                    mListener.onVideoImageClick(lblName.getText().toString(), img);
                }
            }
        });
        imgHowDoIAdd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns true, so the long press is consumed and no ordinary click follows it.
                ImageView imgHowDoIAdd=(ImageView)view;
                mListener.onVideoLongClick(imgHowDoIAdd);
                return true;
            }
        });


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // There is exactly one group, and it has exactly one child row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return "Add Video";
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // The header text comes from getGroup, and the checked state mirrors whether the group is
        // expanded.
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_list_how_do_i_index_exp_group, null);
        }

        CheckedTextView lblListHeader = (CheckedTextView) convertView
                .findViewById(R.id.txtParent);
        lblListHeader.setText(headerTitle);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setBackgroundColor(12);
        lblListHeader.setChecked(isExpanded);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions and are reported as not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
