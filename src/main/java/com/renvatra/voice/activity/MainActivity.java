/*
 * Shows one pager page per entry of the shared LampData.groupInfoList and turns spoken phrases
 * into lamp control messages sent through MessageControl. onCreate applies updates and binds
 * views. initView then builds the popup menu, progress dialog, tabs, MessageControl, listeners,
 * speech synthesis and recognition in that order, and initEvent must follow MessageControl
 * creation because it registers a callback on it. Recognition results are converted to pinyin and
 * matched against keywords to choose a group and a command, and brightness and colour ratios are
 * written back to that group before sending. QR scans, group management and reset rebuild the
 * group list and tabs, and onPause copies the fragments' groups back into the shared list and
 * saves them.
 */
package com.renvatra.voice.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.msc.util.log.DebugLog;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.renvatra.voice.R;
import com.renvatra.voice.activity.about.AboutActivity;
import com.renvatra.voice.activity.about.GroupActivity;
import com.renvatra.voice.activity.about.QrCodeActivity;
import com.renvatra.voice.activity.about.ScanActivity;
import com.renvatra.voice.activity.about.VoiceInfoActivity;
import com.renvatra.voice.activity.base.BaseActivity;
import com.renvatra.voice.adapter.MoreListAdapter;
import com.renvatra.voice.config.LampConfig;
import com.renvatra.voice.config.LampData;
import com.renvatra.voice.download.DownloadController;
import com.renvatra.voice.entity.MyGroup;
import com.renvatra.voice.entity.User;
import com.renvatra.voice.fragment.MyFragment;
import com.renvatra.voice.message.MessageControl;
import com.renvatra.voice.util.CHexConver;
import com.renvatra.voice.util.DensityUtil;
import com.renvatra.voice.util.Des3;
import com.renvatra.voice.util.DeviceUtil;
import com.renvatra.voice.util.DialogUtil;
import com.renvatra.voice.util.JsonParser;
import com.renvatra.voice.util.PinyinUtil;
import com.renvatra.voice.view.MyViewPager;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.weyye.library.colortrackview.ColorTrackTabLayout;

public class MainActivity extends BaseActivity {
	private static final String TAG = "MainActivity";
	@Bind(R.id.tab)
	ColorTrackTabLayout mTab;
	@Bind(R.id.viewPager)
	MyViewPager mViewPager;
	@Bind(R.id.linearLayout_more)
	LinearLayout mLinearLayoutMore;
	@Bind(R.id.linearlayout_voice)
	LinearLayout mLinearlayoutVoice;
	@Bind(R.id.imageview_voice)
	ImageView mImageviewVoice;
	@Bind(R.id.linearlayout)
	LinearLayout mLinearlayout;
	PopupWindow popupWindow;
	ProgressDialog mProgressDialog;
	/**
	 * Static and public, so it outlives this instance's fields. Request code 66 replaces it with a
	 * new instance, and onDestroy stops its thread.
	 */
	public static MessageControl mMessageControl;
	/**
	 * Kept so the same callback can be attached to a replacement MessageControl in
	 * onActivityResult.
	 */
	MessageControl.OnConfigureRemoteControl mOnConfigureRemoteControl;
	FragmentStatePagerAdapter mFragmentPagerAdapter;
	// 语音听写对象
	RecognizerDialog mRecognizerDialog;
	SpeechRecognizer mSpeechRecognizer;
	
