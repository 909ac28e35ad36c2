/*
 * Gates outgoing video and audio calls and the acceptance of incoming ones. Each entry point
 * returns quietly on null or empty input. It stops with a one-button dialog when no network is
 * available, and for video also when the camera cannot be used. Off Wi-Fi it shows a confirm
 * dialog and goes ahead only from its positive button. Outgoing calls proceed by starting a
 * dialing activity with the number, looked-up display name and video flag as extras, while
 * acceptance calls CallSession.accept with the given type. Two small helpers wake the screen past
 * the keyguard and report whether Bluetooth is enabled.
 */
package com.org.wohome.activity.dial;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;

import com.huawei.rcs.call.CallSession;
import com.org.wohome.library.logs.LogsManager;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;

@SuppressLint("Wakelock")
public class CallUtils {
	/**
	 * The checks run in a fixed order (network, then camera, then Wi-Fi), so a device with no
	 * network never reaches the camera probe. The display name sent to the dialing screen is
	 * always looked up from the number.
	 */
	public static void DialCallByVideo(final Context context, final String Name, final String Number) {
		if (null == context)
			return;
		if (StringUtils.isEmpty(Number))
			return;

		// With no network the call is abandoned outright; the dialog's only button has no action
		// attached.
		if (!Util.IsNetworkAvailable(context)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(context.getString(R.string.warm_hint));
			builder.setMessage(context.getString(R.string.network_cannot_hint));
			builder.setPositiveButton(context.getString(R.string.sure), null);
			builder.create().show();
			return;
		}

		if (!PhoneUtils.isCameraCanUse()) {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(context.getString(R.string.warm_hint));
			builder.setMessage(context.getString(R.string.Camera_open_hint));
			builder.setPositiveButton(context.getString(R.string.sure), null);
			builder.create().show();
			return;
		}

		// Off Wi-Fi the call is deferred rather than dropped: it is placed from the confirm
		// handler, and cancel discards it.
		if (!Util.isWifiConnected(context)) {

			String messgae = "";

			// Uses the Wi-Fi tip from MainActivity.versionLive, trimmed, only when every link of
			// that chain is non-null and the tip is non-empty; otherwise it falls back to the
			// bundled Mobile_network_hint string.
			if (MainActivity.versionLive != null && MainActivity.versionLive.getClientVersion() != null && StringUtils.isUnEmpty(MainActivity.versionLive.getClientVersion().getWifitips())) {
				messgae = MainActivity.versionLive.getClientVersion().getWifitips().trim();
			} else {
				messgae = context.getString(R.string.Mobile_network_hint);
			}

			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(context.getString(R.string.warm_hint));
			builder.setMessage(messgae);
			builder.setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The number is checked again with Util.isVailable before launching,
							// exactly as in the direct path below.
							if (Util.isVailable(Number)) {
								Intent intent = new Intent(context, CallVidioDailingActivity.class);
								intent.putExtra("is_video_call", true);
								intent.putExtra("call_number", Number);
								intent.putExtra("call_name", PhoneUtils.getUserNameByNumber(context, Number));
								context.startActivity(intent);
								LogsManager.logsRecord("保存到本地", "UI -> UI", "Number = " + Number);
							}
						}
					});
			builder.setNegativeButton(context.getString(R.string.cancel), null);
			builder.create().show();
			return;
		}

		// On Wi-Fi the dialing screen opens directly; the extra keys used here must match what
		// CallVidioDailingActivity.getExtras reads.
		if (Util.isVailable(Number)) {
			Intent intent = new Intent(context, CallVidioDailingActivity.class);
			intent.putExtra("is_video_call", true);
			intent.putExtra("call_number", Number);
			intent.putExtra("call_name", PhoneUtils.getUserNameByNumber(context, Number));
			context.startActivity(intent);
		}
	}

	/**
	 * Same flow as the video variant minus the camera check, launching CallAudioDailingActivity
	 * with is_video_call false; its Wi-Fi warning always uses the bundled string, never the server
	 * tip.
	 */
	public static void DialCallByAudio(final Context context, final String name, final String number) {

		if (context == null)
			return;

		if (StringUtils.isEmpty(number))
			return;

		if (!Util.IsNetworkAvailable(context)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(context.getString(R.string.warm_hint));
			builder.setMessage(context.getString(R.string.network_cannot_hint));
			builder.setPositiveButton(context.getString(R.string.sure), null);
			builder.create().show();
			return;
		}

		if (!Util.isWifiConnected(context)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(context.getString(R.string.warm_hint));
			builder.setMessage(context.getString(R.string.Mobile_network_hint));
			builder.setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (Util.isVailable(number)) {
								Intent intent = new Intent(context, CallAudioDailingActivity.class);
								intent.putExtra("is_video_call", false);
								intent.putExtra("call_number", number);
								intent.putExtra("call_name", PhoneUtils.getUserNameByNumber(context, number));
								context.startActivity(intent);
							}
						}
					});
			builder.setNegativeButton(context.getString(R.string.cancel), null);
			builder.create().show();
			return;
		}

		if (Util.isVailable(number)) {
			Intent intent = new Intent(context, CallAudioDailingActivity.class);
			intent.putExtra("is_video_call", false);
			intent.putExtra("call_number", number);
			intent.putExtra("call_name", PhoneUtils.getUserNameByNumber(context, number));
			context.startActivity(intent);
		}
	}

	/**
	 * A negative type is rejected, and only type 1 triggers the camera check, so any other
	 * non-negative type (for example 0) goes straight to the Wi-Fi step.
	 */
	public static void AcceptCall(final Context context, final CallSession callSession, final int type) {

		if (context == null)
			return;

		if (callSession == null)
			return;

		if (type < 0)
			return;

		if (!Util.IsNetworkAvailable(context)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(context.getString(R.string.warm_hint));
			builder.setMessage(context.getString(R.string.network_cannot_hint));
			builder.setPositiveButton(context.getString(R.string.sure), null);
			builder.create().show();
			return;
		}

		if (type == 1) {
			if (!PhoneUtils.isCameraCanUse()) {
				CustomDialog.Builder builder = new CustomDialog.Builder(context);
				builder.setTitle(context.getString(R.string.warm_hint));
				builder.setMessage(context.getString(R.string.Camera_open_hint));
				builder.setPositiveButton(context.getString(R.string.sure), null);
				builder.create().show();
				return;
			}
		}

		// Off Wi-Fi the accept is moved into the confirm handler; pressing cancel leaves the
		// session unanswered by this method.
		if (!Util.isWifiConnected(context)) {
			String messgae = "";

			if (MainActivity.versionLive != null && MainActivity.versionLive.getClientVersion() != null && StringUtils.isUnEmpty(MainActivity.versionLive.getClientVersion().getWifitips())) {
				messgae = MainActivity.versionLive.getClientVersion().getWifitips().trim();
			} else {
				messgae = context.getString(R.string.Mobile_network_hint);
			}
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(context.getString(R.string.warm_hint));
			builder.setMessage(messgae);
			builder.setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							callSession.accept(type);

						}
					});
			builder.setNegativeButton(context.getString(R.string.cancel), null);
			builder.create().show();
			return;
		}

		callSession.accept(type);
	}

	/**
	 * Only when the keyguard is currently showing does it take a full wake lock that also turns
	 * the screen on, disable the keyguard and release the lock straight away. The KeyguardLock is
	 * created either way but used only in that branch.
	 */
	public static void WakeUpAndUnlock(Context context) {
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "unLock");
		KeyguardManager km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		Boolean state = km.inKeyguardRestrictedInputMode();
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
		if (state) {
			wl.acquire();
			kl.disableKeyguard();
			wl.release();
		}

	}

	/**
	 * Returns false on devices without a Bluetooth adapter, where getDefaultAdapter yields null;
	 * otherwise returns the adapter's enabled state.
	 */
	public static Boolean isBluetoothTurne() {
		Boolean isBluetoothTurne = false;
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			isBluetoothTurne = mBluetoothAdapter.isEnabled();
		}

		return isBluetoothTurne;
	}

}
