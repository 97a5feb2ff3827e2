// Stand-in for EasyPhotos' Photo (library not served): a chosen picture file.
package com.huantansheng.easyphotos.models.album.entity;

public class Photo {
    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
