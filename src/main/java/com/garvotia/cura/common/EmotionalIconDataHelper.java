package com.garvotia.cura.common;

/**
 * Pairs the emotion icons of EmotionalIconContainer (client values 1 to 6) with the codes of the
 * EVENTMOOD master lookup.
 */
public class EmotionalIconDataHelper {

	private static final String[] EMOTION_CODES = {"SAD", "ANGRY", "CALM", "CONTENTED", "HAPPY", "VERYHAPPY"};

	/** 1 sad, 2 angry, 3 calm, 4 contented, 5 happy, 6 very happy; 0 for an unknown code. */
	public static int getEmotionClientValueForCode(String code) {
		for (int i = 0; i < EMOTION_CODES.length; i++) {
			if (CommonFunctions.ifStringsSame(EMOTION_CODES[i], code)) {
				return i + 1;
			}
		}
		return 0;
	}

	/** The EVENTMOOD code of the client value; "" for none. */
	public static String getEmotionCodeForClientValue(int clientValue) {
		if (clientValue < 1 || clientValue > EMOTION_CODES.length) {
			return "";
		}
		return EMOTION_CODES[clientValue - 1];
	}
}
