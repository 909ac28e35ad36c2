/*
 * Stores three app-wide settings in private SharedPreferences, each in its own file under one key:
 * a remote-control switch, a contact-upload switch and a contact-upload time. Setters write
 * synchronously with commit and do nothing when the context is null. Getters return fixed
 * fallbacks when the context is null or the key was never written.
 */
package com.org.wohome.library.message;

import android.content.Context;
import android.content.SharedPreferences;

public class ControlManager {

		/**
		 * 设置媒体库上传开关状态
		 * @param state
		 * @param context
		 */
		static public void setRemoteControlState(boolean state, Context context){
			if(context!=null){
				SharedPreferences sint=context.getSharedPreferences("mediawork", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=sint.edit();
				editor.putBoolean("RemoteControl", state);
				editor.commit();
			}
		}
		/**
		 * 获取状态
		 * @param context
		 * @return
		 */
		static public boolean getRemoteControlState(Context context){
			// A missing key reads as false, but a null context returns true.
			if(context!=null){
				SharedPreferences sint = context.getSharedPreferences("mediawork", Context.MODE_PRIVATE);
				return sint.getBoolean("RemoteControl", false);
			}
			return true;
		}
		/**
		 * 设置通讯录上传开关状态
		 * @param state
		 * @param context
		 */
		static public void setUploadContactState(boolean state, Context context){
			if(context!=null){
				SharedPreferences sint=context.getSharedPreferences("contact", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=sint.edit();
				editor.putBoolean("upLoadControl", state);
				editor.commit();
			}
		}
		/**
		 * 获取状态
		 * @param context
		 * @return
		 */
		static public boolean getUploadContactState(Context context){
			// Here the defaults are the other way round: a missing key reads as true (upload on),
			// while a null context returns false.
			if(context!=null){
				SharedPreferences sint = context.getSharedPreferences("contact", Context.MODE_PRIVATE);
				return sint.getBoolean("upLoadControl", true);
			}
			return false;
		}
		/**
		 * 设置通讯录上传时间
		 * @param state
		 * @param context
		 */
		static public void setUploadContactTimeState(Long state, Context context){
			// putLong unboxes state, so a null Long throws NullPointerException before anything is
			// written.
			if(context!=null){
				SharedPreferences sint=context.getSharedPreferences("contactTime", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=sint.edit();
				editor.putLong("upLoadtimeControl", state);
				editor.commit();
			}
		}
		/**
		 * 获取通讯录上传时间
		 * @param context
		 * @return
		 */
		static public long getUploadContactTimeState(Context context){
			// Returns 0 both when nothing was saved and when the context is null.
			if(context!=null){
				SharedPreferences sint = context.getSharedPreferences("contactTime", Context.MODE_PRIVATE);
				return sint.getLong("upLoadtimeControl", 0);
			}
			return 0;
		}
}
