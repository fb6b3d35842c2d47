/*
 * Lamp-group control screen: thirteen clickable views and a seek arc send commands for one group
 * through MainActivity.mMessageControl, always passing the group's count and id. State comes from
 * the MyGroup given as the "data" argument or through setGroupInfo; initView copies its
 * brightness, mix and value into fields, and onPause writes them back, so the group object carries
 * state from one view to the next. The arc sets brightness, preset buttons set the X/Y mix, and
 * changeLampColorStatus combines the two into the two-byte currentBrightness that sendLampStatus
 * sends. The color temperature and manual RGB buttons each step through their own counter, auto
 * RGB and assist toggle a flag, and three of these update a label for the chosen mode.
 */
package com.renvatra.voice.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renvatra.voice.R;
import com.renvatra.voice.activity.MainActivity;
import com.renvatra.voice.entity.MyGroup;
import com.renvatra.voice.view.SeekArc;

import java.util.Locale;

public class MyFragment extends Fragment {

    /**
     * Mode codes for sendLampStatus. MODEL_BRACE matches no branch in changeLampColorStatus, so it
     * keeps the current X/Y mix and only rescales it by mLPercent.
     */
    public final static int MODEL_BRACE = 0;

    public final static int MODEL_WHITE = 1;

    public final static int MODEL_YELLOW = 2;

    public final static int MODEL_MIDDLE = 3;

    public final static int MODEL_SUNRISE = 4;

    public final static int MODEL_SUNSET = 5;

    /**
     * Brightness scale: mLPercent runs from MIN_SEEK_BAR/MAX_SEEK_BAR, about 0.10, up to 1.0, so
     * the arc never reaches zero.
     */
    public static final float MAX_SEEK_BAR = 255;

    public static final float MIN_SEEK_BAR = 26;

    /**
     * 229, the arc's highest progress; initView passes it to setMax as an int.
     */
    public static final float SEEKARC_MAX = MAX_SEEK_BAR - MIN_SEEK_BAR;



    @Bind(R.id.imageView_setup)
    ImageView mImageViewSetup;
    @Bind(R.id.imageView_assist)
    ImageView mImageViewAssist;
    @Bind(R.id.seekArc)
    SeekArc mSeekArc;
    @Bind(R.id.imageView_off)
    ImageView mImageViewOff;
    @Bind(R.id.imageView_on)
    ImageView mImageViewOn;
    @Bind(R.id.imageview_night)
    ImageView mImageviewNight;
    @Bind(R.id.imageview_color_temp)
    ImageView mImageviewColorTemp;
    @Bind(R.id.imageview_rgb)
    ImageView mImageviewRgb;
    @Bind(R.id.imageView_rgb_auto)
    ImageView mImageViewRgbAuto;
    @Bind(R.id.button1)
    Button mButton1;
    @Bind(R.id.button2)
    Button mButton2;
    @Bind(R.id.button3)
    Button mButton3;
    @Bind(R.id.button4)
    Button mButton4;
    @Bind(R.id.button5)
    Button mButton5;
    @Bind(R.id.textview_color_temp)
    TextView mTextviewColorTemp;
    @Bind(R.id.textview_rgb)
    TextView mTextviewRgb;
    @Bind(R.id.textview_rgb_auto)
    TextView mTextviewRgbAuto;
    /**
     * Kept across view destruction so that onCreateView can return the same inflated layout
     * instead of inflating again.
     */
    View mView;
    Context mContext;
    /**
     * Group being controlled. Every send reads its count and id, so it must be set before
     * onCreateView runs.
     */
    MyGroup mGroupInfo;

    /**
     * Shared channel mix (X, Y) and brightness (L), each between 0 and 1. initView loads them from
     * the group and onPause stores them back.
     */
    float mXPercent = 1.0f, mYPercent = 1.0f, mLPercent = 1.0f;
    /**
     * Next assist command: true sends open and false sends close.
     */
    boolean mAssistFlag = true;

    /**
     * Index of the next color temperature: 0 yellow, 1 middle, 2 white.
     */
    int mColorTempFlag = 0;

    //rgb manual/auto change flags
    int mRGBManualFlag = 0;
    /**
     * False means the next press turns automatic RGB on.
     */
    boolean mRGBAutoFlag = false;

