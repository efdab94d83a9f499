/*
 * Shows a full-screen dialog where a staff member draws over a body-map image for one portion
 * code, then saves the result. newInstance puts the portion code, local file path and editable
 * flag both in the arguments and in fields. onCreate restores them from the arguments when the
 * fields were lost, and onCreateView inflates the layout, wires the buttons and adds a DrawingView
 * to the drawing container. Save renders the content layout to a bitmap, writes it as a PNG in the
 * app files directory, stores it in the shared map under the portion code and passes it to the
 * static handler, also Base64 encoded, before dismissing. A separate path fetches admitted
 * patients through a SOAP call, shows them sorted in a grid and saves the scanned RFID against the
 * tapped patient through a JSON call.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.Context;
import android.util.Base64;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.garvotia.hopes.cura.view.MobiDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DrawingView;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMRFIDSave;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHRFIDSave;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.PatientsAdapter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class BodyMapDrawerDialog extends MobiDialog {

    public static final String TAG = BodyMapDrawerDialog.class.getSimpleName();
    /**
     * Bundle keys under which the factory methods store their values, so they survive the dialog
     * being recreated by the system.
     */
    public static final String PARAM_RFID = "PARAM_RFID";
    public static final String PARAM_PORTION_CODE = "PARAM_PORTION_CODE";
    public static final String PARAM_LOCAL_FILE_PATH = "PARAM_LOCAL_FILE_PATH";
    public static final String PARAM_IS_EDITABLE = "PARAM_IS_EDITABLE";

    /**
     * Read from the arguments in onCreate; newInstance passes an empty string. It is sent along
     * with the tapped patient's reference number when assigning an RFID.
     */
    public String scannedRFID;

    GridView gvPatients;

    RelativeLayout contentLayout, drawingContainerLayout;
    View scrollView;
    FloatingActionButton upload, save, erase, rotate;
    TextView txtUpload, txtErase, txtSave;

    ImageView bodyMapImage;
    Bitmap defaultImage;
    DrawingView drawingView;

    /**
     * Creates the dialog with only the RFID in its arguments; newInstance adds its own keys to
     * this same bundle.
     */
    public static BodyMapDrawerDialog getInstance(String rfid) {
        BodyMapDrawerDialog BodyMapDrawerDialog = new BodyMapDrawerDialog();
        Bundle args = new Bundle();
        args.putString(PARAM_RFID, rfid);
        BodyMapDrawerDialog.setArguments(args);
        return BodyMapDrawerDialog;
    }

    /** Receives each drawing saved on a body-map view; set before the dialog is shown, and again by a recreated caller. */
    public static IBodyMapDrawerHandler handler;
    /**
     * The portion code keys mapDrawingViews; newInstance sets these three fields directly, and
     * onCreate rebuilds them when they are gone.
     */
    String portionCode;
    HashMap<String, Bitmap> mapDrawingViews;
    boolean isEditable;

    /**
     * In the save button's call, documentBaseName is the unique file name without extension, and
     * mapDrawingsKey and portionCode are both the portion code. isSaveToServer is false, and
     * imageString is the PNG bytes in Base64 with no line breaks.
     */
    public interface IBodyMapDrawerHandler {
        void onSavedBodyMapDrawing(String documentBaseName, String localFilePath, String mapDrawingsKey, Context context, HashMap<String, Bitmap> mapDrawingViews,
                                   String portionCode, boolean isSaveToServer, boolean isEditable, String imageString);
    }

    /** The drawer for one view of a body map; the drawings made so far are kept by portion code. */
    public static BodyMapDrawerDialog newInstance(PatientProfile theResident, String localFilePath, String imageName, String imageURL, String portionCode,
                                                  HashMap<String, Bitmap> mapDrawingViews, boolean isEditable,
                                                  HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> patchesMap, ArrayList<SDMBodyMap.BodyMapGetDC> assessmentList) {
        // Starts from an empty RFID; the remaining values go into the same bundle so onCreate can
        // restore them after recreation.
        BodyMapDrawerDialog dialog = getInstance("");
        dialog.getArguments().putString(PARAM_PORTION_CODE, portionCode);
        dialog.getArguments().putString(PARAM_LOCAL_FILE_PATH, localFilePath);
        dialog.getArguments().putBoolean(PARAM_IS_EDITABLE, isEditable);
        // The fields are also set directly, so a dialog shown straight after creation needs no
        // restore; onCreate uses a null map to tell the two cases apart.
        dialog.portionCode = portionCode;
        // A null map is replaced with an empty one, so the map is non-null whenever it came from
        // here.
        dialog.mapDrawingViews = mapDrawingViews == null ? new HashMap<String, Bitmap>() : mapDrawingViews;
        dialog.isEditable = isEditable;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read on every creation, unlike the fields below, which are only restored when they were
        // lost.
        scannedRFID = getArguments().getString(PARAM_RFID);
        // Recreated by the system: the portion and flag come back from the arguments, and the
        // drawing saved last for the portion from its file, as the map of bitmaps is not kept.
        if (mapDrawingViews == null) {
            portionCode = getArguments().getString(PARAM_PORTION_CODE);
            isEditable = getArguments().getBoolean(PARAM_IS_EDITABLE);
            mapDrawingViews = new HashMap<String, Bitmap>();
            String localFilePath = getArguments().getString(PARAM_LOCAL_FILE_PATH);
            // Decoded only when a path was given and the file exists; otherwise no drawing is
            // stored for the portion, and initView leaves the image as the layout sets it.
            if (localFilePath != null && new File(localFilePath).exists()) mapDrawingViews.put(portionCode, BitmapFactory.decodeFile(localFilePath));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return generateCustomLayout(inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume, once the dialog window exists, to stretch the window to the full
        // screen width and height.
        getDialog().getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Inflates the layout without a parent and looks up the views. initView and initAnimation must
     * run after the lookups, because both use these fields.
     */
    View generateCustomLayout(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.children_24_entry_formitem_medication_given_bodymap_drawer, null);

        txtErase = view.findViewById(R.id.txtErase);
        txtSave = view.findViewById(R.id.txtSave);
        txtUpload = view.findViewById(R.id.txtUpload);

        upload = view.findViewById(R.id.upload);
        erase = view.findViewById(R.id.erase);
        save = view.findViewById(R.id.save);
        rotate = view.findViewById(R.id.rotate);
        contentLayout = view.findViewById(R.id.contentLayout);
        scrollView = view.findViewById(R.id.scrollView);
        drawingContainerLayout = view.findViewById(R.id.drawingContainerLayout);
        bodyMapImage = view.findViewById(R.id.bodyMapImage);

        initView();
        initAnimation();

        return view;
    }

    void initView() {
        // A long press shows the button's label for 1.5 seconds. Returning true consumes the
        // press, so it does not also count as a click.
        upload.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                txtUpload.setVisibility(View.VISIBLE);
                // The hide is posted on the label itself, so it runs on the UI thread after the
                // delay.
                txtUpload.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        txtUpload.setVisibility(View.GONE);
                    }
                }, 1500);
                return true;
            }
        });

        erase.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                txtErase.setVisibility(View.VISIBLE);
                txtErase.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        txtErase.setVisibility(View.GONE);
                    }
                }, 1500);
                return true;
            }
        });

        save.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                txtSave.setVisibility(View.VISIBLE);
                txtSave.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        txtSave.setVisibility(View.GONE);
                    }
                }, 1500);
                return true;
            }
        });

        erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawingView != null) {
                    // Strokes are cleared first, then the cached default replaces any saved
                    // drawing shown for this portion.
                    drawingView.clearDrawing();
                }

                bodyMapImage.setImageBitmap(null);
                bodyMapImage.setImageBitmap(getDefaultImage());
            }
        });

        // Shows the drawing saved last for this portion, if there is one.
        if (mapDrawingViews != null && mapDrawingViews.get(portionCode) != null) bodyMapImage.setImageBitmap(mapDrawingViews.get(portionCode));
        // Saves the map with its drawing as a PNG and hands it to the handler.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a handler, or without a map to store into, the tap does nothing.
                if (handler == null || mapDrawingViews == null) return;
                // Renders the whole content layout as one bitmap; this single picture is what gets
                // written, stored in the map and sent.
                Bitmap drawing = CommonUIFunctions.getBitmapFromLayout(contentLayout);
                String name = CommonFunctions.getUniqueID();
                File file = new File(getLifecycleActivity().getFilesDir(), name + ".png");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Compressed to PNG at quality 100 and kept in memory, so the same bytes are
                // written to the file and Base64 encoded for the handler.
                drawing.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                // try-with-resources closes the stream. On a write error a toast is shown and
                // nothing is stored or sent, so the dialog stays open.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes.toByteArray());
                } catch (IOException e) {
                    Toast.makeText(getContext(), "Save failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The map entry is replaced only after the file was written. The same map object
                // is passed on, so the caller sees the new drawing under the portion code.
                mapDrawingViews.put(portionCode, drawing);
                handler.onSavedBodyMapDrawing(name, file.getAbsolutePath(), portionCode, getContext(), mapDrawingViews, portionCode, false, isEditable,
                        Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
                // Dismissed only after the handler has received the drawing.
                dismiss();
            }
        });

        // The drawing surface is 950 by 800 dp, converted to pixels for the device density.
        int displayWidth = CommonUIFunctions.dPToPX(950);
        int displayHeight = CommonUIFunctions.dPToPX(800);
        drawingView = new DrawingView(getLifecycleActivity(), displayWidth, displayHeight);
        drawingView.setId(R.id.drawingview);
        drawingContainerLayout.addView(drawingView);
        // Asks the container's parent not to intercept touches, so strokes reach the drawing view
        // instead of being taken by its parent.
        drawingContainerLayout.getParent().requestDisallowInterceptTouchEvent(true);

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // With one finger the event is forwarded to the drawing view and consumed, so it
                // draws. With two or more fingers the scroll view handles the event itself and
                // nothing is drawn.
                if (event.getPointerCount() == 1) {
                    drawingView.setEnabled(true);
                    drawingView.setFocusableInTouchMode(true);
                    drawingView.getParent().requestDisallowInterceptTouchEvent(true);
                    drawingView.onTouchEvent(event);
                    drawingView.dispatchTouchEvent(event);
                    return true;
                }

                scrollView.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * Shows the three action buttons and their labels after 0.5 seconds, then hides the labels at
     * 2 seconds. Both delays count from the same moment, so the labels stay up for 1.5 seconds.
     * This local Handler is unrelated to the static drawing handler.
     */
    void initAnimation() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                upload.show();
                erase.show();
                save.show();

                txtUpload.setVisibility(View.VISIBLE);
                txtErase.setVisibility(View.VISIBLE);
                txtSave.setVisibility(View.VISIBLE);
            }
        }, 500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                txtUpload.setVisibility(View.GONE);
                txtErase.setVisibility(View.GONE);
                txtSave.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * Decodes the default body-map drawable on first use, which is the first erase, and reuses it
     * afterwards.
     */
    Bitmap getDefaultImage() {
        if (defaultImage == null) {
            defaultImage = BitmapFactory.decodeResource(getResources(), R.drawable.bodymap_main);
        }
        return defaultImage;
    }


    /* Web services perform*/

    private void callWebServices(boolean forceRefresh) {
        if (!DataHelperDeviceRegistration.isDeviceActivated())
            dismiss();
        // Each callback method dismisses this progress dialog. The request asks for admitted
        // patients only, and forceRefresh is passed through unchanged.
        AppUtils.showProgressDialog(getFragmentManager(), "");
        RequestGetMyPatientRecord request = new RequestGetMyPatientRecord(getLifecycleActivity());
        request.patientStatus = "ADMITTED";
        // 9: get my patient records
        WebService.doGetMyPatientRecord(9, callBack, request, forceRefresh);
    }


    /* Web Service Response */

    /*WebsServices Response Handler*/
    WebServiceInterface callBack = new WebServiceInterface() {
        @Override
        public void onResponse(ResponseStatus parsedResponseStatus, SoapObject object, SoapPrimitive primitive,
                               String rawOutput, int webserviceType) {

            // Dismissed before any checks, so the progress dialog closes even when the status or
            // object is null.
            AppUtils.dismissProgressDialog(getFragmentManager());
            if (parsedResponseStatus != null && object != null) {
                switch (webserviceType) {
                    case 9: {
                        // Type 9 responses go to the parser, which reports back to onParse of this
                        // same callback object.
                        if (parsedResponseStatus != null && object != null)
                            new ParserGetPatientRecord(object, webserviceType, this, getLifecycleActivity()).execute();
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        @Override
        public void onParse(int webserviceType, Response parsedObject) {
            AppUtils.dismissProgressDialog(getFragmentManager());
            if (parsedObject == null)
                return;
            switch (webserviceType) {
                case 9: {
                    if (parsedObject != null) {
                        // A type 9 result is cast to a patient record response, and its list is
                        // shown in the grid.
                        ResponseGetPatientRecord response = (ResponseGetPatientRecord) parsedObject;
                        loadPatientsInGrid(response.getListPatients());
                    }
                    break;
                }
            }

        }

        @Override
        public void onError(int webserviceType, MobiException exception) {
            // Errors only close the progress dialog; no message is shown.
            AppUtils.dismissProgressDialog(getFragmentManager());
        }
    };


    /* Load Patients in GridView For Assign */

    private void loadPatientsInGrid(final ArrayList<PatientProfile> listPatients) {
        // A null or empty list dismisses the dialog, since there is no patient to assign to.
        if (listPatients != null && listPatients.size() > 0) {
            // Sorted by RFID first, then by the second comparator. Collections.sort is stable, so
            // the second sort decides the order and the RFID order only breaks ties.
            Collections.sort(listPatients, new SortHelper.ResidentListCompare_RFID());
            Collections.sort(listPatients, new SortHelper.ResidentListCompare_HA());
            final Handler handler = new Handler();
            // Posted with a 20 ms delay on a Handler bound to the calling thread's looper.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PatientsAdapter adapter = new PatientsAdapter(getLifecycleActivity(), listPatients, new PatientsAdapter.RFIDListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Tapping a patient saves the scanned RFID against that patient; the
                            // answer arrives in jsonCallBack.
                            AppUtils.showProgressDialog(getFragmentManager(), "");
                            WSHRFIDSave wshRfidSave = new WSHRFIDSave();
                            // position indexes the same sorted list given to the adapter, so the
                            // tapped row's patient reference number is sent.
                            SDMRFIDSave.SDMSavePatientRFID savePatientRFID = new SDMRFIDSave.SDMSavePatientRFID(getContext(), listPatients.get(position).getPatientReferenceNo(), scannedRFID);
                            wshRfidSave.saveRFID(getContext(), jsonCallBack, savePatientRFID);
                        }
                    }, true);

                    gvPatients.setAdapter(adapter);
                }
            }, 20);
        } else
            dismiss();
    }

    JSONWebServiceInterface jsonCallBack = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus parsedResponseStatus, String rawOutput, int webserviceType) {

            AppUtils.dismissProgressDialog(getFragmentManager());

            // A null status stops here, after the progress dialog has been closed.
            if (parsedResponseStatus == null)
                return;

            if (parsedResponseStatus.isSuccess()) {
                switch (webserviceType) {
                    // 544: save RFID
                    case 544: {
                        Gson gson = new Gson();
                        // On success, the raw output is parsed again into a record with a numeric
                        // Result; only a value above zero counts as assigned, and anything else
                        // leaves the dialog open silently.
                        ResponseModel.SaveRecordReturnsLong response = gson.fromJson(rawOutput, ResponseModel.SaveRecordReturnsLong.class);
                        if (response.Result > 0) {
                            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Assigned Successfully.");
                            // dismiss is run through runOnUiThread, so it happens on the UI thread
                            // whichever thread delivers this callback.
                            getLifecycleActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    dismiss();
                                }
                            });
                        }
                        break;
                    }
                }
            } else if (CommonFunctions.ifStringsSame(parsedResponseStatus.getMessage(), WebServiceException.ERROR_CODE_ALREADY_EXIST_RFID)) {
                // A failure whose message matches the already-exists code gets its own alert;
                // every other failure gets a generic toast.
                CommonUIFunctions.showAlertRFIDAlreadyExist(getContext());
            } else
                Toast.makeText(getContext(), "Assign failed", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onJSONParse(int webserviceType, Response parsedObject) {

        }

        @Override
        public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus parsedResponseStatus, int webserviceType, MobiException exception) {
            AppUtils.dismissProgressDialog(getFragmentManager());
            // A transport or parse error closes the progress dialog and reports the same generic
            // failure as a refused save.
            Toast.makeText(getContext(), "Assign failed", Toast.LENGTH_SHORT).show();
        }
    };

}
