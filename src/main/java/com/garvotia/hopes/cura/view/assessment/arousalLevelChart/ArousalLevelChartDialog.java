/*
 * Shows a read-only summary of an arousal level chart form in a full-screen dialog, filling a
 * behaviours text and a responses text for each of five levels. The caller passes the lookup lists
 * of levels, behaviours and responses, plus the saved form, through newInstance, which stores them
 * as serialized arguments. onCreateDialog reads them back, builds the alert dialog and binds the
 * form after a short delay. IDs in the form become names by searching the lookup lists, and the
 * level name text decides which of the five rows an item fills.
 */
package com.garvotia.hopes.cura.view.assessment.arousalLevelChart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart;

import java.util.ArrayList;

public class ArousalLevelChartDialog extends MobiDialog implements CSpinner.CSpinnerListener {

    public ArrayList<SDMArousalLevelChart.ArousalLevelDetail> ArousalLevelList;
    public ArrayList<SDMArousalLevelChart.BehaviourDetail> BehaviourList;
    public ArrayList<SDMArousalLevelChart.ResponseDetail> ResponseList;
    SDMArousalLevelChart.SDMArousalLevelChartDCFormList data;
    public static String TAG = "ArousalLevelChartDialog";

    public ArousalLevelChartDialog() {
    }

    /**
     * Called on an existing dialog object but returns a new one; the argument keys used here must
     * match the ones read back in onCreateDialog.
     */
    public ArousalLevelChartDialog newInstance(ArrayList<SDMArousalLevelChart.ArousalLevelDetail> ArousalLevelList, ArrayList<SDMArousalLevelChart.BehaviourDetail> BehaviourList,
                                               ArrayList<SDMArousalLevelChart.ResponseDetail> ResponseList,
                                               SDMArousalLevelChart.SDMArousalLevelChartDCFormList data) {
        Bundle args = new Bundle();
        ArousalLevelChartDialog fragmentFirst = new ArousalLevelChartDialog();

        args.putSerializable("ArousalLevelList", ArousalLevelList);
        args.putSerializable("BehaviourList", BehaviourList);
        args.putSerializable("ResponseList", ResponseList);
        args.putSerializable("data", data);

        fragmentFirst.setArguments(args);

        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Hides the dialog title and makes the window background transparent, so only the inflated
        // layout is seen.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        View view = super.onCreateView(inflater, container,
                savedInstanceState);

