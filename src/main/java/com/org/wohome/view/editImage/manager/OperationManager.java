/*
 * Runs the mode switches of the image-editing screen: crop, sticker, mosaic, addtext and paint.
 * For each mode, onShowX sets ACT_EditImage.type and shows that mode's panel together with
 * ToolsLayout. backToX sets type back to "", hides the panel and resets its state. applyX produces
 * a new bitmap, hands it to the activity's changeMainBitmap and then calls backToX. All of the
 * view state lives in static fields of ACT_EditImage, and the single shared instance is bound to
 * whichever ACT_EditImage is running.
 */
package com.org.wohome.view.editImage.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.org.wohome.activity.message.ACT_EditImage;
import com.org.wohome.main.R;
import com.org.wohome.view.editImage.utils.Matrix3;
import com.org.wohome.view.editImage.utils.StickerItem;
import com.org.wohome.view.editImage.utils.StickerTask;

import java.util.LinkedHashMap;

public class OperationManager {
    private static OperationManager instance;
    private ACT_EditImage activity;

    public OperationManager() {
        // The activity is captured when the singleton is built, again for each new edit screen.
        activity = ACT_EditImage.getRunningInstance();
    }

    /**
     * Makes a new instance whenever the running activity differs from the one captured, so that
     * the task callbacks reach the current screen; if an exception is thrown, it prints the trace
     * and returns null.
     */
    public static OperationManager getInstance() {
        try {
            if (instance == null || instance.activity != ACT_EditImage.getRunningInstance()) {
                instance = new OperationManager();
            }
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    // crop
    public void onShowCrop() {
        ACT_EditImage.type = "crop";
        ACT_EditImage.mCropPanel.setVisibility(View.VISIBLE);
        ACT_EditImage.ToolsLayout.setVisibility(View.VISIBLE);
        // Scaling is turned off so the view keeps its current transform, and the crop rectangle
        // starts as the bitmap's on-screen bounds.
        ACT_EditImage.main_image.setScaleEnabled(false);
        RectF r = ACT_EditImage.main_image.getBitmapRect();
        ACT_EditImage.mCropPanel.setCropRect(r);
    }

    public void backToCrop() {
        ACT_EditImage.type = "";
        ACT_EditImage.mCropPanel.setVisibility(View.GONE);
        ACT_EditImage.ToolsLayout.setVisibility(View.GONE);
        ACT_EditImage.main_image.setScaleEnabled(true);
        ACT_EditImage.mCropPanel.setRatioCropRect(ACT_EditImage.main_image.getBitmapRect(), -1);

    }

    /**
     * The crop runs off the UI thread on ACT_EditImage.bitmap, and the result comes back through
     * onPostExecute.
     */
    public void applyCropImage() {
        CropImageTask task = new CropImageTask();
        task.execute(ACT_EditImage.bitmap);
    }

    class CropImageTask extends AsyncTask<Bitmap, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap cropBitmap = null;
            if (params != null) {
                RectF BoundBox = ACT_EditImage.mCropPanel.getCropRect();
                Matrix touchMatrix = ACT_EditImage.main_image.getImageViewMatrix();

                // map the crop rect from view coordinates back into bitmap coordinates
                float[] data = new float[9];
                touchMatrix.getValues(data);
                Matrix3 cal = new Matrix3(data);
                Matrix3 inverseMatrix = cal.inverseMatrix();
                Matrix m = new Matrix();
                m.setValues(inverseMatrix.getValues());

                m.mapRect(BoundBox);
                // When either side of the mapped rectangle is under 50 bitmap pixels, the result
                // is null and no crop is made.
                if (BoundBox.width() < 50 || BoundBox.height() < 50) {
                    return cropBitmap;
                }

                // The float bounds are truncated to int, so a left edge of 100.9 starts the crop
                // at pixel 100.
                cropBitmap =
                        Bitmap.createBitmap(params[0], (int) BoundBox.left, (int) BoundBox.top,
                                (int) BoundBox.width(), (int) BoundBox.height());
            }
            return cropBitmap;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The result goes to changeMainBitmap even when it is null, but crop mode is left only
            // after a successful crop, which first resets the crop rectangle to the new bitmap's
            // bounds.
            activity.changeMainBitmap(result);
            if (result != null) {
                ACT_EditImage.mCropPanel.setCropRect((ACT_EditImage.main_image.getBitmapRect()));
                backToCrop();
            }
        }

    }

    // sticker
    public void onShowSticker() {
        ACT_EditImage.type = "sticker";
        ACT_EditImage.stickersLayout.setVisibility(View.VISIBLE);
        ACT_EditImage.mStickerView.setVisibility(View.VISIBLE);
        ACT_EditImage.ToolsLayout.setVisibility(View.VISIBLE);
        ACT_EditImage.main_image.setScaleEnabled(false);
    }

