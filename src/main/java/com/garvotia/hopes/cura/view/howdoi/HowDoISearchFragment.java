package com.garvotia.hopes.cura.view.howdoi;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class HowDoISearchFragment extends MobiFragment implements WebServiceInterface {
    public static final String TAG = "HowDoISearchFragment";

    private OnHowDoISearchListener mHowDoISearchListener;
    private OnHowDoIIndexListener mHowDoIIndexListener;

    ImageView imgHowDoISearch;
    TextView editHowDoISearch;
    Button btnHowDoShowIndex;

    boolean isHandOverNoteLink = false;

    LayoutInflater inflater;
    ViewGroup container;

    GridView howDoIGridView;
    View disableOverlayView;

    boolean isEditState = false;

    /**
     * Both casts must succeed before any click handler runs, because the handlers call the
     * listeners directly. A failed cast is thrown again with the activity's text in the message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mHowDoISearchListener = (OnHowDoISearchListener) activity;
            mHowDoIIndexListener = (OnHowDoIIndexListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement mHowDoISearchListener");
        }
    }

    /**
     * Implemented by the host activity. It gets the help tag and the raw text from the search box,
     * which may be empty.
     */
    public interface OnHowDoISearchListener {
        void onHowDoISearchListener(String currentHelpTag, String searchText);
    }

    /**
     * Implemented by the host activity. It gets only the help tag and is called when the index
     * button is tapped.
     */
    public interface OnHowDoIIndexListener {
        void onHowDoIIndexListener(String currentHelpTag);
    }

    /**
     * Views are looked up and handlers set again each time the view is created. A recreated view
     * still reaches the listeners kept from onAttach.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater=inflater;
        this.container=container;

        View v = inflater.inflate(R.layout.fragment_how_do_i_search, container, false);

        getAppActionBar().setTitle("How Do I Search");

        imgHowDoISearch=(ImageView)v.findViewById(R.id.imgHowDoISearch);
        editHowDoISearch=(TextView)v.findViewById(R.id.editHowDoISearch);

        howDoIGridView=(GridView)v.findViewById(R.id.HowDoIGridView);

        btnHowDoShowIndex=(Button)v.findViewById(R.id.btnHowDoShowIndex);

        btnHowDoShowIndex.setOnClickListener(btnHowDoShowIndexClickListener);

        imgHowDoISearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read when the image is tapped, not when the view is built, so the
                // search uses whatever is in the box at that moment.
                mHowDoISearchListener.onHowDoISearchListener("How Do I",editHowDoISearch.getText().toString());
            }
        });

        return v;
    }

    /**
     * Kept as a field, so the same handler instance is set on the button each time the view is
     * created.
     */
    View.OnClickListener btnHowDoShowIndexClickListener=new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mHowDoIIndexListener.onHowDoIIndexListener("How Do I Index");
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Left empty, so any SOAP result, error or parse callback delivered to this fragment is
     * dropped.
     */
    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject result, SoapPrimitive primitiveResult, String originalRequest, int WebServiceTypePassBack) {

    }

    @Override
    public void onError(int errNo, MobiException me) {

    }

    @Override
    public void onParse(int Flag, Response response) {

    }
}
