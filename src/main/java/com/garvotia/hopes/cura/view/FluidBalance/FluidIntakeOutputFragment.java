/*
 * Records one fluid intake or output for a resident and lists what the loaded fluid record already
 * holds. Loading goes through WSHFluidBalance with this fragment as the listener. A response with
 * request code 303 is parsed as the record, which replaces the intake types, output types and
 * containers that DataHelperFluidBalance derives, and then the spinners and the day list are
 * bound. A radio group switches intakeOutputFlag between the two directions and rebinds the
 * spinners. Save builds an SDMFluidBalanceSave from the chosen direction's fields and sends it as
 * request code 304; a positive result clears the inputs and reloads from the server.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFluidBalance;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A resident's fluid intake and output (the fluid round's "FLUID_INPUT", an alert's
 * "FLUID_OUTPUT"): reads the resident's fluid record, records one intake (its type, method and
 * container) or output (its type, colour and Bristol stool chart) with SDMFluidBalanceSave, and
 * lists the record's intakes and outputs.
 */
public class FluidIntakeOutputFragment extends MobiFragment implements JSONWebServiceInterface {
    public static final String TAG = "FluidIntakeOutputFragment";

    PatientProfile theResident;
    /**
     * One of the two DataHelperFluidBalance flag constants; anything else, null included, counts
     * as intake in isIntake.
     */
    String intakeOutputFlag;
    /**
     * Null until the first successful record response. While it is null, bindMasters stops after
     * the panel switch and saveData returns at once.
     */
    SDMFluidBalance.DataContractFluidBalanceContainer record;
    DataHelperFluidBalance dataHelper = new DataHelperFluidBalance();
    /**
     * These lists are replaced with every loaded record. Spinner positions index into them, so
     * they must stay the lists that bindMasters built the adapters from.
     */
    ArrayList<DataHelperFluidBalance.FluidIntakeTypeMaster> intakeTypes = new ArrayList<>();
    ArrayList<DataHelperFluidBalance.FluidOutputTypeMaster> outputTypes = new ArrayList<>();
    ArrayList<DataHelperFluidBalance.FluidIntakeContainer> containers = new ArrayList<>();

    Spinner spnFluidType, spnMethodOfIntake, spnContainer, spnOutputColor;
    CSpinner spnBristol;
    View llIntake, llOutput;
    EditText txtAmount, txtRemarks;
    Button btnSave;
    ListView lvFluidDay;

    public static FluidIntakeOutputFragment newInstance(PatientProfile theResident, String intakeOutputFlag) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putString("INTAKE_OUTPUT_FLAG", intakeOutputFlag);
        FluidIntakeOutputFragment fragment = new FluidIntakeOutputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments set in newInstance survive recreation, so the resident and direction are read
        // back from them here.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        intakeOutputFlag = getArguments().getString("INTAKE_OUTPUT_FLAG");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fluid_intake_output, container, false);
        spnFluidType = view.findViewById(R.id.spnFluidType);
        spnMethodOfIntake = view.findViewById(R.id.spnMethodOfIntake);
        spnContainer = view.findViewById(R.id.spnContainer);
        spnOutputColor = view.findViewById(R.id.spnOutputColor);
        spnBristol = view.findViewById(R.id.spnBristol);
        llIntake = view.findViewById(R.id.llIntake);
        llOutput = view.findViewById(R.id.llOutput);
        txtAmount = view.findViewById(R.id.txtAmount);
        txtRemarks = view.findViewById(R.id.txtRemarks);
        btnSave = view.findViewById(R.id.btnSave);
        lvFluidDay = view.findViewById(R.id.lvFluidDay);

        RadioButton rbIntake = view.findViewById(R.id.rbIntake);
        RadioButton rbOutput = view.findViewById(R.id.rbOutput);
        // Labels come from DataHelperFluidBalance. The initial check just below follows the flag
        // from the arguments and is made before the listener is attached, so it does not fire it.
        rbIntake.setText(DataHelperFluidBalance.FLUIDCONTAINER_PAGER_INTAKE);
        rbOutput.setText(DataHelperFluidBalance.FLUIDCONTAINER_PAGER_OUPUT);
        (isIntake() ? rbIntake : rbOutput).setChecked(true);
        ((RadioGroup) view.findViewById(R.id.rgIntakeOutput)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rbOutput means intake.
                intakeOutputFlag = checkedId == R.id.rbOutput ? DataHelperFluidBalance.FLUID_INTAKEOUTPUT_FLAG_OUTPUT
                        : DataHelperFluidBalance.FLUID_INTAKEOUTPUT_FLAG_INTAKE;
                // Rebinding swaps the visible panel and gives the type spinner a new adapter
                // holding the new direction's types.
                bindMasters();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        // Without the add permission for TABL_R_FLUIDBALANCE the button is hidden but keeps its
        // space (INVISIBLE, not GONE).
        btnSave.setVisibility(PermissionHelper.ResidentMenuCanAdd("TABL_R_FLUIDBALANCE") ? View.VISIBLE : View.INVISIBLE);
        // On a first load record is still null here, so only the panel visibility is set; the
        // lists are bound once the record arrives.
        bindMasters();
        // The first load passes false for the server flag; refreshMenuClicked and a successful
        // save pass true.
        loadData(false);
        return view;
    }

