/*
 * Creates an empty PDF in the app's external cache folder and checks the view intent
 * DownloadFileUtils builds for it: a content URI under the app's file provider, the PDF MIME type
 * and read permission granted to the opening app.
 */
package com.garvotia.hopes.cura.view.incidentreport2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileUtilsTest {

    @Test
    public void downloadedDocumentOpensThroughTheAppsFileProvider() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File dir = DownloadFileUtils.getExternalCacheDirectory(ctx);
        File pdf = new File(dir, "care-plan.pdf");
        // createNewFile returns false when the file remains from an earlier run, so exists covers
        // that case.
        assertTrue(pdf.createNewFile() || pdf.exists());

        Intent intent = DownloadFileUtils.getDocumentReaderIntent(ctx, pdf);

        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.garvotia.hopes.cura.staging.provider", intent.getData().getAuthority());
        assertEquals("application/pdf", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
