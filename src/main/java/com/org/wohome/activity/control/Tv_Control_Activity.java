/*
 * A TV remote screen for the device identified by the "number" intent extra. Each button click,
 * rocker push and number-pad tap becomes one AuxiliaryInputUtils.SendText call carrying a key-code
 * string and that number. onCreate binds the views, resolves a title from contacts, wires the
 * rocker and the touch listener, and builds the number popup, so all of this exists before any
 * input arrives. Clicks reach the handler methods through the binder's listeners. onTouch only
 * swaps the pressed and released background images and returns false, so those clicks still fire.
 * The popup's GridView uses NumberAdapter for twelve cells that are mapped by position to key
 * codes.
 */
package com.org.wohome.activity.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.library.tools.AuxiliaryInputUtils;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.ControlRockerView;

import java.util.List;

/**
 * A single instance serves as the touch listener for several buttons; onTouch tells them apart by
 * view id.
 */
public class Tv_Control_Activity extends BaseActivity implements View.OnTouchListener{

    /**
     * Built once by initNumberPopupWindow at the end of onCreate and reused for every showing;
     * onTouch checks it for null before showing it.
     */
    private PopupWindow pop_Number;

	@Bind(R.id.btn_home)
    Button btn_home;
	@Bind(R.id.btn_muose)
    Button btn_muose;
	@Bind(R.id.btn_menu)
    Button btn_menu;
	@Bind(R.id.touch_layout)
    RelativeLayout mTouchLayout;
   @Bind(R.id.txt_title)
    TextView txt_title;
   @Bind(R.id.keyboard_center)
   Button keyboard_center;
   @Bind(R.id.keyboard_image)
   RelativeLayout mKeyboardImage;
   @Bind(R.id.btn_voice)
   Button btn_voice;
   @Bind(R.id.btn_reduce)
   Button btn_sound_left;//音量减
   @Bind(R.id.menuLayout)
   RelativeLayout mMenuLayout;
   @Bind(R.id.ControlRocker)
   ControlRockerView ControlRocker;
   @Bind(R.id.btn_plus)
   Button btn_sound_ritght;//音量加
   @Bind(R.id.btn_mute)
   Button btn_mute;
   @Bind(R.id.keyboard_layout)
   RelativeLayout mKeyboardLayout;
   @Bind(R.id.btn_numberKey)
   Button btn_numberKey;//选台数字按键
   @Bind(R.id.soundLayout)
   RelativeLayout mSoundLayout;
   @Bind(R.id.nav_btn_home)
   TextView img_back;
   @Bind(R.id.btn_back)
   Button btn_back;
   @Bind(R.id.nav_btn_game)
   TextView nav_btn_game;

    String name;
    /**
     * Destination for every SendText call. It is read from the "number" intent extra in onCreate
     * and is null if the extra is absent.
     */
    String number;
    
    /**
     * Key codes are sent as decimal strings whose values follow the android.view.KeyEvent
     * constants of the same names.
     */
    String KEYCODE_BACK="4";
    String KEYCODE_DPAD_CENTER="23";
    String KEYCODE_DPAD_UP="19";
    String KEYCODE_DPAD_DOWN="20";
    String KEYCODE_DPAD_LEFT="21";
    String KEYCODE_DPAD_RIGHT="22";
    String KEYCODE_HOME="3";
    String KEYCODE_VOLUME_MUTE="164";
    String KEYCODE_VOLUME_UP="24";
    String KEYCODE_VOLUME_DOWN="25";
    String KEYCODE_MENU="82";

