/*
 * Maps URLs to files in a cache directory, created at construction if it does not exist. When
 * external storage is mounted the directory is "Smartcache/LazyList" under it; otherwise it is the
 * app's internal cache dir.
 */
package com.garvevex.extraforall;

import android.content.Context;

import java.io.File;

public class FileCache {
    
    private File cacheDir;
    
    public FileCache(Context context){
    	
        //Find the dir to save cached images
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
            cacheDir = new File(android.os.Environment.getExternalStorageDirectory(),"Smartcache/LazyList");
        }else{
        	cacheDir = context.getCacheDir();
        }
        
        if(!cacheDir.exists()){
            
        	cacheDir.mkdirs();
        }
    }
    
    public File fileFor(String url){
        
    	// The file name is the URL's decimal hashCode, so the same URL always maps to the same
    	// file; two URLs with equal hashes share a file, and negative hashes give names like
    	// "-42".
    	String fileName = String.valueOf(url.hashCode());
        File f = new File(cacheDir, fileName);
        return f;
    }
    
    public void clear(){
        
    	File[] files = cacheDir.listFiles();
        
    	// listFiles returns null when the directory is missing or unreadable; only direct children
    	// are deleted.
    	if(files == null)
        {
    		return;
        }
    	
        for(File f : files){
            f.delete();
        }
    }
}
