/*
 * Shows a fixed help screen of the voice commands for controlling lamps. initView builds an
 * ordered list of VoiceHelp entries and hands it to HelpBaseAdapter for the list view. Section
 * heading rows are marked with setTitle(true). initEvent makes the back icon close the screen.
 * onCreate sets the layout, binds the views, then calls these two methods in that order.
 */
package com.renvatra.voice.activity.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renvatra.voice.R;
import com.renvatra.voice.activity.base.BaseActivity;
import com.renvatra.voice.adapter.HelpBaseAdapter;
import com.renvatra.voice.entity.VoiceHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：看语音说明界面
 */

public class VoiceInfoActivity extends BaseActivity {

    @Bind(R.id.imageview_about_back)
    ImageView mImageviewAboutBack;
    @Bind(R.id.listView)
    ListView mListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_info);
        // Must follow setContentView, since the views are looked up in the inflated layout. It
        // must precede initView and initEvent, which use the bound fields.
        ButterKnife.bind(this);
        initView();
        initEvent();
    }

    /**
     * 初始化数据
     */
    @Override
    public void initView() {
        super.initView();
        // List order is insertion order, not the order of the variable names. It gives two
        // sections, all-device control and room control, each opened by a title entry.
        List<VoiceHelp> list = new ArrayList<>();
        //------------数据-------------------
        VoiceHelp voiceHelp0 = new VoiceHelp();
        // The title flag marks a section heading, set only on voiceHelp0 and voiceHelp1. Every
        // other entry keeps the default.
        voiceHelp0.setTitle(true);
        voiceHelp0.setText("所有设备控制：");
        list.add(voiceHelp0);

        VoiceHelp voiceHelp2 = new VoiceHelp();
        voiceHelp2.setText("开灯：打开所有灯；开所有灯；打开全部的灯；开全部灯；全开");
        list.add(voiceHelp2);

        VoiceHelp voiceHelp3 = new VoiceHelp();
        voiceHelp3.setText("关灯：关闭所有灯；关所有灯；关闭全部的灯；关全部灯；全关");
        list.add(voiceHelp3);

        VoiceHelp voiceHelp1 = new VoiceHelp();
        voiceHelp1.setTitle(true);
        voiceHelp1.setText("房间控制：");
        list.add(voiceHelp1);

        VoiceHelp voiceHelp4 = new VoiceHelp();
        voiceHelp4.setText("首先选择组：以组名\"卧室\"为例，卧室配对；卧室对码；打开卧室灯；关闭卧室灯；卧室黄光；卧室白光；" +
                "卧室中性光；卧室夜灯；卧室辅灯");
        list.add(voiceHelp4);


        VoiceHelp voiceHelp = new VoiceHelp();
        voiceHelp.setText("对码：对码；配对；卧室对码");
        list.add(voiceHelp);


        VoiceHelp voiceHelp5 = new VoiceHelp();
        voiceHelp5.setText("开：开灯；打开灯；打开卧室灯");
        list.add(voiceHelp5);

        VoiceHelp voiceHelp6 = new VoiceHelp();
        voiceHelp6.setText("关：关灯；关闭灯；关掉卧室灯");
        list.add(voiceHelp6);

        VoiceHelp voiceHelp7 = new VoiceHelp();
        voiceHelp7.setText("色温控制：黄光；黄灯；黄色；白光；白灯；白色；中性光；中性灯；晨光；夕阳光");
        list.add(voiceHelp7);

        VoiceHelp voiceHelp8 = new VoiceHelp();
        voiceHelp8.setText("亮度控制：亮一点；暗一点；最亮；最暗；卧室灯亮一点；卧室灯暗一点；卧室灯最亮；卧室灯最暗");
        list.add(voiceHelp8);

        VoiceHelp voiceHelp9 = new VoiceHelp();
        voiceHelp9.setText("辅灯控制：辅灯开；辅灯关；打开辅灯；关闭辅灯；打开卧室辅灯；关闭卧室辅灯");
        list.add(voiceHelp9);

        // mContext is inherited from BaseActivity; the adapter receives the complete list here,
        // after all entries are added.
        HelpBaseAdapter helpBaseAdapter = new HelpBaseAdapter(mContext, list);
        mListView.setAdapter(helpBaseAdapter);
    }

    /**
     * 实现功能
     */
    @Override
    public void initEvent() {
        // super.initEvent runs before the back handler is attached, keeping any behaviour
        // BaseActivity adds.
        super.initEvent();
        //关闭
        mImageviewAboutBack.setOnClickListener(new View.OnClickListener() {
            // Finishing only this activity returns to the previous screen.
            @Override
            public void onClick(View v) {
                //关闭
               VoiceInfoActivity.this.finish();
            }
        });
    }
}
