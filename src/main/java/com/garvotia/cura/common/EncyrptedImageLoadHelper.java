/*
 * Starts asynchronous loading of encrypted images into ImageView or TextView targets. Each display
 * method checks for a context, a target and a non-empty URL, may set a placeholder drawable, then
 * skips any URL already in the application-wide failed-download collection. Otherwise it
 * configures a LoadEncryptedImage task and runs it on the shared image download executor. Building
 * a helper clears that failed collection, so URLs recorded there earlier are tried again by later
 * calls. The methods are synchronized on each helper instance only, not across helpers.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;

public class EncyrptedImageLoadHelper {
    /**
     * The application context is captured once here; if it is null, every display call returns
     * without doing anything.
     */
    private Context _context;

    public EncyrptedImageLoadHelper() {
        // The failed collection is reached through the application class, so clearing it here
        // affects every other helper as well.
        _context = MobiApplication.getAppContext();
        MobiApplication.failedImagesToDownload.clear();
    }

    public synchronized void displayImage(String urlOfImageFile, ImageView imageView){
        try {
            if(_context == null || imageView==null){
                return;
            }
            if (CommonFunctions.isNullOrEmpty(urlOfImageFile)) {
                return;
            }

            // The placeholder is set before the failed-list check, so a URL known to fail still
            // leaves the view showing the placeholder rather than whatever image it held before.
            imageView.setImageResource(R.drawable.imageplaceholderperson);

            if(MobiApplication.failedImagesToDownload.contains(urlOfImageFile)){
                return;
            }
            LoadEncryptedImage e = new LoadEncryptedImage(_context,urlOfImageFile,imageView);
            e.isResizeImage = false;
            // A download is forced only when the app reports online mode; the other ImageView
            // variants leave alwaysDownload at the task's default.
            e.alwaysDownload = NetworkHelper.HasAppInOnlineMode;
            e.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        }
        catch(Exception ex){

        }
    }

    /**
     * Uses a different placeholder from the other ImageView variants and turns on
     * showMaterialProfile, leaving isResizeImage at the task's default.
     */
    public synchronized void displayImageMaterial(String urlOfImageFile, ImageView imageView){
        try {
            if(_context == null || imageView==null){
                return;
            }
            if (CommonFunctions.isNullOrEmpty(urlOfImageFile)) {
                return;
            }

            imageView.setImageResource(R.drawable.ic_person_black);

            if(MobiApplication.failedImagesToDownload.contains(urlOfImageFile)){
                return;
            }
            LoadEncryptedImage e = new LoadEncryptedImage(_context,urlOfImageFile,imageView);
            e.showMaterialProfile = true;
            e.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        }
        catch(Exception ex){

        }
    }

    /**
     * Matches displayImage(String, ImageView) except that alwaysDownload is never set.
     */
    public synchronized void displayOriginalImage(String urlOfImageFile, ImageView imageView){
        try {
            if(_context == null || imageView==null){
                return;
            }
            if (CommonFunctions.isNullOrEmpty(urlOfImageFile)) {
                return;
            }

            imageView.setImageResource(R.drawable.imageplaceholderperson);

            if(MobiApplication.failedImagesToDownload.contains(urlOfImageFile)){
                return;
            }
            LoadEncryptedImage e = new LoadEncryptedImage(_context,urlOfImageFile,imageView);
            e.isResizeImage = false;
            e.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        }
        catch(Exception ex){

        }
    }

    public synchronized void displayResizedImage(String urlOfImageFile, ImageView imageView){
        try {
            if(_context == null || imageView==null){
                return;
            }
            if (CommonFunctions.isNullOrEmpty(urlOfImageFile)) {
                return;
            }

            imageView.setImageResource(R.drawable.imageplaceholderperson);

            if(MobiApplication.failedImagesToDownload.contains(urlOfImageFile)){
                return;
            }
            LoadEncryptedImage e = new LoadEncryptedImage(_context,urlOfImageFile,imageView);
            // This is the only variant that asks the task to resize the image.
            e.isResizeImage = true;
            e.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        }
        catch(Exception ex){

        }
    }


    /**
     * The TextView variants set no placeholder, so the view keeps its current content when the URL
     * is empty or in the failed list.
     */
    public synchronized void displayImage(String urlOfImageFile, TextView textview){
        try {
            if(_context == null || textview==null){
                return;
            }
            if (CommonFunctions.isNullOrEmpty(urlOfImageFile)) {
                return;
            }

            if(MobiApplication.failedImagesToDownload.contains(urlOfImageFile)){
                return;
            }
            LoadEncryptedImage e = new LoadEncryptedImage(_context,urlOfImageFile,textview);
            e.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        }
        catch(Exception ex){

        }
    }

    public synchronized void displayImage(String urlOfImageFile, TextView textview,boolean thumb){
        try {
            if(_context == null || textview==null){
                return;
            }
            if (CommonFunctions.isNullOrEmpty(urlOfImageFile)) {
                return;
            }

            if(MobiApplication.failedImagesToDownload.contains(urlOfImageFile)){
                return;
            }
            // The thumb flag is handed straight to the task constructor; no other option is set.
            LoadEncryptedImage e = new LoadEncryptedImage(_context,urlOfImageFile,textview,thumb);
            e.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        }
        catch(Exception ex){

        }
    }


    /**
     * Unlike the other ImageView overloads, this one sets no placeholder before checking the
     * failed list.
     */
    public synchronized void displayImage(String urlOfImageFile, ImageView imageView,boolean thumb){
        try {
            if(_context == null || imageView==null){
                return;
            }
            if (CommonFunctions.isNullOrEmpty(urlOfImageFile)) {
                return;
            }

            if(MobiApplication.failedImagesToDownload.contains(urlOfImageFile)){
                return;
            }
            LoadEncryptedImage e = new LoadEncryptedImage(_context,urlOfImageFile,imageView,thumb);
            e.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        }
        catch(Exception ex){

        }
    }

}
