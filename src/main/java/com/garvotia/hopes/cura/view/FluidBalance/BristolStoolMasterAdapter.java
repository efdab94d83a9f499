/*
 * Lists Bristol stool master entries for a spinner. Each row shows the entry's name, a picture
 * loaded through Universal Image Loader with options built from img_bristool, and a description.
 * Two static helpers read back the entry chosen in a CSpinner whose adapter is of this type, and
 * its LookupID. They return null or 0 when nothing usable is selected.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BristolStoolMasterAdapter extends BaseAdapter {
    public static final String TAG = BristolStoolMasterAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<SDMFluidBalance.DataContractBristolStoolMaster> list;
    /**
     * The loader is a shared singleton, and the display options are built once per adapter and
     * reused for every row.
     */
    private ImageLoader ContainerImageLoader = ImageLoader.getInstance();
    LayoutInflater mInflater;
    DisplayImageOptions ContainerImageLoadOptions= AppUtils.getDisplayImageLoaderOptions(R.drawable.img_bristool);
    boolean isActivated=false;
    
    public BristolStoolMasterAdapter(Context ctx,ArrayList<SDMFluidBalance.DataContractBristolStoolMaster> list,boolean isActived){
        this.mInflater = LayoutInflater.from(ctx);
        this.mContext=ctx;
        this.list=list;
        this.isActivated=isActived;
    }


    @Override
    public int getCount() {
        // A null list is shown as an empty spinner rather than failing.
        if(list==null){
            return 0;
        }else{
            return list.size();
        }
    }


    @Override
    public Object getItem(int position) {
        return list.get(position);
    }


    @Override
    public long getItemId(int position) {
       
        return 0;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View view = mInflater.inflate(R.layout.item_bristol_stool,
					parent, false);
		 TextView type_text_view = (TextView) view.findViewById(R.id.type_text_view);
		 ImageView imgBristol=(ImageView)view.findViewById(R.id.imgBristol);
		 TextView description_text_view = (TextView) view.findViewById(R.id.description_text_view);
		 SDMFluidBalance.DataContractBristolStoolMaster selContainer=(SDMFluidBalance.DataContractBristolStoolMaster)getItem(position);
		 
		 // width in dp, converted to pixels and rounded
		 int desiredWidth=10000;
		 // With density 2.0, 2.0 * 10000 + 0.5 = 20000.5, which the cast cuts to 20000 px; adding
		 // 0.5 makes the cast round to the nearest pixel.
		 int px = (int) (parent.getResources().getDisplayMetrics().density * desiredWidth + 0.5f);
		 description_text_view.setWidth(px);
		 type_text_view.setText(selContainer.LookupName);
		 // Every "~" and ".." is removed, so "~/img/a.png" becomes "/img/a.png". The item itself
		 // is changed, so later calls see the cleaned value. LookUpImageUrl must be non-null here.
		 selContainer.LookUpImageUrl=selContainer.LookUpImageUrl.replace("~","");
		 selContainer.LookUpImageUrl=selContainer.LookUpImageUrl.replace("..","");
		 // Any exception from the loader is dropped, so the row still shows its name and
		 // description without a picture.
		 try {
			 ContainerImageLoader.displayImage(selContainer.LookUpImageUrl,imgBristol,
					 ContainerImageLoadOptions
	                  );
		} catch (Exception e) {
		}
		 description_text_view.setText(selContainer.LookupDescription);
		return view;
	}

	/**
	 * Returns null when the spinner's isActivated flag is false or nothing is selected (position
	 * -1). It also returns null on any exception, such as an adapter of another type, after
	 * passing that exception to ExceptionHelper.
	 */
	public static SDMFluidBalance.DataContractBristolStoolMaster getSelectedItem(CSpinner spn) {
		try {
			if(!spn.isActivated){
				return null;
			}
			int pos = spn.getSelectedItemPosition();
			if (spn.getSelectedItemPosition() >= 0)
				return ((BristolStoolMasterAdapter) spn.getAdapter()).list.get(pos);
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
		return null;
	}

	public static int getSelectedValue(CSpinner spn) {
		SDMFluidBalance.DataContractBristolStoolMaster item = getSelectedItem(spn);
		// A null selection is mapped to 0.
		return (item != null) ? item.LookupID : 0;
	}

}