    boolean isIntake() {
        // Compares against the output constant, so a null or unknown flag falls back to intake.
        return !DataHelperFluidBalance.FLUID_INTAKEOUTPUT_FLAG_OUTPUT.equals(intakeOutputFlag);
    }

    void loadData(boolean isFromServer) {
        showProgressIndicator();
        WSHFluidBalance.getInstance().loadFluidBalance(getLifecycleActivity(), this, isFromServer, theResident);
    }

    public void refreshMenuClicked() {
        loadData(true);
    }

    /** The type list of the chosen direction, and the intake's or the output's other lists. */
    void bindMasters() {
        // Visibility is set before the null check so the right panel shows even before any data
        // has loaded.
        llIntake.setVisibility(isIntake() ? View.VISIBLE : View.GONE);
        llOutput.setVisibility(isIntake() ? View.GONE : View.VISIBLE);
        if (record == null)
            return;
        ArrayList<String> types = new ArrayList<>();
        if (isIntake()) {
            for (DataHelperFluidBalance.FluidIntakeTypeMaster type : intakeTypes) types.add(type.FluidTypeName);
        } else {
            for (DataHelperFluidBalance.FluidOutputTypeMaster type : outputTypes) types.add(type.FluidTypeName);
        }
        // The names are built from the same list that saveData later indexes with selected(), so
        // position n here is row n there.
        spnFluidType.setAdapter(names(types));
        ArrayList<String> methods = new ArrayList<>();
        // The method and colour lists may be null in the record; the spinner then gets an empty
        // adapter and selected() returns null, which saveData sends as id 0.
        if (record.MethodOfIntakeMaster != null)
            for (MasterLookup method : record.MethodOfIntakeMaster) methods.add(method.getMasterLookupName());
        spnMethodOfIntake.setAdapter(names(methods));
        ArrayList<String> containerNames = new ArrayList<>();
        for (DataHelperFluidBalance.FluidIntakeContainer container : containers) containerNames.add(container.ContainerName);
        spnContainer.setAdapter(names(containerNames));
        ArrayList<String> colours = new ArrayList<>();
        if (record.FluidOutputColorMaster != null)
            for (SDMFluidBalance.DataContractFluidOutputColor colour : record.FluidOutputColorMaster) colours.add(colour.Name);
        spnOutputColor.setAdapter(names(colours));
        spnBristol.setAdapter(new BristolStoolMasterAdapter(getLifecycleActivity(), record.BristolMaster, spnBristol.isActivated));
    }

