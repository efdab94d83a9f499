package com.garvotia.hopes.cura.view.howdoi;

/**
 * Hears a keyword chip's delete button.
 */
public interface IHowDoIKeywordAdapter {
	void deleteKeywordClicked(String keywordToDelete);
}