    private List<Contactcontact> myboxList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, because the binder looks each id up in
        // this layout and fails on any missing one.
        setContentView(R.layout.voice_remote_controller);
        ButterKnife.bind(this);
        //获取传进来的对象
        number = getIntent().getStringExtra("number");
        //根据号码去获取本地联系人名字
      String  name = PhoneUtils.getUserNameByNumber(Tv_Control_Activity.this, number);
      if ("".equals(name) || name == null) {
          name = PhoneUtils.getReasonablePhoneNumber(number);
      }
        // Each axis is tested on its own against ±170, with negative y mapped to UP. A report of
        // x=200, y=-200 therefore sends both UP and RIGHT. A report of x=100, y=-100 sends
        // nothing.
        ControlRocker.setRockerChangeListener(new ControlRockerView.RockerChangeListener() {
            @Override
            public void report(float x, float y) {
                if (y < -170)
                {
                    AuxiliaryInputUtils.SendText("60002", "","3", "", "", KEYCODE_DPAD_UP, "", "","",number);
                }
                if (y > 170)
                {
                    AuxiliaryInputUtils.SendText("60002", "","3", "", "", KEYCODE_DPAD_DOWN, "", "","",number);
                }
                if (x< -170)
                {
                    AuxiliaryInputUtils.SendText("60002", "","3", "", "", KEYCODE_DPAD_LEFT, "", "","",number);
                }
                if (x>  170)
                {
                    AuxiliaryInputUtils.SendText("60002", "","3", "", "", KEYCODE_DPAD_RIGHT, "", "","",number);
                }
            }

        }, mKeyboardImage);
        
    	// These touch listeners only drive the pressed-state backgrounds in onTouch; the keys
    	// themselves are sent by the click listeners that the binder installed.
    	btn_home.setOnTouchListener(this);
        keyboard_center.setOnTouchListener(this);
        btn_home.setOnTouchListener(this);
        btn_sound_left.setOnTouchListener(this);
        btn_sound_ritght.setOnTouchListener(this);
        btn_menu.setOnTouchListener(this);
        btn_back.setOnTouchListener(this);
        

        // The contact title takes the place of the hidden voice, mouse and game controls.
        // btn_numberKey stays visible and opens the popup through onTouch.
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(name);
        btn_voice.setVisibility(View.INVISIBLE);
        btn_muose.setVisibility(View.INVISIBLE);
        btn_numberKey.setVisibility(View.VISIBLE);
        btn_numberKey.setOnTouchListener(this);
        nav_btn_game.setVisibility(View.INVISIBLE);

