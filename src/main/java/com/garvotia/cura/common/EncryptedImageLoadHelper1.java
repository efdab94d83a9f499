/*
 * Shows a placeholder in an image view, then starts an asynchronous LoadEncryptedImage on a
 * dedicated image thread pool. URLs already in the application-wide failed set are skipped. The
 * constructor clears that set, so each new helper retries earlier failures. displayImage is
 * synchronized, and any exception inside it is caught.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.widget.ImageView;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;

import java.util.ArrayList;

public class EncryptedImageLoadHelper1
{

	ArrayList<String> imageURLs;
	/**
	 * Uses the application context, so no activity is held.
	 */
	private Context	_context = MobiApplication.getAppContext();
    
    
    public EncryptedImageLoadHelper1(ArrayList<String> imageURLs)
    {
    	this.imageURLs = imageURLs;
		MobiApplication.failedImagesToDownload.clear();
    }
    
    
    private void DownloadImages()
    {
    	
    }



    public synchronized void displayImage(String thumbImageURL, ImageView imageView)
    {
    	try
    	{
			if(_context == null)
			{
				return;
			}
			if(imageView == null)
			{
				return;
			}
			if(CommonFunctions.isNullOrEmpty(thumbImageURL))
				return;

			imageView.setImageResource(R.drawable.imageplaceholderperson);


			if(MobiApplication.failedImagesToDownload.contains(thumbImageURL))
				return;

			LoadEncryptedImage webRequester = new LoadEncryptedImage(_context, thumbImageURL, imageView);
			webRequester.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
    	}
    	catch (Exception e) 
    	{
    		
    	}
    }


}
