package com.garvotia.hopes.cura;

import com.garvotia.cura.common.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Matches what the speech recogniser heard with the phrases the app understands: the general
 * menus (no resident selected), the resident menus (a resident selected), and the phrases that
 * the screen on show has added for itself (addToAllowedPageSpecificContent). Phrases are
 * compared without case, punctuation or extra spaces, with "&" read as "and" and "+" as "plus".
 */
public class DataHelperSpeach {

	/** A heard text this close to a phrase (0 to 1, by edit distance) counts as that phrase. */
	private static final double APPROXIMATE_MATCH_MIN_SIMILARITY = 0.8;

	private static final List<String> GENERAL_SIDE_PHRASES = Arrays.asList("Health & Safety", "My Dashboard",
			"Staff Training", "Events", "Meals", "Shower", "Birthdays", "Comment & Feedback", "Consumables Issued",
			"Day Care / Rehab", "Appointments", "Doctor Appointment", "Availability", "Discussion", "Staff Handbook",
			"Personal Care Service", "Handover Note", "How Do I", "Location Dietary", "Medication Rounds", "Administer",
			"Return Confirmation", "Disposal", "My To Do List", "Repair & Maintenance", "Transport / Ambulance");

	private static final List<String> RESIDENT_SIDE_PHRASES = Arrays.asList("Alerts", "Dashboard", "Forms",
			"Care Plan", "Final Wishes", "Fluid Balance", "Personal Care Service", "Laundry", "Medication",
			"Comment & Feedback", "Consumables Issued", "Daily Report", "Discussion", "Health & Safety",
			"Incident Report", "Incident Report 2", "NEWS", "NEWS 2", "Progress Record", "To Do List", "Vital Signs+",
			"Wound Management", "Events", "Meals", "Shower", "Food Chart", "Substance Use Assessment",
			"Fall Risk Assessment (Basic)", "Health Care Support Plan", "Mental Capacity Assessment Form 1",
			"Daily Life Activity", "SALT Assessment", "Deprivation Of Liberty Safeguards", "Seizure Chart",
			"Modified Barthel Index (MBI)", "Personal Care Activity", "Daily Occurrences", "Suicide Assessment",
			"Eating And Drinking", "Personal Belongings", "Sheehan Disability Scale", "Risk Assessment for Choking",
			"General Risk Assessment", "Global Assessment Functioning", "Key Risks and Care Summary",
			"Mental Capacity Assessment Form 2", "Daily Living Assessment", "Zarit Burden Interview Form (ZBI-4)",
			"Zarit Burden Interview Form (ZBI-12)", "Review Form", "Summary of Assessments", "Summary of Care Plans",
			"General Risk Assessment 2", "Arousal Level Chart (Beta)", "24 Hours Children Monitoring (Beta)",
			"Braden Scale", "Oral Assessment", "Safe Guarding", "Waterlow Pressure Risk", "Own Medicine Administration",
			"Malnutrition Universal Screening Tool (MUST)", "Manual Handling", "Behaviour Chart");

	private static final ArrayList<String> allowedPageSpecificContent = new ArrayList<String>();

	/** Lets the screen on show be reached by this phrase too (it receives it through ISpeachRecognizerHandler). */
	public static void addToAllowedPageSpecificContent(String phrase) {
		if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(phrase) && !allowedPageSpecificContent.contains(phrase)) {
			allowedPageSpecificContent.add(phrase);
		}
	}

	/** Forgets the phrases of the previous screen. */
	public static void clearAllowedPageSpecificContent() {
		allowedPageSpecificContent.clear();
	}

	/** Whether the heard text is the phrase. */
	public static boolean isSpeachStringSame(String heard, String phrase) {
		if (heard == null || phrase == null) {
			return false;
		}
		return normalise(heard).equals(normalise(phrase));
	}

	/** The first heard text that is a resident menu or screen phrase, as the phrase; null for none. */
	public static String getMatchedString_ResidentSide(List<String> heardTexts) {
		return getMatchedString(heardTexts, RESIDENT_SIDE_PHRASES);
	}

	/** The first heard text that is a general menu or screen phrase, as the phrase; null for none. */
	public static String getMatchedString_GeneralSide(List<String> heardTexts) {
		return getMatchedString(heardTexts, GENERAL_SIDE_PHRASES);
	}

	/**
	 * The phrase (of either side or the screen) closest to any heard text, when it is close
	 * enough; null otherwise.
	 */
	public static String getApproximateMatchedString(List<String> heardTexts) {
		String best = null;
		double bestSimilarity = APPROXIMATE_MATCH_MIN_SIMILARITY;
		for (String heard : heardTexts) {
			String heardKey = normalise(heard);
			for (String phrase : allPhrases()) {
				double similarity = similarity(heardKey, normalise(phrase));
				if (similarity >= bestSimilarity) {
					bestSimilarity = similarity;
					best = phrase;
				}
			}
		}
		return best;
	}

	private static String getMatchedString(List<String> heardTexts, List<String> sidePhrases) {
		if (heardTexts == null) {
			return null;
		}
		ArrayList<String> phrases = new ArrayList<String>(sidePhrases);
		phrases.addAll(allowedPageSpecificContent);
		for (String heard : heardTexts) {
			for (String phrase : phrases) {
				if (isSpeachStringSame(heard, phrase)) {
					return phrase;
				}
			}
		}
		return null;
	}

	private static List<String> allPhrases() {
		ArrayList<String> phrases = new ArrayList<String>(GENERAL_SIDE_PHRASES);
		phrases.addAll(RESIDENT_SIDE_PHRASES);
		phrases.addAll(allowedPageSpecificContent);
		return phrases;
	}

	private static String normalise(String text) {
		String value = text.toLowerCase(Locale.ENGLISH).replace("&", " and ").replace("+", " plus ");
		value = value.replaceAll("[^a-z0-9 ]", " ");
		return value.replaceAll("\\s+", " ").trim();
	}

	/** 1 minus the edit distance over the longer length. */
	private static double similarity(String first, String second) {
		int longer = Math.max(first.length(), second.length());
		if (longer == 0) {
			return 1;
		}
		int[] previous = new int[second.length() + 1];
		int[] current = new int[second.length() + 1];
		for (int j = 0; j <= second.length(); j++) {
			previous[j] = j;
		}
		for (int i = 1; i <= first.length(); i++) {
			current[0] = i;
			for (int j = 1; j <= second.length(); j++) {
				int cost = first.charAt(i - 1) == second.charAt(j - 1) ? 0 : 1;
				current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
			}
			int[] swap = previous;
			previous = current;
			current = swap;
		}
		return 1.0 - (double) previous[second.length()] / longer;
	}
}
