/*
 * Shows a fixed about screen. onCreate inflates the layout, binds the views, then calls initView
 * and initEvent in that order. initView fills the title and content texts from string resources
 * and picks the images, and initEvent makes the back image close the screen. Both depend on
 * ButterKnife.bind having run first, because before it the view fields are still null.
 */
package com.renvatra.voice.activity.about;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renvatra.voice.R;
import com.renvatra.voice.activity.base.BaseActivity;

import java.util.Locale;

public class AboutActivity extends BaseActivity {

    @Bind(R.id.tv_menu_page_content)
    TextView tvMenuPageContent;
    @Bind(R.id.imageview_about_back)
    ImageView imageviewAboutBack;
    @Bind(R.id.tv_title_first)
    TextView tvTitleFirst;
    @Bind(R.id.tv_content_first)
    TextView tvContentFirst;
    @Bind(R.id.tv_title_second)
    TextView tvTitleSecond;
    @Bind(R.id.imageview_qrcode)
    ImageView mImageviewQrcode;
    @Bind(R.id.img_main_page)
    ImageView mainPageImg;
    @Bind(R.id.img_menu_page)
    ImageView menuPageImg;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        initView();
        initEvent();
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        String title_first = getString(R.string.about_text1);

        String text2 = getString(R.string.about_text2);
        String text3 = getString(R.string.about_text3);
        // The first content block is about_text2 and about_text3 joined by one newline, so "A" and
        // "B" become "A\nB".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(text2);
        stringBuilder.append("\n");
        stringBuilder.append(text3);
        String content_first = stringBuilder.toString();
        String title_second = getString(R.string.about_text4);

        String text6 = getString(R.string.about_text6);
        String text7 = getString(R.string.about_text7);
        String text8 = getString(R.string.about_text8);
        // The menu-page block joins three strings with two newlines, giving three lines when none
        // of the strings holds a newline of its own.
        String content_second = text6+"\n"+text7+"\n"+text8;

        tvTitleFirst.setText(title_first);
        tvContentFirst.setText(content_first);
        tvTitleSecond.setText(title_second);
        tvMenuPageContent.setText(content_second);
        mImageviewQrcode.setBackgroundResource(R.drawable.qr_zhideng);
        // The English images replace the layout's own backgrounds only when the default locale's
        // language is English and the device runs Lollipop or later, which
        // Context.getDrawable(int) needs. Only the language part is compared, so en_US matches
        // too; in every other case the layout's backgrounds stay.
        String language = Locale.getDefault().getLanguage();
        if(Locale.ENGLISH.getLanguage().equals(language)&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            mainPageImg .setBackground(getDrawable(R.drawable.img_lamp_page_en));
            menuPageImg.setBackground(getDrawable(R.drawable.img_menu_page_en));
        }

    }

    @Override
    public void initEvent() {
        imageviewAboutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
