/*
 * Loads an image handed over by the camera or picker screens and shows it in a zoomable view,
 * where the user can crop it, add stickers, apply mosaic, add text or paint, and then save and
 * send the result. Tool buttons react to touch: a press swaps the icon and a release asks
 * OperationManager to open that tool, while the static type string names the tool in use. The Out
 * and Sure buttons dispatch on type to OperationManager's matching back or apply call. Send saves
 * the bitmap and either hands the path to SetContentActivity or sends it as an image message, and
 * it only proceeds while type is empty. changeMainBitmap replaces the shared bitmap and refits the
 * view, and Cancel uses it to restore the image captured at start.
 */
package com.org.wohome.activity.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.activity.message.adapter.HorizontalListViewAdapter;
import com.org.wohome.library.message.SendMessageManager;
import com.org.wohome.library.tools.ImageUtils;
import com.org.wohome.library.tools.SDCardUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Camera.CameraContainer;
import com.org.wohome.view.editImage.CropView;
import com.org.wohome.view.editImage.CustomPaintView;
import com.org.wohome.view.editImage.HorizontalListView;
import com.org.wohome.view.editImage.MosaicView;
import com.org.wohome.view.editImage.StickerView;
import com.org.wohome.view.editImage.TextStickerView;
import com.org.wohome.view.editImage.manager.OperationManager;
import com.org.wohome.view.editImage.zoom.ImageViewTouch;
import com.org.wohome.view.editImage.zoom.ImageViewTouchBase;

import java.util.ArrayList;

/**
 * Editor screen for one image. The views and the bitmap live in static fields so other classes can
 * reach them. Each onCreate reassigns the views, while onDestroy clears only bitmap, mSoftKeyboard,
 * activity and type.
 */
@SuppressLint({"HandlerLeak", "ClickableViewAccessibility"})
public class ACT_EditImage extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnTouchListener {

	// Group target read from the intent; sendMessage uses it only when number is empty.
	private GroupConversation groupConversation = null;
	// Intent action; the value "setContent" routes Send to Intent_SetContent instead of sending a
	// message.
	private String mAction = "";
	// The "MessageNumber" extra; when it is non-empty, a one-to-one send takes precedence over the
	// group.
	private String number = "";

    // The running screen, set in onCreate.
    private static ACT_EditImage instance = null;

    // Returns the same object as getRunningInstance, typed as BaseActivity.
    public static BaseActivity getInstance() {
        return getRunningInstance();
    }

    // The running screen; before the first onCreate, an instance built with new.
    public static ACT_EditImage getRunningInstance() {
        if (instance == null)
            instance = new ACT_EditImage();
        return instance;
    }

	// Snapshot of bitmap taken in initDate; Cancel restores it while no tool is open.
	private static Bitmap originalBitmap;
	// The image being edited, replaced by changeMainBitmap and saved on Send. onDestroy nulls it
	// so the next onCreate loads again from the source screens.
	public static Bitmap bitmap = null;

	// Sticker drawables, indexed by list position: clicking item 0 in hListView adds the first
	// icon. The same array feeds the adapter, so the order of the list and this array must match.
	private int[] pics = new int[] {

			R.drawable.icon_1_express, R.drawable.icon_2_express, R.drawable.icon_3_express,

			R.drawable.icon_4_express, R.drawable.icon_5_express, R.drawable.icon_6_express,

			R.drawable.icon_7_express, R.drawable.icon_8_express, R.drawable.icon_9_express,

			R.drawable.icon_10_express, R.drawable.icon_11_express, R.drawable.icon_12_express,

			R.drawable.icon_13_express, R.drawable.icon_14_express, R.drawable.icon_15_express,

			};

	// ARGB values with full alpha, shared by text colour and paint colour buttons.
	public static int redColor = 0xffff0000;
	public static int greenColor = 0xff00ff00;
	public static int blueColor = 0xff0000ff;
	// Empty titles passed to the sticker adapter alongside pics.
	private String[] titles = new String[0];

