/*
 * Shows a "downloading" message for one handbook document, fetches the document from the web
 * service, saves it through an async helper and asks the host activity to open the saved file.
 * newInstance stores the id and name as arguments, and onCreateView reads them back, picks a
 * parent listener and starts loadDocumentData. The web service answers through onJSONResponse or
 * onJSONError. A good record goes to saveDocumentIntoStorage, and the fragment passes itself as
 * the helper's saving listener, so the result comes back through onSuccess or onFailed. The host
 * activity must implement IHandBookViewer, which is checked on attach, and the parent listener is
 * told in onDestroy.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHEmployeeHandbook;
import com.garvotia.hopes.cura.view.incidentreport2.DownloadFileUtils;

import java.io.File;

public class EmployeeHandbookViewerFragment extends MobiFragment implements JSONWebServiceInterface, EmployeeHandBookDocumentSaveHelper.IFileSavingListener {

    /**
     * Also passed to the save helper in saveDocumentIntoStorage.
     */
    public static final String TAG = EmployeeHandbookViewerFragment.class.getSimpleName();

    /**
     * Set on attach from the host activity; onSuccess hands it the viewer intent.
     */
    IHandBookViewer iHandBookViewer;
    /**
     * Optional. It is set in onCreateView to the last matching fragment, or to the search
     * activity, and is only used to report destruction.
     */
    IHandBookViewerForFragment iListenerForParentFragment;

    public EmployeeHandbookViewerFragment() {
        // Required empty public constructor
    }

    /**
     * EXTRA_ARGUMENT1 holds the document id and EXTRA_ARGUMENT2 the display name; onCreateView
     * reads them back under the same keys.
     */
    public static EmployeeHandbookViewerFragment newInstance(String documentID, String documentName) {
        EmployeeHandbookViewerFragment fragment = new EmployeeHandbookViewerFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_ARGUMENT1", documentID);
        args.putString("EXTRA_ARGUMENT2", documentName);
        fragment.setArguments(args);
        return fragment;
    }

    //Attaching to activity to enable communication between fragments
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws during attach, so a host without IHandBookViewer fails as soon as the fragment is
        // added.
        if (!(getLifecycleActivity() instanceof IHandBookViewer)) {
            throw new UnsupportedOperationException("Activity must implement IHandBookViewer interface");
        } else {
            iHandBookViewer = (IHandBookViewer) getLifecycleActivity();
        }
    }

    /**
     * Activity-based attach, which older platform paths call; it applies the same check and sets
     * the same field as the Context overload.
     */
    @Deprecated
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof IHandBookViewer)) {
            throw new UnsupportedOperationException("Activity must implement IHandBookViewer interface");
        } else {
            iHandBookViewer = (IHandBookViewer) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_employee_hand_book, container, false);
        TextView txtDesc = rootView.findViewById(R.id.txtDesc);

        String documentId = getArguments().getString("EXTRA_ARGUMENT1");
        String documentName = getArguments().getString("EXTRA_ARGUMENT2");
        txtDesc.setText(getString(R.string.desc_doc_downloading).replace("[DOC_NAME]", documentName));

        // Every EmployeeHandbookFragmentV2 or YourHandBooksFragmentV2 in this manager is passed in
        // turn, so the last one in list order wins. A match that lacks IHandBookViewerForFragment
        // throws ClassCastException.
        if (getFragmentManager().getFragments() != null && getFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getFragmentManager().getFragments()) {
                if (fragment instanceof EmployeeHandbookFragmentV2) {
                    onAttachToParentFragment(fragment);
                } else if (fragment instanceof YourHandBooksFragmentV2) {
                    onAttachToParentFragment(fragment);
                }
            }
        }

        // Runs after the fragment scan, so a search activity host replaces any fragment found
        // above.
        if(getLifecycleActivity() instanceof EmployeeHandbookSearchV2Activity){
            onAttachToParentActivity(getLifecycleActivity());
        }

        // Runs on every view creation, so a recreated view requests the document again.
        loadDocumentData(documentId);
        return rootView;
    }

    public void onAttachToParentFragment(Fragment parentFragment) {
        if (!(parentFragment instanceof IHandBookViewerForFragment)) {
            throw new ClassCastException("Parent class must implement IHandBookViewerForFragment interface");
        } else {
            iListenerForParentFragment = (IHandBookViewerForFragment) parentFragment;
        }
    }

    public void onAttachToParentActivity(FragmentActivity parentActivity){
        if (!(parentActivity instanceof IHandBookViewerForFragment)) {
            throw new ClassCastException("Parent class must implement IHandBookViewerForFragment interface");
        } else {
            iListenerForParentFragment = (IHandBookViewerForFragment) parentActivity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iListenerForParentFragment != null)
            iListenerForParentFragment.onHandBookViewerDestory();
    }

    /**
     * The progress indicator stays up until onFailed hides it. The response handlers only act on
     * request code 503.
     */
    public void loadDocumentData(String documentId) {
        showProgressIndicator();
        WSHEmployeeHandbook.getInstance().loadGetHandBookDocumentData(getLifecycleActivity(), this, NetworkHelper.HasAppInOnlineMode, documentId);
    }

    /**
     * The helper receives the base64 text and the original file name as its two parameters, in
     * that order. THREAD_POOL_EXECUTOR lets the save run in parallel instead of waiting behind
     * other AsyncTasks on the default serial executor.
     */
    private void saveDocumentIntoStorage(String base64DocData, String originalFileName) {
        //call file saving process...async is used to avoid blocking in UI thread
        EmployeeHandBookDocumentSaveHelper fileSaveAsyncTask = new EmployeeHandBookDocumentSaveHelper(TAG, this, true);
        String[] params = {base64DocData, originalFileName};
        fileSaveAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @Deprecated
    private Intent openDocumentReaderIntent(File file) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type comes from the extension, for example "manual.pdf" gives "pdf" and then
        // "application/pdf". An unknown extension leaves mime null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        intent.setDataAndType(uri, mime);
        return  intent;
    }

    @Override
    public void onSuccess(File localFilePath) {
        Intent viewIntent = DownloadFileUtils.getDocumentReaderIntent(getContext(), localFilePath);
        if(iHandBookViewer != null) {
            // The intent is only passed on while the fragment is not being removed; otherwise a
            // toast is shown instead.
            if(!this.isRemoving())
                iHandBookViewer.onOpenDocument(viewIntent);
            else
                Toast.makeText(getContext(), "No suitable app found to view the document!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailed() {
        // After the toast, the fragment presses back on the activity to close the viewer, unless
        // it is already being removed.
        hideProgressIndicator();
        Toast.makeText(getContext(), "Cannot download the file, please check your internet connection!", Toast.LENGTH_SHORT).show();
        if(!this.isRemoving())
            getLifecycleActivity().onBackPressed();
    }

    @Override
    public void onJSONResponse(ResponseStatus parsed, String responseRaw, int requestCode) {
        // Drops callbacks that arrive after detach, because the handlers below need getContext and
        // the activity.
        if(!isAdded())
            return;
        // Both the outer status and the inner record status must succeed. Responses with other
        // request codes are ignored in either branch.
        if (parsed != null && parsed.isSuccess()) {
            if (requestCode == 503) {
                Gson gson;
                gson = new Gson();
                // Parses the same raw JSON a second time, into the typed document record that
                // carries DocumentData and OriginalFileName.
                SDMEmployeeHandbook.SDMEmployeeHandebookDocumentDataRecordGet.DocumentRecordParserGetTemplate documentRecord = gson.fromJson(responseRaw, SDMEmployeeHandbook.SDMEmployeeHandebookDocumentDataRecordGet.DocumentRecordParserGetTemplate.class);
                // The inner record status must also report success. If any check fails, the
                // download is reported as failed.
                if (responseRaw != null && documentRecord != null && documentRecord.Result != null && documentRecord.Status.isSuccess()) {
                    saveDocumentIntoStorage(documentRecord.Result.DocumentData, documentRecord.Result.OriginalFileName);
                } else {
                    onFailed();
                }
            }
        } else if (requestCode == 503) {
            onFailed();
        }
    }

    @Override
    public void onJSONError(ResponseStatus parsed, int requestCode, MobiException e) {
        if(!isAdded())
            return;
        // Any error on any request code ends in the same failure path.
        onFailed();
    }

    @Override
    public void onJSONParse(int requestCode, Response parsedResponse) {

    }

    //Listener to pass the viewer file intent to parent activity for proper handling
    interface IHandBookViewer {
        /**
         * The host receives a ready ACTION_VIEW intent and is responsible for starting it.
         */
        void onOpenDocument(Intent intent);
    }

    interface IHandBookViewerForFragment {
        /**
         * Called from onDestroy when a parent listener was found.
         */
        void onHandBookViewerDestory();//notifies the parent that the viewer is destroyed
    }
}
