/*
 * Holds one set of vital sign readings, each next to its own date-time String, so every reading
 * keeps its own time; temperature is a double and all the other readings are ints.
 */
package com.garvotia.hopes.cura.model.request;

public class SDMVitalSign {

	public static class VitalSignData {
		public String RespiratoryDateTime;
		public String OxygenStaturationDateTime;
		public String TemperatureDateTime;
		public String BPSystolicDateTime;
		public String PulseDateTime;
		public String BPDiastolicDateTime;
		public int Respiratory;
		public int OxygenStaturation;
		public double Temperature;
		public int BPSystolic;
		public int Pulse;
		public int BPDiastolic;
	}
}
