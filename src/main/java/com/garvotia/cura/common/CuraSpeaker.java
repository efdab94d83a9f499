package com.garvotia.cura.common;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Reads texts aloud (for example the name of a resident whose tag was scanned) while spoken
 * feedback is switched on.
 */
public class CuraSpeaker implements TextToSpeech.OnInitListener {

	private TextToSpeech textToSpeech;
	private boolean isReady = false;

	/** Starts the text-to-speech engine; texts are spoken once it is ready. */
	public void init(Context context) {
		if (textToSpeech == null) {
			textToSpeech = new TextToSpeech(context.getApplicationContext(), this);
		}
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
			textToSpeech.setLanguage(Locale.UK);
			isReady = true;
		}
	}

	/** Speaks the text, replacing anything still being spoken; nothing happens before the engine is ready. */
	public void speakOut(String text) {
		if (!isReady || CommonFunctions.isNullOrEmptyOrWhiteSpace(text)) {
			return;
		}
		textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "CuraSpeaker");
	}

	/** Stops the engine; init starts it again. */
	public void destroy() {
		isReady = false;
		if (textToSpeech != null) {
			textToSpeech.stop();
			textToSpeech.shutdown();
			textToSpeech = null;
		}
	}
}
