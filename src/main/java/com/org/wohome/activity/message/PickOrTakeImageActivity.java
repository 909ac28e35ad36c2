/*
 * Lists the device's media-store pictures in a grid and lets the user toggle up to MAX_CHOOSE of
 * them, keeping the chosen paths in click order. Each grid cell decodes a small thumbnail with
 * loadBitmap and greys itself when chosen. refreshChosen updates the button texts and redraws the
 * grid after every change. The title button ends the choice by one of three routes, and preview
 * opens PickBigImagesActivity with the chosen paths and the receiver extras. The static PTactivity
 * lets the send screens finish this screen.
 */
package com.org.wohome.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.SendMessageManager;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选择图片（最多MAX_CHOOSE张）。
 * 以startActivityForResult启动时，选中的图片路径以"SendContent"返回给调用者；
 * 否则有群组或号码时直接发送，没有接收者（或action为"setContent"）时交给SetContentActivity选择联系人。
 * 预览时打开PickBigImagesActivity，在那里可以编辑图片。
 */
public class PickOrTakeImageActivity extends BaseActivity {

	private static final String TAG = "PickOrTakeImageActivity";

	/**
	 * The live screen, so the send screens can finish it. Set in onCreate, cleared in onDestroy.
	 */
	public static Activity PTactivity = null;

	/** 最多选择的图片数 */
	public static final int MAX_CHOOSE = 9;
	/** Thumbnails are decoded to at most this many pixels a side. */
	private static final int THUMBNAIL_SIDE = 200;

	private String mAction = "";
	/**
	 * Read from "Number", unlike the photo screen's "MessageNumber", and forwarded to the preview
	 * screen as "MessageNumber".
	 */
	private String number = "";
	private GroupConversation groupConversation = null;

