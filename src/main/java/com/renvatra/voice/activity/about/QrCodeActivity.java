/*
 * Shows a QR code describing this device and its groups, with the screen at full brightness.
 * initView builds a User from the device UUID, the value stored under SP_CURRENT_UUID and a
 * GroupInfo copy of each entry in LampData.groupInfoList. It then serializes the User with Gson,
 * passes the JSON through Des3.encode and draws the result with ZXing in createQRCode. Brightness
 * is forced to full on creation and on restart, and handed back to the system on stop.
 */
package com.renvatra.voice.activity.about;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.renvatra.voice.R;
import com.renvatra.voice.activity.base.BaseActivity;
import com.renvatra.voice.config.LampConfig;
import com.renvatra.voice.config.LampData;
import com.renvatra.voice.entity.GroupInfo;
import com.renvatra.voice.entity.MyGroup;
import com.renvatra.voice.entity.User;
import com.renvatra.voice.util.CryptographyUtil;
import com.renvatra.voice.util.Des3;
import com.renvatra.voice.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class QrCodeActivity extends BaseActivity {

    @Bind(R.id.imageview)
    ImageView mImageView;
    @Bind(R.id.textview_id)
    TextView mTextViewId;
    @Bind(R.id.imageview_qrcode_back)
    ImageView imageViewQrcodeBack;
    @Bind(R.id.imageview_icon)
    ImageView mImageviewIcon;
    /**
     * Set in setBrightnessMax and reused by normalBrightness, so setBrightnessMax must run first;
     * initView runs it before the activity can stop.
     */
    Window window;
    WindowManager.LayoutParams layoutParams;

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
        SharedPreferencesUtils utils = SharedPreferencesUtils.getInstance(mContext);

        setBrightnessMax();

        User user = new User();
        user.setUuid(LampData.mDeviceUUId);
        user.setParentUuid(utils.readSharedPreferences(LampConfig.SP_CURRENT_UUID));
        List<GroupInfo> groupInfos = new ArrayList<>();
        // Unlike the group screen, this copies every group including entry 0, keeping only the id
        // and the name.
        for (MyGroup group : LampData.groupInfoList) {
            GroupInfo info = new GroupInfo();
            info.setGroupId(group.getGroupId());
            info.setName(group.getName());
            groupInfos.add(info);
        }
        user.setGroupInfos(groupInfos);
        
        // If encoding or drawing throws, qrCode stays null and the image view is given null, so it
        // shows no code and the failure appears only in the log.
        Bitmap qrCode = null;
        try {
            // 加密
            CryptographyUtil.encrypt_3DES(new Gson().toJson(user));
            qrCode = createQRCode(Des3.encode(new Gson().toJson(user)),300);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mImageView.setImageBitmap(qrCode);

        // The id line shows the last dash-separated part of the UUID, so "aaaa-bbbb-cccc" gives
        // "id:cccc". With an empty UUID the text keeps its layout value and the icon stays
        // visible.
        if (!TextUtils.isEmpty(user.getUuid())) {
            String s[] = user.getUuid().split("-");
            mTextViewId.setText("id:" + s[s.length - 1]);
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

    /***
     * 根据字符串生成二维码
     * @param url 转化为二维码的内容
     * @param widthAndHeight 大小，是正方形的，一个参数
     * @return 二维码图片
     * @throws Exception
     */
    public static Bitmap createQRCode(String url, int widthAndHeight) throws Exception {
        // Setting the character set to UTF-8 makes ZXing encode non-ASCII content as UTF-8 bytes.
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hst);

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // A new int array holds 0 in every slot, which is fully transparent in ARGB, so only the
        // set modules become opaque black and the rest stays transparent. The bitmap takes the
        // matrix's own width and height, which can be larger than the size asked for.
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // setPixels reads the array row by row with a stride equal to the width, matching the y *
        // width + x layout filled above.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Brightness is restored whenever the activity stops, and onRestart raises it again on
        // coming back.
        normalBrightness();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setBrightnessMax();
    }

    /**
     * 最大亮度
     */
    public void setBrightnessMax() {
        window = getWindow();
        layoutParams = window.getAttributes();
        // This override applies only while this window is shown and leaves the system brightness
        // setting unchanged.
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        window.setAttributes(layoutParams);
    }

    /**
     * 恢复亮度
     */
    public void normalBrightness() {
        // 一般还原
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        // The change takes effect only when the attributes are written back to the window.
        window.setAttributes(layoutParams);
    }
}
