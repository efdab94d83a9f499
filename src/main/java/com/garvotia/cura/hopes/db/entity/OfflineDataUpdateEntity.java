package com.garvotia.cura.hopes.db.entity;

/**
 * A row of OfflineDataUpdateSqliteHelper's OfflineUpdate table: one save made while offline,
 * waiting to be posted. JsonData is the payload, MethodName the service path it goes to and
 * RequestCode the caller's request code; ServerURL and UserID tell whose save it is. Status is
 * PENDING or CONFLICT (refused by the server, with its message in StatusMessage). ParentID is 0 for
 * a save of its own. CreatedDateTime is in milliseconds.
 */
public class OfflineDataUpdateEntity {
	public long ID;
	public long ParentID;
	public int RequestCode;
	public String MethodName;
	public String JsonData;
	public String ServerURL;
	public String UserID;
	public String PatientReferenceNo;
	public boolean IsPatientRecord;
	public String Status;
	public String StatusMessage;
	public long CreatedDateTime;
}