        // Closes the screen locally with a slide animation and sends nothing, unlike btn_back,
        // which sends BACK to the device.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Tv_Control_Activity.this.finish();
                // overridePendingTransition runs right after finish so that the closing animation
                // applies to this exit.
                Tv_Control_Activity.this.overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_from_right);

            }
        });

       // The popup is built last, once per onCreate; onTouch shows it on demand.
       initNumberPopupWindow();
    }

    /**
     * This handler and the six below each send one key with identical fixed arguments. They differ
     * only in the key-code field, and each goes to the device in number.
     */
    @OnClick(R.id.keyboard_center)
	public void center(){
			AuxiliaryInputUtils.SendText("60002", "","3", "", "", KEYCODE_DPAD_CENTER, "", "", "", number);
	}

    @OnClick(R.id.btn_home)        
    public void home() 
    {
    	AuxiliaryInputUtils.SendText("60002", "","3", "", "", KEYCODE_HOME, "", "","",number);	
	}

    @OnClick(R.id.btn_plus)
    public void soundright() 
    {
    	AuxiliaryInputUtils.SendText("60002", "","3", "", "", KEYCODE_VOLUME_UP, "", "","",number);
	}

    @OnClick(R.id.btn_reduce)
    public void soundlift() 
    {	
    	AuxiliaryInputUtils.SendText("60002", "","3", "","", KEYCODE_VOLUME_DOWN, "", "","",number);
	}

    @OnClick(R.id.btn_menu)
    public void menu() {
    	AuxiliaryInputUtils.SendText("60002", "","3", "","", KEYCODE_MENU, "", "","",number);
	}

    @OnClick(R.id.btn_back)
    public void back() 
    {
    	AuxiliaryInputUtils.SendText("60002", "","3", "","", KEYCODE_BACK, "", "","",number);
	}

    @OnClick(R.id.btn_mute)
    public void mute() 
    {
    	AuxiliaryInputUtils.SendText("60002", "","3", "","", KEYCODE_VOLUME_MUTE, "", "","",number);
	}


	/**
	 * Grid content for the number popup. pic and words are parallel arrays indexed by position, so
	 * they must keep the same order and length. The click handler in initNumberPopupWindow relies
	 * on this order: position 9 is OK, 10 is the digit 0 and 11 is delete.
	 */
	class NumberAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater layoutInflater;

        /**
         * Holds only the most recent getView's holder; each cell's own holder lives in its tag.
         */
        private ItemView itemView = null;

        private int[] pic = { R.drawable.n1,
                R.drawable.n2,
                R.drawable.n3,
                R.drawable.n4,
                R.drawable.n5,
                R.drawable.n6,
                R.drawable.n7,
                R.drawable.n8,
                R.drawable.n9,
                R.drawable.icon_btn_sure,
                R.drawable.n0,
                R.drawable.icon_btn_delete };
        private String[] words = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "OK", "0", "删除" };

        public NumberAdapter(Context c) {
            this.mContext = c;
            layoutInflater = LayoutInflater.from(mContext);
        }

        /**
         * The count comes from pic, so words needs at least as many entries or getView throws
         * ArrayIndexOutOfBoundsException.
         */
        public int getCount() {
            return pic.length;
        }

        /**
         * No data object exists, so the item is the position itself, boxed.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a cell on first use and stores an ItemView in its tag; recycled cells reuse
         * that holder. The children are looked up again on each call, and the background and text
         * are reset every time, so a recycled cell never keeps another position's label.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                itemView = new ItemView();
                convertView = layoutInflater.inflate(R.layout.number_item_1, null);
                convertView.setTag(itemView);
            } else {
                itemView = (ItemView) convertView.getTag();
            }
            itemView.image = (ImageView) convertView.findViewById(R.id.image);
            itemView.title = (TextView) convertView.findViewById(R.id.title);
            itemView.image.setBackgroundResource(R.drawable.btn_number_bg);
            // The label's background is the image from pic and its text is the matching entry in
            // words. For example, position 10 gets n0 and "0", and position 11 gets
            // icon_btn_delete and the delete label.
            itemView.title.setBackgroundResource(pic[position]);
            itemView.title.setText(words[position]);
            return convertView;
        }

        class ItemView {
            ImageView image;
            TextView title;
        }
    }

    /**
     * Returning false leaves the event unconsumed, so the view still runs its normal touch
     * handling and the bound click listener fires on release.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            // Menu and back share mMenuLayout. Each press shows its own highlighted image, and
            // release restores icon_menu_bg.
            case R.id.btn_menu:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mMenuLayout.setBackgroundResource(R.drawable.icon_menu_more_bg);
                        break;
                    case MotionEvent.ACTION_UP:
                        mMenuLayout.setBackgroundResource(R.drawable.icon_menu_bg);
                        break;
                      default:
                    	  break;
                }
                break;
            case R.id.btn_back:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mMenuLayout.setBackgroundResource(R.drawable.icon_menu_back_bg);
                        break;
                    case MotionEvent.ACTION_UP:
                        mMenuLayout.setBackgroundResource(R.drawable.icon_menu_bg);
                        break;
                      default:
                    	  break;
                }
                break;
			// Volume plus and minus share mSoundLayout in the same way, and release restores
			// icon_sound_bg.
			case R.id.btn_plus:
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mSoundLayout.setBackgroundResource(R.drawable.icon_sound_bg_plus);
					break;
				case MotionEvent.ACTION_UP:
					mSoundLayout.setBackgroundResource(R.drawable.icon_sound_bg);
					break;
				default:
					break;
				}
				break;
			case R.id.btn_reduce:
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mSoundLayout.setBackgroundResource(R.drawable.icon_sound_bg_reduce);
					break;
				case MotionEvent.ACTION_UP:
					mSoundLayout.setBackgroundResource(R.drawable.icon_sound_bg);
					break;
				default:
					break;
				}
				break;
            // Shows the popup centred over the voice_remote_Layout root. This branch does not
            // check the action, so it runs for each touch event the button receives.
            case R.id.btn_numberKey:
                if (pop_Number != null) {
                    pop_Number.showAtLocation((View) findViewById(R.id.voice_remote_Layout), Gravity.CENTER, 0, 0);
                }
                break;
            // Highlights mKeyboardImage, the same view that onCreate passed to the rocker.
            case R.id.keyboard_center:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	  mKeyboardImage.setBackgroundResource(R.drawable.image_direction_bag_sure);
                        break;
                    case MotionEvent.ACTION_UP:
                    	mKeyboardImage.setBackgroundResource(R.drawable.image_direction_bag);
                        break;
                    default:
                    	break;
                }
                break;
        }

        return false;

    }

    /**
     * Builds the full-screen number popup. It is focusable and outside-touchable and has a
     * background set, so a tap outside it or the back key can close it, as well as btn_Close.
     */
    public void initNumberPopupWindow() {
        RelativeLayout lay = (RelativeLayout) View.inflate(this, R.layout.pop_number, null);

        pop_Number = new PopupWindow(lay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        pop_Number.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_type_bg));
        pop_Number.setFocusable(true);
        pop_Number.setOutsideTouchable(true);
        pop_Number.update();
            
        Button btn_Close = (Button) lay.findViewById(R.id.btn_Close);
        btn_Close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pop_Number != null && pop_Number.isShowing()) {
                    pop_Number.dismiss();
                }

            }
        });

        GridView gnumber = (GridView) lay.findViewById(R.id.number);
        // A transparent selector hides the GridView's default highlight, so only each cell's own
        // btn_number_bg shows.
        gnumber.setSelector(new ColorDrawable(Color.TRANSPARENT));
        NumberAdapter nAdapter = new NumberAdapter(Tv_Control_Activity.this);
        gnumber.setAdapter(nAdapter);

        gnumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // Positions 0–8 (labels 1–9) send position + 8, for example position 4 (label 5)
                // sends "12". Position 9 (OK) sends the center code "23", position 10 (label 0)
                // sends "7" and position 11 (delete) sends "67". The popup stays open, so several
                // digits can be entered in a row.
                switch (arg2) {
                    case 0:
                        AuxiliaryInputUtils.SendText("60002", "","3", "","", "8", "", "","",number);
                        break;
                    case 1:
                    	AuxiliaryInputUtils.SendText("60002", "","3", "","", "9", "", "","",number);
                        break;
                    case 2:
                    	AuxiliaryInputUtils.SendText("60002", "","3", "","", "10", "", "","",number);
                        break;
                    case 3:
                    	AuxiliaryInputUtils.SendText("60002", "","3", "","", "11", "", "","",number);
                        break;
                    case 4:
                    	AuxiliaryInputUtils.SendText("60002", "","3", "","", "12", "", "","",number);
                        break;
                    case 5:
                    	AuxiliaryInputUtils.SendText("60002", "","3", "","", "13", "", "","",number);
                        break;
                    case 6:
                    	AuxiliaryInputUtils.SendText("60002", "","3", "","", "14", "", "","",number);
                        break;
                    case 7:
                    	AuxiliaryInputUtils.SendText("60002", "","3", "","", "15", "", "","",number);
                        break;
                    case 8:
                    	AuxiliaryInputUtils.SendText("60002", "","3", "","", "16", "", "","",number);
                        break;
                    case 9:
                    	AuxiliaryInputUtils.SendText("60002", "","3", "","", KEYCODE_DPAD_CENTER, "", "","",number);
                        break;
                    case 10:
                    	AuxiliaryInputUtils.SendText("60002", "","3", "","", "7", "", "","",number);
                        break;
                    case 11:
                    	AuxiliaryInputUtils.SendText("60002", "","3", "","", "67", "", "","",number);
                        break;
                    default:
                        break;
                }

            }
        });

    }

}
