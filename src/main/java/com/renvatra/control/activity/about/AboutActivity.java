/*
 * Shows a fixed About screen. After the layout is inflated and bound, initView fills the title and
 * content texts from string resources and shows a QR image, and initEvent makes the back image
 * close the screen. Neither method reads stored data, so the screen looks the same each time.
 */
package com.renvatra.control.activity.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renvatra.control.R;
import com.renvatra.control.activity.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    @Bind(R.id.tv_main_page_content)
    TextView tvMainPageContent;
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
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView and come before initView, since initView writes to
        // the bound fields and would hit null views otherwise.
        ButterKnife.bind(this);

        initView();
        initEvent();
    }

    @Override
    public void initView() {
        String tv_title_first = getString(R.string.about_text1);
        String tv_content_first = getString(R.string.about_text2) + "\n" + getString(R.string.about_text3);
        String tv_title_second = getString(R.string.about_text4);
        String tv_main_page_content = getString(R.string.about_text5) + "\n" + getString(R.string.about_text6);
        // Both page texts start with about_text5; the menu text adds three more resource lines,
        // each joined by a newline.
        String tv_menu_page_content = getString(R.string.about_text5) + "\n"
                + getString(R.string.about_text7) + "\n"
                + getString(R.string.about_text8) + "\n"
                + getString(R.string.about_text9);

        tvTitleFirst.setText(tv_title_first);
        tvContentFirst.setText(tv_content_first);
        tvTitleSecond.setText(tv_title_second);
        tvMainPageContent.setText(tv_main_page_content);
        tvMenuPageContent.setText(tv_menu_page_content);
        // The QR picture is set as the view's background, not as its image source.
        mImageviewQrcode.setBackgroundResource(R.drawable.qr_zhideng);
    }

    @Override
    public void initEvent() {
        imageviewAboutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to whichever screen opened this one.
                finish();
            }
        });
    }
}
