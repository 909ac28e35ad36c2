/*
 * Builds a combined group avatar bitmap. getBitmapEntitys reads slot positions and sizes for the
 * member count (1 to 4) from the raw data properties resource. getHeadImage fills each slot with a
 * square thumbnail of that member's contact photo, or of home_group_icon when there is none, and
 * BitmapUtils.getCombineBitmaps merges them into one image.
 */
package com.org.wohome.library.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.org.wohome.main.R;
import com.org.wohome.view.GroupHead.BitmapBean;
import com.org.wohome.view.GroupHead.BitmapUtils;
import com.org.wohome.view.GroupHead.PropertiesUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupUtils {

	public static Bitmap getHeadImage(Context context, List<String> namelist) {

		// An empty list returns null; the list is dereferenced here before the later null check.
		if (namelist.size() <= 0) {
			return null;
		}
		Bitmap bitmap = null;
		List<BitmapBean> listbitmap = new ArrayList<BitmapBean>();
		// More than four names are capped at four slots, so only the first four names are drawn.
		if (namelist.size() > 4)
			listbitmap = getBitmapEntitys(context, 4);
		else if (namelist.size() >= 1) {
			listbitmap = getBitmapEntitys(context, namelist.size());
		} else {
			listbitmap = getBitmapEntitys(context, 1);
		}
		if (listbitmap == null || listbitmap.size() <= 0) {
			return null;
		}

		Bitmap mBitmapAll[] = new Bitmap[listbitmap.size()];

		// 判断是否至少一张
		if (listbitmap.size() >= 1) {
			for (int i = 0; i < listbitmap.size(); i++) {
				Bitmap mbitmap = null;
				Phone myHeadPhone = null;
				if (namelist != null) {
					// The looked-up Phone is used directly to fetch its photo.
					myHeadPhone = ContactApi.getPhone(namelist.get(i));
					mbitmap = myHeadPhone.getPhoto(context);
				}
				if (mbitmap != null) {// 如果联系人头像存在则使用
					// Every thumbnail is cropped square to the width of the first slot, so each
					// slot's height and its own width are not used here.
					mBitmapAll[i] = ThumbnailUtils.extractThumbnail(mbitmap, (int) listbitmap.get(0).getWidth(),
							(int) listbitmap.get(0).getWidth());
				} else {
					Bitmap bitmap_transit = BitmapUtils.getScaleBitmap(context.getResources(),
							R.drawable.home_group_icon);
					mBitmapAll[i] = ThumbnailUtils.extractThumbnail(bitmap_transit, (int) listbitmap.get(0).getWidth(),
							(int) listbitmap.get(0).getWidth());

				}
			}

			if (listbitmap != null && mBitmapAll != null) {
				bitmap = BitmapUtils.getCombineBitmaps(listbitmap, mBitmapAll);
			}

		}

		return bitmap;
	}

	/**
	 * Reads the properties value whose key is the count, for example "2". It expects
	 * semicolon-separated slots of four comma-separated floats x,y,width,height.
	 * "0,0,50,50;50,0,50,50" gives two beans.
	 */
	private static List<BitmapBean> getBitmapEntitys(Context context, int count) {
		List<BitmapBean> mList = new ArrayList<BitmapBean>();
		String name = String.valueOf(count);
		String data = PropertiesUtil.readData(context, name, R.raw.data);
		String[] nums = data.split(";");
		BitmapBean entity = null;
		for (String num : nums) {
			String[] arrs = num.split(",");
			entity = null;
			// Each pass builds an identical bean from fields 0 to 3, and the last one is added. A
			// slot with fewer than four fields throws ArrayIndexOutOfBoundsException.
			for (int j = 0; j < arrs.length; j++) {
				entity = new BitmapBean();
				entity.setX(Float.valueOf(arrs[0]));
				entity.setY(Float.valueOf(arrs[1]));
				entity.setWidth(Float.valueOf(arrs[2]));
				entity.setHeight(Float.valueOf(arrs[3]));
			}
			mList.add(entity);
		}
		return mList;
	}
}