	private Button btn_right;
	private TextView tv_preview;
	private ImageAdapter adapter;
	/**
	 * Every listed picture in grid order; grid positions index this list directly.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	/**
	 * Paths in the order they were chosen. It is an ArrayList so it can travel as an extra to the
	 * preview, to SetContentActivity or back to the caller.
	 */
	private ArrayList<String> chosenPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_take);
		PTactivity = this;
		mAction = getIntent().getAction();
		number = getIntent().getStringExtra("Number");
		groupConversation = (GroupConversation) getIntent().getSerializableExtra("GroupConversation");
		initTitleBar();
		// initView must run before loadImages and refreshChosen, because both use the adapter and
		// tv_preview that it creates.
		initView();
		loadImages();
		refreshChosen();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (PTactivity == this) {
			PTactivity = null;
		}
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.choose_pic));
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishChoose();
			}
		});
	}

	private void initView() {
		GridView gv_content = (GridView) findViewById(R.id.gv_content);
		adapter = new ImageAdapter(this);
		gv_content.setAdapter(adapter);
		gv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imagePaths.get(position);
				// Clicking a chosen picture removes it. At the limit, with 9 already chosen, a new
				// picture is refused with a message and the choices stay unchanged.
				if (chosenPaths.contains(path)) {
					chosenPaths.remove(path);
				} else if (chosenPaths.size() >= MAX_CHOOSE) {
					Toast(getString(R.string.choose_pic_num_out_of_index, MAX_CHOOSE));
				} else {
					chosenPaths.add(path);
				}
				refreshChosen();
			}
		});

		tv_preview = (TextView) findViewById(R.id.tv_preview);
		tv_preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chosenPaths.isEmpty()) {
					Toast(R.string.not_choose_any_pick);
					return;
				}
				Intent intent = new Intent(PickOrTakeImageActivity.this, PickBigImagesActivity.class);
				intent.setAction(mAction);
				intent.putExtra("Paths", chosenPaths);
				intent.putExtra("MessageNumber", number);
				intent.putExtra("GroupConversation", groupConversation);
				startActivity(intent);
			}
		});
	}

	/**
	 * Every picture in the phone's media store, newest first, that still exists as a file.
	 */
	private void loadImages() {
		imagePaths.clear();
		Cursor cursor = null;
		try {
			// Only the file path column is requested, so getString(0) reads that path.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows whose file no longer exists are skipped.
				if (!TextUtils.isEmpty(path) && new File(path).exists()) {
					imagePaths.add(path);
				}
			}
		} catch (RuntimeException e) {
			// A failed query is logged and leaves the list empty or partly filled, and the finally
			// block still closes the cursor.
			DebugLogs.e(TAG, "loadImages -> " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Runs even after a failure, so the grid always matches the list.
		adapter.notifyDataSetChanged();
	}

	private void refreshChosen() {
		// Example: with 3 chosen, the finish text is formatted with 3 and 9, and the preview text
		// with 3.
		btn_right.setText(getString(R.string.choose_pic_finish_with_num, chosenPaths.size(), MAX_CHOOSE));
		tv_preview.setText(chosenPaths.isEmpty() ? getString(R.string.preview_without_num)
				: getString(R.string.preview_with_num, chosenPaths.size()));
		adapter.notifyDataSetChanged();
	}

	private void finishChoose() {
		if (chosenPaths.isEmpty()) {
			Toast(R.string.not_choose_any_pick);
			return;
		}
		// getCallingActivity is non-null only when this screen was started for a result, and that
		// decides the first route.
		if (getCallingActivity() != null) {
			// The caller sends the pictures itself.
			Intent data = new Intent();
			data.putExtra("SendContent", chosenPaths);
			setResult(RESULT_OK, data);
			finish();
		} else if ("setContent".equals(mAction) || (groupConversation == null && TextUtils.isEmpty(number))) {
			// SetContentActivity picks the receivers and finishes this screen after sending.
			Intent intent = new Intent(this, SetContentActivity.class);
			intent.putExtra("SendContent", chosenPaths);
			startActivity(intent);
		} else {
			// A group takes precedence over a number when both are set.
			if (groupConversation != null) {
				SendMessageManager.sendToGroup(this, chosenPaths, groupConversation);
			} else {
				SendMessageManager.sendMeesage(this, chosenPaths, number);
			}
			finish();
		}
	}

	/**
	 * The picture at path scaled down by powers of two until no side exceeds maxSide; null when it
	 * cannot be read.
	 */
	public static Bitmap loadBitmap(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the picture size, into outWidth and outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: a 4000x3000 picture with maxSide 1280 tests 4000, then 2000, then 1000, so
		// sample becomes 4 and the picture decodes to about 1000x750. An unreadable file reports
		// sizes of -1, so the loop never runs and the second decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
			sample *= 2;
		}
		// New options, so inJustDecodeBounds is off for the real decode.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	class ImageAdapter extends BaseAdapter {
		private Context context;

		ImageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_pic_up_item, parent, false);
				holder = new ViewHolder();
				holder.iv_content = (ImageView) convertView.findViewById(R.id.iv_content);
				holder.v_gray_masking = convertView.findViewById(R.id.v_gray_masking);
				holder.iv_pick_or_not = (ImageView) convertView.findViewById(R.id.iv_pick_or_not);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = imagePaths.get(position);
			// The thumbnail is decoded on every bind, recycled cells included, so scrolling back
			// decodes it again.
			holder.iv_content.setImageBitmap(loadBitmap(path, THUMBNAIL_SIDE));
			// The same check drives both the grey mask and the tick icon, so they always agree.
			boolean chosen = chosenPaths.contains(path);
			holder.v_gray_masking.setVisibility(chosen ? View.VISIBLE : View.GONE);
			holder.iv_pick_or_not.setImageResource(chosen ? R.drawable.n_selectcell_selected
					: R.drawable.n_selectcell_normal);
			return convertView;
		}
	}

	class ViewHolder {
		ImageView iv_content;
		View v_gray_masking;
		ImageView iv_pick_or_not;
	}
}
