/*
 * Turns the phone into a remote game controller for LiveRoom, offering two panels that share one
 * screen area: a handle panel with a direction pad, A/B/X/Y buttons and a BACK/SELECT/START grid,
 * and a sensor panel. Handle presses become paired sendKeyEvent calls on a short-lived thread;
 * touches on the sensor panel are scaled to a 1280 by 720 space and sent as absolute mouse events,
 * while the accelerometer, registered only in sensor mode, streams scaled readings. Switching
 * modes swaps shared layout params so one panel fills the area and the other collapses to zero
 * height. Back, from the title button or the device key, asks for confirmation before finishing.
 */
package com.org.wohome.activity.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.remote.liveroom.LiveRoom;
import com.org.wohome.main.R;

/**
 * Handle,Keyboard mode
 */
public class Game_Activity extends Activity
{
	public static final int TEST_RESULT_UPDATE = 0;
	public static final int TEST_START_THREAD = 1;
	/**
	 * Shared by both panels: min collapses a panel to zero height, max lets it fill its parent;
	 * the mode buttons swap which panel gets which.
	 */
	public static RelativeLayout.LayoutParams min_Relative = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0); 
	public static RelativeLayout.LayoutParams max_Relative = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
	private LinearLayout father_layout = null;
	private Button btn_game_back = null;
	private Button handle_mode;
	private Button sensor_mode;
	private RelativeLayout handle_game = null;
	private GridView game_function_menu = null;
	private GameFunctionMenuAdapter gfmAdapter = null;
	private LinearLayout handle_game_bg = null;
	private Button keyboard_up;
	private Button keyboard_left;
	private Button keyboard_center;
	private Button keyboard_right;
	private Button keyboard_down;
	private Button keyboard_a;
	private Button keyboard_b;
	private Button keyboard_x;
	private Button keyboard_y;
	private RelativeLayout sensor_game = null;
	private Button game_back = null;
	private GestureDetector mGestureDetector;
	private LiveRoom mLiveRoom = null;
	/**
	 * Display size read in onCreate and used as the divisors when scaling sensor-panel touches.
	 */
	int width,height;
	private SensorManager sensorManager;
	private MySensorEventListener mySensorEventListener;
	/**
	 * Milliseconds slept between the two sendKeyEvent calls of one press.
	 */
	private static int DOWN_UP_INTERVAL = 50;
	/**
	 * Static, so it outlives a single activity; onCreate starts it only once and each instance
	 * attaches a ProcHandler to its looper.
	 */
	private static HandlerThread procHandlerThread = new HandlerThread("procHandlerThread");
	private ProcHandler mProcHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game);
		// Keeps the display awake so the controller does not go dark during play.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// initTitlebar must run first: it looks up sensor_game, which initControlView then uses
		// for its touch listener.
		initTitlebar();
		initControlView();	
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
        width=wm.getDefaultDisplay().getWidth();
        height=wm.getDefaultDisplay().getHeight();
		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);  
		  
		mLiveRoom=LiveRoom.getInstance(this, null);
		mGestureDetector = new GestureDetector(getApplicationContext(), new MyOnGestureListener());
		mySensorEventListener = new MySensorEventListener();
		// Thread.start throws if called twice, so a recreated activity reuses the already running
		// thread instead of starting it again.
		if(!procHandlerThread.isAlive()) {
	        procHandlerThread.start();
		}
	    mProcHandler = new ProcHandler(procHandlerThread.getLooper());
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		// The accelerometer listener is dropped when leaving the screen; it is added again only by
		// tapping sensor mode.
		if(sensorManager!=null) {
	        sensorManager.unregisterListener(mySensorEventListener);
		}
		super.onPause();
	}
	
	private void initTitlebar(){
		btn_game_back=(Button)findViewById(R.id.btn_game_back);
		btn_game_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDialog();  //back
			}
		});
		
		father_layout = (LinearLayout)findViewById(R.id.father_layout);
		father_layout.setBackgroundColor(Color.TRANSPARENT);
		
		handle_mode = (Button)findViewById(R.id.handle_mode);
		handle_mode.setBackgroundResource(R.drawable.game_switch_mode_thumb);
		sensor_mode = (Button)findViewById(R.id.sensor_mode);
		sensor_mode.setBackgroundColor(Color.TRANSPARENT); 
		
		sensor_game = (RelativeLayout)findViewById(R.id.sensor_game);
		// Starts in handle mode: sensor panel collapsed, handle panel at full size.
		sensor_game.setLayoutParams(min_Relative);
		
		handle_game = (RelativeLayout)findViewById(R.id.handle_game);
		handle_game.setLayoutParams(max_Relative);
		
		handle_mode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				sensor_game.setLayoutParams(min_Relative);
				handle_game.setLayoutParams(max_Relative);
				sensor_mode.setBackgroundColor(Color.TRANSPARENT); 
				handle_mode.setBackgroundResource(R.drawable.game_switch_mode_thumb);
				sensor_mode.setTextColor(0xFF4D4D4D);
				handle_mode.setTextColor(0xFF2B9FFF);
				// Leaving sensor mode stops accelerometer updates.
				if(sensorManager!=null) {
		            sensorManager.unregisterListener(mySensorEventListener);
				}
			}
		});
		
		
		
		sensor_mode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				sensor_game.setLayoutParams(max_Relative);
				handle_game.setLayoutParams(min_Relative);
				sensor_mode.setBackgroundResource(R.drawable.game_switch_mode_thumb);
				handle_mode.setBackgroundColor(Color.TRANSPARENT); 
				
				sensor_mode.setTextColor(0xFF2B9FFF);
				handle_mode.setTextColor(0xFF4D4D4D);

				// SENSOR_DELAY_UI delivers readings at a rate suited to UI updates; each reading
				// goes through MySensorEventListener to LiveRoom.
				if(sensorManager!=null) {
	                //获得重力传感器   
	                Sensor sensor_accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);  
	                //注册  
	                sensorManager.registerListener(mySensorEventListener, sensor_accelerometer, SensorManager.SENSOR_DELAY_UI);  
				}
			}
		});
		
		
	}
	
	private void initControlView(){
		
		sensor_game.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                int Screen_Width=width;
                int Screen_Height=height;
                int currentAction = event.getAction();
                // Maps the touch into a 1280 by 720 target; on a 1080 by 1920 display a touch at
                // (540, 960) gives X = 1280*540/1080 = 640 and Y = (720*960-720)/1920 = 359 after
                // truncation.
                int sendY= (int) ((720*event.getY()-720)/Screen_Height);           
                int sendX=(int) (1280*event.getX()/Screen_Width);
                mLiveRoom.sendAbsMouseEvent(sendX, sendY, currentAction);
				// Returning the detector's result keeps the gesture stream; since onDown returns
				// true, the panel claims ACTION_DOWN and receives the later move and up events.
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
		game_back = (Button)findViewById(R.id.game_back);
		// Hidden, so leaving goes through the title back button or the device back key.
		game_back.setVisibility(View.GONE);
		game_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showDialog();  //back
			}
		});
		
		game_function_menu = (GridView)findViewById(R.id.game_function_menu);
		game_function_menu.setSelector(new ColorDrawable(Color.TRANSPARENT));
		game_function_menu.setGravity(Gravity.CENTER);
		game_function_menu.setVerticalSpacing(0);
		game_function_menu.setHorizontalSpacing(0);
		gfmAdapter = new GameFunctionMenuAdapter(Game_Activity.this);
		game_function_menu.setAdapter(gfmAdapter);
		game_function_menu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// arg2 is the grid position, matching the BACK, SELECT, START order of the
				// adapter's labels.
				switch (arg2) {
				case 0:
					controlOrientation(KeyEvent.KEYCODE_BACK);  //KEYCODE_BACK
					break;
				case 1:
					controlOrientation(KeyEvent.KEYCODE_BUTTON_SELECT);  //KEYCODE_SELECT
					break;
				case 2:
					controlOrientation(KeyEvent.KEYCODE_BUTTON_START);  //KEYCODE_START
					break;

				default:
					break;
				}
			}
		});
		
		handle_game_bg = (LinearLayout)findViewById(R.id.handle_game_bg);
		keyboard_up = (Button)findViewById(R.id.keyboard_up);
		keyboard_left = (Button)findViewById(R.id.keyboard_left);
		keyboard_center = (Button)findViewById(R.id.keyboard_center);
		keyboard_right = (Button)findViewById(R.id.keyboard_right);
		keyboard_down = (Button)findViewById(R.id.keyboard_down);
		
		keyboard_up.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each direction key sends its key code once on ACTION_DOWN and swaps the shared
				// pad background to its pressed image; ACTION_UP restores the plain pad. Returning
				// false leaves the Button's own touch handling in place.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					handle_game_bg.setBackgroundResource(R.drawable.game_button_up_pressed);
					controlOrientation(KeyEvent.KEYCODE_DPAD_UP);  //KEYCODE_UP
					break;
				case MotionEvent.ACTION_UP:
					handle_game_bg.setBackgroundResource(R.drawable.game_button_direction);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		keyboard_left.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					handle_game_bg.setBackgroundResource(R.drawable.game_button_left_pressed);
					controlOrientation(KeyEvent.KEYCODE_DPAD_LEFT);  //KEYCODE_LEFT
					break;
				case MotionEvent.ACTION_UP:
					handle_game_bg.setBackgroundResource(R.drawable.game_button_direction);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		keyboard_center.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					handle_game_bg.setBackgroundResource(R.drawable.game_button_center_pressed);
					controlOrientation(KeyEvent.KEYCODE_DPAD_CENTER);  //KEYCODE_CENTER
					break;
				case MotionEvent.ACTION_UP:
					handle_game_bg.setBackgroundResource(R.drawable.game_button_direction);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		keyboard_right.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					handle_game_bg.setBackgroundResource(R.drawable.game_button_right_pressed);
					controlOrientation(KeyEvent.KEYCODE_DPAD_RIGHT);  //KEYCODE_RIGHT
					break;
				case MotionEvent.ACTION_UP:
					handle_game_bg.setBackgroundResource(R.drawable.game_button_direction);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		keyboard_down.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					handle_game_bg.setBackgroundResource(R.drawable.game_button_down_pressed);
					controlOrientation(KeyEvent.KEYCODE_DPAD_DOWN);  //KEYCODE_DOWN
					break;
				case MotionEvent.ACTION_UP:
					handle_game_bg.setBackgroundResource(R.drawable.game_button_direction);
					break;
				default:
					break;
				}
				return false;
			}
		});

		keyboard_a = (Button)findViewById(R.id.keyboard_a);
		keyboard_b = (Button)findViewById(R.id.keyboard_b);
		keyboard_x = (Button)findViewById(R.id.keyboard_x);
		keyboard_y = (Button)findViewById(R.id.keyboard_y);
		// A, B, X and Y fire on click, after release, unlike the pad, which fires on touch down.
		keyboard_a.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				controlOrientation(KeyEvent.KEYCODE_BUTTON_A);  //KEYCODE_A
			}
		});
		keyboard_b.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				controlOrientation(KeyEvent.KEYCODE_BUTTON_B);  //KEYCODE_B
			}
		});
		keyboard_x.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				controlOrientation(KeyEvent.KEYCODE_BUTTON_X);  //KEYCODE_X
			}
		});
		keyboard_y.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				controlOrientation(KeyEvent.KEYCODE_BUTTON_Y);  //KEYCODE_Y
			}
		});
	}
	
	/**
	 * Each press spawns its own thread so the DOWN_UP_INTERVAL sleep does not block the UI;
	 * sendKeyEvent is called with 0 and then 1 for the same key code. If mLiveRoom is null nothing
	 * is sent.
	 */
	private void controlOrientation(final int keyCode){

		if(mLiveRoom!=null) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					mLiveRoom.sendKeyEvent(keyCode, 0);
                    SystemClock.sleep(DOWN_UP_INTERVAL);
					mLiveRoom.sendKeyEvent(keyCode, 1);
				}
			}).start();
		}
	}
	
	/**
	 * Long press and show press both call sendMouseEvent(0, 0); a single tap sends the touch-down
	 * and touch-up key strings 30 ms apart.
	 */
	class MyOnGestureListener implements OnGestureListener{

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			mLiveRoom.sendMouseEvent(0, 0);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			mLiveRoom.sendMouseEvent(0, 0);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			mLiveRoom.sendKeyEvent("KEY_MOUSE_TOUCH_DOWN", 0);
			// Runs inside onTouchEvent, so this 30 ms pause happens on the UI thread between the
			// two sends.
			SystemClock.sleep(30);
			mLiveRoom.sendKeyEvent("KEY_MOUSE_TOUCH_UP", 0);
			return false;
		}


		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	}

	/**
	 * Only the positive button finishes the activity; the negative one just closes the dialog.
	 */
	private void showDialog()
	{
		new AlertDialog.Builder(this)
		.setTitle("退出游戏控制")
		.setMessage("退出游戏控制模式将回到主控制界面")
		.setPositiveButton("是", new DialogInterface.OnClickListener(){
		
			@Override
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
				finish();
			}
		})
		.setNegativeButton("否", null)
		.show();
		
	}
	
	@Override
	   public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	        // Consuming BACK stops the default finish so the same confirmation dialog appears;
	        // other keys keep normal handling.
	        if (keyCode == KeyEvent.KEYCODE_BACK)
	        {
	          showDialog();  //back
	          return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	     
	
	class MySensorEventListener implements SensorEventListener {  

	    //重力感应监听  
	    @Override  
	    public void onSensorChanged(SensorEvent event) {  
	        // 传感器信息改变时执行该方法  
            Sensor sensor = event.sensor;

            //加速度传感器
            if(sensor.getType() == Sensor.TYPE_ACCELEROMETER){
                // Scales each axis by 720/4.9, so a reading of 4.9 maps to 720 and 9.8, about one
                // gravity, to 1440; the fraction is truncated toward zero.
                int x_current= (int) (event.values[0]*720/4.9f);    
                int y_current= (int) (event.values[1]*720/4.9f);    
                int z_current= (int) (event.values[2]*720/4.9f);             
                mLiveRoom.sendSensorEvent(x_current,y_current,z_current, 0);
            }
	    }  
	  
	    @Override  
	    public void onAccuracyChanged(Sensor sensor, int accuracy) {  
	        // 当传感器精度改变时执行该方法  
	    }  
	} 

    /**
     * Bound to procHandlerThread's looper, so messages posted to it run off the UI thread;
     * handleMessage only reads msg.what.
     */
    class ProcHandler extends Handler{
        
        public ProcHandler(Looper looper) {
            super(looper);
        }
        
        @Override  
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    }
}
