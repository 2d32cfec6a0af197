/*
 * Decodes image files at a reduced sample size and keeps a local disk cache of images read from
 * remote file entries. Decoding takes two steps: decodeBounds reads only the dimensions, then
 * decodeSampledFile takes those same Options, turns them into a sample size through
 * computeSampleSize and computeSampleSizeRaw, and decodes the pixels. The two caching methods
 * build a folder under networkImageView in the app storage directory from buildCacheKey and the
 * current provider of FileLister. They check that the target stays inside that folder, copy the
 * entry's stream there once, and reuse the file on later calls. readFileBytes loads a whole file
 * into memory.
 */
package com.oblerix.android.simpletouchimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Rect;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import com.valvolio.file.FileSink;
import com.valvolio.file.FileUtils;
import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.apps.SearchDataProvider;
import obbetra.fehd.dataprovider.apps.SearchResultProvider;
import obbetra.fehd.dataprovider.cloud.base.CachedCloudProvider;
import obbetra.fehd.dataprovider.cloud.boxnetV2.BoxnetProvider;
import obbetra.fehd.dataprovider.cloud.dropbox.DropboxProvider;
import obbetra.fehd.dataprovider.cloud.gdrive.GDriveFileProvider;
import obbetra.fehd.dataprovider.cloud.kdrive.KDriveDataProvider;
import obbetra.fehd.dataprovider.cloud.skydrive.SkyDriveProvider;
import obbetra.fehd.dataprovider.cloud.vdisk.VDiskFileProvider;
import obbetra.fehd.dataprovider.dns.MediaFileEntry;
import obbetra.fehd.dataprovider.dns.MediaFolderProvider;
import obbetra.fehd.dataprovider.menu.CachedFileProvider;
import obbetra.fehd.helper.AppUtils;

public class BitmapLoader {
	/**
	 * Setting inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without
	 * allocating pixels. The returned Options therefore carry the source size that
	 * decodeSampledFile needs, and the bitmap itself is discarded.
	 */
	public static Options decodeBounds(String path){
        Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return bounds;
	}
	
	/**
	 * Expects options from decodeBounds, so that outWidth and outHeight hold the source size; with
	 * null options the image is decoded at full size. Returns whatever BitmapFactory yields, which
	 * is null when the stream cannot be decoded.
	 */
	public static Bitmap decodeSampledFile(String path, final Options options, final int deviceWidth, final int deviceHeight) throws FileNotFoundException{
        final File file = new File(path);
        // Checked up front so a missing path reports FileNotFoundException before any stream is
        // opened.
        if (!file.exists()) {
	        throw new FileNotFoundException();
        }

        final InputStream is = new FileInputStream(file);
        final BufferedInputStream bis = new BufferedInputStream(is);

        //-- create a bounding rectangle for size restrictions
        if (options != null) {
                // For a 1080x1920 bound, the biggest side is 1920 and the pixel budget is
                // 1080*1920 = 2,073,600; both go to computeSampleSize.
                final Rect rcBounds = createRect(deviceWidth, deviceHeight);

                //-- determine the biggest side of the bounding rectangle
                final int biggestSide = rcBounds.width() > rcBounds.height()?rcBounds.width():rcBounds.height();

                //-- fill the Options (including inSampleSize that speeds up the decoding process)
                options.inSampleSize = computeSampleSize(options, biggestSide, rcBounds.width() * rcBounds.height());
                // Must be cleared after decodeBounds set it, or decodeStream would again return
                // only the dimensions and no bitmap.
                options.inJustDecodeBounds = false;
        }

        //-- decode the bitmap
        final Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);
        
        // Both streams are closed even when decoding returned null; a close failure is only
        // printed.
        try {
            is.close();
            bis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return bitmap;
	}
	
