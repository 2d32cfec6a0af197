package com.oblerix.android.simpletouchimageview;

import android.graphics.Bitmap;

/**
 * Holds one image's raw bytes, path, rotation, decoded bitmap and sample size.
 */
public class ImageInfo {
    private byte[] data;
    private String path;
    private int rotation;
    private Bitmap bitmap;
    private int sampleSize;
    
    public void setRotation(int rotation){
        this.rotation = rotation;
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
    /**
     * Stays 0 until it is set.
     */
    public int getSampleSize() {
        return sampleSize;
    }
    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }
    
}
