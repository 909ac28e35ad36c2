/*
 * A remote-control fragment that finds devices on the local network through LiveRoom, connects to
 * one, and forwards on-screen presses as key press/release pairs. onResume starts a shared
 * HandlerThread whose ProcHandler turns MSG_DISCOVER into a broadcast search from a worker thread,
 * sending this phone's Wi-Fi address. LiveRoom reports the result to mCallBackHandler: one device
 * is connected automatically through runnable_LiveRoom, and several open a picker popup. The
 * connect runnable reports back through handler with CONTACT_1 to CONTACT_3. Those messages set
 * the title and enable or disable the control buttons, while connectResult gates the
 * hardware-style buttons and D-pad.
 */
package com.org.wohome.activity.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Gallery.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.remote.liveroom.DeviceInfo;
import com.huawei.remote.liveroom.LiveRoom;
import com.org.wohome.library.tools.DensityUtil;
import com.org.wohome.main.R;

import java.util.ArrayList;

public class RemoteControllerFragment extends Fragment implements OnClickListener,OnTouchListener
{
    private GestureDetector mGestureDetector;
    /**
     * Holds which pad is shown, Ontouch (1) or Keyboard (2). It starts at 0, but initView sets
     * Keyboard before any click, so the toggle in onClick always hits one of its two cases.
     */
    private int ControlKEY=0;
    private final int Ontouch=1,Keyboard=2;
    private View mView,touch_View;
    private Button btn_home,btn_menu;
    private Button btn_sound_left,btn_sound_ritght;
    private RelativeLayout sound_Layout;
    private RelativeLayout keyboard_layout,touch_layout;
    private LinearLayout keyboard_image;
    private Button btn_controller,btn_numberKey,btn_back;
    private Button keyboard_up,keyboard_down,keyboard_center,keyboard_left,keyboard_right;
    private PopupWindow pop_Number;
    private PopupWindow pop_device;
    private TextView title;
    private Button showLeft, showRight;
    /**
     * Index of the device picked in the popup, read back from the tag on the clicked button.
     */
    private int deviceIndex;

    /**
     * Latest list read from LiveRoom on a discovery success. The title click opens the picker only
     * when this holds more than one entry.
     */
    private ArrayList<DeviceInfo> mDeviceInfo;
    private NumberAdapter nAdapter;
    private LiveRoom mLiveRoom = null;
    /**
     * Bound to the shared thread's looper and recreated on each resume; MSG_DISCOVER is the only
     * message it acts on.
     */
    private ProcHandler mProcHandler = null;
    private static final int MSG_DISCOVER = 0;
    /**
     * Result codes for handler: CONTACT_1 means no device or IP, CONTACT_2 means the connect
     * failed, and CONTACT_3 means connected.
     */
    private static final int CONTACT_1 = 11 ;
    private static final int CONTACT_2 = 12 ;
    private static final int CONTACT_3 = 13 ;
    /**
     * Static, so one thread is shared by every instance of this fragment; nothing in this class
     * quits it.
     */
    private static HandlerThread mainProcessThread = new HandlerThread("Main-process");
    
