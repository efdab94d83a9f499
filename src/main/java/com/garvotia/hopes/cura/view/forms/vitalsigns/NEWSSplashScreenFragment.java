/*
 * Inflates fragment_news_splash and forwards its Continue click to the host activity through
 * OnNEWSSplashScreenFragmentListener. The listener taken at attach time is the fragment's only
 * state.
 */
package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

/** The page shown before the NEWS form; Continue asks the host to open the form. */
public class NEWSSplashScreenFragment extends MobiFragment {

    public interface OnNEWSSplashScreenFragmentListener {
        void onContinueNEWSAction();
    }

    OnNEWSSplashScreenFragmentListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means a host that does not implement the interface fails with
        // ClassCastException at attach, before any view exists.
        mListener = (OnNEWSSplashScreenFragmentListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_splash, container, false);
        view.findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onAttach runs before onCreateView, so mListener is already set by the time the
                // button can be tapped.
                mListener.onContinueNEWSAction();
            }
        });
        return view;
    }
}