    public void backToSticker() {
        ACT_EditImage.type = "";
        ACT_EditImage.stickersLayout.setVisibility(View.GONE);
        ACT_EditImage.mStickerView.setVisibility(View.GONE);
        ACT_EditImage.ToolsLayout.setVisibility(View.GONE);
        ACT_EditImage.main_image.setScaleEnabled(true);
        // Any placed stickers are discarded, so leaving without apply loses them.
        ACT_EditImage.mStickerView.clear();
    }

    private SaveStickersTask mSaveStickersTask;

    public void applyStickerImage() {

        // An earlier save that has not been cancelled gets cancel(true) before a new task starts
        // on the current main bitmap.
        if (mSaveStickersTask != null && !mSaveStickersTask.isCancelled()) {
            mSaveStickersTask.cancel(true);
        }

        mSaveStickersTask = new SaveStickersTask(activity);
        mSaveStickersTask.execute(ACT_EditImage.bitmap);
    }

    private final class SaveStickersTask extends StickerTask {

        public SaveStickersTask(ACT_EditImage activity) {
            super(activity);
        }

        @Override
        public void handleImage(Canvas canvas, Matrix m) {
            LinkedHashMap<Integer, StickerItem> addItems = ACT_EditImage.mStickerView.getBank();
            // The bank is a LinkedHashMap, so stickers are drawn in insertion order and later ones
            // land on top.
            for (Integer id : addItems.keySet()) {
                StickerItem item = addItems.get(id);
                // postConcat adds m after the sticker's own transform and changes the item's
                // matrix in place, and the bank is cleared once the result arrives.
                item.matrix.postConcat(m); // 乘上矩阵(production)
                canvas.drawBitmap(item.bitmap, item.matrix, null);
            }
        }

        @Override
        public void onPostResult(Bitmap result) {
            ACT_EditImage.mStickerView.clear();
            activity.changeMainBitmap(result);
            backToSticker();// 返回主菜单
        }

    }

    // mosaic
    public void onShowMosaic() {
        ACT_EditImage.type = "mosaic";
        ACT_EditImage.mMosaicPanel.setVisibility(View.VISIBLE);
        ACT_EditImage.ToolsLayout.setVisibility(View.VISIBLE);
        // The panel is given the current main bitmap to draw its mosaic onto.
        ACT_EditImage.mMosaicPanel.setBitmap(ACT_EditImage.bitmap);
    }

    public void backToMosaic() {
        ACT_EditImage.type = "";
        ACT_EditImage.mMosaicPanel.setVisibility(View.GONE);
        ACT_EditImage.ToolsLayout.setVisibility(View.GONE);
        ACT_EditImage.mMosaicPanel.clear();
        ACT_EditImage.mMosaicPanel.setErase(false);
    }

    /**
     * The mosaic is applied synchronously: the panel's bitmap, as edited, becomes the main bitmap,
     * and the panel is cleared and set back to non-erase mode.
     */
    public void applyMosaicImage() {
        if (ACT_EditImage.mMosaicPanel != null) {
            Bitmap newbit = ACT_EditImage.mMosaicPanel.getmBitmap();
            activity.changeMainBitmap(newbit);
            backToMosaic();
        }
    }

    // addtext
    private SaveTextStickerTask mSaveTextStickerTask;

    public void onShowAddText() {
        ACT_EditImage.type = "addtext";
        ACT_EditImage.mTextStickerView.setVisibility(View.VISIBLE);
        ACT_EditImage.ToolsLayout.setVisibility(View.VISIBLE);
        ACT_EditImage.textLayout.setVisibility(View.VISIBLE);

        // Each time text mode opens, the text color goes back to red and the sticker view is bound
        // to the shared text input.
        ACT_EditImage.mTextStickerView.setTextColor(ACT_EditImage.redColor);// 初始颜色为红色
        ACT_EditImage.mTextStickerView.setEditText(ACT_EditImage.mTextInput);
        ACT_EditImage.mTextInput.setFocusable(true);
        ACT_EditImage.mTextInput.setFocusableInTouchMode(true);
    }

    public void backToAddText() {
        ACT_EditImage.type = "";
        // The keyboard is hidden while the text input is still attached, since its window token is
        // what hideSoftInputFromWindow needs.
        hideSoftInput();
        ACT_EditImage.mTextStickerView.setVisibility(View.GONE);
        ACT_EditImage.ToolsLayout.setVisibility(View.GONE);
        ACT_EditImage.textLayout.setVisibility(View.GONE);
        ACT_EditImage.mTextStickerView.clearTextContent();
        ACT_EditImage.mTextInput.setFocusable(false);
    }

    public void applyAddTextImage() {
        if (mSaveTextStickerTask != null && !mSaveTextStickerTask.isCancelled()) {
            mSaveTextStickerTask.cancel(true);
        }

        mSaveTextStickerTask = new SaveTextStickerTask(activity);
        mSaveTextStickerTask.execute(ACT_EditImage.bitmap);
    }