    /**
     * Device to connect to. It is written on the UI thread and read by runnable_LiveRoom on a
     * worker thread.
     */
    private DeviceInfo deviceInfo = null;
    /**
     * Written by the connect runnable on a worker thread. Home, menu, back, volume and D-pad
     * presses send keys only while it is true.
     */
    private boolean connectResult=false;    
    /**
     * Set when a connect attempt fails, so the next discovery round does not auto-connect the
     * single device again. Cleared on resume and on a successful connect.
     */
    private volatile boolean autoConnectFailed=false;
    /**
     * Milliseconds between the key-down and key-up events sent by controlOrientation.
     */
    private static  int DOWN_UP_INTERVAL = 50;
	/**
	 * True only between onResume and onPause; a discovery failure restarts the search only while
	 * it is set.
	 */
	private boolean isAllow=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent; every later view lookup goes through mView.
		mView = inflater.inflate(R.layout.remotecontroller,null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{		
		super.onActivityCreated(savedInstanceState);		
		initTitleBar();
		initView();	
		
		// Created after initView. The touch_View listener reads this field only when a touch
		// arrives, so it must be set before the first touch.
		mGestureDetector = new GestureDetector(getActivity(),new MyOnGestureListener());
	}

	/**
	 * The title doubles as the device-picker trigger, but only after discovery has found more than
	 * one device. Both side buttons are hidden; the right one would open Game_Activity.
	 */
	private void initTitleBar()
	{
		title=((TextView) mView.findViewById(R.id.title));
		title.setText(getStringById(R.string.RemoteControl_title));
		title.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				if(mDeviceInfo!=null && mDeviceInfo.size()>1)
				{
					showDeviceList(mDeviceInfo);
				}
				
			}
		});
		
		showLeft = (Button) mView.findViewById(R.id.btn_left);
		showLeft.setVisibility(View.GONE);
		showLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
			}
		});
		showRight = (Button) mView.findViewById(R.id.btn_right);
		showRight.setVisibility(View.GONE);
		showRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), Game_Activity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Volume and D-pad buttons go to onTouch, which highlights on press and sends on release; the
	 * other buttons go to onClick. The touch surface feeds the gesture detector.
	 */
	private void initView() 
	{
		btn_home=(Button) mView.findViewById(R.id.btn_home);
		btn_home.setOnClickListener(this);
		btn_menu=(Button) mView.findViewById(R.id.btn_menu);
		btn_menu.setOnClickListener(this);
		sound_Layout=(RelativeLayout) mView.findViewById(R.id.sound_Layout);			
		btn_sound_left=(Button) mView.findViewById(R.id.btn_sound_left);
		btn_sound_left.setOnTouchListener(this);
		btn_sound_ritght=(Button) mView.findViewById(R.id.btn_sound_ritght);
		btn_sound_ritght.setOnTouchListener(this);
		keyboard_layout=(RelativeLayout) mView.findViewById(R.id.keyboard_layout);
		keyboard_image=(LinearLayout) mView.findViewById(R.id.keyboard_image);
		keyboard_up=(Button) mView.findViewById(R.id.keyboard_up);
		keyboard_up.setOnTouchListener(this);
		keyboard_down=(Button) mView.findViewById(R.id.keyboard_down);
		keyboard_down.setOnTouchListener(this);
		keyboard_center=(Button) mView.findViewById(R.id.keyboard_center);
		keyboard_center.setOnTouchListener(this);
		keyboard_left=(Button) mView.findViewById(R.id.keyboard_left);
		keyboard_left.setOnTouchListener(this);
		keyboard_right=(Button) mView.findViewById(R.id.keyboard_right);
		keyboard_right.setOnTouchListener(this);
		touch_layout=(RelativeLayout) mView.findViewById(R.id.touch_layout);
		touch_View=(View) mView.findViewById(R.id.touch_View);
		touch_View.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return mGestureDetector.onTouchEvent(event);
			}
		});			
		btn_controller=(Button) mView.findViewById(R.id.btn_controller);
		btn_controller.setOnClickListener(this);
		btn_back=(Button) mView.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_numberKey=(Button) mView.findViewById(R.id.btn_numberKey);
		btn_numberKey.setOnClickListener(this);
		
		// Starts in keyboard mode, the same state the Ontouch branch of onClick switches to.
		btn_controller.setBackgroundResource(R.drawable.btn_touch_bg_normal);
		keyboard_layout.setVisibility(View.VISIBLE);
		touch_layout.setVisibility(View.GONE);
		ControlKEY=Keyboard;	
		
		// Built once here and reused each time btn_numberKey is pressed.
		initNumberPopupWindow();		
	}	
	

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume() 
	{	
		super.onResume();
		// Each resume clears both flags, so a device whose connect failed earlier is
		// auto-connected again.
		isAllow=true;
		autoConnectFailed=false;
		// A Thread can be started only once, and a second start throws
		// IllegalThreadStateException, so later resumes reuse the running thread.
		if (!mainProcessThread.isAlive())
		{
			mainProcessThread.start();
		}
		mProcHandler = new ProcHandler(mainProcessThread.getLooper());
		// mCallBackHandler was created on the thread that constructed this fragment, so discovery
		// results are handled there.
		mLiveRoom = LiveRoom.getInstance(getActivity(), mCallBackHandler);
		// Sent after mLiveRoom is assigned, because the search runnable reads mLiveRoom.
		mProcHandler.sendEmptyMessage(MSG_DISCOVER);       

		title.setText(getStringById(R.string.Device_sreaching));
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		// Only stops failure-driven re-discovery; success callbacks that arrive after this are
		// still handled.
		isAllow=false;
	}

	@Override
	public void onStop() 
	{
		super.onStop();
	}	

	@Override
	public void onDestroy()
	{
		super.onDestroy();		
	}	

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.btn_home:
			if(connectResult)
			{
				controlOrientation(KeyEvent.KEYCODE_HOME,DOWN_UP_INTERVAL);
				System.out.println("*********btn_home*********");
			}
			break;
		case R.id.btn_menu:
			if(connectResult)
			{
				controlOrientation(KeyEvent.KEYCODE_MENU,DOWN_UP_INTERVAL);
			}
			break;
		// Flips between the two pads. From Keyboard, it shows touch_layout, hides the D-pad, swaps
		// the icon and records Ontouch; the next click reverses this.
		case R.id.btn_controller:
			switch(ControlKEY)
			{
			case Ontouch:
				btn_controller.setBackgroundResource(R.drawable.btn_touch_bg_normal);
				keyboard_layout.setVisibility(View.VISIBLE);
				touch_layout.setVisibility(View.GONE);
				ControlKEY=Keyboard;
				break;
			case Keyboard:
				btn_controller.setBackgroundResource(R.drawable.btn_direction_bg_normal);
				keyboard_layout.setVisibility(View.GONE);
				touch_layout.setVisibility(View.VISIBLE);
				ControlKEY=Ontouch;
				break;
			}
			break;
		case R.id.btn_numberKey:
			if(pop_Number!=null){
				pop_Number.showAtLocation((View) mView.findViewById(R.id.Layout),Gravity.CENTER, 0, 0);
			}			
			break;
		case R.id.btn_back:
			if(connectResult)
			{
				controlOrientation(KeyEvent.KEYCODE_BACK,DOWN_UP_INTERVAL);									
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// For each pad button, ACTION_DOWN swaps in a pressed background for the whole pad image,
		// and ACTION_UP restores it and, if connected, sends the key. Other actions change
		// nothing.
		switch(v.getId())
		{
		case R.id.btn_sound_left:
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				sound_Layout.setBackgroundResource(R.drawable.btn_sound_bg_left);
				break;
			case MotionEvent.ACTION_UP:
				sound_Layout.setBackgroundResource(R.drawable.btn_sound_bg_normal);
				if(connectResult)
				{
					controlOrientation(KeyEvent.KEYCODE_VOLUME_DOWN,DOWN_UP_INTERVAL);
					System.out.println("*********btn_sound_left*********");
				}
				break;
			}			
			break;
		case R.id.btn_sound_ritght:
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				sound_Layout.setBackgroundResource(R.drawable.btn_sound_bg_rignt);
				break;
			case MotionEvent.ACTION_UP:
				sound_Layout.setBackgroundResource(R.drawable.btn_sound_bg_normal);
				if(connectResult)
				{
					controlOrientation(KeyEvent.KEYCODE_VOLUME_UP,DOWN_UP_INTERVAL);
					System.out.println("*********btn_sound_ritght*********");
				}
				break;
			}
			break;
		case R.id.keyboard_up:
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				keyboard_image.setBackgroundResource(R.drawable.image_direction_bg_up);
				break;
			case MotionEvent.ACTION_UP:
				keyboard_image.setBackgroundResource(R.drawable.image_direction_bg);
				if(connectResult)
				{
					controlOrientation(KeyEvent.KEYCODE_DPAD_UP,DOWN_UP_INTERVAL);
					System.out.println("*********keyboard_up*********");
				}
				break;
			}
			break;
		case R.id.keyboard_down:
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				keyboard_image.setBackgroundResource(R.drawable.image_direction_bg_down);
				break;
			case MotionEvent.ACTION_UP:
				keyboard_image.setBackgroundResource(R.drawable.image_direction_bg);
				if(connectResult)
				{
					controlOrientation(KeyEvent.KEYCODE_DPAD_DOWN,DOWN_UP_INTERVAL);
					System.out.println("*********keyboard_down*********");
				}
				break;
			}
			break;
		case R.id.keyboard_center:
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				keyboard_image.setBackgroundResource(R.drawable.image_direction_bg_center);
				break;
			case MotionEvent.ACTION_UP:
				keyboard_image.setBackgroundResource(R.drawable.image_direction_bg);
				if(connectResult)
				{
					controlOrientation(KeyEvent.KEYCODE_DPAD_CENTER,DOWN_UP_INTERVAL);
					System.out.println("*********keyboard_center*********");
				}
				break;
			}
			break;
		case R.id.keyboard_left:
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				keyboard_image.setBackgroundResource(R.drawable.image_direction_bg_left);
				break;
			case MotionEvent.ACTION_UP:
				keyboard_image.setBackgroundResource(R.drawable.image_direction_bg);
				if(connectResult)
				{
					controlOrientation(KeyEvent.KEYCODE_DPAD_LEFT,DOWN_UP_INTERVAL);
					System.out.println("*********keyboard_left*********");
				}
				break;
			}
			break;
		case R.id.keyboard_right:
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				keyboard_image.setBackgroundResource(R.drawable.image_direction_bg_right);
				break;
			case MotionEvent.ACTION_UP:
				keyboard_image.setBackgroundResource(R.drawable.image_direction_bg);
				if(connectResult)
				{
					controlOrientation(KeyEvent.KEYCODE_DPAD_RIGHT,DOWN_UP_INTERVAL);
					System.out.println("*********keyboard_right*********");
				}				
				break;
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return false;
	}

	/**
	 * A full-screen, focusable popup holding a digit grid. Tapping the backdrop layout closes it,
	 * and so does grid position 9.
	 */
	public void initNumberPopupWindow()
	{	
		RelativeLayout lay= (RelativeLayout) View.inflate(getActivity(), R.layout.pop_number, null);
		pop_Number =new PopupWindow(lay,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		pop_Number.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_type_bg));
		pop_Number.setFocusable(true);		
		pop_Number.setOutsideTouchable(true);					
		pop_Number.update();

		RelativeLayout number_layout=(RelativeLayout) lay.findViewById(R.id.number_layout);
		number_layout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{		
				if(pop_Number!=null){
					if(pop_Number.isShowing())
						pop_Number.dismiss();
				}
			}
		});
		GridView number=(GridView) lay.findViewById(R.id.number);
		// A transparent selector so a tapped cell shows no highlight.
		number.setSelector(new ColorDrawable(Color.TRANSPARENT));
		nAdapter=new NumberAdapter(getActivity());
		number.setAdapter(nAdapter);
		number.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{				
				System.out.println("*********keyboard_code*********");
				// Grid positions: 0-8 are digits 1-9, 9 closes the pad, 10 is digit 0, 11 deletes
				switch(arg2)
				{
				case 0:
					controlOrientation(KeyEvent.KEYCODE_1,DOWN_UP_INTERVAL);
					break;
				case 1:
					controlOrientation(KeyEvent.KEYCODE_2,DOWN_UP_INTERVAL);
					break;
				case 2:
					controlOrientation(KeyEvent.KEYCODE_3,DOWN_UP_INTERVAL);
					break;
				case 3:
					controlOrientation(KeyEvent.KEYCODE_4,DOWN_UP_INTERVAL);
					break;
				case 4:
					controlOrientation(KeyEvent.KEYCODE_5,DOWN_UP_INTERVAL);
					break;
				case 5:
					controlOrientation(KeyEvent.KEYCODE_6,DOWN_UP_INTERVAL);
					break;
				case 6:
					controlOrientation(KeyEvent.KEYCODE_7,DOWN_UP_INTERVAL);
					break;
				case 7:
					controlOrientation(KeyEvent.KEYCODE_8,DOWN_UP_INTERVAL);
					break;
				case 8:
					controlOrientation(KeyEvent.KEYCODE_9,DOWN_UP_INTERVAL);
					break;
				case 9:
					if(pop_Number!=null)
					{
						if(pop_Number.isShowing()){
							pop_Number.dismiss();
						}
					}
					break;
				case 10:
					controlOrientation(KeyEvent.KEYCODE_0,DOWN_UP_INTERVAL);
					break;
				case 11:
					controlOrientation(KeyEvent.KEYCODE_DEL,DOWN_UP_INTERVAL);
					break;
				}
			}
		});
	}	

	/**
	 * Builds a new picker popup on every call. Each device gets a button tagged with its list
	 * index, followed by a spacer, and a cancel button is added last. A list with 0 or 1 entries
	 * yields only the cancel button, and nothing is built when the fragment is detached.
	 */
	public void initDeviceList(final ArrayList<DeviceInfo> list)
	{		
		if(getActivity()!=null)
		{
			RelativeLayout lay=(RelativeLayout) View.inflate(getActivity(), R.layout.pop_device, null);
			LinearLayout layout=(LinearLayout) lay.findViewById(R.id.layout_above);

			if(list!=null && list.size()>1)
			{
				for(int i=0;i<list.size();i++)
				{
					Button btn=new Button(getActivity());
					btn.setText(list.get(i).getName());
					btn.setTag(i);			
					btn.setBackgroundResource(R.drawable.menu_picture_btn);
					btn.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.dp2px(getActivity(), 40)));		
					btn.setOnClickListener(new OnClickListener()
					{	
						@Override
						public void onClick(View arg0)
						{
							if(pop_device!=null)
							{
								if(pop_device.isShowing()){
									pop_device.dismiss();
								}
							}

							// The tag was stored as an Integer and is parsed back from its text.
							// For the second button, tag 1 selects list.get(1) from the list
							// captured when the popup was built, not from a newer mDeviceInfo.
							deviceIndex = Integer.parseInt(arg0.getTag().toString());
							deviceInfo = list.get(deviceIndex);
							String deviceName=deviceInfo.getName();
							// Shows the name and enables the buttons before connecting. The
							// runnable later sends CONTACT_2 and resets the title if the connect
							// fails.
							HaveDevice(deviceName);
							new Thread(runnable_LiveRoom).start();
						}
					});			

					layout.addView(btn);
					View view=new View(getActivity());
					view.setBackgroundColor(Color.TRANSPARENT);
					// The spacer height is a raw 20 px, while the buttons use DensityUtil.dp2px
					// with 40.
					view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 20));
					layout.addView(view);
				}
			}	

			Button btn=new Button(getActivity());
			btn.setText("取消");
			btn.setBackgroundResource(R.drawable.menu_picture_btn);
			btn.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.dp2px(getActivity(), 40)));
			// The cancel button only dismisses the popup; the device choice is left unchanged.
			btn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					if(pop_device!=null)
					{
						if(pop_device.isShowing()){
							pop_device.dismiss();
						}
					}				
				}
			});
			layout.addView(btn);

			RelativeLayout layout_2=(RelativeLayout) lay.findViewById(R.id.layout_2);
			// Tapping the area around the list also dismisses.
			layout_2.setOnClickListener(new OnClickListener()
			{	
				@Override
				public void onClick(View v)
				{		
					if(pop_device!=null){
						if(pop_device.isShowing())
							pop_device.dismiss();
					}
				}
			});

			// Full width with content height, shown at the bottom with the menushow animation.
			pop_device =new PopupWindow(lay,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			pop_device.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_type_bg));
			pop_device.setFocusable(true);	
			pop_device.setAnimationStyle(R.style.menushow);
			pop_device.setOutsideTouchable(true);							
			pop_device.update();
		}

	}	

	private void showDeviceList(ArrayList<DeviceInfo> list)
	{
		// An open popup is kept rather than rebuilt. When initDeviceList builds nothing because
		// the fragment is detached, the null check below stops the show.
		if(pop_device==null || !pop_device.isShowing())
		{
			initDeviceList(list);
		}	
		if(pop_device != null && !pop_device.isShowing())
		{
			pop_device.showAtLocation((View) mView.findViewById(R.id.Layout),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}	

	// Sends a key press and, after the given delay, the matching key release
	private void controlOrientation(final int keyCode,final int time)
	{
		// Each call uses a new thread, so the sleep never blocks the UI. Action 0 is the press and
		// 1 the release, matching KeyEvent.ACTION_DOWN and ACTION_UP; with time 50, the release
		// follows about 50 ms after the press.
		if(mLiveRoom!=null)
		{
			new Thread(new Runnable(){
				@Override
				public void run(){
					mLiveRoom.sendKeyEvent(keyCode, 0);
					SystemClock.sleep(time);
					mLiveRoom.sendKeyEvent(keyCode, 1);
				}
			}).start();
		}
	}		

	/**
	 * Passing "" makes showTitle display the no-device string.
	 */
	private void NoDevice(String error)
	{	
		showTitle(error);
		SetButtonClick(false);
	}

	private void HaveDevice(String name)
	{
		showTitle(name);
		SetButtonClick(true);
	}


	private void showTitle(String text)
	{
		// Looks the view up again if the field was never set.
		if(title==null)
		{
			title=(TextView) mView.findViewById(R.id.title);
		}

		if(text==null || text.trim().equals(""))
		{
			title.setText(getStringById(R.string.Device_Have_not));
		}
		else
		{
			title.setText(text.trim());
			title.setFocusable(true);
		}
	}

	
	
	/**
	 * Returns "" when detached, null when Wi-Fi is off or there is no connection info, and
	 * otherwise a dotted address for the broadcast search.
	 */
	public String getWifiIpAddress()
	{
		if(getActivity()==null)
		{
			return "";
			
		}
		
		String localIpAddress = null;
	    WifiManager wifi_service = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
	    if(wifi_service.isWifiEnabled())
	    {
		    WifiInfo wifiinfo = wifi_service.getConnectionInfo();
		    if(wifiinfo!=null)
		    {
		    	localIpAddress = intToIp(wifiinfo.getIpAddress());		
		    }
		}    
	    return localIpAddress;
	}


	// The address int holds the first octet in its lowest byte
	private String intToIp(int i)
	{
		return 
				(i & 0xFF )     + "." +       
				((i >> 8 ) & 0xFF) + "." + 
				((i >> 16) & 0xFF) + "." +       
				((i >> 24) & 0xFF) +"";
	}
	
	/**
	 * Receives the connect runnable's results on the thread that built the fragment, where views
	 * may be touched. Each case toasts its text, and messages that arrive after the fragment
	 * detaches are dropped.
	 */
	public Handler handler=new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			if(getActivity() == null)
				return;
			switch (msg.what)
			{
			case CONTACT_1:
			{
				if(msg.obj!=null)
				{
					Toast.makeText(getActivity(), (CharSequence)msg.obj, Toast.LENGTH_LONG).show();
					// CONTACT_1 resets the title to the no-device string; CONTACT_2 shows the
					// error text itself as the title.
					NoDevice("");			
				}
			}
			break;

			case CONTACT_2:
			{
				if(msg.obj!=null)
				{
					Toast.makeText(getActivity(), (CharSequence)msg.obj, Toast.LENGTH_LONG).show();
					NoDevice((String)msg.obj);			
				}
				
				break;
			}

			case CONTACT_3:
			{
				if(msg.obj!=null)
				{
					Toast.makeText(getActivity(), (CharSequence)msg.obj, Toast.LENGTH_LONG).show();
					// The text is either the device name or the connect-success string, chosen in
					// runnable_LiveRoom.
					HaveDevice((String)msg.obj);
				}
			}
			break;
			
			default:
				break;
			}
		};
	};

	
	/**
	 * MSG_DISCOVER_FAILURE resets to "no device" and restarts discovery, but only between onResume
	 * and onPause (isAllow). MSG_DISCOVER_SUCCESS means a device list can be read from mLiveRoom.
	 */
	private Handler mCallBackHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{		
			switch(msg.what)
			{
			case LiveRoom.MSG_DISCOVER_FAILURE:				
				if(isAllow)
				{
					NoDevice("");	
					// mProcHandler is set here, because isAllow becomes true only in onResume,
					// after the handler exists.
					mProcHandler.sendEmptyMessage(MSG_DISCOVER);
					// Set after NoDevice, so the searching text replaces the no-device text.
					title.setText(getStringById(R.string.Device_sreaching));

				}
						
				break;	
				
			case LiveRoom.MSG_DISCOVER_SUCCESS: 
				String devicesList="";
				mDeviceInfo = mLiveRoom.getDeviceList();
				if(mDeviceInfo != null && mDeviceInfo.size()>0)
				{
					if(mDeviceInfo.size() == 1)
					{
						// This breaks the retry loop. A failed connect sets the flag and requests
						// discovery again, and when that search finds the same single device, this
						// branch returns without connecting, leaving the error title in place.
						if(autoConnectFailed)
							break;
						deviceInfo = mDeviceInfo.get(0);
						String deviceName=mDeviceInfo.get(0).getName();
						HaveDevice(deviceName);
						new Thread(runnable_LiveRoom).start();
					}
					else
					{                                                       
						for(int i = 0; i < mDeviceInfo.size(); i++)
						{
							devicesList += "Name:";
							devicesList += mDeviceInfo.get(i).getName();
							devicesList += "\n"; 

							devicesList += "IP:";
							devicesList += mDeviceInfo.get(i).getIp();
							devicesList += "\n";

							devicesList += "Version:";
							devicesList += mDeviceInfo.get(i).getVersion();
							devicesList += "\n";

							devicesList += "Feature:";
							devicesList += mDeviceInfo.get(i).getFeature();
							devicesList += "\n";

							devicesList += "\n";										
						}
						// With several devices, the user chooses from the popup instead of a
						// device being auto-connected.
						showDeviceList(mDeviceInfo);
					}
				}
				else
				{	
					// A null or empty list disables the controls and shows the no-device title.
					NoDevice("");	
				}
				break;
			}
		}
	};

	
	/**
	 * Runs on a worker thread because connectToDevice runs synchronously here. It touches no views
	 * and reports only through handler messages.
	 */
	private Runnable runnable_LiveRoom = new Runnable() 
	{
		@Override
		public void run() 
		{
			if(deviceInfo == null)
			{
				Message msg=new Message();
				msg.obj = getStringById(R.string.Device_Have_not);
				msg.what=CONTACT_1;
				handler.sendMessage(msg);				
			}
			else
			{
			
				String IP = deviceInfo.getIp();
				// A device with a blank IP is reported like a missing device.
				if(IP == null || IP.trim().equals(""))
				{
					Message msg=new Message();
					msg.obj = getStringById(R.string.Device_Have_not);
					msg.what=CONTACT_1;
					handler.sendMessage(msg);			
				}
				else
				{	
					connectResult = mLiveRoom.connectToDevice(IP.trim());
					if(connectResult != true)
					{						
						Message msg=new Message();
						msg.obj = getStringById(R.string.Device_Connect_error);
						msg.what=CONTACT_2;
						handler.sendMessage(msg);
						// Set before the discovery request is sent, so the callback of that search
						// already sees the flag.
						autoConnectFailed = true;
						mProcHandler.sendEmptyMessage(MSG_DISCOVER);
					}
					else
					{
						autoConnectFailed = false;
						String name = deviceInfo.getName();											
						if(name ==null || name.trim().equals(""))
						{
							Message msg=new Message();
							msg.obj = getStringById(R.string.Device_Connect_success);
							msg.what=CONTACT_3;
							handler.sendMessage(msg);
						}
						else
						{
							Message msg=new Message();
							msg.obj=name.trim();
							msg.what=CONTACT_3;
							handler.sendMessage(msg);
						}
					}
				}
			}
		}
	};	

	/**
	 * Returns "" when the fragment is detached; it is also called from worker threads.
	 */
	private String getStringById(int id)
	{
		if(getActivity() != null && getActivity().getResources() != null && getActivity().getResources().getString(id) != null)
		{
			return getActivity().getResources().getString(id);
		}
		
		return "";
	}
	
	/**
	 * Toggles every control except btn_controller, so the pad mode can be switched while
	 * disconnected. Disabled views do not pass touches to their OnTouchListener, so this also
	 * stops press handling and gestures.
	 */
	private void SetButtonClick(boolean flag)
	{
		btn_home.setEnabled(flag);
		btn_menu.setEnabled(flag);
		btn_sound_left.setEnabled(flag);
		btn_sound_ritght.setEnabled(flag);
		keyboard_up.setEnabled(flag);
		keyboard_down.setEnabled(flag);
		keyboard_center.setEnabled(flag);
		keyboard_left.setEnabled(flag);
		keyboard_right.setEnabled(flag);
		touch_View.setEnabled(flag);
		btn_back.setEnabled(flag);
		btn_numberKey.setEnabled(flag);	
	}
	
	class ProcHandler extends Handler
	{
		public ProcHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			// The search runs on a further thread, which keeps this looper free for the next
			// message.
			case MSG_DISCOVER:
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						mLiveRoom.searchDevicesByBroadcast(getWifiIpAddress());
					}
				}).start();
				break;
			}
		}
	}	
	
	
	class MyOnGestureListener implements GestureDetector.OnGestureListener
	{

		/**
		 * Returning true on the down event lets the detector keep receiving the gesture, so fling
		 * and tap callbacks can fire.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			try {
				// A fling counts as horizontal past 20 px and vertical past 30 px, and only when
				// that axis has the larger velocity. For example, x going from 100 to 60 with
				// velocityX -800 and velocityY 200 sends LEFT.
				if ((e1.getX()-e2.getX())>20 && (Math.abs(velocityX)>Math.abs(velocityY))) {
					controlOrientation(KeyEvent.KEYCODE_DPAD_LEFT,DOWN_UP_INTERVAL);
				}else if ((e2.getX()-e1.getX())>20 && (Math.abs(velocityX)>Math.abs(velocityY))) {
					controlOrientation(KeyEvent.KEYCODE_DPAD_RIGHT,DOWN_UP_INTERVAL);
				}else if ((e1.getY()-e2.getY())>30 && (Math.abs(velocityY)>Math.abs(velocityX))) {
					controlOrientation(KeyEvent.KEYCODE_DPAD_UP,DOWN_UP_INTERVAL);
				}else if ((e2.getY()-e1.getY())>30 && (Math.abs(velocityY)>Math.abs(velocityX))) {
					controlOrientation(KeyEvent.KEYCODE_DPAD_DOWN,DOWN_UP_INTERVAL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			// A single tap on the touch pad acts as the D-pad centre key.
			controlOrientation(KeyEvent.KEYCODE_DPAD_CENTER,DOWN_UP_INTERVAL);

			return false;
		}

		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}

	}
}
