/*
 * Reads a QR code from the camera preview or from an album picture and passes its text on,
 * according to what the calling screen is doing. While the camera is open, frames are requested
 * one at a time through a one-shot preview callback. Each frame or picture is decoded on a
 * background HandlerThread, and the outcome is posted back to the main looper. There, a miss
 * requests the next frame, and a hit goes to handleResult. The camera opens only once the preview
 * surface exists and closes in onPause. The decode thread lives from onCreate to onDestroy.
 */
package com.org.wohome.activity.QRcode;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.org.wohome.activity.TVbox.MyBoxActivity;
import com.org.wohome.activity.TVbox.TopBoxPageActivity;
import com.org.wohome.activity.home.AddFridendActivity;
import com.org.wohome.activity.my.Binding_TV_Dialog;
import com.org.wohome.activity.my.NameAddActivity;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码扫描：从摄像头预览或相册图片中识别二维码，再按调用者的用途交给下一个界面：
 * 绑定机顶盒时交给Binding_TV_Dialog（TVNumber），好友二维码交给NameAddActivity（PhoneNum），
 * 其他内容交给CodeResultActivity（result）。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private static final String TAG = "CaptureActivity";

	/** 从相册选择图片 */
	private static final int REQUEST_PICK_IMAGE = 1;

	/** QRCodeSeeActivity puts this prefix before the user's number in his own QR card. */
	private static final String FRIEND_CODE_PREFIX = "PhoneClientNum:";

	/** What the screen that opened the scanner is doing. */
	private static final int SCAN_GENERAL = 0;
	private static final int SCAN_BIND_BOX = 1;
	private static final int SCAN_ADD_FRIEND = 2;

	/** Pictures from the album are scaled down to at most this many pixels a side. */
	private static final int MAX_IMAGE_SIDE = 1024;

	/**
	 * Set once in onCreate from the calling activity; handleResult branches on it.
	 */
	private int scanType = SCAN_GENERAL;
	private SurfaceView preview_view;
	/**
	 * Tracks whether the preview surface exists, so onResume can open the camera at once or wait
	 * for surfaceCreated.
	 */
	private boolean hasSurface = false;
	private Camera camera = null;
	/** True while a frame or a picture is being decoded, so only one decode runs at a time. */
	private boolean decoding = false;
	/** True once a code was handed on; later results are dropped. */
	private boolean handled = false;

	/**
	 * Decode results are posted through this handler, so decoding, handled and the views are
	 * changed only on the main looper.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private HandlerThread decodeThread;
	private Handler decodeHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code_scaning);
		initTitleBar();
		scanType = getScanType();
		DebugLogs.d(TAG, "scanType -> " + scanType);
		preview_view = (SurfaceView) findViewById(R.id.preview_view);

		// One background looper runs the queued decodes one after another. It is quit in
		// onDestroy.
		decodeThread = new HandlerThread(TAG);
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = preview_view.getHolder();
		if (hasSurface) {
			openCamera(holder);
		} else {
			// The camera opens later, in surfaceCreated.
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing the camera here lets it be reopened in onResume. A pending one-shot callback
		// is cleared first.
		closeCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		decodeThread.quit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down closes the screen; repeats from a held key fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			CloseActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void CloseActivity() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.my_code_scan));
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});
		// 相册：识别图片中的二维码
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.my_code_scan_hint_1));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICK_IMAGE);
			}
		});
	}

	/**
	 * The callers pass no extras; they start the scanner for a result, so the calling activity
	 * tells what the scan is for. On the main screen the menu showing tells it: the TV assistant
	 * binds a box.
	 */
	private int getScanType() {
		// Without startActivityForResult there is no caller, so the name is "" and no class
		// matches, giving SCAN_GENERAL.
		ComponentName caller = getCallingActivity();
		String name = caller == null ? "" : caller.getClassName();
		if (MyBoxActivity.class.getName().equals(name) || TopBoxPageActivity.class.getName().equals(name)) {
			return SCAN_BIND_BOX;
		}
		if (AddFridendActivity.class.getName().equals(name)) {
			return SCAN_ADD_FRIEND;
		}
		// The running instance is checked for null before its menu is read.
		if (MainActivity.class.getName().equals(name) && MainActivity.getRunningInstance() != null
				&& MainActivity.getRunningInstance().getCurrentMenu() == MainActivity.MENU_TOPBOX) {
			return SCAN_BIND_BOX;
		}
		return SCAN_GENERAL;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void openCamera(SurfaceHolder holder) {
		// A non-null camera is already open and previewing.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Camera.open returns null on a device with no back-facing camera.
			if (camera == null) {
				Toast(R.string.Camera_open_hint);
				return;
			}
			// Turns only the on-screen preview for portrait; frame data keeps the sensor's
			// orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			requestPreviewFrame();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a partly set-up camera so a later openCamera can try again.
			closeCamera();
			Toast(R.string.Camera_open_hint);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void requestPreviewFrame() {
		// Nothing is requested after a result was handed on, so the frame loop stops there.
		if (camera != null && !handled) {
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(final byte[] data, Camera cam) {
			// A frame arriving while another decode runs is dropped. That decode's main-thread
			// callback requests the next frame on a miss.
			if (data == null || cam == null || decoding) {
				return;
			}
			// The size is read here and copied into finals for the background task.
			Camera.Size size = cam.getParameters().getPreviewSize();
			final int width = size.width;
			final int height = size.height;
			decoding = true;
			decodeHandler.post(new Runnable() {
				@Override
				public void run() {
					// The preview frame is NV21: its first width * height bytes are the luminance.
					final String text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0,
							width, height, false));
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							decoding = false;
							if (text != null) {
								handleResult(text);
							} else {
								// On a miss the next frame is requested, so scanning repeats until
								// a code is found or the camera closes.
								requestPreviewFrame();
							}
						}
					});
				}
			});
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one with no Uri, is ignored, and the preview loop carries on.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			decodeImage(data.getData());
		}
	}

	/**
	 * 识别相册图片中的二维码
	 */
	private void decodeImage(final Uri uri) {
		// Set before posting, so preview frames arriving during the picture decode are dropped.
		decoding = true;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				String text = null;
				Bitmap bitmap = loadBitmap(uri);
				if (bitmap != null) {
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// Bounded by loadBitmap's scaling to about 1024 × 1024 ints.
					int[] pixels = new int[width * height];
					bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
					text = decode(new RGBLuminanceSource(width, height, pixels));
				}
				final String result = text;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						decoding = false;
						if (result != null) {
							handleResult(result);
						} else {
							Toast(R.string.my_code_scan_hint_2);
							// Restarts the frame loop, which does nothing if the camera is closed.
							requestPreviewFrame();
						}
					}
				});
			}
		});
	}

	private Bitmap loadBitmap(Uri uri) {
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size, without allocating pixels.
			options.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			// The first stream is used up by the bounds pass, so a new one is opened below.
			in.close();
			int sample = 1;
			// Halves until the longer side fits. For 3000 × 4000: 4000 > 1024, so 2; 2000 > 1024,
			// so 4; 1000 fits, giving about 750 × 1000. If the bounds could not be read, outWidth
			// is -1 and sample stays 1.
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_IMAGE_SIDE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The QR code's text, or null when the picture holds none.
	 */
	private String decode(LuminanceSource source) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER spends more time per image for accuracy. This runs only on the decode thread.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (ReaderException e) {
			return null;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 处理识别结果：交给下一个界面后关闭扫描界面；内容不符合用途时提示并继续扫描。
	 */
	private void handleResult(String text) {
		// Frames or pictures decoded before finish takes effect are dropped here.
		if (handled) {
			return;
		}
		DebugLogs.d(TAG, "scan result -> " + text);
		// The trimmed text is used for matching, while the untrimmed text goes to
		// CodeResultActivity and the result.
		String code = text.trim();
		Intent intent;
		// Box binding accepts any code whose part after the last ':' is a number. Otherwise it
		// shows a hint and keeps scanning.
		if (scanType == SCAN_BIND_BOX) {
			String number = getNumber(code);
			if (number == null) {
				Toast(R.string.topbox_scaned_null);
				requestPreviewFrame();
				return;
			}
			intent = new Intent(this, Binding_TV_Dialog.class);
			intent.putExtra("TVNumber", number);
		} else if (code.startsWith(FRIEND_CODE_PREFIX) && getNumber(code) != null) {
			intent = new Intent(this, NameAddActivity.class);
			intent.putExtra("PhoneNum", getNumber(code));
		} else if (scanType == SCAN_ADD_FRIEND) {
			Toast(R.string.friend_scaned_null);
			requestPreviewFrame();
			return;
		} else {
			intent = new Intent(this, CodeResultActivity.class);
			intent.putExtra("result", text);
		}
		// Set before leaving, so later callbacks stop at the handled check.
		handled = true;
		startActivity(intent);

		// The caller also receives the raw text as its activity result.
		Intent data = new Intent();
		data.putExtra("result", text);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * The number a code carries: the text after its last ':' (so "PhoneClientNum:138…" and a bare
	 * number both work), when that is a phone number; otherwise null.
	 */
	private static String getNumber(String code) {
		// "PhoneClientNum:12345" gives "12345", which matches. Text with no ':' is taken whole,
		// since lastIndexOf returns -1. "12 345" fails because of the space.
		String value = code.substring(code.lastIndexOf(':') + 1).trim();
		return value.matches("\\+?\\d{5,20}") ? value : null;
	}
}