    /**
     * Copied from the group in initView and back to it in onPause.
     */
    int value = 0;
    /**
     * Set to 255 × mLPercent, truncated, on each color change, e.g. 127 at mLPercent 0.5.
     */
    int color1 = 255;

    //current brightness
    byte[] currentBrightness = new byte[2];

    /**
     * Returns the kept view if there is one, rebinds the widgets, reads the group from the
     * arguments, then loads state and attaches listeners.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no root because the fragment manager adds the returned view to the
        // container itself. On a later call, the view that onDestroyView detached is reused.
        if (mView == null)
            mView = inflater.inflate(R.layout.fragment_main, null);
        // Runs on every call, since onDestroyView unbinds and clears the fields.
        ButterKnife.bind(this, mView);
        mContext = getContext();

        Bundle args = getArguments();

        // Without arguments, mGroupInfo keeps whatever setGroupInfo stored. initView dereferences
        // it, so one of the two must supply a group.
        if(args != null){
            mGroupInfo = (MyGroup)args.get("data");
        }

        // initView moves the arc before initEvent registers the arc listener, so that first
        // setProgress cannot reach the sending code.
        initView();
        initEvent();
        return mView;
    }

    public void setGroupInfo(MyGroup info) {
        this.mGroupInfo = info;
    }

    private void initEvent() {


        // One listener serves all thirteen clickable views and dispatches on the view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imageView_setup:
                        setupLamp();
                        break;
                    case R.id.imageView_assist:
                        controlAssist();
                        break;
                    case R.id.imageView_off:
                        // Off and on send directly and leave the mix and brightness fields
                        // untouched.
                        MainActivity.mMessageControl.sendLedOff(mGroupInfo.getCount(),mGroupInfo.getGroupId());
                        break;
                    case R.id.imageView_on:
                        MainActivity.mMessageControl.sendLedOn(mGroupInfo.getCount(),mGroupInfo.getGroupId());
                        break;
                    case R.id.imageView_rgb_auto:
                        changeRGBAuto();
                        break;
                    case R.id.imageview_night:
                        // Night mode puts the arc at 1 and resets the mix fields. The lamp gets
                        // sendLampNight, not a sendLampColor frame.
                        mSeekArc.setProgress(1);
                        // mLPercent is not touched here, so a later preset button still sends at
                        // the brightness that was in effect before night mode.
                        mXPercent = 1 ;
                        mYPercent = 1;
                        MainActivity.mMessageControl.sendLampNight(mGroupInfo.getCount(),mGroupInfo.getGroupId());
                        break;
                    case R.id.imageview_color_temp:
                        changeColorTemp();
                        break;
                    case R.id.imageview_rgb:
                        changeRgbManual();
                        break;
                    // Preset buttons each set a fixed X/Y mix and send it at the current
                    // mLPercent, so a dimmed arc stays dimmed.
                    case R.id.button1://yellow
                        sendLampStatus(MODEL_YELLOW);
                        break;
                    case R.id.button2://sunset
                        sendLampStatus(MODEL_SUNSET);
                        break;
                    case R.id.button3://middle
                        sendLampStatus(MODEL_MIDDLE);
                        break;
                    case R.id.button4:
                        sendLampStatus(MODEL_SUNRISE);
                        break;
                    case R.id.button5:
                        sendLampStatus(MODEL_WHITE);
                        break;
                    default:
                        break;

                }
            }
        };

        mImageViewSetup.setOnClickListener(listener);
        mImageViewAssist.setOnClickListener(listener);
        mImageViewOff.setOnClickListener(listener);
        mImageViewOn.setOnClickListener(listener);
        mImageviewNight.setOnClickListener(listener);
        mImageviewColorTemp.setOnClickListener(listener);
        mImageviewRgb.setOnClickListener(listener);
        mImageViewRgbAuto.setOnClickListener(listener);
        mButton1.setOnClickListener(listener);
        mButton2.setOnClickListener(listener);
        mButton3.setOnClickListener(listener);
        mButton4.setOnClickListener(listener);
        mButton5.setOnClickListener(listener);


        mSeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                if(fromUser) {
                    // Progress 0 gives 26/255 ≈ 0.10 and progress 229 gives 1.0. MODEL_BRACE
                    // keeps the current X/Y mix, so only brightness changes.
                    mLPercent = (progress + MIN_SEEK_BAR) / MAX_SEEK_BAR;
                    sendLampStatus(MODEL_BRACE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {

            }
        });
    }

    private void initView() {
        // Progress 0 to 229 matches the mapping in onProgressChanged, where 229 gives mLPercent
        // 1.0.
        mSeekArc.setMax((int) SEEKARC_MAX);
        mLPercent = mGroupInfo.getLPercent();
        // The arc position is mLPercent × 255 - 26, the inverse of onProgressChanged, so 1.0 lands at the right end.
        mSeekArc.setProgress(Math.round(mLPercent * MAX_SEEK_BAR - MIN_SEEK_BAR));
        // The mix is restored without a send; the lamp only gets these values with the next preset
        // or arc change.
        mXPercent = mGroupInfo.getXPercent();
        mYPercent = mGroupInfo.getYPercent();
        value = mGroupInfo.getValue();



        String lan = Locale.getDefault().getLanguage();

        // Only an English default locale shrinks the five preset labels to 12dip; every other
        // language keeps the size set in the layout.
        if(Locale.ENGLISH.getLanguage().equals(lan)){
            mButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            mButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            mButton3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            mButton4.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            mButton5.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // Writing the fields back here lets the next view, which initView builds from the same
        // group object, restore the arc and the mix.
        mGroupInfo.setLPercent(mLPercent);
        mGroupInfo.setXPercent(mXPercent);
        mGroupInfo.setYPercent(mYPercent);
        mGroupInfo.setValue(value);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public MyGroup getGroupInfo() {
        return mGroupInfo;
    }

    /**
     * Sends the setup command for this group and changes no local state.
     */
    public void setupLamp() {
        MainActivity.mMessageControl.sendSetupAdv(mGroupInfo.getCount(), mGroupInfo.getGroupId());
    }