    ArrayAdapter<String> names(ArrayList<String> names) {
        return new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_spinner_dropdown_item, names);
    }

    /** The row of the list at the spinner's selected position, or null. */
    static <T> T selected(Spinner spinner, List<T> list) {
        // Position -1 (nothing selected), a null list or a position past the end all give null,
        // e.g. position 3 on a three-row list.
        int position = spinner.getSelectedItemPosition();
        return list != null && position >= 0 && position < list.size() ? list.get(position) : null;
    }

    /** The record's intakes and outputs, one row each: direction, time, type, amount (and colour). */
    void bindDay() {
        // Intakes come before outputs, each in the order the record holds them; rows are not
        // merged by time.
        ArrayList<String> rows = new ArrayList<>();
        if (record.IntakeList != null)
            for (SDMFluidBalance.DataContractFluidBalanceIntake intake : record.IntakeList)
                rows.add(DataHelperFluidBalance.FLUIDCONTAINER_PAGER_INTAKE + ": " + CommonUtils.convertServerDateTimeStringToClientString(intake.IntakeDateTime)
                        + " " + CommonUtils.convertString(intake.FluidTypeName) + " " + intake.getTotalQuantityTakenInML() + " ml");
        if (record.OutputList != null)
            for (SDMFluidBalance.DataContractFluidBalanceOutput output : record.OutputList)
                rows.add(DataHelperFluidBalance.FLUIDCONTAINER_PAGER_OUPUT + ": " + CommonUtils.convertServerDateTimeStringToClientString(output.OutputDateTime)
                        + " " + CommonUtils.convertString(output.OutputTypeName) + " " + output.getTotalQuantityOutputInML() + " ml "
                        + CommonUtils.convertString(output.ColorOfOutput_Name));
        lvFluidDay.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_1, rows));
    }

    void saveData() {
        // Nothing is sent before a record is loaded, because the method and colour lists come from
        // it.
        if (record == null)
            return;
        // Only the amount is required; the spinners may sit on their first choice or on none.
        if (CommonFunctions.isEditorNullOrEmpty(txtAmount)) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please enter the amount in ml", TAG, "OK");
            return;
        }
        SDMFluidBalance.SDMFluidBalanceSave request = new SDMFluidBalance.SDMFluidBalanceSave(getLifecycleActivity());
        // The time stamp is the device's current time when Save is pressed, converted to server
        // format.
        request.reportDateTime = CommonUtils.converClienttoServer(Calendar.getInstance());
        request.patientRefNo = theResident.getPatientReferenceNo();
        request.intakeOutputFlag = isIntake() ? DataHelperFluidBalance.FLUID_INTAKEOUTPUT_FLAG_INTAKE : DataHelperFluidBalance.FLUID_INTAKEOUTPUT_FLAG_OUTPUT;
        // The trimmed text is parsed by convertDouble and narrowed to float, so 250.5 is sent as
        // 250.5f.
        request.intakeOutputAmount = (float) CommonUtils.convertDouble(txtAmount.getText().toString().trim());
        request.remarks = txtRemarks.getText().toString().trim();
        if (isIntake()) {
            DataHelperFluidBalance.FluidIntakeTypeMaster type = selected(spnFluidType, intakeTypes);
            MasterLookup method = selected(spnMethodOfIntake, record.MethodOfIntakeMaster);
            DataHelperFluidBalance.FluidIntakeContainer container = selected(spnContainer, containers);
            // A missing choice in any lookup is sent as id 0.
            request.fluidTypeId = type == null ? 0 : type.FluidTypeID;
            request.methodOfIntakeId = method == null ? 0 : method.getMasterLookupID();
            request.containerTypeId = container == null ? 0 : container.ContainerID;
        } else {
            DataHelperFluidBalance.FluidOutputTypeMaster type = selected(spnFluidType, outputTypes);
            SDMFluidBalance.DataContractFluidOutputColor colour = selected(spnOutputColor, record.FluidOutputColorMaster);
            request.fluidTypeId = type == null ? 0 : type.FluidTypeID;
            request.outputColorId = colour == null ? 0 : colour.OutPutColorID;
            // The adapter's selected Bristol value is sent in its string form.
            request.bristolChart = String.valueOf(BristolStoolMasterAdapter.getSelectedValue(spnBristol));
        }
        // The button stays disabled until the next response or error callback re-enables it, which
        // blocks a second tap during the save.
        btnSave.setEnabled(false);
        showProgressIndicator();
        // 304 is the code onJSONResponse matches for the save result.
        JSONWebService.doSaveFluidBalance(304, this, request);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        // Callbacks can arrive after the fragment is detached; in that case the views and the
        // activity are left alone.
        if (!isAdded())
            return;
        hideProgressIndicator();
        btnSave.setEnabled(true);
        // On a failed status the progress is hidden and the button re-enabled, but the record and
        // the lists keep their old values.
        if (status == null || !status.isSuccess())
            return;
        if (requestCode == 303) {
            SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate parsed = new Gson().fromJson(response, SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate.class);
            if (parsed != null && parsed.Result != null) {
                // The master lists are rebuilt from the new record before binding, since
                // bindMasters reads them.
                record = parsed.Result;
                intakeTypes = dataHelper.getFluidIntakeTypeMaster(record.InputTypeMaster);
                outputTypes = dataHelper.getFluidOutputTypeMaster(record.OutputTypeMaster);
                containers = dataHelper.getAvailableFluidIntakeContainer(record.IntakeContainerMaster);
                bindMasters();
                bindDay();
            }
        } else if (requestCode == 304) {
            ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
            // Only a returned id above zero counts as saved; zero or below shows no message and
            // keeps the inputs.
            if (result != null && result.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                txtAmount.setText("");
                txtRemarks.setText("");
                // Reloading with true fetches the record again so that the new entry appears in
                // the day list.
                loadData(true);
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // The same detach guard as in onJSONResponse; an error only ends the progress and
        // re-enables Save.
        if (!isAdded())
            return;
        hideProgressIndicator();
        btnSave.setEnabled(true);
    }
}
