/*
 * Displays HTML in a full-screen WebView dialog, optionally prints it through the system print
 * service, and lets the page show decrypted signature images. Content that is not a full HTML
 * document is wrapped with a script whose showSignature forwards to the WebAppInterface bridge.
 * The bridge sends a "downloadImageAction" broadcast, which is picked up by the receiver
 * registered in onCreateDialog and unregistered in onDismiss. The receiver fetches JSON with
 * executeGet on an AsyncTask, and handleResult decrypts, Base64-decodes and downsamples it into
 * loadedImage before showSignatureDialog displays it. The static imageURL and loadedImage are
 * shared by every instance.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.request.Request;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Dialog_HtmlPrint extends MobiDialog {
    public static final String TAG = "Dialog_HtmlPrint";
    private static final String Arg_HTMLContent = "Arg_HTMLContent";
    private static final String Arg_FileName = "Arg_FileName";
    private static final String EXTRA_CANPRINT = "EXTRA_CANPRINT";

    private String htmlPrintContent = "";
    private String fileName = "";
    private boolean mCanPrint;
    Button positiveButton = null;
    WebView webview;
    ImageView ivPrint;

    public static Dialog_HtmlPrint newInstance(String htmlPrintContent, String fileName, boolean canPrint) {
        Dialog_HtmlPrint dialog_htmlprint = new Dialog_HtmlPrint();
        Bundle args = new Bundle();
        args.putString(Arg_HTMLContent, htmlPrintContent);
        args.putString(Arg_FileName, fileName);
        args.putBoolean(EXTRA_CANPRINT, canPrint);
        dialog_htmlprint.setArguments(args);
        return dialog_htmlprint;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        htmlPrintContent = getArguments().getString(Arg_HTMLContent);
        fileName = getArguments().getString(Arg_FileName);
        mCanPrint = getArguments().getBoolean(EXTRA_CANPRINT);
        Context contextThemeWrapper = new ContextThemeWrapper(getLifecycleActivity(), android.R.style.Theme_Holo_Light);
        LayoutInflater localInflater = (LayoutInflater) contextThemeWrapper.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View layout = localInflater.inflate(R.layout.dialoghtmlprint, null);
        positiveButton = (Button) layout.findViewById(R.id.btnPositive);
        webview = (WebView) layout.findViewById(R.id.webview);
        ivPrint = (ImageView) layout.findViewById(R.id.ivPrint);
        // The print icon follows the canPrint argument; while it is hidden, printHTMLContent has
        // no trigger.
        ivPrint.setVisibility(mCanPrint ? View.VISIBLE : View.GONE);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity(), AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setView(layout).setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // requestFeature must run before the window's content is installed, which for AlertDialog
        // happens when it is first shown, so it sits after create() and before the dialog is
        // returned.
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        ivPrint.setOnClickListener(listenerPrint);



        displayHTMLContent();

        IntentFilter filter = new IntentFilter("downloadImageAction");
        // Paired with unregisterReceiver in onDismiss; each onCreateDialog call registers the
        // receiver once more.
        getContext().registerReceiver(myBroadCastReceiver, filter);

        return alertDialog;
    }

    View.OnClickListener listenerPrint = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            printHTMLContent();
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after the dialog is shown, so this overrides the builder's default window
        // size, filling the screen and pinning the dialog to the top.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Undoes the registration made in onCreateDialog and drops the static bitmap so it is not
        // held after the dialog closes.
        getContext().unregisterReceiver(myBroadCastReceiver);
        loadedImage = null;
    }

    private void displayHTMLContent() {
        // JavaScript must be on for the wrapped page's showSignature function to reach the
        // "Android" bridge object.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new WebAppInterface(getContext()), "Android");

        webview.setWebViewClient(new WebClient());
        String htmlContent;
        // The check is case-sensitive: content containing "<html>" loads as is, and anything else,
        // including "<HTML>", gets wrapped. Either way CRLF pairs become <br/>, so "a\r\nb"
        // renders on two lines, while lone "\n" characters are left unchanged.
        if (htmlPrintContent.contains("<html>")) {
            htmlContent = htmlPrintContent.replace("\r\n", "<br/>");
        } else {
            htmlContent = "<html><body>"+"<script type='text/javascript'> function showSignature(downloadURL) {Android.showSignature(downloadURL);}</script>" + htmlPrintContent.replace("\r\n", "<br/>") + "</body></html>";
        }
        // A null base URL makes the page load as about:blank, so relative links and resources in
        // the content do not resolve.
        webview.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);

    }

    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Called from the web page to download and show a signature image */
        @JavascriptInterface
        public void showSignature(String downloadURL) {
            imageURL = downloadURL;
            Intent localIntent = new Intent("downloadImageAction");
            localIntent.putExtra("imageURL", downloadURL);
            getContext().sendBroadcast(localIntent);
        }
    }

    private class WebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load clicked links itself instead of passing them
            // to another app.
            return false;
        }
    }

    private void printHTMLContent()
    {
        // createPrintDocumentAdapter(String) needs API 21; older devices get a message naming the
        // required version instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PrintManager printManager = (PrintManager) getLifecycleActivity().getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter printAdapter = webview.createPrintDocumentAdapter(fileName);
            // The print job is named after the app, and fileName names the generated document;
            // default PrintAttributes leave paper and margins to the system print dialog.
            printManager.print(getString(R.string.app_name), printAdapter, (new PrintAttributes.Builder()).build());
        }
        else
        {
            CommonUIFunctions.showFeatureAvailableOnVersion(getLifecycleActivity(), getLifecycleActivity().getSupportFragmentManager(), "Android 5 (LOLLIPOP)");
        }
    }


    public BroadcastReceiver myBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast with showImage true shows the bitmap already in loadedImage again. Any
            // other broadcast downloads the image for its imageURL extra, or for the static
            // imageURL when that extra is absent.
            boolean showImage = intent.getBooleanExtra("showImage", false);
            if(showImage == true)
            {
                getLifecycleActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        showSignatureDialog();
                    }
                });


            }
            else {

                final String requestURL = intent.hasExtra("imageURL") ? intent.getStringExtra("imageURL") : imageURL;
                // The GET runs in doInBackground off the main thread; onPostExecute passes the
                // JSON back on the UI thread to handleResult.
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        return executeGet(requestURL);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        handleResult(result);
                    }
                }.execute();
            }

        }
    };
    public static Bitmap loadedImage;
    public static String imageURL;
    public void showSignatureDialog()
    {
        // The fullscreen translucent theme, transparent background and wrap-content window show
        // just the image centred over the screen; it closes on back or on a tap outside.
        Dialog dialog = new Dialog(getLifecycleActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        android.view.Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_body_map_image_view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        ImageView img = (ImageView) dialog.findViewById(R.id.showImage);
        // Shows whatever the static loadedImage holds at the moment of the call.
        img.setImageBitmap(loadedImage);

        dialog.show();
    }

    public void handleResult(String result) {
        Gson gson = new Gson();
        // executeGet returns "" on failure, for which Gson returns null, so a failed download
        // shows nothing.
        LoadEncryptedImage.ImageResponseItem docData = gson.fromJson(result, LoadEncryptedImage.ImageResponseItem.class);
        if (docData != null) {
            if (!CommonFunctions.isNullOrEmpty(docData.getResult())) {
                String encryptedBase64 = CommonFunctions.convertToString(docData.getResult());
                // The result field is an encrypted string; decrypting it yields Base64 text, which
                // Base64.decode with DEFAULT flags turns into the image bytes.
                String decryptedImage = CryptHelper.getCryptLibObj().decrypt(encryptedBase64);
                byte[] imageBytes = Base64.decode(decryptedImage, 0);
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass only fills outWidth and outHeight without allocating pixels, so
                // the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
                final int REQUIRED_SIZE = 250;
                options.inSampleSize = calculateInSampleSize(options, REQUIRED_SIZE, REQUIRED_SIZE);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);

                // A null bitmap means the bytes could not be decoded as an image, and nothing is
                // shown.
                if (bitmap != null) {
                    try {
                        loadedImage = bitmap;
                        getLifecycleActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                showSignatureDialog();
                            }
                        });


                    } catch (Exception ex) {
                    }
                }
            }
        }

    }

    public String executeGet(String encodedDOcID) {
        Thread thread = Thread.currentThread();
        // Slightly below normal priority
        thread.setPriority(4);
        HttpURLConnection urlConnection = null;
        try {

            // The caller's string is appended unchanged after "?", so it must already be a
            // correctly encoded query string.
            String urlPath = Request.getJSON_END_URL() + "/ResidentService.svc/GetDocument?" + encodedDOcID;
            Log.d(TAG, urlPath);
            URL url = new URL(urlPath);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Connecting and reading each time out after 5000 ms; a timeout, an HTTP error status
            // (getInputStream throws) or any other exception yields "".
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.connect();
            InputStream inStream = urlConnection.getInputStream();
            return readStream(inStream);

        } catch (Exception e) {

            return "";
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Joins the lines without their terminators, so the JSON arrives as a single line; any read
     * error yields "".
     */
    private String readStream(InputStream is) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            for (String line = null; (line = reader.readLine()) != null; ) {
                sb.append(line);
            }
            if (is != null) {
                is.close();
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Example with 250 by 250 requested: an image 800 wide and 1000 high halves to 400 by 500; at
     * 1 both halves pass, so the value becomes 2, then 400/2 = 200 fails and 2 is returned,
     * decoding at 400 by 500. An image no larger than 250 in either dimension keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
