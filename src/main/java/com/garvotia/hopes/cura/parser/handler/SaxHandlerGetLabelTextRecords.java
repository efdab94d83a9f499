/*
 * Collects element text and attributes from a SAX parse into a ResponseGetLabelTextRecord.
 * startElement raises a flag for each known section tag and copies attributes while the patient
 * record or emergency contact section is open, and characters joins the text. endElement lowers a
 * closing section's flag, then passes the tag name and trimmed text to the setter of the first
 * open section in a fixed order. The record is created only when GetPatientRecord starts, so other
 * sections need one set through setXMLData beforehand.
 */
package com.garvotia.hopes.cura.parser.handler;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.response.ResponseGetLabelTextRecord;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxHandlerGetLabelTextRecords extends DefaultHandler{
	private static final String TAG = SaxHandlerGetLabelTextRecords.class.getSimpleName();

	/**
	 * Static, so every handler instance and getXMLData share one record, and each later
	 * GetPatientRecord start replaces it.
	 */
	public static ResponseGetLabelTextRecord data;

	String elementValue = null;
	boolean elementOn = false;

	boolean getPatientRecord = false;
	boolean getMyPatientRecord = false;
	boolean getPatientEmergencyContactRecord = false;
	boolean getPatientAssessmentRecord = false;
	boolean getPatientPreferenceRecord = false;
	boolean patientDrinkPreferences = false;
	/**
	 * Rebuilt on every start tag while the patient record or emergency contact section is open. An
	 * end tag therefore passes the attributes of the most recently started element: its own for a
	 * leaf, and the last child's for a parent.
	 */
	HashMap<String,String> mapAttributes;

	public SaxHandlerGetLabelTextRecords() {
		Logger.showFilteredLog(TAG, "SaxParserGetLabelText called");
	}

	/**
	 * Retrieves response.
	 * @return The response.
	 */
	public ResponseGetLabelTextRecord getXMLData() {
		return data;
	}

	public static void setXMLData(ResponseGetLabelTextRecord data) {
		SaxHandlerGetLabelTextRecords.data = data;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		// Marks that the following characters callbacks belong to this tag.
		elementOn = true;
		elementValue = "";
		if(qName.equals("GetPatientRecord")){
			getPatientRecord = true;
			data = new ResponseGetLabelTextRecord();
			Logger.showFilteredLog(TAG, "GetPatientRecord startes");
		}else if(qName.equals("GetMyPatientRecord1")){
			getMyPatientRecord = true;
		
		}else if(qName.equals("GetPatientEmergencyContactRecord")){
			getPatientEmergencyContactRecord = true;
			
		}else if(qName.equals("GetPatientAssessmentRecord")){
			getPatientAssessmentRecord = true;
			
		}else if(qName.equals("GetPatientPreferenceRecord")){
			getPatientPreferenceRecord = true;
			
		}else if(qName.equals("PatientDrinkPreferences")){
			patientDrinkPreferences = true;
		}
		if(getPatientEmergencyContactRecord || getPatientRecord)
		{
			mapAttributes = new HashMap<>();
			Logger.showFilteredLog(TAG, "attributes size::"+attributes.getLength());
			Logger.showFilteredLog(TAG, "attribute:: tel: "+attributes.getValue("tel"));
			Logger.showFilteredLog(TAG, "attribute:: skype: "+attributes.getValue("skype"));
			for (int i = 0; i < attributes.getLength(); i++) {
				mapAttributes.put(attributes.getQName(i), attributes.getValue(i));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		// Section flags are cleared before dispatch, so a section's own closing tag is not stored
		// under that section. When PatientDrinkPreferences closes, the drink branch is skipped,
		// and the name check in the last branch keeps it out of the plain preferences too.
		elementOn = false;
		if(qName.equals("GetPatientRecord")){
			getPatientRecord = false;
		}else if(qName.equals("GetMyPatientRecord1")){
			getMyPatientRecord = false;
		}else if(qName.equals("GetPatientEmergencyContactRecord")){
			getPatientEmergencyContactRecord = false;
		}else if(qName.equals("GetPatientAssessmentRecord")){
			getPatientAssessmentRecord = false;
		}else if(qName.equals("PatientDrinkPreferences")){
			patientDrinkPreferences = false;
		}
		else if(qName.equals("GetPatientPreferenceRecord")){
			getPatientPreferenceRecord = false;
		}
		
		// Only the first open section in this order gets the value, so a tag inside an emergency
		// contact block nested in GetPatientRecord is stored as a patient record label. A parent
		// closing after its children gets empty text, because the text was reset at the previous
		// end tag and later characters are ignored.
		if(getPatientRecord){
			data.setLabelsGetPatientRecord(qName.trim(), elementValue.trim(), mapAttributes);
		}else if(getMyPatientRecord){
			data.setLabelsGetMyPatientRecord(qName, elementValue.trim());
		}else if(getPatientEmergencyContactRecord){
			data.setLabelsGetPatientEmergencyContactRecord(qName, elementValue.trim(), mapAttributes);
		}else if(getPatientAssessmentRecord){
			data.setLabelsGetPatientAssessment(qName, elementValue.trim());
		}
		else if(getPatientPreferenceRecord && patientDrinkPreferences){
			data.setLabelsPatientDrinkPreference(qName, elementValue.trim());
		}
		else if(getPatientPreferenceRecord && !qName.equalsIgnoreCase("PatientDrinkPreferences")){
			data.setLabelsGetPatientPreference(qName, elementValue.trim());
			Logger.showFilteredLog(TAG, "patientDrinkPreferences:"+patientDrinkPreferences);
			Logger.showFilteredLog(TAG, "qName:"+qName);
			Logger.showFilteredLog(TAG, "elementValue.trim():"+elementValue.trim());
		}
		elementValue = "";
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		// All characters chunks after a start tag are joined until its end tag. Text after an
		// end tag is ignored.
		if(elementOn){
			elementValue += new String(ch, start, length);
		}
	}

}