	public static InputMethodManager mSoftKeyboard = null;
	
	public static Activity activity;
	public static String type = "";

	// main
	public static ImageViewTouch main_image;

	// crop
	public static CropView mCropPanel;
	public Button mBtnCut;
	public Button mBtnExpression;
	public Button mBtnMosaic;
	public ImageView imgBtnCut, imgBtnExpression, imgBtnGraffiti, imgBtnMosaic, imgBtnWord;
	public Button mBtnWord;
	public Button mBtnGraffiti;
	public static RelativeLayout ToolsLayout;
	public Button mBtnOut;
	public Button mBtnSure;
	public Button mBtnCancel;
	public static StickerView mStickerView;
	public static LinearLayout stickersLayout;

	// mosaic
	public static MosaicView mMosaicPanel;

	// add text
	public static TextStickerView mTextStickerView;
	public static RelativeLayout textLayout;
	public static EditText mTextInput;

	// paint
	public static RelativeLayout paintLayout;
	public static CustomPaintView mPaintView;

	// main
	public Button mBtnBack;
	public Button mBtnSend;

	public Button mBtnRed;
	public Button mBtnGreen;
	public Button mBtnBlue;

	public Button mPBtnRed;
	public Button mPBtnGreen;
	public Button mPBtnBlue;
	public static ImageView mCurrentColor;
	public static ImageView mRubber;

	private HorizontalListView hListView;
	private HorizontalListViewAdapter hListViewAdapter;

