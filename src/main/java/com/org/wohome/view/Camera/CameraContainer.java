package com.org.wohome.view.Camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.org.wohome.library.message.MessageManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The camera screen's centre: a CameraView preview that takes pictures and records videos. While
 * recording it reports the elapsed time once a second as "mm:ss"; on stop it hands over the video
 * file's path.
 */
public class CameraContainer extends FrameLayout implements CameraOperation {

	/** Mode for switchMode: still pictures. */
	public static final int MODE_PICTURE = 0;
	/** Mode for switchMode: video recording. */
	public static final int MODE_VIDEO = 5;

	/** Which of the photograph screen's bitmaps the editor takes (see ACT_EditImage). */
	public static boolean isBeauty = false;

	private CameraView mCameraView;
	private int mMode = MODE_PICTURE;
	private MediaRecorder mRecorder;
	private String mRecordPath;
	private TakePictureListener mListener;
	private long mRecordStart;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mTimerTask = new Runnable() {
		@Override
		public void run() {
			long seconds = (SystemClock.elapsedRealtime() - mRecordStart) / 1000;
			if (mListener != null) {
				mListener.onSetTimer(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
			}
			if (mRecorder != null) {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public interface TakePictureListener {
		void onTakePictureEnd(Bitmap bitmap);

		void onAnimtionEnd(Bitmap bitmap, boolean result);

		void onSend();

		void onSetPath(File file, Bitmap bitmap);

		void onSetBeautyPath(File file, Bitmap bitmap);

		void onEditPicture();

		void onSetTimer(String time);

		void setVideoFile(String path);
	}

	public CameraContainer(Context context) {
		this(context, null);
	}

	public CameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCameraView = new CameraView(context);
		addView(mCameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void switchMode(int mode) {
		mMode = mode;
	}

	public int getMode() {
		return mMode;
	}

	@Override
	public void OpenPreview() {
		mCameraView.startPreview();
	}

	@Override
	public void takePicture(final Camera.PictureCallback jpeg, final TakePictureListener listener) {
		mCameraView.takePicture(new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				if (jpeg != null) {
					jpeg.onPictureTaken(data, camera);
				}
				if (listener != null) {
					Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null && mCameraView.isFrontCamera()) {
						bitmap = convert(bitmap);
					}
					listener.onTakePictureEnd(bitmap);
				}
			}
		});
	}

	@Override
	public void switchCamera() {
		mCameraView.switchCamera();
	}

	@Override
	public boolean startRecord() {
		return startRecord(getContext());
	}

	/**
	 * Starts recording into the send-video folder. context receives the timer and the file when it
	 * implements TakePictureListener. False when the camera or recorder cannot start.
	 */
	public boolean startRecord(Context context) {
		mListener = context instanceof TakePictureListener ? (TakePictureListener) context : null;
		Camera camera = mCameraView.getCamera();
		if (camera == null || mRecorder != null) {
			return false;
		}
		File dir = MessageManager.videoFile;
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mRecordPath = new File(dir, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
				.format(new Date()) + ".mp4").getAbsolutePath();
		mRecorder = new MediaRecorder();
		try {
			camera.unlock();
			mRecorder.setCamera(camera);
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mRecorder.setOrientationHint(mCameraView.isFrontCamera() ? 270 : 90);
			mRecorder.setPreviewDisplay(mCameraView.getHolder().getSurface());
			mRecorder.setOutputFile(mRecordPath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
			camera.lock();
			return false;
		}
		mRecordStart = SystemClock.elapsedRealtime();
		mHandler.postDelayed(mTimerTask, 1000);
		return true;
	}

	@Override
	public Bitmap stopRecord() {
		return stopRecord(getContext());
	}

	/**
	 * Stops recording, gives the file's path to the listener and returns a thumbnail of the video
	 * (null if none could be made). When the recorder cannot finish the file, the file is removed,
	 * the listener gets a null path, so an earlier recording is not sent, and null is returned.
	 * Does nothing and returns null when not recording.
	 */
	public Bitmap stopRecord(Context context) {
		if (mRecorder == null) {
			return null;
		}
		mHandler.removeCallbacks(mTimerTask);
		boolean stopped = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
			stopped = false;
		}
		mRecorder.release();
		mRecorder = null;
		Camera camera = mCameraView.getCamera();
		if (camera != null) {
			camera.lock();
			camera.stopPreview();
		}
		if (!stopped) {
			new File(mRecordPath).delete();
		}
		TakePictureListener listener = context instanceof TakePictureListener
				? (TakePictureListener) context : mListener;
		if (listener != null) {
			listener.setVideoFile(stopped ? mRecordPath : null);
		}
		return stopped ? ThumbnailUtils.createVideoThumbnail(mRecordPath, MediaStore.Images.Thumbnails.MINI_KIND) : null;
	}

	@Override
	public void setZoom(int zoomValue) {
		mCameraView.setZoom(zoomValue);
	}

	@Override
	public int getZoom() {
		return mCameraView.getZoom();
	}

	@Override
	public int getMaxZoom() {
		return mCameraView.getMaxZoom();
	}

	@Override
	public CameraView.FlashMode getFlashMode() {
		return mCameraView.getFlashMode();
	}

	@Override
	public void setFlashMode(CameraView.FlashMode flashMode) {
		mCameraView.setFlashMode(flashMode);
	}

	/**
	 * The bitmap mirrored left to right, as the front camera's picture looks in its preview; null
	 * stays null.
	 */
	public static Bitmap convert(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(-1, 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
