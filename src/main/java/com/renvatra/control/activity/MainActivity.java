/*
 * Runs the main lamp-control screen: one pager page per group in LampData.groupInfoList, with a
 * tab strip and a drop-down menu of device actions. onCreate binds the views, then initView builds
 * the popup, the progress dialog and the tabs, creates the shared MessageControl and only then
 * wires the listeners that use it. Scan and group-management results come back through
 * onActivityResult. There, studyQrCodeInfo or a refresh rewrites LampData and the tabs are
 * rebuilt. onPause copies each fragment's group info back into LampData and persists it, and
 * onDestroy stops the MessageControl thread.
 */
package com.renvatra.control.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renvatra.control.R;
import com.renvatra.control.activity.about.AboutActivity;
import com.renvatra.control.activity.about.GroupActivity;
import com.renvatra.control.activity.about.QrCodeActivity;
import com.renvatra.control.activity.about.ScanActivity;
import com.renvatra.control.activity.base.BaseActivity;
import com.renvatra.control.adapter.MoreListAdapter;
import com.renvatra.control.config.LampConfig;
import com.renvatra.control.config.LampData;
import com.renvatra.control.entity.GroupInfo;
import com.renvatra.control.entity.MyGroup;
import com.renvatra.control.entity.User;
import com.renvatra.control.fragment.MyFragment;
import com.renvatra.control.message.MessageControl;
import com.renvatra.control.util.CHexConver;
import com.renvatra.control.util.DensityUtil;
import com.renvatra.control.util.Des3;
import com.renvatra.control.util.DeviceUtil;
import com.renvatra.control.util.MultiLanguageUtil;
import com.renvatra.control.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import me.weyye.library.colortrackview.ColorTrackTabLayout;

/**
 *  灯光控制页面，主页面
 */