	// Whether the paint tool erases; updateEraserView mirrors it to mPaintView and the rubber
	// icon.
	public boolean isEraser = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initControl looks up views, initDate must fill bitmap
		// before initView shows it, and listeners need the views found first.
		setContentView(R.layout.edit_img_xml);
		activity = this;
		instance = this;
		initDate();
		initControl();
		initListener();
		initView();

	}

	// Keeps a bitmap left over in the static field, otherwise takes one from PhotographActivity
	// (which field depends on CameraContainer.isBeauty), then from PickBigImagesActivity. With
	// none, it shows a toast and finishes.
	private void initDate() {
		if (bitmap == null) {
			if (CameraContainer.isBeauty) {
				bitmap = PhotographActivity.mBitmap;
			} else {
				bitmap = PhotographActivity.mBeautyBitmap;
			}
		}
		if (bitmap == null)
			bitmap = PickBigImagesActivity.mBitmap;

		if (bitmap == null) {
			Toast("图片已损坏");
			finish();
		}
		mAction = getIntent().getAction();
		number = getIntent().getStringExtra("MessageNumber");
		groupConversation = (GroupConversation) getIntent().getSerializableExtra("GroupConversation");

		// Kept in a static field so other classes can show or hide the keyboard.
		mSoftKeyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Same object as bitmap at this point, so Cancel can return to it after edits replace
		// bitmap.
		originalBitmap = bitmap;
	}

	protected void onResume() {
		super.onResume();
	};

	@Override
	protected void onDestroy() {
		// Clears the shared state so a later editor session does not reuse this image or tool
		// mode.
		super.onDestroy();
		if (bitmap != null)
			bitmap = null;
		mSoftKeyboard = null;
		activity = null;
		type = "";
	}

	// Any message shows a toast; changeMainBitmap posts one when cropping produces no bitmap.
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			Toast("图片过小，请换一张裁剪");
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Discards the open tool's work; when type matches none of the five tools, nothing
		// happens.
		case R.id.mBtnOut:
			if ("crop".equals(type))
				OperationManager.getInstance().backToCrop();
			else if ("sticker".equals(type))
				OperationManager.getInstance().backToSticker();
			else if ("mosaic".equals(type))
				OperationManager.getInstance().backToMosaic();
			else if ("addtext".equals(type))
				OperationManager.getInstance().backToAddText();
			else if ("paint".equals(type))
				OperationManager.getInstance().backToPaint();
			break;
		// Commits the open tool's work through OperationManager, chosen by the same type strings
		// as Out.
		case R.id.mBtnSure:
			if ("crop".equals(type))
				OperationManager.getInstance().applyCropImage();
			else if ("sticker".equals(type))
				OperationManager.getInstance().applyStickerImage();
			else if ("mosaic".equals(type))
				OperationManager.getInstance().applyMosaicImage();
			else if ("addtext".equals(type))
				OperationManager.getInstance().applyAddTextImage();
			else if ("paint".equals(type))
				OperationManager.getInstance().applyPaintImage();
			break;
		case R.id.mBtnBack:
			finish();
			break;
		case R.id.mBtnCancel:
			// Restores the starting image only when no tool is open.
			if ("".equals(type)) {
				changeMainBitmap(originalBitmap);
			}
			break;

		case R.id.mBtnSend:
			// SavePhoto's path may be null; both branches below deal with that.
			if ("".equals(type)) {
				String imageFile = ImageUtils.SavePhoto(bitmap);
				if ("setContent".equals(mAction))
					Intent_SetContent(imageFile);
				else
					sendMessage(imageFile);
			} else
				Toast("请完成图片编辑");
			break;

		// Text colour buttons only recolour the text sticker and do not touch the paint state.
		case R.id.mBtnRed:
			mTextStickerView.setTextColor(redColor);
			break;
		case R.id.mBtnGreen:
			mTextStickerView.setTextColor(greenColor);
			break;
		case R.id.mBtnBlue:
			mTextStickerView.setTextColor(blueColor);
			break;
		case R.id.mPBtnRed:
			// Each paint colour shows its indicator, sets the brush colour and leaves eraser mode,
			// so picking a colour always returns to drawing.
			mCurrentColor.setBackgroundResource(R.drawable.red_circle_btn);
			mPaintView.setColor(redColor);
			isEraser = false;
			updateEraserView();
			break;
		case R.id.mPBtnGreen:
			mCurrentColor.setBackgroundResource(R.drawable.green_circle_btn);
			mPaintView.setColor(greenColor);
			isEraser = false;
			updateEraserView();
			break;
		case R.id.mPBtnBlue:
			mCurrentColor.setBackgroundResource(R.drawable.blue_circle_btn);
			mPaintView.setColor(blueColor);
			isEraser = false;
			updateEraserView();
			break;
		case R.id.mRubber:
			// Flips between drawing and erasing.
			toggleEraserView();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		// main
		case R.id.mBtnCut:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				imgBtnCut.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.n_beauty_clipselectl));
			} break;
			case MotionEvent.ACTION_UP: {
				imgBtnCut.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.n_beauty_clipnormal));
				OperationManager.getInstance().onShowCrop();
			} break;
			default:
				break;
			}
			break;
		case R.id.mBtnExpression:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				imgBtnExpression.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.n_beauty_imageselect));
			}break;
			case MotionEvent.ACTION_UP: {
				imgBtnExpression.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.n_beauty_imagenormal));
				OperationManager.getInstance().onShowSticker();
			} break;
			default:
				break;
			}
			break; 
		case R.id.mBtnMosaic:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				imgBtnMosaic.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.n_beauty_masicselect));
			}break;
			case MotionEvent.ACTION_UP: {
				imgBtnMosaic.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.n_beauty_masicnormal));
				OperationManager.getInstance().onShowMosaic();
			} break;
			default:
				break;
			}
			break;
		case R.id.mBtnWord:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				imgBtnWord.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.n_beauty_textnselect));
			} break;
			case MotionEvent.ACTION_UP: {
				imgBtnWord.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.n_beauty_textnormal));
				OperationManager.getInstance().onShowAddText();
			} break;
			default:
				break;
			}
			break;
		case R.id.mBtnGraffiti:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:{
				imgBtnGraffiti.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.n_beauty_scrawselect));
			} break;
			case MotionEvent.ACTION_UP: {
				imgBtnGraffiti.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.n_beauty_scrawnormal));
				OperationManager.getInstance().onShowPaint();
			} break;
			
			default:
				break;
			}
			break;
			

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return false;
	}

	// Static view fields are reassigned here on each onCreate, so they always point at the current
	// screen's views.
	private void initControl() {
		// main
		mBtnBack = (Button) findViewById(R.id.mBtnBack);
		mBtnCancel = (Button) findViewById(R.id.mBtnCancel);
		mBtnSend = (Button) findViewById(R.id.mBtnSend);
		main_image = (ImageViewTouch) findViewById(R.id.main_image);
		// crop
		mCropPanel = (CropView) findViewById(R.id.crop_panel);
		mBtnCut = (Button) findViewById(R.id.mBtnCut);
		mBtnExpression = (Button) findViewById(R.id.mBtnExpression);
		mBtnMosaic = (Button) findViewById(R.id.mBtnMosaic);
		mBtnWord = (Button) findViewById(R.id.mBtnWord);
		mBtnGraffiti = (Button) findViewById(R.id.mBtnGraffiti);
		ToolsLayout = (RelativeLayout) findViewById(R.id.ToolsLayout);
		mBtnOut = (Button) findViewById(R.id.mBtnOut);
		mBtnSure = (Button) findViewById(R.id.mBtnSure);

		mStickerView = (StickerView) findViewById(R.id.sticker_panel);
		stickersLayout = (LinearLayout) findViewById(R.id.stickersLayout);

		// mosaic
		mMosaicPanel = (MosaicView) findViewById(R.id.mosaic_panel);

		// add text
		mTextStickerView = (TextStickerView) findViewById(R.id.text_sticker_panel);
		textLayout = (RelativeLayout) findViewById(R.id.textLayout);
		mTextInput = (EditText) findViewById(R.id.mTextInput);
		mBtnRed = (Button) findViewById(R.id.mBtnRed);
		mBtnGreen = (Button) findViewById(R.id.mBtnGreen);
		mBtnBlue = (Button) findViewById(R.id.mBtnBlue);

		// paint
		paintLayout = (RelativeLayout) findViewById(R.id.paintLayout);
		mPaintView = (CustomPaintView) findViewById(R.id.custom_paint_view);
		mPBtnRed = (Button) findViewById(R.id.mPBtnRed);
		mPBtnGreen = (Button) findViewById(R.id.mPBtnGreen);
		mPBtnBlue = (Button) findViewById(R.id.mPBtnBlue);
		mCurrentColor = (ImageView) findViewById(R.id.mCurrentColor);
		mRubber = (ImageView) findViewById(R.id.mRubber);
		
		imgBtnCut = (ImageView) findViewById(R.id.imgBtnCut);
		imgBtnExpression = (ImageView) findViewById(R.id.imgBtnExpression);
		imgBtnMosaic = (ImageView) findViewById(R.id.imgBtnMosaic);
		imgBtnWord = (ImageView) findViewById(R.id.imgBtnWord);
		imgBtnGraffiti = (ImageView) findViewById(R.id.imgBtnGraffiti);

		hListView = (HorizontalListView) findViewById(R.id.horizon_listview);
	}

	private void initListener() {
		// main
		mBtnBack.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mBtnCut.setOnTouchListener(this);
		mBtnExpression.setOnTouchListener(this);
		mBtnMosaic.setOnTouchListener(this);
		mBtnWord.setOnTouchListener(this);
		mBtnGraffiti.setOnTouchListener(this);

		mBtnOut.setOnClickListener(this);
		mBtnSure.setOnClickListener(this);

		mBtnRed.setOnClickListener(this);
		mBtnGreen.setOnClickListener(this);
		mBtnBlue.setOnClickListener(this);

		// Text changes reach afterTextChanged, which updates the text sticker live.
		mTextInput.addTextChangedListener(this);
		mPBtnRed.setOnClickListener(this);
		mPBtnGreen.setOnClickListener(this);
		mPBtnBlue.setOnClickListener(this);
		mRubber.setOnClickListener(this);

		// Focus on the text input shows the soft keyboard and losing focus hides it, both via
		// OperationManager.
		mTextInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					OperationManager.getInstance().showSoftInput();
				} else {
					OperationManager.getInstance().hideSoftInput();
				}
			}
		});

		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Decodes the drawable at the clicked position. Setting type to "sticker" makes
				// Out and Sure act on the sticker tool.
				android.graphics.Bitmap addBit = BitmapFactory.decodeResource(getResources(), pics[position]);
				mStickerView.addBitImage(addBit);
				type = "sticker";
			}
		});
	}

	// Runs only with a bitmap and usable external storage. The list holds the saved path, and is
	// empty when saving failed.
	private void Intent_SetContent(String imageFile) {
		if (bitmap != null) {
			ArrayList<String> contentList = new ArrayList<String>();
			if (imageFile != null)
				contentList.add(imageFile);
			// Both storage checks must pass before the list is checked; a failed check shows a
			// storage toast.
			if (SDCardUtils.isExternalStorageAvailable() && SDCardUtils.isExternalStorage(ACT_EditImage.this)) {
				if (contentList != null && !contentList.isEmpty()) {
					Intent in = new Intent(ACT_EditImage.this, SetContentActivity.class);
					// The whole list travels under "SendContent".
					in.putExtra("SendContent", contentList);
					startActivity(in);
				} else
					Toast("未找到发送内容");
			} else {
				Toast("储存卡空间不足");
			}
		}
	}

	// A null input only produces a toast while cropping and otherwise leaves everything unchanged.
	// A non-null input becomes the current bitmap and is shown fitted to the screen.
	public void changeMainBitmap(Bitmap newBit) {
		if (newBit == null) {
			if ("crop".equals(type))
				handler.sendEmptyMessage(0);
		} else {
			if (bitmap != null)
				bitmap = null;
			bitmap = newBit;
			main_image.setImageBitmap(bitmap);
			main_image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		}
	}

	private void sendMessage(String imageFile) {
		// A null path shows a toast and keeps this screen open.
		if (imageFile != null) {
			// A number is preferred over a group; with neither, no message is sent but the screens
			// below still close.
			if (!StringUtils.isEmpty(number)) {
				SendMessageManager.sendImageMessage(ACT_EditImage.this, imageFile, number);
			} else if (groupConversation != null) {
				SendMessageManager.sendImageToGroup(ACT_EditImage.this, imageFile, groupConversation);
			}
			// Closes the photo, big-image picker and pick-or-take screens through their static
			// references, then this one, so the user returns past the whole capture flow.
			if (PhotographActivity.activity != null)
				PhotographActivity.activity.finish();
			if (PickBigImagesActivity.PBactivity != null)
				PickBigImagesActivity.PBactivity.finish();
			if (PickOrTakeImageActivity.PTactivity != null)
				PickOrTakeImageActivity.PTactivity.finish();
			finish();
		} else
			Toast("发送路径为空");
	}

	private void initView() {
		// Shows the bitmap chosen in initDate, fitted to the screen.
		main_image.setImageBitmap(bitmap);
		main_image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

		// The adapter gets the application context together with titles and pics, so its items
		// line up with the pics used on click.
		hListViewAdapter = new HorizontalListViewAdapter(this.getApplicationContext(), titles, pics);
		hListView.setAdapter(hListViewAdapter);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is trimmed, so "  hi " shows as "hi" on the sticker.
		String text = s.toString().trim();
		mTextStickerView.setText(text);
	}

	private void toggleEraserView() {
		isEraser = !isEraser;
		updateEraserView();
	}

	// Keeps the rubber icon and the paint view's eraser flag in step; colour buttons call it after
	// clearing isEraser.
	public void updateEraserView() {
		mRubber.setImageResource(isEraser ? R.drawable.eraser_seleced : R.drawable.eraser_normal);
		mPaintView.setEraser(isEraser);
	}
}