	/**
	 * Copies entry into the image cache unless a copy already exists, and returns the cached
	 * file's path. Throws FileNotFoundException when entry is null, when no cache location can be
	 * derived, or when the resulting file would fall outside networkImageView.
	 */
	public static String cacheNetworkImage(FileEntry entry, int width, int height)throws FileNotFoundException{
        if(entry == null){
        	throw new FileNotFoundException();
        }
        
        final Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;

		if (bounds != null) {
		        final Rect rcBounds = createRect(width, height);

		        //-- determine the biggest side of the bounding rectangle
		        final int biggestSide = rcBounds.width() > rcBounds.height()?rcBounds.width():rcBounds.height();

		        //-- fill the Options (including inSampleSize that speeds up the decoding process)
		        bounds.inSampleSize = computeSampleSize(bounds, biggestSide, rcBounds.width() * rcBounds.height());
		        bounds.inJustDecodeBounds = false;
		}
		
        String fullPath = entry.getFullPath();
        File fileFolder;
        String fileName;
        // An entry without a full path is cached flat in networkImageView only for media-folder or
        // search-result listings, named after its folder path plus its name. Any other provider
        // leaves fileName null, which ends in FileNotFoundException below.
        if(fullPath == null || "".equals(fullPath)){
            FileDataProvider provider= FileLister.getInstance().getCurrentProvider();
            if(provider instanceof MediaFolderProvider ||
            		           provider instanceof SearchResultProvider){
            	if(entry == null || !(entry instanceof MediaFileEntry)){
                    fileFolder = null;
                    fileName = null;
            	}else{
            	    MediaFileEntry mentry = (MediaFileEntry) entry;
            	    String folder = mentry.fileInfo.getPath();
                    fileName = folder + entry.getName();
                    fileFolder = FileUtils.getFile(AppUtils.getStorageDir(), "networkImageView");
                    if(!fileFolder.exists()){
                        fileFolder.mkdirs();
                    }
            	}
            }else{
            	fileFolder = null;
                fileName = null;
            }
        }else{
            // Entries with a full path go to networkImageView/<cacheKey>/<name>, so equal names in
            // different remote folders do not collide.
            String cacheKey = buildCacheKey(entry,fullPath);
            
            fileFolder = FileUtils.getFile(AppUtils.getStorageDir(), "networkImageView/"+cacheKey);
            if(!fileFolder.exists()){
                fileFolder.mkdirs();
            }
            fileName = entry.getName();
        }
        
        if(fileName == null){
            throw new FileNotFoundException();
        }
        // Slashes become '#' so the name stays a single path segment, e.g. dir/c.jpg becomes
        // dir#c.jpg.
        fileName = fileName.replace("/", "#");
        Log.i("jdoe", fullPath);
        Log.i("jdoe", "fileName=="+fileName);
        // Compares canonical paths, so a cache key or name that resolves through .. or a link to a
        // place outside networkImageView is rejected.
        if (fileFolder != null && !isInsideFolder(FileUtils.getFile(AppUtils.getStorageDir(), "networkImageView"),
                FileUtils.getFile(fileFolder, fileName))) {
            throw new FileNotFoundException();
        }
        
        File file = FileUtils.getFile(fileFolder, fileName);
        // An existing file counts as cached and is returned without reading the entry again.
        if(file.exists()){
            return file.getPath();
        }
        
        InputStream is = null;
        InputStream bis = null;
        try{
            // The empty file is created before the copy. Any result from copyStream other than
            // "Finish", or any exception, deletes it, so a partial download is not later taken for
            // a cached one.
            file.createNewFile();
            is = entry.openInputStream();
            bis = new BufferedInputStream(is);
            FileSink sink = new FileSink(file);
            
            String result = AppUtils.copyStream(is, sink, 15360, "");
            Log.i("jdoe", "isFile=="+result);
            if(!"Finish".equals(result)){
                file.delete();
            }
        }catch(Exception e){
            e.printStackTrace();
            file.delete();
        }
        
        try {
            if(is != null){
                is.close();
            }
            if(bis != null){
                bis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // The path is returned in every case, so after a failed copy it names a file that no
        // longer exists.
        return file.getPath();
    }
	
    public static String buildCacheKey(FileEntry entry,String path) {
        FileDataProvider provider= FileLister.getInstance().getCurrentProvider();
        String fullPath = path;
        if(provider instanceof CachedFileProvider
                || provider instanceof SearchDataProvider){
            
            if(path.startsWith("ftp://")){
                path = "ftp/";
                fullPath = fullPath.replace("ftp://", path);
                // Every branch that cuts at the last '/' needs a slash in the path; otherwise
                // substring(0, -1) throws StringIndexOutOfBoundsException.
                fullPath = fullPath.substring(0,fullPath.lastIndexOf("/"));
                
            }else if(path.contains("zip:file:///")){
                path = "zip/";
                fullPath = fullPath.replace("zip:file:///", path);
                fullPath = fullPath.substring(0,fullPath.lastIndexOf("/"));
                
            }else if(path.startsWith("smb://")){
                path = "smb/";
                fullPath = fullPath.replace("smb://", path);
                if(fullPath.contains("/./")){
                	fullPath = fullPath.replace("/./", "/");
                }
                fullPath = fullPath.substring(0,fullPath.lastIndexOf("/"));
            }else if(path.startsWith("sftp://")){
            	path = "sftp/";
            	fullPath = fullPath.replace("sftp://", path);
            	fullPath = fullPath.substring(0,fullPath.lastIndexOf("/"));
            } 
            else if(path.startsWith("ftps://")){
            	path = "ftps/";
            	fullPath = fullPath.replace("ftps://", path);
            	fullPath = fullPath.substring(0,fullPath.lastIndexOf("/"));
            }
        }else if(provider instanceof BoxnetProvider){
            fullPath = "boxnet/"+entry.getFullPath();            
        }else if(provider instanceof KDriveDataProvider){
            fullPath = "kdrive"+fullPath.substring(0,fullPath.lastIndexOf("/"));
        }else if(provider instanceof SkyDriveProvider){
            fullPath = "skydrive"+fullPath.substring(0,fullPath.lastIndexOf("/"));
        }else if(provider instanceof DropboxProvider){
            fullPath = "dropbox"+fullPath.substring(0,fullPath.lastIndexOf("/"));
        }else if(provider instanceof GDriveFileProvider){
            fullPath = "gdrive/"+entry.getFullPath();
        }else if(provider instanceof CachedCloudProvider){
            // Checked after the more specific provider classes above, so any of them that extends
            // CachedCloudProvider still takes its own branch.
            fullPath = "sugarsync"+fullPath.substring(0,fullPath.lastIndexOf("/"));
        }else if(provider instanceof VDiskFileProvider){
            fullPath = "vdisk"+fullPath.substring(0,fullPath.lastIndexOf("/"));
        }
        
        // When the given path is empty, the key is built from the media folder plus the name with
        // slashes replaced; the cast requires entry to be a MediaFileEntry.
        if(provider instanceof MediaFolderProvider
           || provider instanceof SearchResultProvider){
            if(fullPath == null || "".equals(fullPath)){
            	MediaFileEntry mentry = (MediaFileEntry) entry;
            	String folder = mentry.fileInfo.getPath();
            	fullPath = folder + (entry.getName()).replace("/", "#");
            }
        }
        
        return fullPath;
    }

    
    /**
     * Same lookup-or-download flow as cacheNetworkImage, but without the sample-size step. Here
     * the name's slashes are replaced inside each branch, and the copy reads through the buffered
     * stream.
     */
    public static String cacheNetworkImageFile(FileEntry entry)throws FileNotFoundException{
        if(entry == null){
        	throw new FileNotFoundException();
        }
        
        String fullPath = entry.getFullPath();
        File fileFolder;
        String fileName;
        if(fullPath == null || "".equals(fullPath)){
        	FileDataProvider provider= FileLister.getInstance().getCurrentProvider();
            if(provider instanceof MediaFolderProvider ||
            		           provider instanceof SearchResultProvider){
            	if(entry == null || !(entry instanceof MediaFileEntry)){
                    fileFolder = null;
                    fileName = null;
            	}else{
            	    MediaFileEntry mentry = (MediaFileEntry) entry;
            	    String folder = mentry.fileInfo.getPath();
                    fileName = folder + entry.getName();
                    fileName = fileName.replace("/", "#");
                    fileFolder = FileUtils.getFile(AppUtils.getStorageDir(), "networkImageView");
                    if(!fileFolder.exists()){
                        fileFolder.mkdirs();
                    }
            	}
            }else{
            	fileFolder = null;
                fileName = null;
            }
        }else{
        	String cacheKey = buildCacheKey(entry,fullPath);
            
            fileFolder = FileUtils.getFile(AppUtils.getStorageDir(), "networkImageView/"+cacheKey);
            if(!fileFolder.exists()){
                fileFolder.mkdirs();
            }
            fileName = entry.getName();
            fileName = fileName.replace("/", "#");
        }
        
        Log.i("jdoe", fullPath);
        Log.i("jdoe", fileName);
        if (fileFolder != null && !isInsideFolder(FileUtils.getFile(AppUtils.getStorageDir(), "networkImageView"),
                FileUtils.getFile(fileFolder, fileName))) {
            throw new FileNotFoundException();
        }
        
        File file = FileUtils.getFile(fileFolder, fileName);
        if(file.exists()){
            return file.getPath();
        }
        
        InputStream is = null;
        InputStream bis = null;
        try{
            file.createNewFile();
            is = entry.openInputStream();
            bis = new BufferedInputStream(is);
            FileSink sink = new FileSink(file);
            
        	// Any result other than "Finish" removes the partial file.
        	String result = AppUtils.copyStream(bis, sink, 20480, "");
            if(!"Finish".equals(result)){
                file.delete();
            }
        }catch(Exception e){
            e.printStackTrace();
            file.delete();
        }
        
        try {
            if(is != null){
                is.close();
            }
            if(bis != null){
                bis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Returned even after a failed copy, when the file has already been deleted.
        return file.getPath();
    }
	
	/**
	 * Appending the separator before the prefix test stops a sibling such as networkImageViewOld
	 * from counting as inside networkImageView. Canonical paths resolve ., .. and links, and any
	 * IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
	        try {
	                String base = folder.getCanonicalPath();
	                String target = file.getCanonicalPath();
	                String prefix = base.endsWith(File.separator) ? base : base + File.separator;
	                return target.startsWith(prefix);
	        } catch (IOException e) {
	                return false;
	        }
	}
	
	/*  Creates a rectangle of the required size. */
	private static Rect createRect(int width, int height) {
	        return new Rect(0, 0, width, height);
	}
	
	/*  Compute the sample size (the scaling that should be applied to the original image),
			based on its size and the biggest side of the screen. */
	public static int computeSampleSize(Options options, int biggestSide, int screenSize) {
	        // Rounds the raw factor: up to 8 it becomes the next power of two (3 gives 4, 5 gives
	        // 8); above 8 it becomes the next multiple of 8 (10 gives 16, 17 gives 24).
	        final int computedSize = computeSampleSizeRaw(options, biggestSide, screenSize);

	        if (computedSize <= 8) {
	                int initialSize = 1;

	                // Doubling from 1 stops at the first power of two not below computedSize, so a
	                // raw value of 0 or 1 stays 1.
	                while (initialSize < computedSize) {
	                        initialSize <<= 1;
	                }

	                return initialSize;
	        } else {
	                return (computedSize + 7) / 8 * 8;
	        }
	}
	
	/**
	 * lowerBound is the smallest factor that brings the pixel count within screenSize; upperBound
	 * is the largest that keeps both sides at least biggestSide; -1 disables either bound. For
	 * 4000x3000 with 1000 and 800,000: lower = ceil(sqrt(15)) = 4 and upper = min(4, 3) = 3, so
	 * the conflict returns 4 and the pixel budget wins.
	 */
	private static int computeSampleSizeRaw(Options options, int biggestSide, int screenSize) {
	        final double width = options.outWidth;
	        final double height = options.outHeight;
	        final int lowerBound = (screenSize == -1) ? 1 : (int) Math.ceil(Math.sqrt(width * height / screenSize));
	        final int upperBound = (biggestSide == -1) ? 128 : (int) Math.min(Math.floor(width / biggestSide), Math.floor(height / biggestSide));

	        if (upperBound < lowerBound) {

	                return lowerBound;
	        }

	        // Without a conflict, the upper bound is chosen whenever biggestSide is given, giving
	        // the strongest reduction that still keeps that side.
	        if ((biggestSide == -1) && (screenSize == -1)) {
	                return 1;
	        } else if (biggestSide == -1) {
	                return lowerBound;
	        } else {
	                return upperBound;
	        }
	}
	
	/**
	 * Reads one byte at a time through the buffer into memory. Returns null if the file cannot be
	 * opened or read, since bytes is only assigned after the loop completes.
	 */
	public static byte[] readFileBytes(String path){
        byte[] bytes = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        File file = new File(path);
        InputStream in = null;

        try {
                in = new BufferedInputStream(new FileInputStream(file));
                int nextByte = 0;
                while ((nextByte = in.read()) != -1) {
                        baos.write(nextByte);
                }
                
                bytes = baos.toByteArray();
        } catch (IOException e) {
        } finally {
                if (in != null) {
                        try {
                                in.close();
                        } catch (IOException e) {
                        }
                }
                
                try {
                        baos.close();
                } catch (IOException e) {
                }
        }

        return bytes;
}
	
}
