package com.garvotia.cura.hopes.data;

import java.io.Serializable;

/**
 * One vital signs reading of a resident. Each value has its own reading time; a time left "" means
 * the value was read at ReadingDate. A value of 0 means it was not taken. ConsciousLevel,
 * AirOrOxygen and PainScore are master lookup IDs. NEWS2ReadingInterval is in minutes.
 */
public class VitalSignData implements Serializable {

	public String ReadingDate;

	public int Respiratory;
	public String RespiratoryDateTime;
	public int OxygenStaturation;
	public String OxygenStaturationDateTime;
	public int SupplimentalO2Scale2;
	public String SupplimentalO2Scale2Date;
	public int AirOrOxygen;
	public String AirOrOxygenDateTime;
	public int SupplementalOxygen;
	public String SupplementalOxygenDateTime;
	public double Temperature;
	public String TemperatureDateTime;
	public int BPSystolic;
	public String BPSystolicDateTime;
	public int BPDiastolic;
	public String BPDiastolicDateTime;
	public int Pulse;
	public String PulseDateTime;
	public int ConsciousLevel;
	public String ConsciousLevelDateTime;
	public double BloodSugar;
	public String BloodSugarDateTime;
	public int UrineOutput;
	public String UrineOutputDateTime;
	public double Weight;
	public String WeightDateTime;
	public double BMI;
	public String BMIDateTime;
	public int PainScore;
	public String PainScoreDateTime;
	public int FinalNewScore;
	public String FinalNewScoreDateTime;

	public double ResidentCurrentHeightInMeter;
	public int NEWS2ReadingInterval;
}
