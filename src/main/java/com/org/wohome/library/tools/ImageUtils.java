/*
 * Saves camera bitmaps as JPEG files under the shared MessageManager.imgFile directory and builds
 * QR code bitmaps with ZXing. Savephoto, SavePhoto and getFile name files the same way: a
 * yyyyMMddHHmmss timestamp, then a rounded random number, then ".jpg". Each of them creates the
 * directory if it is missing. The two save methods return "" when external storage is not mounted
 * or the output stream cannot be opened, and the file path otherwise. createFile only checks the
 * storage state and shows a toast when storage is unavailable, and createImage returns null for
 * empty content or a failed encoding.
 */
package com.org.wohome.library.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.MessageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

@SuppressLint("SimpleDateFormat")
public class ImageUtils {
	private final static String TAG = "ImageUtils";

	/**
	 * 保存rcscamera拍照图片
	 * @param intent 携带拍照结果的Intent
	 * @return 保存的文件路径，SD卡不可用时返回空串
	 */
	public static String Savephoto(Intent intent) {
		String ImageName;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return "";
		}
		// Math.random() is in [0,1), so this value is in [1000,10000); for example 0.5 gives
		// 5500.0.
		final double random = ((Math.random() * 9 + 1) * 1000);
		String randomStr = Double.toString(random);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sdf.format(new Date(System.currentTimeMillis()));
		 // Scale 0 with HALF_UP drops the fraction, so 1234.56 becomes 1235. Values from 9999.5
		 // upward become 10000, so the suffix has four or five digits.
		 BigDecimal scale = new BigDecimal(randomStr).setScale(0,BigDecimal.ROUND_HALF_UP);
		// Files saved within the same second differ only by this random suffix.
		ImageName = date + scale + ".jpg";
		// The Intent must carry extras with a Bitmap under "data". If getExtras returns null, the
		// get call below throws a NullPointerException.
		Bundle bundle = intent.getExtras();
		Bitmap bitmap = (Bitmap) bundle.get("data");
		FileOutputStream fos = null;
		File savePath = MessageManager.imgFile;
		if (!savePath.exists()) {
			savePath.mkdirs();
		}
		String fileName = savePath + "/"+ ImageName;
		DebugLogs.d(TAG, "message fileName ==>> " + fileName);
		try {
			// The stream opened here is closed in the finally block, and compress writes JPEG data
			// at quality 80.
			fos = new FileOutputStream(fileName);
			if (null != fos) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			}
		} catch (FileNotFoundException e) {
			// Opening failed, so fos stays null and the check below returns "".
			e.printStackTrace();
		}finally{
			// An IOException while flushing or closing is only printed and does not change the
			// returned path.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// An empty result is returned when the stream could not be opened.
		if (fos == null) {
			return "";
		}
		return fileName;
	}
	
	/**
	 * 保存自带相机拍摄
	 * @param bitmap 拍摄的图片
	 * @return 保存的文件路径，SD卡不可用时返回空串
	 */
	public static String SavePhoto(Bitmap bitmap) {
		// Uses the same naming, directory and write steps as Savephoto, but the bitmap is passed
		// in directly, so there is no Intent precondition.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return "";
		}
		final double random = ((Math.random() * 9 + 1) * 1000);
		String randomStr = Double.toString(random);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sdf.format(new Date(System.currentTimeMillis()));
		 BigDecimal scale = new BigDecimal(randomStr).setScale(0, BigDecimal.ROUND_HALF_UP);
		String ImageName = date + scale + ".jpg";
		FileOutputStream fos = null;
		File savePath = MessageManager.imgFile;
		if (!savePath.exists()) {
			savePath.mkdirs();
		}
		String fileName = savePath + "/"+ ImageName;
		DebugLogs.d(TAG, "message fileName ==>> " + fileName);
		try {
			fos = new FileOutputStream(fileName);
			if (null != fos) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (fos == null) {
			return "";
		}
		return fileName;
	}
	
	/**
	 * 判断sd卡是否可用
	 * @param context
	 * @return SD卡可用时返回true
	 */
	public static boolean createFile(Context context){
		boolean b = false;
		// Only the mounted state counts as usable. Any other state shows the toast and returns
		// false.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(context, "SD卡不可用", Toast.LENGTH_SHORT).show();
		}else{
			b = true;
		}
		return b;
	}
	
	
	/**
	 * 创建相机的图片文件
	 * @return 新的图片文件
	 */
	public static File getFile(){
		// Only the directory is created here. The returned File has a fresh name, but nothing is
		// written to disk and the storage state is not checked.
		File savePath = MessageManager.imgFile;
		if (!savePath.exists()) {
			savePath.mkdirs();
		}
		final double random = ((Math.random() * 9 + 1) * 1000);
		String randomStr = Double.toString(random);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sdf.format(new Date(System.currentTimeMillis()));
		 BigDecimal scale = new BigDecimal(randomStr).setScale(0, BigDecimal.ROUND_HALF_UP);
		String ImageName = date + scale + ".jpg";
		String originCameraImgPath = savePath+"/"  + ImageName;
		File image = new File(originCameraImgPath);
		return image;
	}
	
	
	
	
	/**
	 * 二维码生成类
	 * @param contents  内容
	 * @return 二维码图片，内容为空或生成失败时返回null
	 */
	public static Bitmap createImage(String contents) {  
        try {
			// Null or empty contents skip encoding and fall through to return null.
			if(!TextUtils.isEmpty(contents)){
		        int QR_WIDTH = 300, QR_HEIGHT = 300;  //二维码的宽高
		        
		        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		        // The content is encoded as UTF-8 bytes, so non-ASCII text goes into the code in
		        // that encoding.
		        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		        
		        QRCodeWriter writer = new QRCodeWriter();
		        // A WriterException from encoding is caught below and the method returns null.
		        BitMatrix matrix = writer.encode(contents, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);  
		        
		        // This is a row-major ARGB buffer: pixel (x, y) sits at y * 300 + x, so (5, 2) is
		        // index 605.
		        int[] pixels = new int[QR_WIDTH * QR_HEIGHT];  
		        for (int y = 0; y < QR_HEIGHT; y++) {  
		            for (int x = 0; x < QR_WIDTH; x++) {  
		                if (matrix.get(x, y)) {  
		                    // Set modules become opaque black and all others become opaque white.
		                    pixels[y * QR_WIDTH + x] = 0xff000000;  
		                } else {  
		                    pixels[y * QR_WIDTH + x] = 0xffffffff;  
		                } 
		            }  
		        }  
		        Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);  
		        // Offset 0 and stride 300 copy the buffer row by row over the whole bitmap.
		        bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0 ,QR_WIDTH, QR_HEIGHT); 
		        return bitmap;
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
        return null;
    }  

}