    private final class SaveTextStickerTask extends StickerTask {
        public SaveTextStickerTask(ACT_EditImage activity) {
            super(activity);
        }

        @Override
        public void handleImage(Canvas canvas, Matrix m) {
            // Only the translation and scale entries of m are used, so any skew or rotation in m
            // is ignored, and the translations are truncated to int, e.g. 12.7 becomes 12.
            float[] f = new float[9];
            m.getValues(f);
            int dx = (int) f[Matrix.MTRANS_X];
            int dy = (int) f[Matrix.MTRANS_Y];
            float scale_x = f[Matrix.MSCALE_X];
            float scale_y = f[Matrix.MSCALE_Y];

            // save and restore keep the translate and scale from reaching anything drawn on the
            // canvas afterwards.
            canvas.save();
            canvas.translate(dx, dy);
            canvas.scale(scale_x, scale_y);
            // The text is drawn with the sticker view's own position, scale and rotation, applied
            // on top of the scaled canvas.
            ACT_EditImage.mTextStickerView.drawText(canvas, ACT_EditImage.mTextStickerView.layout_x,
                    ACT_EditImage.mTextStickerView.layout_y, ACT_EditImage.mTextStickerView.mScale,
                    ACT_EditImage.mTextStickerView.mRotateAngle);
            canvas.restore();
        }


        @Override
        public void onPostResult(Bitmap result) {
            ACT_EditImage.mTextStickerView.clearTextContent();
            ACT_EditImage.mTextStickerView.resetView();
            activity.changeMainBitmap(result);
            backToAddText();
        }
    }

    public void showSoftInput() {
        // The keyboard is toggled only when the input method manager reports it is not active, so
        // a second call does not hide it again.
        if (!ACT_EditImage.mSoftKeyboard.isActive()) {
            ACT_EditImage.mSoftKeyboard.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void hideSoftInput() {
        if (activity != null) {
            ACT_EditImage.mSoftKeyboard.hideSoftInputFromWindow(ACT_EditImage.mTextInput.getWindowToken(), 0);
        }

    }

    // paint
    public void onShowPaint() {
        ACT_EditImage.type = "paint";
        ACT_EditImage.mPaintView.setVisibility(View.VISIBLE);
        ACT_EditImage.ToolsLayout.setVisibility(View.VISIBLE);
        ACT_EditImage.paintLayout.setVisibility(View.VISIBLE);
        ACT_EditImage.mCurrentColor.setBackgroundResource(R.drawable.red_circle_btn);
        // On entry, paint mode always starts with a red brush of width 16 and with the eraser
        // turned off.
        updatePaintView();
    }

    private void updatePaintView() {
        activity.isEraser = false;
        activity.updateEraserView();
        ACT_EditImage.mPaintView.setColor(ACT_EditImage.redColor);
        ACT_EditImage.mPaintView.setWidth(16);
    }

    public void backToPaint() {
        ACT_EditImage.type = "";
        ACT_EditImage.mPaintView.setVisibility(View.GONE);
        ACT_EditImage.ToolsLayout.setVisibility(View.GONE);
        ACT_EditImage.paintLayout.setVisibility(View.GONE);
        ACT_EditImage.mPaintView.reset();
    }

    private SavePaintTask mSavePaintTask;

    public void applyPaintImage() {
        if (mSavePaintTask != null && !mSavePaintTask.isCancelled()) {
            mSavePaintTask.cancel(true);
        }

        mSavePaintTask = new SavePaintTask(activity);
        mSavePaintTask.execute(ACT_EditImage.bitmap);
    }

    private final class SavePaintTask extends StickerTask {

        public SavePaintTask(ACT_EditImage activity) {
            super(activity);
        }

        @Override
        public void handleImage(Canvas canvas, Matrix m) {
            float[] f = new float[9];
            m.getValues(f);
            int dx = (int) f[Matrix.MTRANS_X];
            int dy = (int) f[Matrix.MTRANS_Y];
            float scale_x = f[Matrix.MSCALE_X];
            float scale_y = f[Matrix.MSCALE_Y];

            canvas.save();
            canvas.translate(dx, dy);
            canvas.scale(scale_x, scale_y);
            // The painted layer is drawn at the canvas origin after the translate and scale; when
            // the paint view has no bitmap, nothing is drawn and the result comes from the base
            // image alone.
            if (ACT_EditImage.mPaintView.getPaintBit() != null) {
                canvas.drawBitmap(ACT_EditImage.mPaintView.getPaintBit(), 0, 0, null);
            }
            canvas.restore();
        }

        @Override
        public void onPostResult(Bitmap result) {
            // The paint view is reset before the new bitmap is installed, and backToPaint then
            // hides the panels and resets it once more.
            ACT_EditImage.mPaintView.reset();
            activity.changeMainBitmap(result);
            backToPaint();// 返回主菜单
        }

    }

}
