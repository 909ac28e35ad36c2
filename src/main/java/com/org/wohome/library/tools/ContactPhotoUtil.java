/*
 * Maps each contact's photo field to one of the default avatar drawables in the default_photos_ids
 * typed array. setRandomPortrait stores a random index as a string, and getContactPortrait turns
 * that string back into a drawable id, falling back to default_photo_1. The two setGroupPhoto
 * overloads show up to four (grid children) or three (image list) contact avatars and make the
 * remaining views INVISIBLE, so the layout keeps their space.
 */
package com.org.wohome.library.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.main.MyApplication;
import com.org.wohome.main.R;

import java.util.List;

public class ContactPhotoUtil {

    /**
     * 随机生成手机头像
     * 
     * @return
     */
    public static String setRandomPortrait() {
        TypedArray arryimage = MyApplication.getAppContext().getResources()
                .obtainTypedArray(R.array.default_photos_ids);
        // Math.random() is in [0,1), so the index ranges from 0 to length-1; a length of 8 gives 0
        // to 7.
        int index = (int) (Math.random() * arryimage.length());
        // The TypedArray is recycled right after its length is read; only the index number is
        // returned.
        arryimage.recycle();
        return String.valueOf(index);
    }

    /**
     * 传入图片id 显示头像
     * 
     * @param photo
     * @return
     */
    public static int getContactPortrait(String photo) {
        int Resources_default_photo = R.drawable.default_photo_1;
        // Only one-character strings are looked up, so indexes 0 to 9 round-trip. A value such as
        // "12" keeps the default.
        if (!StringUtils.isEmpty(photo) && photo.length() <= 1) {
            int index = StringUtils.parseInt(photo);
            TypedArray arryimage = MyApplication.getAppContext().getResources()
                    .obtainTypedArray(R.array.default_photos_ids);
            // An index at or beyond the array length keeps default_photo_1.
            if (arryimage.length() > index) {
                Resources_default_photo = arryimage.getResourceId(index,
                        R.drawable.default_photo_1);
                arryimage.recycle();
            }
        }
        return Resources_default_photo;
    }

    /**
     * 组合群头像
     * 
     * @param mContext
     * @param contactData
     * @param ContactPhotoNames
     * @param layout
     *            最多4张
     */
    public static void setGroupPhoto(Context mContext,
            List<Contactcontact> contactData, List<ImageView> ContactPhotoNames, GridLayout layout) {
        // A null contact list leaves every view exactly as it was.
        if (contactData != null) {
            int GroupSize = 0;
            if ((contactData.size()) > 4) {
                GroupSize = 4;
            } else {
                GroupSize = contactData.size();
            }
            // The loop runs over all children of the grid, not over the contacts. With 2 contacts
            // and 4 children, children 0 and 1 show avatars and 2 and 3 become INVISIBLE. Each
            // visible child must be an ImageView for the cast below.
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (i < GroupSize) {
                    layout.getChildAt(i).setVisibility(View.VISIBLE);
                    String photo;
                    // A contact with no photo value gets "0", the first default avatar.
                    if (StringUtils.isEmpty(contactData.get(i).getPhoto())) {
                        photo = "0";
                    } else {
                        photo = contactData.get(i).getPhoto();
                    }
                    ((ImageView) layout.getChildAt(i)).setBackgroundResource(getContactPortrait(photo));
                } else {
                	layout.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 组合群头像
     * 
     * @param mContext
     * @param contactData
     * @param ContactPhotoNames
     *            最多3张
     */
    public static void setGroupPhoto(Context mContext,
            List<Contactcontact> contactData, List<ImageView> ContactPhotoNames) {
        if (contactData != null) {
            int GroupSize = 0;
            if ((contactData.size()) > 3) {
                GroupSize = 3;
            } else {
                GroupSize = contactData.size();
            }
            // The loop runs over the supplied image views. Any view past the first three contacts
            // is hidden, even if there are more contacts.
            for (int i = 0; i < ContactPhotoNames.size(); i++) {
                if (i < GroupSize) {
                    ContactPhotoNames.get(i).setVisibility(View.VISIBLE);
                    String photo;
                    if (StringUtils.isEmpty(contactData.get(i).getPhoto())) {
                        photo = "0";
                    } else {
                        photo = contactData.get(i).getPhoto();
                    }
                    ContactPhotoNames.get(i).setBackgroundResource(getContactPortrait(photo));
                } else {
                    ContactPhotoNames.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