    /**
     * Alternates between open and close. The group records the state just sent before the flag
     * flips for the next press.
     */
    public void controlAssist() {
        if (mAssistFlag) {
            MainActivity.mMessageControl.sendAssistLedOpen(mGroupInfo.getCount(), mGroupInfo.getGroupId());
        } else {
            MainActivity.mMessageControl.sendAssistLedClose(mGroupInfo.getCount(), mGroupInfo.getGroupId());
        }
        mGroupInfo.setAdiaStatus(mAssistFlag);
        mAssistFlag = !mAssistFlag;
    }

    public void changeColorTemp() {

        // SEEKARC_MAX is the full-brightness position that matches mLPercent = 1.
        mSeekArc.setProgress((int) SEEKARC_MAX);

        // Brightness is forced to full, matching the arc just moved, so the preset below is sent
        // at full scale.
        mLPercent = 1;
        String msg = "";
        if (mColorTempFlag == 0) {
            msg = getString(R.string.control_yellow);
            sendLampStatus(MODEL_YELLOW);
        } else if (mColorTempFlag == 1) {
            msg = getString(R.string.control_middle);
            sendLampStatus(MODEL_MIDDLE);
        } else if (mColorTempFlag == 2) {
            msg = getString(R.string.control_white);
            sendLampStatus(MODEL_WHITE);
        }
        // Cycles 0, 1, 2, 0, so the press after white gives yellow again.
        mColorTempFlag++;
        if (mColorTempFlag > 2) {
            mColorTempFlag = 0;
        }

        mTextviewColorTemp.setText(msg);

    }

    //send brightness
    public void sendLampStatus(int status) {
        // changeLampColorStatus must run first, because it fills currentBrightness, the same array
        // every time, which sendLampColor then receives.
        changeLampColorStatus(status);
        MainActivity.mMessageControl.sendLampColor(mGroupInfo.getCount(),mGroupInfo.getGroupId(),currentBrightness);
    }


