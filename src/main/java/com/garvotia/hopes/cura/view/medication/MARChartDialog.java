/*
 * Shows a PDF chart from a local file path in a full-width dialog that the back key and outside
 * touches cannot cancel, with a page pager, a "Page n/total" label and previous and next buttons.
 * The path comes from newInstance through the arguments: onCreate reads it, and onCreateDialog
 * builds the view and passes it to initPdfView. onResume then resizes the window to full width at
 * the top of the screen, and onDestroy closes the pager adapter. Other helpers copy a bundled
 * chart asset into the app's external files directory, check that copy exists and delete it, all
 * using one directory and file name.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.view.pdfviewer.PDFViewPager;
import com.garvotia.cura.common.view.pdfviewer.adapter.PDFPagerAdapter;
import com.garvotia.cura.common.view.pdfviewer.adapter.PdfScale;
import com.garvotia.hopes.cura.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MARChartDialog extends MobiDialog {

    public static String TAG = "MARChartDialog";

    /**
     * Stays null when the arguments hold no "localFilePath", as with the no-argument newInstance;
     * initPdfView then returns at once and shows no PDF.
     */
    String localFilePath;

    public MARChartDialog() {
        // Required empty public constructor
    }


    public MARChartDialog newInstance() {
        Bundle args = new Bundle();

        MARChartDialog fragment = new MARChartDialog();
        fragment.setArguments(args);

        return fragment;
    }


    public static MARChartDialog newInstance(String localFilePath) {
        Bundle args = new Bundle();
        args.putString("localFilePath",localFilePath);

        MARChartDialog fragment = new MARChartDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes arguments were set; both newInstance methods set a Bundle, so getString returns
        // the path or null.
        localFilePath = getArguments().getString("localFilePath");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(getLifecycleActivity().LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.dialog_mar_chart, null);

        final ImageButton ibClose = (ImageButton) popupView.findViewById(com.garvotia.hopes.cura.staging.R.id.close);

        final AlertDialog.Builder popDialog = new AlertDialog.Builder(getLifecycleActivity());
        // With cancelable off here and outside touches off below, the close button is the only way
        // to dismiss this dialog.
        popDialog.setView(popupView).setCancelable(false);

        final AlertDialog alertDialog = popDialog.create();
        alertDialog.setCanceledOnTouchOutside(false);

        ibClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (alertDialog != null)
                    alertDialog.dismiss();
            }

        });

        initPdfView(popupView);

        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretch the dialog to full width and pin it to the top of the screen
        getDialog().getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pager's adapter holds the PDF file open until it is closed here.
        if (pdfViewPager != null) ((PDFPagerAdapter) pdfViewPager.getAdapter()).close();
    }

    TextView pageNumber;
    PDFViewPager pdfViewPager;

    
    void initPdfView(View rootView){

        // Returning early leaves pdfViewPager null, which the null check in onDestroy depends on
        // to skip closing an adapter that was never made.
        if (Strings.isEmptyOrWhitespace(localFilePath))
            return;

        pdfViewPager=(PDFViewPager)rootView.findViewById(R.id.pdfViewPager);
        pageNumber=(TextView) rootView.findViewById(R.id.pageNumber);


        pdfViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // Positions start at 0, so selecting position 2 of 5 pages shows "Page 3/5".
                pageNumber.setText("Page " + (position + 1) + "/" + pdfViewPager.getAdapter().getCount());
            }

            public void onPageScrollStateChanged(int state) {

            }
        });

        PDFPagerAdapter adapter = new PDFPagerAdapter.Builder(getContext())
                .setPdfPath(localFilePath)
                .setScale(getPdfScale())
                .setOnPageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .create();


        pdfViewPager.setAdapter(adapter);


        // The first page gets its label here, since onPageSelected is not called just for setting
        // the adapter; an empty PDF leaves the label unchanged.
        if ((pdfViewPager.getAdapter() != null) && (pdfViewPager.getAdapter().getCount() > 0))
            pageNumber.setText("Page 1/" + pdfViewPager.getAdapter().getCount());

        ImageButton left = (ImageButton)rootView.findViewById(R.id.left);
        ImageButton right = (ImageButton)rootView.findViewById(R.id.right);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (pdfViewPager != null){
                    int pageNumber = 0;
                    // Steps back one page, staying on page 0 when already there; for example
                    // position 3 becomes 2.
                    if (pdfViewPager.getCurrentItem() != 0)
                        pageNumber = pdfViewPager.getCurrentItem()-1; else
                        pageNumber = 0;

                    pdfViewPager.setCurrentItem(pageNumber,true);
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (pdfViewPager != null){

                    int pageNumber = 0;
                    // Steps forward one page; for example position 2 in a 5-page adapter moves to
                    // 3.
                    if (pdfViewPager.getCurrentItem() < pdfViewPager.getAdapter().getCount())
                        pageNumber = pdfViewPager.getCurrentItem()+1; else
                        pageNumber = pdfViewPager.getAdapter().getCount();

                    pdfViewPager.setCurrentItem(pageNumber,true);
                }
            }
        });
    }

    /**
     * Zooms pages 1.4 times, centred horizontally at half the screen width and at the top; a
     * 1080-pixel-wide screen gives centre X 540.
     */
    private PdfScale getPdfScale() {
        PdfScale scaleDTO = new PdfScale();
        scaleDTO.setScale(1.4f);
        scaleDTO.setCenterX(getScreenWidth(getContext())/2);
        scaleDTO.setCenterY(0f);

        return scaleDTO;
    }


    /**
     * Gives 0 when the context is not an Activity, which puts the zoom centre at the left edge.
     */
    public int getScreenWidth(Context context) {
        int measuredWidth = 0;
        if(context instanceof Activity){
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            measuredWidth = metrics.widthPixels;
        }


        return measuredWidth;
    }

    /**
     * Same directory and file name that createExternalStoragePrivateFile writes, so this path
     * finds that copy.
     */
    protected String getPdfPathOnSDCard(){
        return new File(getLifecycleActivity().getExternalFilesDir("ABCD"), "MedicationAdminChartOutput.pdf").getAbsolutePath();
    }

    void createExternalStoragePrivateFile() {
        // Create a path where we will place our private file on external
        // storage.
        File file = new File(getLifecycleActivity().getExternalFilesDir("ABCD"), "MedicationAdminChartOutput.pdf");

        try {
            // Copy the bundled chart asset into the external file in a single
            // read; assumes the asset is small.

            InputStream is = getResources().getAssets().open("MedicationAdminChart.pdf");
            OutputStream os = new FileOutputStream(file);
            byte[] data = new byte[is.available()];
            is.read(data);
            os.write(data);
            is.close();
            os.close();
        } catch (IOException e) {
            // A failed copy is only logged, so callers should check hasExternalStoragePrivateFile
            // rather than expect an exception.
            Log.w("ExternalStorage", "Error writing " + file, e);
        }
    }

    void deleteExternalStoragePrivateFile() {
        File file = new File(getContext().getExternalFilesDir("ABCD"), "MedicationAdminChartOutput.pdf");
        file.delete();
    }

    boolean hasExternalStoragePrivateFile() {
        File file = new File(getContext().getExternalFilesDir("ABCD"), "MedicationAdminChartOutput.pdf");
        return file.exists();
    }





}
