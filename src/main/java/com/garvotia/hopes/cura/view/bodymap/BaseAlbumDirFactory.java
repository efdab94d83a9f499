package com.garvotia.hopes.cura.view.bodymap;

import android.os.Environment;

import java.io.File;

/** Albums under the camera folder of the external storage. */
public class BaseAlbumDirFactory extends AlbumStorageDirFactory {
    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStorageDirectory() + "/dcim/" + albumName);
    }
}
