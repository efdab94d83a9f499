package com.garvotia.hopes.cura.view.howdoi;

/**
 * Moves the How Do I screen between the search list and the entry form.
 */
public interface IHowDoINavigation {
	void navigateToHowDoIEntry();

	void navigateToHowDoISearch();
}
