/*
 * Mutable holder with no logic: each setter stores its argument as given, and path and position
 * can be written but never read back through this class. Nothing ties data, bitmap and rotation
 * together, so callers must keep them consistent.
 */
package com.oblerix.android.simpletouchimageview;

import android.graphics.Bitmap;

/**
 * Holds one image's raw bytes, path, page position, decoded bitmap and EXIF rotation.
 */
public class ImageInfo {
    private byte[] data;
    private String path;
    private int position;
    private Bitmap bitmap;
    private int rotation;
    
    public void setPosition(int position){
        this.position = position;
    }
    public void setPath(String path){
        this.path = path;
    }
    public byte[] getData() {
        return data;
    }
    public void setData(byte[] data) {
        this.data = data;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public int getRotation() {
        return rotation;
    }
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
    
}