public class MainActivity extends BaseActivity {
    @Bind(R.id.tab)
    ColorTrackTabLayout       mTab;
    @Bind(R.id.viewPager)
    MyViewPager               mViewPager;
    @Bind(R.id.linearLayout_more)
    LinearLayout              mLinearLayoutMore;
    /**
     * Static, so other classes can reach the one connection; initView replaces it on each creation
     * and onDestroy stops its thread.
     */
    public static MessageControl    mMessageControl;
    PopupWindow               popupWindow;
    FragmentStatePagerAdapter mFragmentPagerAdapter;
    /**
     * Kept index-for-index in step with LampData.groupInfoList; the adapter counts from the list
     * but takes fragments from here, so both must be rebuilt together.
     */
    final List<MyFragment>    fragments = new ArrayList<>();//存储fragment的数组
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding has to come before initView, which reads the bound views at once.
        ButterKnife.bind(this);
        initView();
        MultiLanguageUtil.getInstance().setConfiguration();
    }

    @Override
    public void initView() {
        initPermissions();
        initPopupWindow();
        initProgressDialog();
        initTab();
        mMessageControl = new MessageControl(mContext);
        initEvent();
    }

    /**
     * Builds a new adapter on each call, so it also resets the pager after a scan changes the
     * groups.
     */
    public void initTab() {
        //创建Fragment的集合
        initFragments();
        //ViewPager编写Adapter
        mFragmentPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Counted from the shared list rather than from fragments, so initFragments must
                // run after any change to that list.
                return LampData.groupInfoList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return LampData.groupInfoList.get(position).getName();
            }

            // Returning POSITION_NONE makes notifyDataSetChanged drop and recreate every page;
            // otherwise the old fragments would stay after the groups change.
            @Override
            public int getItemPosition(Object object) {
                //必须得这样写，只有这样才会每次数据加载的时候重绘
                return PagerAdapter.POSITION_NONE;
            }
        };
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mTab.setupWithViewPager(mViewPager);
        mTab.setCurrentItem(0);
    }

    /**
     * Keeps the existing adapter and rebinds the tabs so their titles follow the new group list;
     * it always returns to the first page.
     */
    private void refreshTab() {
        //创建Fragment的集合
        initFragments();
        mFragmentPagerAdapter.notifyDataSetChanged();
        mTab.setupWithViewPager(mViewPager);
        mTab.setCurrentItem(0);
    }

    //初始化fragment的集合
    public void initFragments() {
        fragments.clear();
        for (int i = 0; i < LampData.groupInfoList.size(); i++) {
            MyFragment fragment = MyFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", LampData.groupInfoList.get(i));
            fragment.setArguments(bundle);
            fragment.setGroupInfo(LampData.groupInfoList.get(i));
            fragments.add(fragment);
        }
    }

    private void initPermissions() {
        // Requests READ_PHONE_STATE with request code 0; this class does not handle the permission
        // result.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
        }
    }

    @Override
    public void initEvent() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Hands the selected page the group at the same index again, so the page always
                // shows the current entry of the shared list.
                fragments.get(position).setGroupInfo(LampData.groupInfoList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mLinearLayoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(mLinearLayoutMore);
            }
        });

        //响应集中器学习返点
        mMessageControl.setOnConfigureRemoteControl(new MessageControl.OnConfigureRemoteControl() {
            @Override
            public void onConfigResult(boolean result) {
                if (result) {
                    showToast(getString(R.string.setup_success));
                } else {
                    showToast(getString(R.string.setup_fail));
                }
                mProgressDialog.dismiss();
            }
        });
    }

    public void initPopupWindow() {
        final View popupView = LayoutInflater.from(mContext).inflate(R.layout.window_list, null);
        ListView listView = (ListView) popupView.findViewById(R.id.listview);
        listView.setAdapter(new MoreListAdapter(mContext));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions must match the row order of MoreListAdapter; a reordered adapter would
                // run the wrong action.
                switch (position) {
                    case 0://扫描学码
                        // The scan result returns through onActivityResult under the integrator's
                        // own request code.
                        new IntentIntegrator((Activity) mContext).setOrientationLocked(false)
                                .setCaptureActivity(ScanActivity.class).initiateScan();
                        popupWindow.dismiss();
                        break;
                    case 1://生成二维码
                        startActivity(QrCodeActivity.class);
                        popupWindow.dismiss();
                        break;
                    case 2://重置
                        resetLocalCode();
                        popupWindow.dismiss();
                        break;
                    // Sends the clear command straight away and leaves the popup open.
                    case 3:
                        mMessageControl.sendDriverClearCode();
                        break;
                    case 4:
                        mMessageControl.sendSetTelecontroller();
                        mProgressDialog.show();
                        // Set after show so it replaces the layout ProgressDialog installs when
                        // first shown; the window is then sized to 200 by 200 dp.
                        mProgressDialog.setContentView(R.layout.dialog_progress_with_text); // 自定义的xml
                        android.view.WindowManager.LayoutParams params = mProgressDialog.getWindow().getAttributes();
                        params.width = DensityUtil.dip2px(mContext, 200);
                        params.height = DensityUtil.dip2px(mContext, 200);
                        mProgressDialog.getWindow().setAttributes(params);
                        popupWindow.dismiss();
                        break;
                    case 5://分组管理
                        Intent intent = new Intent(mContext, GroupActivity.class);
                        // 0x01 is the code onActivityResult checks to refresh the tabs when group
                        // management returns.
                        startActivityForResult(intent, 0x01);
                        popupWindow.dismiss();
                        break;
                    case 6:
                        Intent about = new Intent(mContext, AboutActivity.class);
                        startActivity(about);
                        popupWindow.dismiss();
                        break;
                }
            }
        });

        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        // A PopupWindow needs a background drawable to take focus and touch input properly;
        // transparent keeps the inflated layout's look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
    }

    public void initProgressDialog() {
        mProgressDialog = new ProgressDialog(mContext);
        // Neither the back key nor an outside tap can dismiss it; it stays up until onConfigResult
        // runs.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showPopupWindow(View view) {
        popupWindow.showAsDropDown(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Group management changed the stored groups, so only the tabs are rebuilt and no scan
        // parsing is tried.
        if (requestCode == 0x01) {
            refreshTab();
            return;
        }

        // A null result means the request code did not belong to a scan.
        final IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            Toast.makeText(MainActivity.this, getString(R.string.alert_text_isEmpty), Toast.LENGTH_LONG).show();
        } else {
            String qrCodeInfo = null;
            try {
                // Prefers text decoded by the camera scan and falls back to the text that the scan
                // screen placed in the extras under LampConfig.INTENT_EXTRA_KEY_QR_SCAN.
                if (result.getContents() != null)
                    qrCodeInfo = result.getContents();
                else if (identifyQrCodeImg(data) != null) {
                    qrCodeInfo = identifyQrCodeImg(data);
                }
                Log.e(TAG, "onActivityResult------: " + qrCodeInfo);

                // An empty scan does nothing. Otherwise the text goes through Des3.decode and
                // Gson, and a decode or parse failure is caught below and only printed.
                if (!TextUtils.isEmpty(qrCodeInfo)) {
                    String user = Des3.decode(qrCodeInfo);
                    User record = new Gson().fromJson(user, User.class);
                    if (record != null) {
                        studyQrCodeInfo(record);//学习Uuid地址之后对app本地数据进行初始化赋值
                        // initTab runs after studyQrCodeInfo so the new adapter and fragments
                        // match the replaced group list.
                        initTab();
                    } else {
                        Toast.makeText(MainActivity.this, result.getContents(), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String identifyQrCodeImg(Intent data) {
        return data.getExtras().getString(LampConfig.INTENT_EXTRA_KEY_QR_SCAN);
    }

    /**
     * Stores the scanned parent UUID, sets the master control address from it and replaces the
     * group list. It then saves the groups, so the next launch starts from this data.
     */
    public void studyQrCodeInfo(User user) {
        //扫描验证通过，进行数据保存
        LampData.mDeviceUUId = user.getParentUuid();
        DeviceUtil.saveDeviceUUID(mContext, user.getParentUuid());//保存totalUuid到本地

        //没有分组信息时，取parentUuid最后一段的后三位补0作为主机控制地址
        if (user.getGroupInfos() == null || user.getGroupInfos().size() == 0) {
            // Example: UUID "ab-cd-12345678" gives last segment "12345678", index 5 and addr
            // "6780", which becomes "67 80" before the byte conversion. A last segment under three
            // characters makes substring throw; that is caught in onActivityResult.
            String[] ids = LampData.mDeviceUUId.split("-");
            Log.e(TAG, "ids-------- " + ids);
            int index = ids[ids.length - 1].length() - 3;
            String addr = ids[ids.length - 1].substring(index) + "0";
            StringBuffer sb = new StringBuffer(addr);
            sb.insert(2, " ");
            LampData.mMasterControlAddr = CHexConver.hexStr2Bytes(sb.toString());
            Log.e(TAG, "index-------- " + index);
            Log.e(TAG, "addr-------- " + addr);
            Log.e(TAG, "-------- " + CHexConver.hexStr2Bytes(sb.toString()));
        } else {
            // With groups present, the address is taken from DeviceUtil.getMasterControlAddr2
            // instead of built from the UUID tail.
            LampData.mMasterControlAddr = DeviceUtil.getMasterControlAddr2(LampData.mDeviceUUId);
            Log.e(TAG, "-------- " + DeviceUtil.getMasterControlAddr2(LampData.mDeviceUUId));
        }

        //扫描验证通过后，解析用户下的设备分组
        if (user.getGroupInfos() == null || user.getGroupInfos().size() == 0) {
            LampData.groupInfoList.clear();
            // The cleared list is replaced by the one DeviceUtil returns, so any code still
            // holding the old list reference sees it empty.
            LampData.groupInfoList = DeviceUtil.initGroupInfo(this);//如果没有分组信息使用默认分组
        } else {
            LampData.groupInfoList.clear();
            // Only the name and group id of each scanned group are copied into a new MyGroup.
            for (int i = 0; i < user.getGroupInfos().size(); i++) {
                MyGroup group = new MyGroup();
                group.setName(user.getGroupInfos().get(i).getName());
                group.setGroupId(user.getGroupInfos().get(i).getGroupId());
                LampData.groupInfoList.add(group);
            }
        }
        DeviceUtil.saveGroupInfosGson(mContext, LampData.groupInfoList);
        showToast(getString(R.string.study_success));
    }

    public void resetLocalCode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.alert));
        builder.setMessage(getString(R.string.alert_reset_code));
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resets the stored device data, then rebuilds the tabs from whatever group list
                // that leaves in LampData.
                DeviceUtil.resetDeviceInfo(mContext);
                refreshTab();
                popupWindow.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit dialog instead of closing the screen; returning true consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return false;
    }

    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.exit));
        builder.setMessage(getString(R.string.alert_exit));
        builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        List<GroupInfo> groupInfos = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            groupInfos.add(fragments.get(i).getGroupInfo());
        }
        LampData.groupInfoList.clear();
        LampData.groupInfoList.addAll(groupInfos);
        DeviceUtil.saveGroupInfosGson(mContext, LampData.groupInfoList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background thread of the shared MessageControl when the activity is destroyed.
        mMessageControl.stopThread();
    }
}
