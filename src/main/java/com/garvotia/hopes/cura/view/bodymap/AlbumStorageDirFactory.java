package com.garvotia.hopes.cura.view.bodymap;

import java.io.File;

/** Where the photos of an album are kept. */
public abstract class AlbumStorageDirFactory {
    public abstract File getAlbumStorageDir(String albumName);
}
