/*
 * Helpers for message attachments. They make image and video thumbnails, compress JPEGs under a
 * size cap, build file names and storage paths, fit an ImageView to a bitmap, compare messages and
 * serialise objects. createImageThumbnails and createVideoThumbnails decode a bitmap and pass it
 * to saveCompressImage. That method writes the output of compressIamge to a temp file in
 * MessageManager.thumbnailFile. createSquareVideoThumbnail writes its crop straight into that
 * directory at quality 50 instead.
 */
package com.org.wohome.library.message;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.message.Message;
import com.org.wohome.activity.message.VideoRecordActivity;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.view.Camera.CameraContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public class MessageUtils {
    private static String TAG = "MessagingUtils";

    /**
     * Encodes at quality 80, then drops quality by 3 and re-encodes while the result exceeds size
     * KB. For example, 50 KB at 80 with a cap of 28 is tried again at 77, 74 and so on. The loop
     * stops at quality 2 (80 − 3·26), so the returned stream can still be over the cap. Returns
     * null for a null bitmap or empty output.
     */
    private static ByteArrayOutputStream compressIamge(Bitmap scaleBitmap, long size) {
        if (null == scaleBitmap) {
        	DebugLogs.d(TAG, "Input scaleBitmap is null!");
            return null;
        }

        int yourImageBaseCompressRatio = 80;
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        scaleBitmap.compress(Bitmap.CompressFormat.JPEG, yourImageBaseCompressRatio,
                arrayOutputStream);
        // Size in KB, compared with the size argument in the same unit.
        float yourImageCurrentSize1 = arrayOutputStream.toByteArray().length / 1024.0f;
        DebugLogs.d(TAG, "arrayOutputStream size1 = " + yourImageCurrentSize1 + 
                "yourImageBaseCompressRatio = " + yourImageBaseCompressRatio);

        // Compress by the size
        while (yourImageCurrentSize1 > size && yourImageBaseCompressRatio >= 3) {
            arrayOutputStream.reset();
            yourImageBaseCompressRatio -= 3;
            scaleBitmap.compress(Bitmap.CompressFormat.JPEG, yourImageBaseCompressRatio,
                    arrayOutputStream);
            yourImageCurrentSize1 = arrayOutputStream.toByteArray().length / 1024.0f;
        }
        DebugLogs.d(TAG, "arrayOutputStream size2 = " + yourImageCurrentSize1 + 
                "yourImageBaseCompressRatio = " + yourImageBaseCompressRatio);
        if (0 == arrayOutputStream.toByteArray().length) {
        	DebugLogs.d(TAG, "Compress bitmap failed!");
            return null;
        }

        return arrayOutputStream;
    }
    
    /*
     * 生成图片的缩略图
     * 
     * bitmap format png/jpeg
     */
    public static String createImageThumbnails(Context context , String mImagePath) {
        File imageFile = new File(mImagePath);
        DebugLogs.d(TAG, "Message -> createImageThumbnails() ");
        String imageName = null;
        if (null == mImagePath || !imageFile.exists() || imageFile.isDirectory() 
                || imageFile.length() <= 0) {
            Toast.makeText(context, "没找到图片！", Toast.LENGTH_SHORT).show();
            return null;
        }

        // A dot at or before the last separator belongs to a directory, so the name runs to the
        // end and the extension is empty. "/a.b/photo" gives name "photo" and extension "", while
        // "/x/pic.PNG" gives "pic" and ".png".
        int dotIndex = mImagePath.lastIndexOf(".");
        if (dotIndex <= mImagePath.lastIndexOf(File.separator)) {
            dotIndex = mImagePath.length();
        }
        imageName = mImagePath.substring(mImagePath.lastIndexOf(File.separator) + 1,
                dotIndex);
        
        String imageExt = mImagePath.substring(dotIndex, mImagePath.length());
        imageExt = imageExt.toLowerCase(Locale.US);
        
        // Read only the image bounds
        BitmapFactory.Options mImageOpt = new BitmapFactory.Options();
        // The first decode reads only the width and height into the options, with no pixel memory;
        // the second decode below reads the pixels.
        mImageOpt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mImagePath, mImageOpt);

        // Get bitmap information
        mImageOpt.inJustDecodeBounds = false;
        int yourImageHeight = mImageOpt.outHeight;
        int yourImageWidth = mImageOpt.outWidth;
        mImageOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        
        DebugLogs.d(TAG, "Message -> tryCompressImage, image size:" + yourImageHeight + "*" + yourImageWidth);
        
        int scale = 1;

        // Landscape images wider than 270 are scaled by width, portrait images taller than 480 by
        // height, and square images stay at 1. A 1080×1920 portrait gives 1920/480 = 4. The
        // decoder rounds other values down to a power of two, so 3 decodes as 2.
        if (yourImageHeight < yourImageWidth && yourImageWidth > 270) {
            scale = (int) (yourImageWidth / 270.0f);
        } else if (yourImageHeight > yourImageWidth && yourImageHeight > 480) {
            scale = (int) (yourImageHeight / 480.0f);
        }

        // The truncating cast can give 0 only for ratios below 1, which the guards above rule out;
        // this keeps inSampleSize at least 1.
        if (scale <= 0)
            scale = 1;
        mImageOpt.inSampleSize = scale;

        Bitmap scaleBitmap = BitmapFactory.decodeFile(mImagePath, mImageOpt);
        if(scaleBitmap == null)
            return null;
        
        String result = saveCompressImage(scaleBitmap, imageName, imageExt);
        
        return result;
    }

    public static String createSquareVideoThumbnail(Context context,String path){
    	//get device size
    	final Resources resources =context.getResources();
    	DisplayMetrics metrics = resources.getDisplayMetrics();
    	// Takes a MINI_KIND frame; the result may be null, which the checks below allow for.
    	Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,MediaStore.Images.Thumbnails.MINI_KIND);
    	if (VideoRecordActivity.isFrontCamera) {
			bitmap = CameraContainer.convert(bitmap);
		}
    	if(bitmap != null){
    		// Centre-crops to a square of 100 density-independent pixels, for example 200×200 px
    		// at density 2.0.
    		bitmap = ThumbnailUtils.extractThumbnail(bitmap,
    				(int) (100.0f * metrics.density), (int) (100.0f * metrics.density));
    	}
    	
    	// Timestamp plus four random digits, with no extension.
    	String fileNmae = getCurrentTimeToFileName();
    	File imageRecordFile = MessageManager.thumbnailFile;
		if(!imageRecordFile.exists()){
			imageRecordFile.mkdirs();
		}
		fileNmae = imageRecordFile+"/"+fileNmae;
		try {
			// The file is created even when bitmap is null, leaving it empty. The path is returned
			// whether or not the write succeeds.
			FileOutputStream fos = new FileOutputStream(fileNmae);
			if(null != fos)
				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				}
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileNmae;
	}
    
    
    /**
     * Unlike createSquareVideoThumbnail, the file is named after the video and compressed to at most
     * 28 KB through saveCompressImage.
     */
    public static String createVideoThumbnails(Context context , String videoPath){
    	// The name runs from just after the last separator up to the last dot.
    	String imageName = videoPath.substring(videoPath.lastIndexOf(File.separator) + 1,
                videoPath.lastIndexOf("."));
    	DebugLogs.d(TAG, "Message -> enter create video image path");
    	Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if(bitmap == null){
            Toast.makeText(context, "没找到视频！", Toast.LENGTH_SHORT).show();
            return null;
        }
        int yourImageWidth = bitmap.getWidth();
        int yourImageHeight = bitmap.getHeight();

        DebugLogs.d(TAG, "Message -> tryCompressImage, image size:" + yourImageWidth + "*" + yourImageHeight);            
        String result = saveCompressImage(bitmap, imageName, ".jpg");
        return result;
    }
    
    /**
     * Formats clip lengths as mm:ss for up to one minute: 7 gives "00:07", 45 gives "00:45", and
     * anything from 60 up is capped at "01:00".
     */
    public static String formatTimeForRecord(int seconds) {
        if (seconds <= 0) {
            return "00:00";
        }
        if (seconds < 10) {
            return "00:0" + seconds;
        }
        if (seconds < 60) {
            return "00:" + seconds;
        }
        return "01:00";
    }
    
    public static String getCurrentTimeToFileName(){ 
        // Uses the default locale and zone; the 14 timestamp digits plus 4 random ones make an
        // 18-character name.
        SimpleDateFormat adf = new SimpleDateFormat("yyyyMMddHHmmss"); 
                 
        Date date = new Date(System.currentTimeMillis()); 

        StringBuffer fileName = new StringBuffer(adf.format(date));

        Random random = new Random();
        for(int i=0;i<4;i++){
            fileName.append(random.nextInt(10));
        }
        return fileName.toString();
    }
    
    public static String getRandomToFileName(){
        // Draws a value in [1000, 10000) and rounds half up to a whole number, so results run from
        // 1000 to 10000. For example, 9999.7 becomes 10000, a five-digit name.
        String random = Double.toString(Math.random() * 9000 + 1000);
        BigDecimal   b   =   new   BigDecimal(random);   
        BigDecimal   d   =   b.setScale(0,BigDecimal.ROUND_HALF_UP);   
        return d.toString();
    }
    
    /**
     * Uses the albumSelect folder on mounted external storage, otherwise the app's internal files
     * directory. The returned path always ends with a separator.
     */
    public static String getDataPath(){
        String path = "";
        if (MessageUtils.isExistSDcard()) {
            path = Environment.getExternalStorageDirectory().getPath() + "/albumSelect";
        }
        else
        {
            path = RCSApplication.getInstance().getApplicationContext().getFilesDir().getPath();
        }
       
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        return path;
        
    }

    /*
     * 按比例调节图片的大小 param iv param bitmap param maxHeight param maxWidth return
     */
    public static ViewGroup.LayoutParams getLayoutParams(ImageView iv, Bitmap bitmap, int maxHeight,
            int maxWidth) {
        // The view's own LayoutParams object is changed and returned, so callers still need to
        // apply it to the view.
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        if (bitmap == null) {
            lp.height = maxHeight;
            lp.width = maxWidth;
            return lp;
        }
        // Compares aspect ratios by cross-multiplying, which avoids float division. Bitmap 400×800
        // with max 300×300: 400·300 ≤ 800·300, so height is 300 and width is 300·400/800 = 150.
        // Integer division truncates the computed side.
        if (bitmap.getWidth() * maxHeight <= bitmap.getHeight() * maxWidth) {
            lp.height = maxHeight;
            lp.width = maxHeight * bitmap.getWidth() / bitmap.getHeight();
        } else {
            lp.width = maxWidth;
            lp.height = maxWidth * bitmap.getHeight() / bitmap.getWidth();
        }
        return lp;
    }
    
    
    /**
     * 检查是否存在SDCard
     */
    public static boolean isExistSDcard() {
        // True only for MEDIA_MOUNTED, so read-only media counts as absent.
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
    }
    
    
    public static boolean isMessageEquals(Message msg1, Message msg2) {
        // Two messages match when they share both chat type and key id; other fields are ignored.
        if (msg1.getChatType() == msg2.getChatType()
                && msg1.getKeyId() == msg2.getKeyId()) {
            return true;
        }
        return false;
    }
    
   
    public static String  saveCompressImage(Bitmap bitmap, String imageName, String extName) {
        FileOutputStream out = null;
        String path = null;
        File mImageRecordFile = MessageManager.thumbnailFile;
		if(!mImageRecordFile.exists()){
			mImageRecordFile.mkdirs();
		}
        try {
            // A null or empty name is handed back as is, so the caller gets null or "" rather than
            // a path.
            if(TextUtils.isEmpty(imageName)){
            	DebugLogs.d(TAG, "path is null...");
            	return imageName;
            }
            
            // createTempFile needs a prefix of at least 3 characters
            if (imageName.length() < 3) {
            	DebugLogs.d(TAG, "path.length() < 3 ");
            	imageName = "" + System.currentTimeMillis();
            }
            // createTempFile puts random characters between the prefix and the suffix, so repeated
            // names do not overwrite each other.
            mImageRecordFile = File.createTempFile(imageName, extName, mImageRecordFile);
            // The cap is 28 KB. A null result makes toByteArray throw, and the catch then returns
            // null.
            ByteArrayOutputStream outStream = compressIamge(bitmap, 28l);
            out = new FileOutputStream(mImageRecordFile);
            out.flush();
            out.write(outStream.toByteArray());
            // The bitmap is recycled only after a successful write; callers must not draw it
            // afterwards.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        path = mImageRecordFile.getAbsolutePath().toString();
        DebugLogs.d(TAG, "path:" + path);
        
        return path;

    }
    
    /**
     * Uses Java serialisation. Any IOException, including a non-serialisable object, is logged and
     * makes the method return null.
     */
    public static byte[] toByteArray(Object obj) {
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.flush();
            bytes = bos.toByteArray();
            oos.close();
            bos.close();
        } catch (IOException ex) {
            DebugLogs.e(TAG, ex.getMessage());
        }

        return bytes;
        
    }
}