        return view;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.arousal_level_chart_dialog, null);

        CheckBox showTriangle = dialogView.findViewById(R.id.showTriangle);

        // These values come from newInstance; a dialog made with the plain constructor has no
        // arguments, and getArguments() returns null here.
        ArousalLevelList = (ArrayList<SDMArousalLevelChart.ArousalLevelDetail>) getArguments().getSerializable("ArousalLevelList");
        BehaviourList = (ArrayList<SDMArousalLevelChart.BehaviourDetail>) getArguments().getSerializable("BehaviourList");
        ResponseList = (ArrayList<SDMArousalLevelChart.ResponseDetail>) getArguments().getSerializable("ResponseList");
        data = (SDMArousalLevelChart.SDMArousalLevelChartDCFormList) getArguments().getSerializable("data");

        // Missing lookup lists are replaced by empty ones, so the name lookups below loop zero
        // times instead of throwing.
        if (ArousalLevelList == null) {
            ArousalLevelList = new ArrayList<SDMArousalLevelChart.ArousalLevelDetail>();
        }
        if (BehaviourList == null) {
            BehaviourList = new ArrayList<SDMArousalLevelChart.BehaviourDetail>();
        }
        if (ResponseList == null) {
            ResponseList = new ArrayList<SDMArousalLevelChart.ResponseDetail>();
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        // The built AlertDialog is made non-cancelable; the close button below dismisses it.
        builder.setView(dialogView)
                .setCancelable(false);


        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // The close id comes from the staging package's R class, while the rest of this layout
        // uses this package's R.
        dialogView.findViewById(com.garvotia.hopes.cura.staging.R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        showTriangle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                dialogView.findViewById(R.id.triangleLayout).setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });

        // After 5 ms the checkbox is made visible and animated 70 pixels to the right of its
        // current x position.
        showTriangle.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTriangle.setVisibility(View.VISIBLE);
                showTriangle.animate().x(showTriangle.getX() + 70);

            }
        }, 5);

        // Binding runs 800 ms later on a Handler tied to the calling thread's looper, by which
        // time the lookup fields above are filled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bindExistingData(dialogView, data);
            }
        }, 800);


        return alertDialog;
    }

    /**
     * Items whose level id has no match, or whose level name is blank, are skipped. Names are
     * matched by substring in order from level 1 to 5, so a name such as "Level 12" lands in the
     * level 1 row. When several items share a level, the last one wins because its text replaces
     * the earlier text.
     */
    void bindExistingData(View dialogView, SDMArousalLevelChart.SDMArousalLevelChartDCFormList data) {
        TextView level1Behaviours = dialogView.findViewById(R.id.level1Behaviours);
        TextView level1Responses = dialogView.findViewById(R.id.level1Responses);

        TextView level2Behaviours = dialogView.findViewById(R.id.level2Behaviours);
        TextView level2Responses = dialogView.findViewById(R.id.level2Responses);

        TextView level3Behaviours = dialogView.findViewById(R.id.level3Behaviours);
        TextView level3Responses = dialogView.findViewById(R.id.level3Responses);

        TextView level4Behaviours = dialogView.findViewById(R.id.level4Behaviours);
        TextView level4Responses = dialogView.findViewById(R.id.level4Responses);

        TextView level5Behaviours = dialogView.findViewById(R.id.level5Behaviours);
        TextView level5Responses = dialogView.findViewById(R.id.level5Responses);

        if (data != null) {
            if (data.ItemList != null) {
                for (SDMArousalLevelChart.SDMArousalLevelChartDCForm item : data.ItemList) {
                    String levelName = getLevelName(item.ArousalLevelID);
                    if (!Strings.isEmptyOrWhitespace(levelName)) {
                        if (levelName.contains(LEVEL_1)) {
                            level1Behaviours.setText(getBehavioursString(item.SelectedBehaviourIDs, item.OtherBehaviours));
                            level1Responses.setText(getResponsesString(item.SelectedResponseIDs, item.OtherResponses));
                        } else if (levelName.contains(LEVEL_2)) {
                            level2Behaviours.setText(getBehavioursString(item.SelectedBehaviourIDs, item.OtherBehaviours));
                            level2Responses.setText(getResponsesString(item.SelectedResponseIDs, item.OtherResponses));
                        } else if (levelName.contains(LEVEL_3)) {
                            level3Behaviours.setText(getBehavioursString(item.SelectedBehaviourIDs, item.OtherBehaviours));
                            level3Responses.setText(getResponsesString(item.SelectedResponseIDs, item.OtherResponses));
                        } else if (levelName.contains(LEVEL_4)) {
                            level4Behaviours.setText(getBehavioursString(item.SelectedBehaviourIDs, item.OtherBehaviours));
                            level4Responses.setText(getResponsesString(item.SelectedResponseIDs, item.OtherResponses));
                        } else if (levelName.contains(LEVEL_5)) {
                            level5Behaviours.setText(getBehavioursString(item.SelectedBehaviourIDs, item.OtherBehaviours));
                            level5Responses.setText(getResponsesString(item.SelectedResponseIDs, item.OtherResponses));
                        }
                    }
                }
            }
        }

    }


    /**
     * Substrings searched for in level names; the if-chain in bindExistingData tests them in this
     * order.
     */
    private final String LEVEL_1 = "Level 1";
    private final String LEVEL_2 = "Level 2";
    private final String LEVEL_3 = "Level 3";
    private final String LEVEL_4 = "Level 4";
    private final String LEVEL_5 = "Level 5";

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window over the whole screen and pins it to the top centre each
        // time the dialog resumes.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Linear search that returns the first matching name, or an empty string when the id is not in
     * ArousalLevelList.
     */
    public String getLevelName(int arousalLevelID) {
        for (SDMArousalLevelChart.ArousalLevelDetail item : ArousalLevelList) {
            if (item.ArousalLevelID == arousalLevelID) {
                return item.ArousalLevelName;
            }
        }
        return "";
    }

    /**
     * Names come out in BehaviourList order, not in the order of the selected ids, and an id
     * listed twice adds its name twice. Example: with BehaviourList 1=A, 2=B, selected [2, 1] and
     * other "X", the result is "A,\nB,\nX"; with other null it is "A,\nB,\n".
     */
    public String getBehavioursString(ArrayList<Integer> selectedBehaviourIDs, String otherBehaviours) {
        StringBuilder behavioursStr = new StringBuilder();
        if (selectedBehaviourIDs != null) {
            for (SDMArousalLevelChart.BehaviourDetail behaviourItem : BehaviourList) {
                for (Integer itemBehaviour : selectedBehaviourIDs) {
                    if (itemBehaviour == behaviourItem.BehaviourID) {
                        // A separator is added only after some non-blank text has been built, so
                        // none appears before the first name.
                        if (!Strings.isEmptyOrWhitespace(behavioursStr.toString())) {
                            behavioursStr.append(",\n");
                        }
                        behavioursStr.append(behaviourItem.BehaviourName);
                    }
                }
            }
        }

        if (!Strings.isEmptyOrWhitespace(behavioursStr.toString())) {
            behavioursStr.append(",\n");
        }
        // Free-text behaviours always come last; a null value adds nothing.
        behavioursStr.append(otherBehaviours != null ? otherBehaviours : "");

        return behavioursStr.toString();
    }

    /**
     * Works like getBehavioursString, but over ResponseList, and emits each matched response's
     * Description.
     */
    public String getResponsesString(ArrayList<Integer> selectedResponseIDs, String otherResponses) {
        StringBuilder responsesStr = new StringBuilder();
        if (selectedResponseIDs != null) {
            for (SDMArousalLevelChart.ResponseDetail responseItem : ResponseList) {
                for (Integer itemResponse : selectedResponseIDs) {
                    if (itemResponse == responseItem.ResponseID) {
                        if (!Strings.isEmptyOrWhitespace(responsesStr.toString())) {
                            responsesStr.append(",\n");
                        }
                        responsesStr.append(responseItem.Description);
                    }
                }
            }
        }

        if (!Strings.isEmptyOrWhitespace(responsesStr.toString())) {
            responsesStr.append(",\n");
        }
        responsesStr.append(otherResponses != null ? otherResponses : "");

        return responsesStr.toString();
    }

    /**
     * Joins the names of the levels used by the form's items, in item order, separated by ",\n".
     * data itself must be non-null, while a null ArousalLevelList or ItemList gives an empty
     * string. Example: items with level ids 3 and then 1 give the level 3 name, ",\n", then the
     * level 1 name.
     */
    public String getLevelName(SDMArousalLevelChart.SDMArousalLevelChartDCFormList data) {
        StringBuilder levelName = new StringBuilder();
        if (ArousalLevelList != null) {
            if (data.ItemList != null) {
                for (SDMArousalLevelChart.SDMArousalLevelChartDCForm item : data.ItemList) {
                    for (SDMArousalLevelChart.ArousalLevelDetail levelItem : ArousalLevelList) {
                        if (item.ArousalLevelID == levelItem.ArousalLevelID && !Strings.isEmptyOrWhitespace(levelItem.ArousalLevelName)) {
                            if (!Strings.isEmptyOrWhitespace(levelName.toString())) {
                                levelName.append(",\n");
                            }
                            levelName.append(levelItem.ArousalLevelName);
                        }
                    }
                }
            }
        }
        return levelName.toString();
    }

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {

    }
}
