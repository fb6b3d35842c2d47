/*
 * Builds lamp commands and broadcasts them as BLE advertisements through BluetoothUtil. Ordinary
 * commands go through one long-lived worker thread. Each send* method builds a two-frame list with
 * MessageUtils.getMessage. sendMessage hands that list over under mLock and wakes the worker,
 * which advertises the frames in turn every 200 ms for 20 steps and then waits again. Remote
 * pairing takes a separate path: sendSetTelecontroller cycles its frames through a chain of
 * one-shot Timers while a BLE scan watches for a reply, and the Handler reports the first outcome
 * through OnConfigureRemoteControl.
 */
package com.renvatra.voice.message;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.Toast;

import com.renvatra.voice.R;
import com.renvatra.voice.config.LampConfig;
import com.renvatra.voice.config.LampData;
import com.renvatra.voice.service.BluetoothUtil;
import com.renvatra.voice.util.CHexConver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MessageControl {
    private Context mContext;
    private BluetoothUtil mBluetoothUtil;
    private Timer mTimer;

    private List<byte[]> mData;

    private static int TIME_REPEAT = 5;
    /**
     * Remaining passes in repeatAdv; sendMessage2 resets it to 10 before each pairing run and the
     * Handler sets it to 0 when a result is handled.
     */
    private int mRepeatTime = TIME_REPEAT;

    private Thread mSendThread;

    /**
     * Set by cancelTimer and the Handler so that a pending repeatAdv task stops advertising
     * instead of moving on; startTimer and sendMessage2 clear it.
     */
    private boolean stopTimer = false;
    private int mType = 0;
    /**
     * True while the worker should advertise mData; the worker clears it after 20 steps.
     */
    private boolean mSendStatus = false;
    /**
     * Loop condition of the worker; stopThread clears it and wakes the thread so it can exit.
     */
    private volatile boolean mStartThread = true;
    /**
     * Makes the worker park on mLock after its first pass, so it idles until sendMessage notifies
     * it.
     */
    private boolean mFirst = true;
    private Object mLock = new Object();
    /**
     * Steps advertised since the last sendMessage; the worker stops at 20, which is about 4 s at
     * 200 ms per step.
     */
    private int mCount = 0;
    /**
     * Position in mData of the next frame to advertise; it wraps to 0 after the last frame.
     */
    int mIndex = 0;
    /**
     * True while a pairing run waits for its result. The scan callback and the Handler both ignore
     * input unless it is set, so only the first result message reaches the listener.
     */
    private boolean mHasSet = false;
    private OnConfigureRemoteControl mOnConfigureRemoteControl;
    /**
     * Gets what=0 from the scan callback on a matching reply and what=1 from repeatAdv when all
     * passes end. It stops the scan, the timer and advertising, then clears mHasSet, so later
     * messages of either kind are dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mHasSet) {
                boolean success = false;
                if (msg.what == 1) {
                    success = false;
                } else if (msg.what == 0) {
                    success = true;
                }
                mRepeatTime = 0;
                mHasSet = false;
                stopTimer = true;
                mBluetoothUtil.stopScan();
                cancelTimer();
                if (mOnConfigureRemoteControl != null) mOnConfigureRemoteControl.onConfigResult(success);
            }

        }
    };

    /**
     * Below API 21 no BluetoothUtil or worker thread is created and only a toast is shown. From
     * API 21 the worker starts at once and parks until the first send.
     */
    public MessageControl(Context context) {
        this.mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBluetoothUtil = BluetoothUtil.getInstance(mContext);
            if (mBluetoothUtil != null) sendBleData();
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.low), Toast.LENGTH_SHORT).show();
        }

    }

    public void sendSetupAdv(int mode, int groupId) {
        // Sends the master control address as parameter bytes 1 and 2 and 0x81 as the third;
        // getMessage only copies param when it has exactly two bytes.
        sendMessage(MessageUtils.getMessage(mode, LampConfig.OPCODE_UPSET, mType, LampData.mMasterControlAddr, groupId, LampData.mMasterControlAddr, 0x81));
    }

    public void sendLedOn(int mode, int groupId) {
        // The builders here pass mode as the frame's version byte, mType as the control flag and
        // groupId, whose low nibble goes into the address byte. getMessage writes the extended
        // group byte only when the control flag is 1.
        sendMessage(MessageUtils.getMessage(mode, LampConfig.OPCODE_OPEN, mType, LampData.mMasterControlAddr, groupId, null, 0));
    }

    public void sendLedOff(int mode, int groupId) {
        sendMessage(MessageUtils.getMessage(mode, LampConfig.OPCODE_CLOSE, mType, LampData.mMasterControlAddr, groupId, null, 0));
    }

    public void sendLampColor(int mode, int groupId, byte[] param) {
        // param must hold exactly two bytes to be written; otherwise parameter bytes 1 and 2 stay
        // 0.
        sendMessage(MessageUtils.getMessage(mode, LampConfig.OPCODE_DIMMING, mType, LampData.mMasterControlAddr, groupId, param, 0));

    }

    public void sendAssistLedOpen(int mode, int groupId) {
        sendMessage(MessageUtils.getMessage(mode, LampConfig.OPCODE_AIDA_OPEN, mType, LampData.mMasterControlAddr, groupId, null, 0));
    }

    public void sendAssistLedClose(int mode, int groupId) {
        sendMessage(MessageUtils.getMessage(mode, LampConfig.OPCODE_AIDA_CLOSE, mType, LampData.mMasterControlAddr, groupId, null, 0));
    }

    public void sendLampNight(int mode, int groupId) {
        sendMessage(MessageUtils.getMessage(mode, LampConfig.OPCODE_NIGHT_LIGHT, mType, LampData.mMasterControlAddr, groupId, null, 0));
    }

    public void sendLampRGBAutoLightOpen(int mode, int groupId) {
        sendMessage(MessageUtils.getMessage(mode, LampConfig.OPCODE_RGB_AUTO_OPEN, mType, LampData.mMasterControlAddr, groupId, null, 0));
    }

    public void sendLampRGBAutoLightClose(int mode, int groupId) {
        sendMessage(MessageUtils.getMessage(mode, LampConfig.OPCODE_RGB_AUTO_CLOSE, mType, LampData.mMasterControlAddr, groupId, null, 0));
    }

    public void sendLampRLight(int mode, int groupId) {
        // The SET_RGB variants differ only in three parameter bytes: two come from the array and
        // one from param1. This one sends ff 00 00, while sendLampBLight leaves the first two at 0
        // because param is null and sends 0xff as the third.
        sendMessage(MessageUtils.getMessage(mode, LampConfig.OPCODE_SET_RGB, mType, LampData.mMasterControlAddr, groupId, new byte[]{(byte) 0xff, 0x00}, 0));
    }

    public void sendLampGLight(int mode, int groupId) {
        sendMessage(MessageUtils.getMessage(mode, LampConfig.OPCODE_SET_RGB, mType, LampData.mMasterControlAddr, groupId, new byte[]{0x00, (byte) 0xff}, 0));
    }

    public void sendLampBLight(int mode, int groupId) {
        sendMessage(MessageUtils.getMessage(mode, LampConfig.OPCODE_SET_RGB, mType, LampData.mMasterControlAddr, groupId, null, 0xff));
    }

    public void sendLampRGLight(int mode, int groupId) {
        sendMessage(MessageUtils.getMessage(mode, LampConfig.OPCODE_SET_RGB, mType, LampData.mMasterControlAddr, groupId, new byte[]{(byte) 0xff, (byte) 0xff}, 0));
    }

    public void sendLampRBLight(int mode, int groupId) {
        sendMessage(MessageUtils.getMessage(mode, LampConfig.OPCODE_SET_RGB, mType, LampData.mMasterControlAddr, groupId, new byte[]{(byte) 0xff, 0x00}, 0xff));
    }

    public void sendLampGBLight(int mode, int groupId) {
        sendMessage(MessageUtils.getMessage(mode, LampConfig.OPCODE_SET_RGB, mType, LampData.mMasterControlAddr, groupId, new byte[]{0x00, (byte) 0xff}, 0xff));
    }

    public void sendLampRGBLight(int mode, int groupId) {
        sendMessage(MessageUtils.getMessage(mode, LampConfig.OPCODE_SET_RGB, mType, LampData.mMasterControlAddr, groupId, new byte[]{(byte) 0xff, (byte) 0xff}, 0xff));
    }

    public void sendDriverClearCode() {
        // Uses a fresh random value as the version byte and the fixed group 0x0E; the empty array
        // leaves parameter bytes 1 and 2 at 0.
        sendMessage(MessageUtils.getMessage(MessageUtils.getRandom(), LampConfig.OPCODE_CLEAR_CODE, mType, LampData.mMasterControlAddr, 0x0E, new byte[]{}, 0));
    }

    public void sendSetTelecontroller() {
        // Runs off the caller's thread. mHasSet is set before advertising starts, so a reply
        // caught by the scan is not discarded, and the result arrives later through the Handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<byte[]> list = new ArrayList<>();
                list.add(MessageUtils.getSetTelecontroller1());
                list.add(MessageUtils.getSetTelecontroller2());
                mHasSet = true;
                sendMessage2(list);
                scanning(LampData.mMasterControlAddr);
            }
        }.start();
    }

    public void sendMessage2(List<byte[]> datas) {
        // Starts a timer-driven pairing broadcast of 10 passes over datas, beginning at frame 0.
        stopTimer = false;
        index = 0;
        mRepeatTime = 10;
        repeatAdv(datas);
    }

    int index = 0;

    /**
     * Advertises dataList[index] and schedules a one-shot task 200 ms later that moves to the next
     * frame or starts a new pass, each step on a fresh Timer from startTimer. With two frames and
     * mRepeatTime 10, pass k leaves mRepeatTime at 10−k. After 20 adverts, about 4 s, it reaches
     * 0, advertising stops and what=1 reports failure unless a reply came first.
     */
    public void repeatAdv(final List<byte[]> dataList) {
        if (dataList != null && dataList.size() > 0) {
            mBluetoothUtil.advertising(dataList.get(index));
            startTimer(new TimerTask() {
                @Override
                public void run() {
                    if (!stopTimer) {
                        index++;
                        if (index < dataList.size()) {
                            repeatAdv(dataList);
                        } else {
                            mRepeatTime--;
                            if (mRepeatTime > 0) {
                                index = 0;
                                repeatAdv(dataList);
                            } else {
                                mBluetoothUtil.stopAdvertising();
                                mHandler.sendEmptyMessage(1);

                            }
                        }
                    } else {
                        // Reached when the Handler or cancelTimer set stopTimer; the chain ends
                        // here without posting a result.
                        mBluetoothUtil.stopAdvertising();
                    }
                }
            }, 200);
        }
    }


    /**
     * 发送数据 20
     */
    public void sendMessage(List<byte[]> data) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.i("", "sendMessage: -------------");
        // Data goes to the worker only when the adapter is on; otherwise only a toast is shown.
        if (bluetoothAdapter.isEnabled()) {
            // mData is swapped and mCount reset under mLock, so a send during an active run
            // switches the worker to the new frames and restarts its 20-step count. notify only
            // matters when the worker is parked.
            synchronized (mLock) {
                mData = data;
                mCount = 0;
                mSendStatus = true;
                threadNotify();
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.hint_open_bluetooth), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Replaces any existing Timer with a new one for each task, which drops the old pending task.
     * stopTimer is cleared so the new task goes ahead.
     */
    public void startTimer(TimerTask task, int delay) {
        if (mTimer != null) mTimer.cancel();
        mTimer = new Timer();
        stopTimer = false;
        mTimer.schedule(task, delay);
    }

    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            stopTimer = true;
        }
        // Advertising is stopped even when there is no timer.
        mBluetoothUtil.stopAdvertising();
    }

    /**
     * 发送蓝牙数据
     */

    public void sendBleData() {
        // Creates the worker only once; later calls do nothing while mSendThread is set.
        if (mSendThread == null && mBluetoothUtil != null) {
            mSendThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (mStartThread) {
                        if (mSendStatus) {
                            // Advertises one frame per 200 ms step, cycling through mData, so the
                            // two-frame lists from getMessage alternate.
                            mBluetoothUtil.advertising(mData.get(mIndex));
                            mIndex++;
                            if (mIndex >= mData.size()) {
                                mIndex = 0;
                            }
                            Log.e("zzzz", "run: -------------->" + mIndex);
                            try {
                                Thread.sleep(200);
                                // mCount advances only after an uninterrupted sleep, so an
                                // interrupted step does not count toward the 20.
                                mCount++;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                        synchronized (mLock) {
                            // After 20 steps advertising stops and the worker waits on mLock until
                            // sendMessage or stopThread notifies it.
                            if (mCount == 20) {
                                mBluetoothUtil.stopAdvertising();
                                mSendStatus = false;
                                mCount = 0;
                                threadWait();
                            }
                        }
                        // First pass only: the worker parks at once so it does not spin before any
                        // data is sent.
                        if (mFirst) {
                            mFirst = false;
                            threadWait();
                        }
                    }
                }
            };
            mSendThread.start();
        }
    }

    /**
     * Blocks the calling thread on mLock until it is notified; an interrupt is only printed and
     * the call returns.
     */
    public void threadWait() {
        synchronized (mLock) {
            try {
                mLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void threadNotify() {
        synchronized (mLock) {
            mLock.notify();
        }
    }

    /**
     * Scans for the pairing reply and posts what=0 when a record matches one of two byte layouts,
     * chosen by the byte at index 2.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void scanning(final byte[] addr) {
        mBluetoothUtil.scanning(new ScanCallback() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                // Results are ignored once the Handler has finished the run and cleared mHasSet.
                if (mHasSet) {
                    byte[] data = result.getScanRecord().getBytes();
                    Log.e(LampData.TAG, "onScanResult: -------------------->" + CHexConver.byte2HexStr(data, data.length));
                    // First layout: the fixed values at indices 1, 2, 4, 5, 6 and 7 must all
                    // match; byte 3 is not checked.
                    if ((0xff & data[1]) == 0xff) { //前导码1
                        if ((0xff & data[2]) == 0xf1) {
                            if (data[4] == 0x47) {
                                if ((0xff & data[5]) == 0xff) {//设备号 当数据为0xfffe时
                                    if ((0xff & data[6]) == 0xfe) {//设备号
                                        if (data[7] == 0x02) {//命令格式
                                            mHandler.sendEmptyMessage(0);
                                        }
                                    }
                                }
                            }
                        } else if ((0xff & data[2]) == 0xf0) {//前导码2
                            // Second layout: bytes 4 and 5 must equal the two-byte addr passed in,
                            // and byte 6 must be 0x02.
                            byte[] addr2 = new byte[2];
                            addr2[0] = data[4];
                            addr2[1] = data[5];
                            if (Arrays.equals(addr, addr2)) {
                                if (data[6] == 0x02) {
                                    mHandler.sendEmptyMessage(0);
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
            }
        });
    }

    /**
     * Clears the loop flag and wakes the worker, which exits the next time it checks the flag,
     * after finishing any step in progress.
     */
    public void stopThread() {
        mStartThread = false;
        threadNotify();
    }

    public void setOnConfigureRemoteControl(OnConfigureRemoteControl onConfigureRemoteControl) {
        mOnConfigureRemoteControl = onConfigureRemoteControl;
    }

    /**
     * Gets true when a matching scan reply arrived, and false when every pairing pass ran out
     * first.
     */
    public interface OnConfigureRemoteControl {
        void onConfigResult(boolean isSuccess);
    }

}
