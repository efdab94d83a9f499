/*
 * Holds fluid balance constants and small models, and turns lookup and server data into those
 * models. Master lookup rows become intake or output type entries sorted by sequence number, and
 * an entry is flagged as "others" by its lookup code. Server container records become
 * FluidIntakeContainer entries. Finder methods return the first entry with a given id, and the
 * setUpSelectedItem methods mark the entries matching an id and clear the rest. Two deprecated
 * methods build an XML breakdown that repeats one container once per reading.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class DataHelperFluidBalance {


    public static final String FLUIDCONTAINER_PAGER_DAILY_INTAKE_TARGET ="Daily Intake Target";
    public static final String FLUIDCONTAINER_PAGER_INTAKE ="Fluid Intake";
    public static final String FLUIDCONTAINER_PAGER_OUPUT ="Fluid Output";
    public static final String FLUIDCONTAINER_PAGER_SUMMARY="Fluid Balance";
    public static final String FLUID_INTAKEOUTPUT_FLAG_INTAKE="IN";
    public static final String FLUID_INTAKEOUTPUT_FLAG_OUTPUT="OUT";
    public static final String FLUID_OUTPUTCOLOR_CODE_NA="FLUIDNNONE";


    /**
     * Client-side container model. ClientIsSelected is not set by the constructor, so it starts
     * false.
     */
    public static class FluidIntakeContainer{
        public int ContainerID;
        public String ContainerImageURL;
        public String ContainerName;
        public int ContainerSizeInML;
        public boolean ClientIsSelected;

        public FluidIntakeContainer(int containerID,String containerImageURL,String containerName,int containerSizeInML){
            this.ContainerID=containerID;
            this.ContainerImageURL=containerImageURL;
            this.ContainerName=containerName;
            this.ContainerSizeInML=containerSizeInML;
        }
    }



    public static class FluidBalanceSummaryData{
        public int TotalTakenInML;
        public int TotalOutPutInML;
    }
    public static class FluidIntakeReading{

        public int TakenQuantityInML;
        public int ClientRecordID;
    }
    /**
     * Declared as an inner, non-static class, so each instance needs an enclosing
     * DataHelperFluidBalance; the instance methods below create them.
     */
    public class FluidIntakeTypeMaster{
        public int FluidTypeID;
        public String FluidTypeName;
        public boolean IsSelected;
        public boolean IsOthers;
        public String MasterLookupCode;

        /**
         * IsSelected and IsOthers start false and MasterLookupCode starts null until
         * getFluidIntakeTypeMaster sets them.
         */
        public FluidIntakeTypeMaster(String name,int id) {
            this.FluidTypeName = name;
            this.FluidTypeID = id;

        }
    }

    public class FluidOutputTypeMaster{
        public int FluidTypeID;
        public String FluidTypeName;
        public boolean IsSelected;
        public boolean IsOthers;

        public FluidOutputTypeMaster(String name,int id) {
            this.FluidTypeName = name;
            this.FluidTypeID = id;
        }
    }
    public ArrayList<FluidIntakeTypeMaster> getFluidIntakeTypeMaster(ArrayList<MasterLookup> listData){
        ArrayList<FluidIntakeTypeMaster> list=new ArrayList<>();
        if(listData==null){
            return list;
        }
        // Sorts the caller's list in place, so its order changes for the caller too.
        Collections.sort(listData, new SortHelper.MasterLookupSequenceNo());
        for (MasterLookup lookup : listData){
            FluidIntakeTypeMaster model=new FluidIntakeTypeMaster(lookup.getMasterLookupName(),lookup.getMasterLookupID());
            // IsOthers is set only on entries whose code matches FLUIDINOTHERS.
            if(CommonFunctions.ifStringsSame(lookup.getMasterLookupCode(),"FLUIDINOTHERS")){
                model.IsOthers=true;
            }
            model.MasterLookupCode=lookup.MasterLookupCode;
            list.add(model);
        }
        return list;
    }
    /**
     * A null list gives "" while an empty list gives "<fluidbalance></fluidbalance>". Each reading
     * adds one node, but a node holds only the container's id, image URL and size, so three
     * readings give three identical nodes.
     */
    @Deprecated
    public String getBreakDownUnitsInXML(ArrayList<FluidIntakeReading> listUnits,FluidIntakeContainer container){
        StringBuilder xml=new StringBuilder();
        if(listUnits==null){
            return "";
        }
        xml.append("<fluidbalance>");
        for(FluidIntakeReading fluidIntakeReading:listUnits){
            xml.append("<node>");
            xml.append("<containerid>");
            xml.append(container.ContainerID);
            xml.append("</containerid>");
            xml.append("<containerimagepath>");
            xml.append(container.ContainerImageURL);
            xml.append("</containerimagepath>");
            xml.append("<containerquantity>");
            xml.append(container.ContainerSizeInML);
            xml.append("</containerquantity>");
            xml.append("</node>");
        }
        xml.append("</fluidbalance>");
        return xml.toString();
    }
    @Deprecated
    public String getBreakDownUnitsInXML(Map<Long,FluidIntakeReading> listUnits, SDMFluidBalance.DataContractFluidIntakeContainer container){
        StringBuilder xml=new StringBuilder();
        if(listUnits==null){
            return "";
        }
        xml.append("<fluidbalance>");

        // One node per key. The map's values are not read, so every node repeats the same
        // container id, image URL and capacity.
        for(Long key: listUnits.keySet()){
            xml.append("<node>");
            xml.append("<containerid>");
            xml.append(container.ContainerID);
            xml.append("</containerid>");
            xml.append("<containerimagepath>");
            xml.append(container.ContainerImageURL);
            xml.append("</containerimagepath>");
            xml.append("<containerquantity>");
            xml.append(container.ContainerCapacity);
            xml.append("</containerquantity>");
            xml.append("</node>");
        }
        xml.append("</fluidbalance>");
        return xml.toString();
    }

    /**
     * Sorts in place and flags "others" like the intake version, using FLUIDOUTOTHERS. No lookup
     * code is copied because the output model has no field for it.
     */
    public ArrayList<FluidOutputTypeMaster> getFluidOutputTypeMaster(ArrayList<MasterLookup> listData){
        ArrayList<FluidOutputTypeMaster> list=new ArrayList<>();
        if(listData==null){
            return list;
        }
        Collections.sort(listData, new SortHelper.MasterLookupSequenceNo());
        for (MasterLookup lookup : listData){
            FluidOutputTypeMaster model=new FluidOutputTypeMaster(lookup.getMasterLookupName(),lookup.getMasterLookupID());
            if(CommonFunctions.ifStringsSame(lookup.getMasterLookupCode(),"FLUIDOUTOTHERS")){
                model.IsOthers=true;
            }
            list.add(model);
        }
        return list;
    }

    public ArrayList<FluidIntakeContainer> getAvailableFluidIntakeContainer(ArrayList<SDMFluidBalance.DataContractFluidIntakeContainer> listData){
        ArrayList<FluidIntakeContainer> list=new ArrayList<>();
        if(listData==null){
            return list;
        }
        for(SDMFluidBalance.DataContractFluidIntakeContainer cntr: listData){
            // ContainerCapacity becomes ContainerSizeInML, and the order of listData is kept.
            FluidIntakeContainer container=new FluidIntakeContainer(cntr.ContainerID,cntr.ContainerImageURL,cntr.ContainerName,cntr.ContainerCapacity);
            list.add(container);
        }
        return list;
    }

    public FluidIntakeTypeMaster getFluidInputTypeMaster(ArrayList<FluidIntakeTypeMaster> list,int id){
        // An id of 0 counts as no choice and returns null without scanning. With duplicate ids,
        // the first match wins.
        if(list==null||id==0){
            return null;
        }
        for(FluidIntakeTypeMaster master:list){
            if(master.FluidTypeID==id){
                return master;
            }
        }
        return null;
    }

    /**
     * Overloads the list-building method of the same name by its parameters, and looks up entries
     * the same way as getFluidInputTypeMaster.
     */
    public FluidOutputTypeMaster getFluidOutputTypeMaster(ArrayList<FluidOutputTypeMaster> list,int id){
        if(list==null||id==0){
            return null;
        }
        for(FluidOutputTypeMaster master:list){
            if(master.FluidTypeID==id){
                return master;
            }
        }
        return null;
    }

    public void setUpSelectedItem_FluidIntake(ArrayList<FluidIntakeTypeMaster> list,int id){
        if(list==null){
            return;
        }
        for(FluidIntakeTypeMaster master:list){
            // Every entry is written, so any earlier selection is cleared. An id that matches
            // nothing, such as 0, leaves all entries unselected.
            master.IsSelected=(master.FluidTypeID==id)?true:false;
        }
    }

    public void setUpSelectedItem_FluidOutput(ArrayList<FluidOutputTypeMaster> list,int id){
        if(list==null){
            return;
        }
        for(FluidOutputTypeMaster master:list){
            // The same single pass as the intake version, applied to output entries.
            master.IsSelected=(master.FluidTypeID==id)?true:false;
        }
    }

     /**
      * Static, unlike the type masters, so it can be built without a helper instance. ActiveStatus
      * is not set by the constructor and stays null.
      */
     public static class FluidOutputBristolMaster{
        public String LookUpImageUrl;
        public String LookupCode;
        public String LookupDescription;
        public int LookupID;
        public String LookupName;
        public int SequenceNo;
        public String ActiveStatus;

         public FluidOutputBristolMaster(String lookImageUrl,String lookupCode,String lookupDesc,int lookupId,String lookupName,int sequenceNo) {
             this.LookUpImageUrl=lookImageUrl;
             this.LookupCode=lookupCode;
             this.LookupDescription=lookupDesc;
             this.LookupID=lookupId;
             this.LookupName=lookupName;
             this.SequenceNo=sequenceNo;
         }

    }
    public FluidOutputBristolMaster getBristolMaster(ArrayList<FluidOutputBristolMaster> theMasters,int lookupId){
        // As with the other finders, a lookupId of 0 returns null and the first matching LookupID
        // wins.
        if(theMasters==null||lookupId==0){
            return null;
        }
        for(FluidOutputBristolMaster master:theMasters){
            if(master.LookupID==lookupId){
                return master;
            }
        }
        return  null;
    }
}