	private SpeechSynthesizer mTts;
	// 引擎类型
	private String mEngineType = "cloud";
	// 默认发音人
	private String voicer = "";
	/**
	 * Index of the group whose name was found in the last recognized phrase, or -1 when no name
	 * matched.
	 */
	int mIndex;
	/**
	 * One fragment per group, in list order. The adapter's getCount reads LampData.groupInfoList
	 * while getItem reads this list, so both must keep the same length. initFragments rebuilds it.
	 */
	final List<MyFragment> fragments = new ArrayList<>();
	/**
	 * Toggled by the voice button. While true, results restart listening, onPause cancels the
	 * recognizer and onResume starts it again.
	 */
	boolean voiceStart =false;
	/**
	 * Set to true when a spoken phrase matched a group name and moved the pager.
	 */
	boolean mKnow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		DownloadController.getInstance().applyUpdate(mContext);
		// Binding must precede initView, which uses the bound views immediately.
		ButterKnife.bind(this);
		initView();
	}


	@Override
	public void initView() {
		initPermissions();//获取手机权限
		initPopupWindow();//更多设置的popupWindow
		initProgressDialog();
		initTab();
		// Created before initEvent, which registers the configuration callback on it, and before
		// any recognizer result can call it.
		mMessageControl = new MessageControl(mContext);
		
		initEvent();
		initTts();
		initRecognizer();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Clears the flag that the language dialog sets before recreate(); this check runs
			// only on API 21 and later.
			if(recreated){
				recreated =false;
			}
		}
	}


	/**
	 * Static so the value survives recreate(). It is set to true just before the activity
	 * recreates itself for a language change.
	 */
	static boolean recreated;

	public void initTab() {
		// Fragments must exist before the adapter is attached, because the pager asks for pages as
		// soon as setAdapter runs.
		initFragments();
		mFragmentPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return LampData.groupInfoList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				String name = LampData.groupInfoList.get(position).getName();
				// The total-control group is stored under a flag name and is shown with the
				// localized control string instead.
				return name.equals(LampConfig.TOTAL_CONTROL_FLAG) ? getString(R.string.control) : name;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager drop and request again every page on
				// notifyDataSetChanged, which is how refreshTab shows a rebuilt fragment list.
				return PagerAdapter.POSITION_NONE;
			}
		};
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mTab.setupWithViewPager(mViewPager);
		mTab.setCurrentItem(0);
	}

	private void refreshTab() {
		// Reuses the existing adapter: it rebuilds the fragments first, then notifies, then sets
		// up the tabs again so titles follow the new list.
		initFragments();
		mFragmentPagerAdapter.notifyDataSetChanged();
		mTab.setupWithViewPager(mViewPager);
		mTab.setCurrentItem(0);

	}

	public void initFragments() {
		// Cleared first so repeated calls replace the fragments instead of appending to them.
		fragments.clear();
		for (int i = 0; i < LampData.groupInfoList.size(); i++) {
			MyFragment fragment = MyFragment.newInstance();
			Bundle bundle = new Bundle();
			// The group is passed both as a serialized argument and directly through setGroupInfo.
			bundle.putSerializable("data", LampData.groupInfoList.get(i));
			fragment.setArguments(bundle);
			fragment.setGroupInfo(LampData.groupInfoList.get(i));
			fragments.add(fragment);
		}
	}

	private void initPermissions() {
		// Nothing is requested above API 28. Below that, READ_PHONE_STATE is requested with
		// request code 0 when it is not yet granted.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			return;
		}
		int permissionCheck = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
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
				// Hands the selected page's fragment the current entry from the shared list, so
				// voice commands that changed that entry are reflected.
				fragments.get(position).setGroupInfo(LampData.groupInfoList.get(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mLinearLayoutMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopupWindow(mLinearLayoutMore);
			}
		});

		// The callback is also stored in the field so it can be reattached after MessageControl is
		// replaced. It dismisses the progress dialog that menu item 4 shows.
		mMessageControl.setOnConfigureRemoteControl(mOnConfigureRemoteControl = new MessageControl.OnConfigureRemoteControl() {
			@Override
			public void onConfigResult(boolean flag) {
				if (flag) {
					showToast(getString(R.string.setup_success));
				} else {
					showToast(getString(R.string.setup_fail));
				}
				mProgressDialog.dismiss();
				
			}
		});

		//语音识别
		mLinearlayoutVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When listening is on, a click cancels it and shows the idle icon. Otherwise it
				// asks for RECORD_AUDIO with request code 200 on API 23 and later and starts
				// listening.
				if(voiceStart){
					mSpeechRecognizer.cancel();
					mImageviewVoice.setImageResource(R.drawable.voice_no2);
					
				}else{
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},200);
					}
					mSpeechRecognizer.startListening(mListener);
					mImageviewVoice.setImageResource(R.drawable.voice);
				}
				// The flag flips after either branch, so each click alternates between start and
				// cancel.
				voiceStart=!voiceStart;
			}
		});

	}

	private void initRecognizer() {
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		mSpeechRecognizer = SpeechRecognizer.createRecognizer(this, new InitListener() {
			@Override
			public void onInit(int i) {
				// A failed initialization shows a toast with the error code appended.
				if (i != ErrorCode.SUCCESS) {
					showToast(getString(R.string.speechRecognizer_error) + i);
				}
			}
		});
		// 清空参数
		mSpeechRecognizer.setParameter("cloud_grammar", null);
		mSpeechRecognizer.setParameter("subject", null);
		// 设置识别引擎
		mSpeechRecognizer.setParameter("engine_type", "cloud");
		mSpeechRecognizer.setParameter("", "10000");
	}

	/**
	 * Handles continuous recognition: each result is matched and executed, and after the last part
	 * of a result listening starts again.
	 */
	RecognizerListener mListener = new RecognizerListener() {
		@Override
		public void onVolumeChanged(int i, byte[] bytes) {

		}

		@Override
		public void onBeginOfSpeech() {
			Log.i(TAG, "onBeginOfSpeech: ");
		}

		@Override
		public void onEndOfSpeech() {
			Log.i(TAG, "onEndOfSpeech: ");

		}

		@Override
		public void onResult(RecognizerResult recognizerResult, boolean isLast) {
			// Returning here also skips the restart at the end, so a null result ends continuous
			// listening.
			if (recognizerResult == null) {
				Log.e(TAG, "onResult: RecognizerResult为空");
				return;
			}
			Log.i(TAG, "onResult: isLast:" + isLast + ",result:" + JsonParser.parseIatResult(recognizerResult.getResultString()) + "..");
			// Strips commas, exclamation marks and question marks from the parsed text before
			// matching.
			String option = JsonParser.parseIatResult(recognizerResult.getResultString()).replace(",", "")
					.replace("", "").replace("!", "").replace("?", "");
			if (!TextUtils.isEmpty(option) && !option.contains("")) {
				// Keyword tests below use both the pinyin form and the raw text of the phrase.
				String pinyin = PinyinUtil.toHanyuPinyin(option);//获取其他语言的拼音
				if (pinyin.contains("") && (option.contains("") || option.contains("") || option.contains(""))) {
					//控制灯        开灯
					mMessageControl.sendLedOn(LampData.groupInfoList.get(0).getCount(), 0);
					readOK();
				} else if (pinyin.contains("guan") && (option.contains("") || option.contains("") || option.contains(""))) {
					//控制灯        关灯
					mMessageControl.sendLedOff(LampData.groupInfoList.get(0).getCount(), 0);
					readOK();
				} else {
					// The target defaults to the current page. A group name found in the phrase
					// overrides it and moves the pager to that group.
					int position = mViewPager.getCurrentItem();
					mIndex = getPageIndexFromName(option);//根据名字获取组的下标
					if (mIndex >= 0) {
						position = mIndex;
						mViewPager.setCurrentItem(position);
						mKnow = true;
					}
					// Count, id and the stored X, Y and brightness ratios are all read from the
					// chosen group before any branch runs.
					int count = LampData.groupInfoList.get(position).getCount();
					int groupId = LampData.groupInfoList.get(position).getGroupId();
					float percentX = LampData.groupInfoList.get(position).getXPercent();
					float percentY = LampData.groupInfoList.get(position).getYPercent();
					float percentL = LampData.groupInfoList.get(position).getLPercent();
					if (pinyin.contains("duima") || pinyin.contains("peidui")) {
						//对码
						mMessageControl.sendSetupAdv(count, groupId);
						readOK();
					} else if (pinyin.contains("yedeng")) {
						mMessageControl.sendLampNight(count, groupId);
						readOK();
					} else if (pinyin.contains("baideng") || pinyin.contains("baiguang") || pinyin.contains("baise")) {
						//白光
						saveGroupInfoStatus(1, 0, percentL, position);
						mMessageControl.sendLampColor(count, groupId, new byte[]{(byte) (1 * 255 * percentL), 0});
						readOK();
					} else if (pinyin.contains("huangdeng") || pinyin.contains("huangguang") || pinyin.contains("huangse")) {
						//暖光
						saveGroupInfoStatus(0, 1, percentL, position);
						mMessageControl.sendLampColor(count, groupId, new byte[]{0, (byte) (1 * 255 * percentL)});
						readOK();
					} else if (pinyin.contains("zhongxingdeng") || pinyin.contains("zhongxingguang") || pinyin.contains("zhongxingse")) {
						//中性
						saveGroupInfoStatus(1, 1, percentL, position);
						mMessageControl.sendLampColor(count, groupId, new byte[]{(byte) (1 * 255 * percentL), (byte) (1 * 255 * percentL)});
						readOK();
					} else if (pinyin.contains("")) {
						saveGroupInfoStatus(0.5f, 1, percentL, position);
						mMessageControl.sendLampColor(count, groupId, new byte[]{(byte) (0.5f * 255 * percentL), (byte) (255 * percentL)});
						readOK();
					} else if (pinyin.contains("chenguang")) {
						// With brightness 1 this sends 255 and 127, because 0.5 × 255 = 127.5 is
						// truncated.
						saveGroupInfoStatus(1, 0.5f, percentL, position);
						mMessageControl.sendLampColor(count, groupId, new byte[]{(byte) (255 * percentL), (byte) (0.5f * 255 * percentL)});
						readOK();
					} else if (option.contains("") && pinyin.contains("liang")) {
						//亮一点
						if (percentL > 0) {
							// Brightening adds 0.4 and clamps at 1, but only when the brightness
							// is above 0. For example, 0.7 becomes 1.1 and is clamped to 1, while
							// 0 stays 0.
							percentL+=0.4;
							if (percentL > 1)percentL =1;
						}
						saveGroupInfoStatus(percentX, percentY, percentL, position);
						mMessageControl.sendLampColor(count, groupId, new byte[]{(byte) (percentX * 255 * percentL), (byte) (percentY * 255 * percentL)});
						readOK();
					} else if (option.contains("")){
						//暗一点
						if (percentL > 0.4) {
							// Dimming subtracts 0.4 when the brightness is above 0.4 and otherwise
							// sets 0.2. For example, 0.8 becomes about 0.4, and 0.4 itself becomes
							// 0.2, the same floor the darkest command uses.
							percentL-=0.4;
						}else {
							percentL=0.2f;
						}
						saveGroupInfoStatus(percentX, percentY, percentL, position);
						mMessageControl.sendLampColor(count, groupId, new byte[]{ (byte) (percentX * 255 * percentL), (byte) (percentY * 255 * percentL)});
						readOK();
					} else if (pinyin.contains("zuiliang")) {
						//最亮
						saveGroupInfoStatus(percentX, percentY, 1, position);
						mMessageControl.sendLampColor(count, groupId, new byte[]{(byte) (percentX * 255 * 1), (byte) (percentY * 255 * 1)});
						readOK();
					} else if (pinyin.contains("zuian")) {
						//最暗
						saveGroupInfoStatus(percentX, percentY, 0.2f, position);
						mMessageControl.sendLampColor(count, groupId, new byte[]{(byte) (percentX * 255 * 0.2f), (byte) (percentY * 255 * 0.2f)});
						readOK();
					} else if (pinyin.contains("")) {
						if (pinyin.contains("")) {
							// Assist LED open or close is chosen by a second keyword test inside
							// this branch. If neither matches, nothing is sent.
							mMessageControl.sendAssistLedOpen(count, groupId);
							readOK();
						} else if (pinyin.contains("guan")) {
							mMessageControl.sendAssistLedClose(count, groupId);
							readOK();
						}
					} else if (pinyin.contains("")) {
						mMessageControl.sendLedOn(count, groupId);
						readOK();
					} else if (pinyin.contains("guan")) {
						mMessageControl.sendLedOff(count, groupId);
						readOK();
					}
				}
				// The cleaned phrase is shown whichever branch ran, including when nothing
				// matched.
				showToast(option);

			}
			// Restarting after the final part gives continuous listening until the voice button
			// cancels it.
			if(isLast){
				mSpeechRecognizer.startListening(mListener);
			}
		}

		@Override
		public void onError(SpeechError speechError) {
			// Errors are logged and their description is spoken. Listening is not restarted from
			// this callback.
			Log.e(TAG, "onError: " + speechError.getErrorDescription() + "code:" +
					speechError.getErrorCode());
			mTts.startSpeaking(speechError.getErrorDescription(), new SynthesizerListener() {
				@Override
				public void onSpeakBegin() {

				}

				@Override
				public void onSpeakPaused() {

				}

				@Override
				public void onSpeakResumed() {

				}

				@Override
				public void onBufferProgress(int i, int i1, int i2, String s) {

				}

				@Override
				public void onSpeakProgress(int i, int i1, int i2) {

				}

				@Override
				public void onCompleted(SpeechError speechError) {

				}

				@Override
				public void onEvent(int i, int i1, int i2, Bundle bundle) {

				}
			});
		}

		@Override
		public void onEvent(int i, int i1, int i2, Bundle bundle) {
			Log.i(TAG, "onEvent: ");
		}
	};

	/**
	 * Speaks its fixed text through mTts after each executed command. Every synthesizer callback
	 * is a no-op.
	 */
	public void readOK() {
		mTts.startSpeaking("", new SynthesizerListener() {
			@Override
			public void onSpeakBegin() {

			}

			@Override
			public void onSpeakPaused() {

			}

			@Override
			public void onSpeakResumed() {

			}

			@Override
			public void onBufferProgress(int i, int i1, int i2, String s) {

			}

			@Override
			public void onSpeakProgress(int i, int i1, int i2) {

			}

			@Override
			public void onCompleted(SpeechError speechError) {

			}

			@Override
			public void onEvent(int i, int i1, int i2, Bundle bundle) {

			}
		});
	}

	/**
	 * Overwrites the X, Y and brightness ratios of the group at position in the shared list.
	 * position must be a valid index.
	 */
	public void saveGroupInfoStatus(float percentX, float percentY, float percentL, int position) {
		LampData.groupInfoList.get(position).setXPercent(percentX);
		LampData.groupInfoList.get(position).setYPercent(percentY);
		LampData.groupInfoList.get(position).setLPercent(percentL);
	}

	//判断语音识别的结果是否跟分组名相同，相同返回分组的坐标
	public int getPageIndexFromName(String option) {
		// Returns the first group, in list order, whose name's pinyin occurs inside the phrase's
		// pinyin. An earlier group whose name is contained in a later group's name therefore wins.
		// It returns -1 when the list is empty or nothing matches.
		for (int i = 0; i < LampData.groupInfoList.size(); i++) {
			String toHanyuPinyin = PinyinUtil.toHanyuPinyin(option);
			String toHanyuPinyin1 = PinyinUtil.toHanyuPinyin(LampData.groupInfoList.get(i).getName());
			if (toHanyuPinyin.contains(toHanyuPinyin1)) {
				return i;
			}
		}
		return -1;
	}

	//带对话框样式的语音识别
	public void initVoiceDialog() {
		// This variant uses the recognizer's own dialog. It always targets the current page, sends
		// fixed full-intensity bytes instead of stored ratios, and saves no status.
		mRecognizerDialog = new RecognizerDialog(this, new InitListener() {
			@Override
			public void onInit(int i) {
				if (i != ErrorCode.SUCCESS) {
					showToast("" + i);
				}
			}
		});
		mRecognizerDialog.setListener(new RecognizerDialogListener() {
			@Override
			public void onResult(RecognizerResult recognizerResult, boolean b) {
				String option = JsonParser.parseIatResult(recognizerResult.getResultString()).replace(",", "")
						.replace("", "").replace("!", "");
				//判断当前停留的界面
				int currPage = mViewPager.getCurrentItem();
				// Count and group id are read before the text is checked, so an empty phrase still
				// needs a valid current page.
				int count = LampData.groupInfoList.get(currPage).getCount();
				int groupId = LampData.groupInfoList.get(currPage).getGroupId();
				if (!TextUtils.isEmpty(option)) {
					String pinyin = PinyinUtil.toHanyuPinyin(option);//获取其他语言的拼音
					// Clear-code is tested first, so a phrase containing it never reaches the
					// pairing or on/off tests.
					if (pinyin.contains("qingma")) {
						//清码
						mMessageControl.sendDriverClearCode();
					} else if (pinyin.contains("duima") || pinyin.contains("peidui")) {
						//对码
						mMessageControl.sendSetupAdv(count, groupId);
					} else if (pinyin.contains("")) {
						//控制灯        开灯
						mMessageControl.sendLedOn(count, groupId);
					} else if (pinyin.contains("guan")) {
						//控制灯        关灯
						mMessageControl.sendLedOff(count, groupId);
					} else if (pinyin.contains("yedeng")) {
						mMessageControl.sendLampNight(count, groupId);
					} else if (pinyin.contains("baideng") || pinyin.contains("baiguang") || pinyin.contains("baise")) {
						//白光
						mMessageControl.sendLampColor(count, groupId, new byte[]{(byte) 255, (byte) 0});
					} else if (pinyin.contains("huangdeng") || pinyin.contains("huangguang") || pinyin.contains("huangse")) {
						//暖光
						mMessageControl.sendLampColor(count, groupId, new byte[]{(byte) 0, (byte) 255});
					} else if (pinyin.contains("zhongxingdeng") || pinyin.contains("zhongxingguang") || pinyin.contains("zhongxingse")) {
						//中性
						mMessageControl.sendLampColor(count, groupId, new byte[]{(byte) 255, (byte) 255});
					}
					showToast(option);
					Log.e(TAG, "onResult: ------------------>" + pinyin);

				}
			}

			@Override
			public void onError(SpeechError speechError) {
				mTts.startSpeaking(speechError.getErrorDescription(), new SynthesizerListener() {
					@Override
					public void onSpeakBegin() {

					}

					@Override
					public void onSpeakPaused() {

					}

					@Override
					public void onSpeakResumed() {

					}

					@Override
					public void onBufferProgress(int i, int i1, int i2, String s) {

					}

					@Override
					public void onSpeakProgress(int i, int i1, int i2) {

					}

					@Override
					public void onCompleted(SpeechError speechError) {
						// The dialog closes only after the error description has finished being
						// spoken.
						mRecognizerDialog.dismiss();
					}

					@Override
					public void onEvent(int i, int i1, int i2, Bundle bundle) {

					}
				});
			}
		});
	}

	public void initTts() {
		mTts = SpeechSynthesizer.createSynthesizer(mContext, new InitListener() {
			@Override
			public void onInit(int i) {
				if (i != ErrorCode.SUCCESS) {
					showToast("" + getString(R.string.speechRecognizer_error) + i);
				}
			}
		});
		// Clears earlier parameters before the engine-specific settings are applied.
		mTts.setParameter("params", null);
		// 根据合成引擎设置相应参数
		if (mEngineType.equals("cloud")) {
			mTts.setParameter("engine_type", "cloud");
			// 设置发音人
			mTts.setParameter("voice_name", voicer);
			// 设置合成语速
			mTts.setParameter("speed", "25");
			// 设置合成音调
			mTts.setParameter("pitch", "50");
		} else {
			mTts.setParameter("engine_type", "local");
			// 设置发音人
			mTts.setParameter("voice_name", "");
		}
		// 设置播放器音频流类型
		mTts.setParameter("stream_type", "3");
		// 设置播放合成音频打断音乐播放
		mTts.setParameter("request_audio_focus", "true");
		// Turns off the speech SDK's debug logging.
		DebugLog.setShowLog(false);
	}

	//更多设置的popupWindow
	public void initPopupWindow() {
		// The menu position selects the action, so the cases 0 to 8 must match the item order of
		// MoreListAdapter.
		View popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.window_list, null);
		ListView listView = (ListView) popupWindowView.findViewById(R.id.listview);
		MoreListAdapter adapter = new MoreListAdapter(mContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
					case 0:
						//扫描二维码
						IntentIntegrator scan = new IntentIntegrator((Activity) mContext);
						scan.setOrientationLocked(false)
								.setCaptureActivity(ScanActivity.class)
								.initiateScan();
						popupWindow.dismiss();
						break;
					case 1:
						//生成二维码
						startActivity(QrCodeActivity.class);
						popupWindow.dismiss();
						break;
					case 2:
						//清空二维码
						resetLocalCode();
						popupWindow.dismiss();
						break;
					case 3:
						//清码
						mMessageControl.sendDriverClearCode();
						// Unlike the other items, this one leaves the popup open.
						break;
					case 4:
						//更换遥控
						mMessageControl.sendSetTelecontroller();
						// The dialog stays up until onConfigResult dismisses it. Its content view
						// is set after show() and then resized to a 200 dp square.
						mProgressDialog.show();
						mProgressDialog.setContentView(R.layout.dialog_progress_with_text);
						WindowManager.LayoutParams lp = mProgressDialog.getWindow().getAttributes();
						lp.width = DensityUtil.dip2px(mContext, 200);
						lp.height = DensityUtil.dip2px(mContext, 200);
						mProgressDialog.getWindow().setAttributes(lp);
						popupWindow.dismiss();
						break;
					case 5:
						//分组管理
						Intent intent = new Intent(mContext, GroupActivity.class);
						// Request code 1 makes onActivityResult call refreshTab when group
						// management returns.
						startActivityForResult(intent, 1);
						popupWindow.dismiss();
						break;
					case 6:
						//帮助中心
						Intent intent1 = new Intent(mContext, VoiceInfoActivity.class);
						startActivity(intent1);
						popupWindow.dismiss();
						break;
					case 7:
						//设置语言
						String[] arrayId = getResources().getStringArray(R.array.language_id_array);
						final List<String> valueList = Arrays.asList(arrayId);
						// indexOf returns -1 when the saved language is not in the id array, so no
						// item starts checked.
						int selectedItem = valueList.indexOf(DeviceUtil.getLanguage(mContext));
						new AlertDialog.Builder(mContext).setCancelable(true)
								.setTitle(R.string.control_language)
								.setSingleChoiceItems(R.array.language_array, selectedItem, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										DeviceUtil.setLanguage(mContext, valueList.get(which));
										dialog.dismiss();
										popupWindow.dismiss();
										// The static flag is set before recreate() so the new
										// instance can see it in initView.
										recreated = true;
										MainActivity.this.recreate();
									}
								}).show();
						break;
					case 8:
						//关于我们
						Intent intent2 = new Intent(mContext, AboutActivity.class);
						startActivity(intent2);
						popupWindow.dismiss();
						break;
				}
			}
		});
		popupWindow = new PopupWindow(this);
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(popupWindowView);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The popup does not close on outside touches. Being focusable, it still takes key input
		// while shown.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
	}


	//进度条对话框
	public void initProgressDialog() {
		mProgressDialog = new ProgressDialog(mContext);
		// Not cancelable by back or outside touch, so only the configuration callback closes it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	//更多设置的popupWindow展示
	private void showPopupWindow(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//处理扫描结果
		if (requestCode == 1) {//重新发现自己
			// Request code 1 rebuilds the tabs from the shared list in place.
			refreshTab();
		} else if(requestCode == 66){
			// The old instance's thread is stopped before it is replaced, and the saved callback
			// is reattached so configuration results still dismiss the dialog.
			mMessageControl.stopThread();
			mMessageControl = new MessageControl(mContext);
			mMessageControl.setOnConfigureRemoteControl(mOnConfigureRemoteControl);
		} else {
			// Any other request code is treated as a scan. parseActivityResult returns null when
			// the result is not a scan, which shows the empty-result toast.
			IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			if (result != null) {
				//处理扫描结果（在界面上显示）
				try {
					String scanString = null;
					// Text from a camera scan takes priority. Otherwise the text decoded from a QR
					// image passed in the extras is used.
					if (result.getContents() != null){
						scanString = result.getContents();
					}else if (identifyQrCodeImg(data) != null){
						scanString = identifyQrCodeImg(data);
					}
					if (!TextUtils.isEmpty(scanString)){
						// The scanned text is 3DES-decoded and parsed as User JSON. Any exception
						// here, including a missing extra or bad JSON, is only printed.
						String json = Des3.decode(scanString);
						Gson gson = new Gson();
						User user = gson.fromJson(json, User.class);//解析json字符串
						if (user != null) {

							studyQrCodeInfo(user);
							// Builds a new adapter from the updated list instead of reusing the
							// current one.
							initTab();
						} else {
							// A null user shows the raw scanned contents.
							Toast.makeText(this, result.getContents(), Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(this, getString(R.string.alert_text_isEmpty), Toast.LENGTH_LONG).show();
			}
		}


	}

	//读图片二维码
	private String identifyQrCodeImg(Intent data) {
		return data.getExtras().getString(LampConfig.INTENT_EXTRA_KEY_QR_SCAN);
	}

	//学习二维码的设备信息
	public void studyQrCodeInfo(User user) {
		// The parent UUID is stored both in LampData and through DeviceUtil before the control
		// address is derived from it.
		LampData.mDeviceUUId = user.getParentUuid();
		DeviceUtil.saveDeviceUUID(mContext, user.getParentUuid());//保存设备UUId
		String[] deviceUUID = LampData.mDeviceUUId.split("-");
		if (user.getGroupInfos() == null || user.getGroupInfos().size() == 0) {
			//获取控制灯的默认地址
			int checkmode = 3;
			//取自身ID后3位组成控制地址
			String control_addr = deviceUUID[deviceUUID.length - 1].substring(deviceUUID[deviceUUID.length - 1].length() - checkmode);
			control_addr = control_addr + "0";
			StringBuffer s = new StringBuffer(control_addr);
			s.insert(2, " ");
			control_addr = s.toString();
			LampData.mMasterControlAddr = CHexConver.hexStr2Bytes(control_addr);
		} else {
			LampData.mMasterControlAddr = DeviceUtil.getMasterControlAddr(LampData.mDeviceUUId);
		}
		// Without groups in the QR data, the default groups are used. Otherwise each scanned group
		// is copied with only its name and id.
		if (user.getGroupInfos() == null || user.getGroupInfos().size() == 0) {
			//获取默认的所有组
			LampData.groupInfoList.clear();
			LampData.groupInfoList = DeviceUtil.initGroupInfo(this);
		} else {//自定义组
			LampData.groupInfoList.clear();
			for (int i = 0; i < user.getGroupInfos().size(); i++) {
				MyGroup group = new MyGroup();
				group.setName(user.getGroupInfos().get(i).getName());
				group.setGroupId(user.getGroupInfos().get(i).getGroupId());
				LampData.groupInfoList.add(group);
			}
		}
		//保存组信息
		DeviceUtil.saveGroupInfosGson(mContext, LampData.groupInfoList);
		showToast(getString(R.string.study_success));
	}

	//清除主控信息
	public void resetLocalCode() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
		builder.setTitle(getResources().getString(R.string.alert));
		builder.setMessage(getString(R.string.alert_reset_code));
		builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Device info is reset first so that refreshTab rebuilds the tabs from whatever
				// list the reset leaves.
				DeviceUtil.resetDeviceInfo(mContext);//初始化设备信息
				refreshTab();
				popupWindow.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), null);
		DialogUtil.cancelTextUp(builder.show(),this);
	}


	//退出事件拦截
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens the exit dialog and is consumed. Other keys return false and are not
		// consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return false;
	}

	//显示退出对话框
	public void showExitDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
		builder.setTitle(getString(R.string.exit));
		builder.setMessage(getString(R.string.alert_exit));
		builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainActivity.this.finish();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), null);
		DialogUtil.cancelTextUp(builder.show(), this);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private void startAnimation() {
		//根据View坐标算出圆心点
		int centerX = mLinearlayout.getWidth() / 2;
		int centerY = mLinearlayout.getHeight() / 2;
		//利用勾股函数算出半径
		float radius = (float) Math.hypot(centerX, centerY);

		//开始的半径
		float start = 0;
		//从0开始的圆形裁切
		Animator anim = ViewAnimationUtils.createCircularReveal(mLinearlayout, centerX, centerY, start, radius);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});

		mLinearlayout.setVisibility(View.VISIBLE);
		anim.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the MessageControl thread, releases recognizer and synthesizer, then cancels all
		// OkGo requests.
		mMessageControl.stopThread();
		mSpeechRecognizer.destroy();//语音识别销毁
		mTts.destroy();//语音合成销毁
		OkGo.getInstance().cancelAll();//网络访问销毁
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes listening only if the voice button had turned it on before the pause.
		if (voiceStart) {
			mSpeechRecognizer.startListening(mListener);//语音识别
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Rebuilds the shared list from the fragments' groups in fragment order, then saves it.
		// This relies on the fragments matching the list entry for entry.
		List<MyGroup> groupInfos =new ArrayList<>();
		for (int i = 0; i < fragments.size(); i++) {
			groupInfos.add(fragments.get(i).getGroupInfo());
		}
		LampData.groupInfoList.clear();
		LampData.groupInfoList.addAll(groupInfos);
		DeviceUtil.saveGroupInfosGson(mContext, LampData.groupInfoList);
		if (voiceStart) {
			// Listening is cancelled without clearing voiceStart, so onResume starts it again.
			mSpeechRecognizer.cancel();//语音识别
		}
	}
}