    /**
     * Sets the mix for the given preset, then scales both channels by mLPercent into
     * currentBrightness: index 0 from X and index 1 from Y.
     */
    public void changeLampColorStatus(int status) {
        if (status == MODEL_WHITE) {//white;
            mXPercent = 1;
            mYPercent = 0;
        } else if (status == MODEL_YELLOW) {//yellow
            mXPercent = 0;
            mYPercent = 1;
        } else if (status == MODEL_MIDDLE) {//middle
            mXPercent = 1;
            mYPercent = 1;
        } else if (status == MODEL_SUNSET) {//sunset
            mXPercent = 0.5f;
            mYPercent = 1;
        } else if (status == MODEL_SUNRISE) {//sunrise
            mXPercent = 1;
            mYPercent = 0.5f;
        }


        // Float to byte truncates to int and keeps the low eight bits, so 255 is stored as -1
        // (0xFF). For example, MODEL_SUNSET at mLPercent 1 gives 127.5 → 127 and 255 → -1, and
        // MODEL_WHITE at mLPercent 0.5 gives 127 and 0.
        currentBrightness[0] = (byte) (mXPercent * 255 * mLPercent);
        currentBrightness[1] = (byte) (mYPercent * 255 * mLPercent);
        color1 = (int) (255 * mLPercent);


    }

    /**
     * 手动切换rgb灯
     */
    public void changeRgbManual() {

        String msg = "";
        // Seven states in order: R, G, B, RG, RB, GB, RGB. The index picks both the command and
        // the label.
        if (mRGBManualFlag == 0) {
            MainActivity.mMessageControl.sendLampRLight(mGroupInfo.getCount(),mGroupInfo.getGroupId());
            msg = getString(R.string.control_r);
        } else if (mRGBManualFlag == 1) {
            MainActivity.mMessageControl.sendLampGLight(mGroupInfo.getCount(),mGroupInfo.getGroupId());
            msg = getString(R.string.control_g);
        } else if (mRGBManualFlag == 2) {
            MainActivity.mMessageControl.sendLampBLight(mGroupInfo.getCount(),mGroupInfo.getGroupId());
            msg = getString(R.string.control_b);
        } else if (mRGBManualFlag == 3) {
            MainActivity.mMessageControl.sendLampRGLight(mGroupInfo.getCount(),mGroupInfo.getGroupId());
            msg = getString(R.string.control_rg);
        } else if (mRGBManualFlag == 4) {
            MainActivity.mMessageControl.sendLampRBLight(mGroupInfo.getCount(),mGroupInfo.getGroupId());
            msg = getString(R.string.control_rb);
        } else if (mRGBManualFlag == 5) {
            MainActivity.mMessageControl.sendLampGBLight(mGroupInfo.getCount(),mGroupInfo.getGroupId());
            msg = getString(R.string.control_gb);
        } else if (mRGBManualFlag == 6) {
            MainActivity.mMessageControl.sendLampRGBLight(mGroupInfo.getCount(),mGroupInfo.getGroupId());
            msg = getString(R.string.control_rgb);
        }

        mTextviewRgb.setText(msg);

        // Wraps after 6, so the eighth press sends red again.
        mRGBManualFlag++;
        if (mRGBManualFlag > 6) {
            mRGBManualFlag = 0;
        }

    }

    /**
     * RGB灯自动切换
     */
    public void changeRGBAuto() {

        String msg = "";

        // The first press opens automatic mode, since the flag starts false.
        if (!mRGBAutoFlag) {
            msg = getString(R.string.control_rgb_auth_open);
            MainActivity.mMessageControl.sendLampRGBAutoLightOpen(mGroupInfo.getCount(),mGroupInfo.getGroupId());
        } else {
            msg = getString(R.string.control_rgb_auth_close);
            MainActivity.mMessageControl.sendLampRGBAutoLightClose(mGroupInfo.getCount(),mGroupInfo.getGroupId());
        }

        // Flipped after sending, so the next press sends the opposite command.
        mRGBAutoFlag = !mRGBAutoFlag;
        mTextviewRgbAuto.setText(msg);
    }

    /**
     * Passes no arguments, so the caller must supply a group through setGroupInfo before the view
     * is created.
     */
    public static MyFragment newInstance() {

        return new MyFragment();
    }

    /**
     * Unbinds the widgets, then detaches mView from its parent. A view that already has a parent
     * cannot be added to another container, and the next onCreateView returns this same view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        if (mView != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
