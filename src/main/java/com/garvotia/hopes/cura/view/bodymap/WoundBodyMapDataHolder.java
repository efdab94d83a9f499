/*
 * Keeps the resident's loaded body-map assessment list in a Serializable holder.
 */
package com.garvotia.hopes.cura.view.bodymap;

import com.garvotia.hopes.cura.model.request.SDMBodyMap;

import java.io.Serializable;
import java.util.ArrayList;

/** The body-map assessments of the resident as last loaded. */
public class WoundBodyMapDataHolder implements Serializable {
    ArrayList<SDMBodyMap.BodyMapGetDC> container = new ArrayList<>();

    public void initContainer(ArrayList<SDMBodyMap.BodyMapGetDC> container) {
        // A null list is replaced by an empty one, so the container stays non-null after any
        // initContainer call.
        this.container = container == null ? new ArrayList<SDMBodyMap.BodyMapGetDC>() : container;
    }
}
