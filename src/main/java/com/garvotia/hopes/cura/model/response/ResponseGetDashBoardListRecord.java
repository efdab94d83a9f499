package com.garvotia.hopes.cura.model.response;

import java.io.Serializable;

/**
 * Reply with a resident's dashboard.
 */
public class ResponseGetDashBoardListRecord extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * The dashboard's header. Its fields are named as the reply's elements.
	 */
	public static class MyPatientDashBoardHeaderDTO implements Serializable {

		private static final long serialVersionUID = 1L;

		public String DNAREnabled;
	}

	private MyPatientDashBoardHeaderDTO myPatientDashBoardHeaderDTO;

	public MyPatientDashBoardHeaderDTO getMyPatientDashBoardHeaderDTO() {
		return myPatientDashBoardHeaderDTO;
	}

	public void setMyPatientDashBoardHeaderDTO(MyPatientDashBoardHeaderDTO myPatientDashBoardHeaderDTO) {
		this.myPatientDashBoardHeaderDTO = myPatientDashBoardHeaderDTO;
	}
}
