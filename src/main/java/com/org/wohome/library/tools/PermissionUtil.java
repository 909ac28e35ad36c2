/*
 * Checks microphone access by actually starting a short-lived recorder instead of asking the
 * permission system. The recorder is built, started, checked for its recording state, stopped and
 * released all within one call.
 */
package com.org.wohome.library.tools;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 权限判断工具类
 */
public class PermissionUtil {

	private static final int SAMPLE_RATE = 44100;

	/**
	 * 判断是否有录音权限：尝试开始录音，能进入录音状态即有权限。录音器随即释放。
	 */
	public static boolean isHasAudioRecordPermission() {
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = null;
		boolean hasPermission = false;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			audioRecord.startRecording();
			// Without the permission, startRecording can return without throwing and leave the
			// state stopped, so this state check decides the result, not the absence of an
			// exception.
			hasPermission = audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
			audioRecord.stop();
		} catch (Exception e) {
			hasPermission = false;
		} finally {
			if (audioRecord != null) {
				// The release sits in finally so the microphone is freed even when construction or
				// start throws.
				audioRecord.release();
			}
		}
		return hasPermission;
	}
}
