/*
 * Reports the total and free size of external storage in bytes through StatFs, returning 0 when
 * storage is not mounted. Both size methods pick the long getters on API 18 and later, and
 * otherwise widen the int getters before multiplying. The photo and video constants are minimum
 * free-space thresholds of 5 MiB and 10 MiB.
 */
package com.org.wohome.library.message;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class SDcardMemoryUtils {
	/**
	 * Returned when storage is not mounted; for the free-space query it cannot be told apart from
	 * a full card.
	 */
	public static final long SDCARD_NOT_EXIT = 0L;
	/**
	 * 5·1024·1024 = 5,242,880 bytes.
	 */
	public static final long MIN_PHOTO_MEMORY = 5l*1024*1024;
	public static final long MIN_VIDEO_MEMORY = 10l*1024*1024;
	
	public static boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	
	@SuppressLint("NewApi")
    public static long getAllMemorySize(){
        if(externalMemoryAvailable()){
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            
            long result = 0L;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long blockSize = stat.getBlockSizeLong();
                long totalBlocks = stat.getBlockCountLong();

                result =  totalBlocks * blockSize;
            } else {
                int blockSize = stat.getBlockSize();
                int totalBlocks = stat.getBlockCount();

                // Casting before multiplying avoids int overflow: 4096-byte blocks times one
                // million blocks is about 4.1 billion, beyond the int range.
                result =  (long)totalBlocks * blockSize;
            }
            
            return result;
        }
        else 
        	return SDCARD_NOT_EXIT; //SDCard not exists
    }
	
	@SuppressLint("NewApi")
	public static long getAvailableMemorySize(){
		if(externalMemoryAvailable()){
    		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
    		long result = 0L;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long blockSize = stat.getBlockSizeLong();
                // Counts only blocks available to apps, so reserved blocks are excluded and the
                // result can be below the raw free space.
                long availableBlocks = stat.getAvailableBlocksLong();

                result =  availableBlocks * blockSize;
            } else {
                int blockSize = stat.getBlockSize();
                int availableBlocks = stat.getAvailableBlocks();

                result =  (long)availableBlocks * blockSize;
            }
            return result;
    	}
    	return SDCARD_NOT_EXIT;//SDCard not exists
	}
}
