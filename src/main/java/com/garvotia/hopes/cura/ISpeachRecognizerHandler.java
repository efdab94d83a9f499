package com.garvotia.hopes.cura;

/**
 * Implemented by screens that take the recognised speech text that MobiFragmentActivity does not
 * handle itself.
 */
public interface ISpeachRecognizerHandler {
	public void HandleRecognizedSpeach(String recognizedText);
}
