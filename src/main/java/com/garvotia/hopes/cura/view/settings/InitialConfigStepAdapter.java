/*
 * Binds each initial-configuration step to a row with the step's name and its status text and
 * colour, both taken from the step itself. The refresh icon shows only when the adapter allows
 * refresh and the step reports that it needs it; a click hands the step's name to the listener so
 * that it can run that step again. Rows are recycled, so every view is reset on each bind.
 */
package com.garvotia.hopes.cura.view.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * Rows of the initial settings steps: each step's name and status, in the status colour. With
 * isRefreshAllowed, a step that failed or is still running shows a refresh icon that asks the
 * listener to run it again.
 */
public class InitialConfigStepAdapter extends BaseAdapter {

	/**
	 * Implemented by the screen that owns the list; it receives only the step name and decides how
	 * to run that step again.
	 */
	public interface iInitialConfigStepAdapter {
		void initialConfigRefreshClicked(String stepName);
	}

	private Context mContext;
	private ArrayList<DataHelperInitialConfig.InitialConfigStepStatus> steps;
	private iInitialConfigStepAdapter listener;
	private boolean isRefreshAllowed;

	public InitialConfigStepAdapter(Context context, ArrayList<DataHelperInitialConfig.InitialConfigStepStatus> steps,
									iInitialConfigStepAdapter listener, boolean isRefreshAllowed) {
		this.mContext = context;
		this.steps = steps;
		this.listener = listener;
		this.isRefreshAllowed = isRefreshAllowed;
	}

	@Override
	public int getCount() {
		return steps == null ? 0 : steps.size();
	}

	@Override
	public Object getItem(int position) {
		return steps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = View.inflate(mContext, R.layout.item_initialconfig_step, null);
		}
		final DataHelperInitialConfig.InitialConfigStepStatus step = steps.get(position);
		TextView txtStepName = (TextView) v.findViewById(R.id.txtStepName);
		TextView txtStepStatus = (TextView) v.findViewById(R.id.txtStepStatus);
		ImageView ivRefresh = (ImageView) v.findViewById(R.id.ivRefresh);

		txtStepName.setText(step.stepName);
		txtStepStatus.setText(step.getStatusDecription(mContext));
		txtStepStatus.setTextColor(step.getStatusColor(mContext));
		// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not the
		// icon shows.
		ivRefresh.setVisibility(isRefreshAllowed && step.isRefreshRequired() ? View.VISIBLE : View.INVISIBLE);
		// A new listener is set on every bind so that a recycled row never reports the step it
		// showed before. A null listener makes the click do nothing.
		ivRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null)
					listener.initialConfigRefreshClicked(step.stepName);
			}
		});
		return v;
	}
}
