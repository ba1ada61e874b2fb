/*
 * Static helpers read, write and delete byte files by path, and instance methods check whether
 * external storage is mounted and how much space it has free. Writes create the parent directories
 * through MakeDir first, and ReadFile sizes its buffers from FileLength. Failures come back as
 * false, null or -1 instead of exceptions.
 */
package com.solrivo.android.utility;

import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileStreamer {
	
	
	/**
	 * Sentinel returned by getAvailableExternalMemorySize when storage is not mounted, and by
	 * FileLength when the path is not a regular file.
	 */
	private static final int ERROR = -1;
	
	/* Checks if external storage is available for read and write */
	public boolean externalMemoryAvailable() {
	     
	    String state = Environment.getExternalStorageState();
	     
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    } else {
	        return false;
	    }
	}

	/* Returns Available External Memory Size (Free Memory) or ERROR if SD Card does not exists */
	public long getAvailableExternalMemorySize(SharedPreferences settings) {
		
	    if (externalMemoryAvailable()) {
	       
	    	File path = new File(Common.getExtPath(settings));            
	        StatFs stat = new StatFs(path.getPath());
	        long blockSize = stat.getBlockSize();
	        long availableBlocks = stat.getAvailableBlocks();
	        // Free bytes are available blocks times block size, both as longs; for example, 1000
	        // blocks of 4096 bytes give 4,096,000.
	        return availableBlocks * blockSize;
	        
	    } else { return ERROR; }
	 
	}
	
	private String getExtDir() {
		String extDir = "";
		if(externalMemoryAvailable()) {
	    	extDir = Environment.getExternalStorageDirectory().getPath();
	    }
		return extDir;
	}
	
    /**
     * Replaces any existing file rather than appending to it. Returns false when the file can't
     * be written.
     */
    public static boolean WriteFile(String filename, byte[] buf) {
    	
    	DeleteFile(filename);
    	return WriteFile(filename, buf, false);
    }
    
    
    public static boolean WriteFile(String filename, byte[] buf, boolean isAppend) {
    	
    	try {
    		
    		// FileOutputStream throws if the parent directory is missing, and the method would
    		// then return false.
    		MakeDir(filename);
    		FileOutputStream fos = new FileOutputStream(filename, isAppend);
    		
    		try {
    			fos.write(buf);
    		} finally {
    			fos.close();
    		}
    		return true;
    	}
    	catch (Exception ex) {
    		return false;
    	}
    }
    
    public static void MakeDir(String sFN) {
    	
    	try {
 
    		// The parent directory is everything before the last slash. A name without a slash
    		// makes lastIndexOf return -1, so substring throws, the empty catch swallows it, and
    		// nothing is created.
    		String sStr = sFN.substring(0, sFN.lastIndexOf("/"));
    		
    		File file = new File(sStr);
    		if (!file.isDirectory()) {
    			
    			file.mkdirs();
    		}
    	}
    	catch (Exception ex) {
    		
    	}
    }
    
    
    public static byte[] ReadFile(String filename) {
    	return ReadFile(filename, 0, 0);
    }
    
    public static byte[] ReadFile(String filename, int offset, int count) {
    	
        byte[] buf = null;
        byte[] off = null;
        
        // A missing path gives -1 and an empty file gives 0, so either way the method returns
        // null.
        int filesize = (int) FileLength(filename);
        
        if (filesize > 0) {
        	
            try {
            	
                FileInputStream fis = new FileInputStream(filename);

                if (offset < 0) { offset = 0; }
                // A count of zero or less means reading from offset to the end of the file.
                if (count <= 0) { count = filesize - offset; }
                if (count > filesize) { count = filesize; }
                
                // If the window runs past the end, it is slid back. For example, with a 100-byte
                // file, offset 90 and count 20, offset becomes 80 and bytes 80 to 99 are read.
                if (offset + count > filesize) {
                	offset = filesize - count;
                }
                
                if (offset > 0) {
                	off = new byte[offset];
                }
                
                buf = new byte[count];
                
                try {
                	// skip the leading bytes by reading them into a throwaway buffer
                	if (off != null) {
                		fis.read(off, 0, offset);
                	}
                	fis.read(buf, 0, count);
                } finally {
                	fis.close();
                }

            } 
            catch (Exception ex) {
            	
                // An I/O failure returns null, the same as a missing or empty file.
                buf = null;
            }         
        }

        return buf;
    } 

    private static long FileLength(String filename) {
    	
    	long r = ERROR;
    	File file = new File(filename);
    	
    	if (file.exists() && file.isFile())
    		r = file.length();
        
        return r;
    }
    
    public static void DeleteAll(String basePath) {
    	
        File file = new File(basePath);
        
        // Only the directory's direct entries are deleted, and the directory itself is kept.
        if (file.exists() && file.isDirectory()) {
        	
            File[] allContents = file.listFiles();
            for (int i = 0; i < allContents.length; i++){
            	
            	allContents[i].delete();
            }
        }
    }
    
    public static void DeleteFile(String filename) {
    	
        File file = new File(filename);
        
        if (file.exists() && file.isFile()) {
        	
        	file.delete();
        }
    }
    
    public static boolean exists(String filename) {
    	
        File file = new File(filename);
        
        // A directory at this path returns false, because only regular files count.
        if (file.exists() && file.isFile()) {

        	return true;
        }
        
        return false;
    }
    
}
