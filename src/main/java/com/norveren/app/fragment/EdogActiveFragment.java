/*
 * Shows a dialog with an image whose address is the active_img of the stored EdogConfig. After
 * binding click handlers, onActivityCreated looks that address up in the image loader's disc cache
 * and decodes the file. mBitmap then decides whether the decoded image or a fallback drawable is
 * shown. Tapping the background or the close icon dismisses the dialog.
 */
package com.norveren.app.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cydelor.group.R;

import com.norveren.app.utils.AutopiaPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnovex.net.protocal.model.config.EdogConfig;

import java.io.File;

public class EdogActiveFragment extends DialogFragment implements View.OnClickListener{

	private View mView;
    private Activity parentActivity;
    private View active_btn_close,root_edog_active;
    private ImageView iv_active_pic;
    /**
     * Holds the decoded cached image, or null when the lookup or decode failed.
     */
    private Bitmap mBitmap;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_Frament_scale_style);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(cn.velnovex.edog.R.layout.fragment_edog_active, container, false);
        return mView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
        }
        root_edog_active = mView.findViewById(cn.velnovex.edog.R.id.root_edog_active);
        active_btn_close = mView.findViewById(cn.velnovex.edog.R.id.iv_edog_active_close);
        iv_active_pic = (ImageView)mView.findViewById(cn.velnovex.edog.R.id.iv_edog_active);
        root_edog_active.setOnClickListener(this);
        active_btn_close.setOnClickListener(this);
        iv_active_pic.setOnClickListener(this);
        // 显示缓存图片
        EdogConfig config = AutopiaPreferences.getEdogConfig(parentActivity);
        try {
            // If the lookup or decode throws or gives no bitmap, the catch starts a download with no
            // listener. This showing gets the error image, and later showings can use the cached file.
            File file = ImageLoader.getInstance().getDiscCache().get(config.active_img);
            mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (mBitmap == null) {
                throw new IllegalStateException("no cached image");
            }
        } catch (Exception e) {
            // The download keeps its result on disc and in memory, decoded as RGB_565 at two bytes
            // per pixel, so the disc cache lookup above can find it next time.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
            ImageLoader.getInstance().loadImage(config.active_img, options, null);
        }
        
        // decodeFile returns null for a file it cannot decode. That case shows the error image
        // after starting a download.
        if (mBitmap != null) {
            iv_active_pic.setImageBitmap(mBitmap);
        } else {
            iv_active_pic.setImageResource(R.drawable.bg_edog_active_err);
        }
    }
    
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Only the background and the close icon have cases. The picture has a click listener but
        // no case, so tapping it leaves the dialog open.
        switch (id) {
        case cn.velnovex.edog.R.id.root_edog_active:
        case cn.velnovex.edog.R.id.iv_edog_active_close:
            dismiss();
            break;
        }
    }
    
}
