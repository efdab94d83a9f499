/*
 * Returns an album folder under the shared public Pictures directory; building the File does not
 * create the folder.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.os.Environment;

import java.io.File;

/** Albums in the public pictures folder. */
public class FroyoAlbumDirFactory extends AlbumStorageDirFactory {
    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
    }
}
