package com.garvotia.cura.common;

/**
 * Registration of this tablet for push messages. Firebase Cloud Messaging registers the tablet
 * itself (firebase/CuraFireBaseCloudMessageService stores the token), so the home screen only
 * keeps a reference.
 */
public class GCMClientManager {
}
