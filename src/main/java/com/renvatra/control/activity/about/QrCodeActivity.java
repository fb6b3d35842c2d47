/*
 * Builds a QR code describing the current device and its groups and shows it at full screen
 * brightness. initView packs the device uuid, the uuid stored under SP_CURRENT_UUID and each entry
 * of LampData.groupInfoList into a User. It turns the User into JSON with Gson, passes that
 * through Des3.encode and draws the result with createQRCode. The window and its layout params are
 * kept in fields so that onStop can return brightness to the system setting and onRestart can
 * raise it again.
 */
package com.renvatra.control.activity.about;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.renvatra.control.R;
import com.renvatra.control.activity.base.BaseActivity;
import com.renvatra.control.config.LampConfig;
import com.renvatra.control.config.LampData;
import com.renvatra.control.entity.GroupInfo;
import com.renvatra.control.entity.MyGroup;
import com.renvatra.control.entity.User;
import com.renvatra.control.util.CryptographyUtil;
import com.renvatra.control.util.Des3;
import com.renvatra.control.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 二维码展示界面
 */

public class QrCodeActivity extends BaseActivity {
    @Bind(R.id.imageview)
    ImageView mImageView;
    @Bind(R.id.textview_id)
    TextView mTextViewId;
    @Bind(R.id.imageview_qrcode_back)
    ImageView imageViewQrcodeBack;
    @Bind(R.id.imageview_icon)
    ImageView mImageviewIcon;




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ButterKnife.bind(this);
        initView();
        initEvent();
    }

    @Override
    public void initView() {
        SharedPreferencesUtils sharedPreferencesUtils =
                SharedPreferencesUtils.getInstance(mContext);
        // Brightness goes to full here and in onRestart, and is reset in onStop. setBrightnessMax
        // must run first, because it stores the window fields that normalBrightness uses.
        setBrightnessMax();

        User user = new User();
        user.setUuid(LampData.mDeviceUUId);
        //用户uuid
        user.setParentUuid(sharedPreferencesUtils.readSharedPreferences(LampConfig.SP_CURRENT_UUID));
        List<GroupInfo> list = new ArrayList<>();
        GroupInfo groupInfo;
        // Every group is copied, the one at index 0 included.
        for (MyGroup bean : LampData.groupInfoList) {
            groupInfo = new GroupInfo();
            groupInfo.setGroupId(bean.getGroupId());
            groupInfo.setName(bean.getName());
            list.add(groupInfo);
        }
        user.setGroupInfos(list);
        Bitmap mBitmap = null;

        try {
            /**用3des加密数据生成二维码*/
            CryptographyUtil.encrypt_3DES(new Gson().toJson(user));
            // Any failure while encoding or drawing is caught and only printed, leaving mBitmap
            // null, so the image view shows no picture.
            mBitmap = createQRCode(Des3.encode(new Gson().toJson(user)), 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mImageView.setImageBitmap(mBitmap);
        // The id label is set and the icon hidden only for a non-empty uuid; otherwise the
        // layout's defaults stay. The label shows the text after the last dash, so "a1-b2-c3"
        // displays id:c3, and a uuid without dashes is shown whole.
        if (!TextUtils.isEmpty(user.getUuid())) {
            Log.e("-------uuid-----", user.getUuid());
            String[] ids = user.getUuid().split("-");
            Log.e("ids: ", ids + "");
            Log.e("ids: ", ids[ids.length - 1] + "");
            mTextViewId.setText("id:" + ids[ids.length - 1]);
            mImageviewIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        imageViewQrcodeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Encodes str as a QR code with UTF-8 as the character set; the bitmap takes its width and
     * height from the matrix ZXing returns, which is sized from widthAndHeight.
     */
    public static Bitmap createQRCode(String str, int widthAndHeight) throws Exception {
        Hashtable<EncodeHintType, String> hashtable = new Hashtable<EncodeHintType, String>();
        hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hashtable);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules become opaque black, and every other pixel stays 0, which in
                // ARGB_8888 is fully transparent. For a 300 by 300 matrix, module (x, y) lands at
                // index y * 300 + x.
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }


    /**
     * Both fields are reassigned on each setBrightnessMax call, so normalBrightness works on the
     * params from the latest call.
     */
    Window window;
    WindowManager.LayoutParams windowLayoutParams;

    @Override
    protected void onStop() {
        super.onStop();
        normalBrightness();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setBrightnessMax();
    }

    public void setBrightnessMax() {
        window = getWindow();
        windowLayoutParams = window.getAttributes();
        windowLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;//亮度值0f到1f
        window.setAttributes(windowLayoutParams);
    }

    public void normalBrightness() {
        // BRIGHTNESS_OVERRIDE_NONE hands control back to the system brightness setting;
        // setAttributes must be called again for the change to apply.
        windowLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(windowLayoutParams);
    }

}
