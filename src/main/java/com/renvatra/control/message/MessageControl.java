/*
 * Sends lamp commands as BLE advertisements. Each command method builds a two-frame list through
 * MessageUtils.getMessage and hands it to sendMessage. sendMessage stores the list in mData and
 * wakes one background sender thread, which the constructor starts. That thread alternates the
 * frames every 200 ms through BluetoothUtil.advertising; after ten frames it stops advertising and
 * waits on mLock until the next sendMessage. Remote-control pairing takes its own path:
 * sendSetTelecontroller cycles its frames on chained one-shot Timers while scanning for a reply.
 * Whichever posts to mHandler first, the scan match or the exhausted repeat count, ends the
 * session and reports through OnConfigureRemoteControl.
 */
package com.renvatra.control.message;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.Toast;

import com.renvatra.control.R;
import com.renvatra.control.config.LampConfig;
import com.renvatra.control.config.LampData;
import com.renvatra.control.service.BluetoothUtil;
import com.renvatra.control.util.CHexConver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns one sender thread and the flags it shares with callers; stopThread is the only call that
 * clears that thread's loop condition.
 */
public class MessageControl {

    private BluetoothUtil mBluetoothUtil;

    private Context mContext;

    /**
     * Starting value of mRepeatTime; sendMessage2 overwrites it with 10 before each pairing run
     * starts cycling.
     */
    private static int TIME_REPEAT = 5;


    /**
     * Frame list the sender thread cycles through by mIndex; sendMessage replaces it as a whole.
     */
    private List<byte[]> mData;

    private Timer mTimer;
    private Thread mSendThread;
    /**
     * When set, a pending timer task stops advertising instead of moving to the next pairing
     * frame; startTimer and sendMessage2 clear it again.
     */
    private boolean stopTimer = false;

    /**
     * Full passes over the pairing frame list still to make; each pass ends with a decrement, and
     * reaching 0 stops advertising and posts what 1.
     */
    private int mRepeatTime = TIME_REPEAT;

    /**
     * Passed to every getMessage call; only the value 1 makes MessageUtils store dst >> 4 in byte
     * 15 and set the top bit of the flag byte.
     */
    private int mType = 0;//方式：双向写     0: 非 1：是
    /**
     * True while the sender thread should advertise; sendMessage sets it under mLock and the tenth
     * frame of a burst clears it.
     */
    private boolean mSendStatus = false;
    /**
     * Loop condition of the sender thread, volatile so the write from stopThread on another thread
     * is seen.
     */
    private volatile boolean mStartThread = true;
    /**
     * Makes the sender thread park once on its first pass, before any frame list exists.
     */
    private boolean mFirst = true;

    private Object mLock = new Object();
    /**
     * Frames advertised in the current burst; sendMessage resets it to 0 under mLock, and the
     * sender thread stops the burst at 10.
     */
    private int mCount = 0;
    /**
     * True only during a pairing session; the scan callback and mHandler ignore events while it is
     * false.
     */
    private boolean mHasSet = false;


    /**
     * On API 21 and above with a BluetoothUtil instance, starts the sender thread, which parks
     * until the first sendMessage; otherwise it only shows a toast and starts no thread.
     */
    public MessageControl(Context context) {
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBluetoothUtil = BluetoothUtil.getInstance(mContext);
            if (mBluetoothUtil != null) {
                sendBleData();
            } else {
                Toast.makeText(mContext, context.getResources().getString(R.string.exception), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, context.getResources().getString(R.string.low), Toast.LENGTH_SHORT).show();
        }
    }

    //组网 手机
    public void sendSetupAdv(int src, int dst) {
        // The master control address doubles as the two-byte payload here, and 0x81 goes into the
        // payload-length byte.
        List<byte[]> message = MessageUtils.getMessage(src, LampConfig.OPCODE_UPSET, mType, LampData.mMasterControlAddr, dst, LampData.mMasterControlAddr, 0x81);
        sendMessage(message);
    }

    //驱动板
    /**
     * 点亮
     *
     * @param src
     * @param dst
     */
    public void sendLedOn(int src, int dst) {
        // A null payload leaves frame bytes 11 and 12 at zero; src fills byte 14, and its bits
        // above the low byte go into the flag byte.
        List<byte[]> message = MessageUtils.getMessage(src, LampConfig.OPCODE_OPEN, mType, LampData.mMasterControlAddr, dst, null, 0);
        sendMessage(message);
    }

    /**
     * 关闭
     *
     * @param src
     * @param dst
     */
    public void sendLedOff(int src, int dst) {
        List<byte[]> message = MessageUtils.getMessage(src, LampConfig.OPCODE_CLOSE, mType, LampData.mMasterControlAddr, dst, null, 0);
        sendMessage(message);
    }

    //驱动板
    /**
     * 冷暖 调色
     */
    public void sendLampColor(int src, int dst, byte[] payload) {
        // Only a payload of exactly two bytes is copied into the frames; any other length leaves
        // both payload bytes zero.
        List<byte[]> message = MessageUtils.getMessage(src, LampConfig.OPCODE_DIMMING, mType, LampData.mMasterControlAddr, dst, payload, 0x00);
        sendMessage(message);
    }

    /***
     * 0x12  打开辅灯
     * */
    public void sendAssistLedOpen(int src, int dst) {
        List<byte[]> message = MessageUtils.getMessage(src, LampConfig.OPCODE_AIDA_OPEN, mType, LampData.mMasterControlAddr, dst, null, 0);
        sendMessage(message);
    }

    /***
     * 0x13   关闭辅灯
     * */
    public void sendAssistLedClose(int src, int dst) {
        List<byte[]> message = MessageUtils.getMessage(src, LampConfig.OPCODE_AIDA_CLOSE, mType, LampData.mMasterControlAddr, dst, null, 0);
        sendMessage(message);
    }

    /**
     * 夜灯
     */
    public void sendLampNight(int src, int dst) {
        List<byte[]> message = MessageUtils.getMessage(src, LampConfig.OPCODE_NIGHT_LIGHT, mType, LampData.mMasterControlAddr, dst, null, 0);
        sendMessage(message);
    }


    //驱动板
    /**
     * 开启自动场景模式
     */
    public void sendLampRGBAutoLightOpen(int src, int dst) {
        List<byte[]> message = MessageUtils.getMessage(src, LampConfig.OPCODE_RGB_AUTO_OPEN, mType, LampData.mMasterControlAddr, dst, null, 0x00);
        sendMessage(message);
    }


    /**
     * 关闭自动场景模式
     */
    public void sendLampRGBAutoLightClose(int src, int dst) {
        List<byte[]> message = MessageUtils.getMessage(src, LampConfig.OPCODE_RGB_AUTO_CLOSE, mType, LampData.mMasterControlAddr, dst, null, 0x00);
        sendMessage(message);
    }


    //驱动板 //控制单灯 每次只能控制 R G B W 其中闭哟一项
    /***
     * 0x22     调节颜色亮度
     * */

    /**
     * 只打开R灯
     */
    public void sendLampRLight(int src, int dst) {
        // In the OPCODE_SET_RGB methods below, the first payload byte, the second payload byte and
        // the length argument are each 0xff or 0, following which of R, G and B the method name
        // lists; here only the first is 0xff.
        List<byte[]> message = MessageUtils.getMessage(src, LampConfig.OPCODE_SET_RGB, mType, LampData.mMasterControlAddr, dst, new byte[]{(byte) 0xff, 0x00}, 0);
        sendMessage(message);
    }

    /**
     * 只打开G灯
     */
    public void sendLampGLight(int src, int dst) {
        List<byte[]> message = MessageUtils.getMessage(src, LampConfig.OPCODE_SET_RGB, mType, LampData.mMasterControlAddr, dst, new byte[]{0x00, (byte) 0xff}, 0);
        sendMessage(message);
    }

    /**
     * 只打开B灯
     */
    public void sendLampBLight(int src, int dst) {
        List<byte[]> message = MessageUtils.getMessage(src, LampConfig.OPCODE_SET_RGB, mType, LampData.mMasterControlAddr, dst, null, 0xff);
        sendMessage(message);
    }

    /**
     * 只打开RG灯
     */
    public void sendLampRGLight(int src, int dst) {
        List<byte[]> message = MessageUtils.getMessage(src, LampConfig.OPCODE_SET_RGB, mType, LampData.mMasterControlAddr, dst, new byte[]{(byte) 0xff, (byte) 0xff}, 0);
        sendMessage(message);
    }

    /**
     * 只打开RB灯
     */
    public void sendLampRBLight(int src, int dst) {
        List<byte[]> message = MessageUtils.getMessage(src, LampConfig.OPCODE_SET_RGB, mType, LampData.mMasterControlAddr, dst, new byte[]{(byte) 0xff, 0x00}, 0xff);
        sendMessage(message);
    }

    /**
     * 只打开GB灯
     */
    public void sendLampGBLight(int src, int dst) {
        List<byte[]> message = MessageUtils.getMessage(src, LampConfig.OPCODE_SET_RGB, mType, LampData.mMasterControlAddr, dst, new byte[]{0x00, (byte) 0xff}, 0xff);
        sendMessage(message);
    }

    /**
     * 全开
     */
    public void sendLampRGBLight(int src, int dst) {
        List<byte[]> message = MessageUtils.getMessage(src, LampConfig.OPCODE_SET_RGB, mType, LampData.mMasterControlAddr, dst, new byte[]{(byte) 0xff, (byte) 0xff}, 0xff);
        sendMessage(message);
    }

    //驱动板
    public void sendDriverClearCode() {
        // Uses getRandom as src and device 14, so byte 10 gets 0x0e in its low nibble; the empty
        // payload fails the two-byte check and is not copied.
        List<byte[]> message = MessageUtils.getMessage(MessageUtils.getRandom(), LampConfig.OPCODE_CLEAR_CODE, mType, LampData.mMasterControlAddr, 14, new byte[]{}, 0);
        sendMessage(message);
    }

    /**
     * Runs on a new thread: builds both pairing frames and sets mHasSet before advertising, so the
     * scan callback and handler accept events. Then it starts the scan, because sendMessage2
     * returns as soon as the first timer is scheduled.
     */
    public void sendSetTelecontroller() {

        new Thread() {
            @Override
            public void run() {
                super.run();
                List<byte[]> dataList = new ArrayList<>();
                byte[] data1 = MessageUtils.getSetTelecontroller1();
                dataList.add(data1);
                byte[] data2 = MessageUtils.getSetTelecontroller2();
                dataList.add(data2);
                mHasSet = true;
                sendMessage2(dataList);

                scanning(LampData.mMasterControlAddr);
            }
        }.start();


    }

    /**
     * Restarts the timer-driven cycle at frame 0 with 10 passes. With two frames and 200 ms per
     * frame, a pass takes 400 ms, so failure is posted about 4 s later if no reply arrives.
     */
    public void sendMessage2(List<byte[]> dataList) {
        stopTimer = false;
        index = 0;
        mRepeatTime = 10;
        repeatAdv(dataList);
    }

    /**
     * Position in the pairing frame list, shared with the timer tasks; separate from mIndex of the
     * sender thread.
     */
    int index = 0;

    /**
     * Advertises the frame at index, then schedules a 200 ms task that advances to the next frame.
     * At the end of the list the task wraps to 0 and decrements mRepeatTime; once mRepeatTime
     * reaches 0 it stops advertising and posts what 1. Each step goes through startTimer, which
     * cancels the previous Timer, so only one task is pending at a time.
     */
    public void repeatAdv(final List<byte[]> dataList) {
        if (dataList != null) {
            if (dataList.size() > 0) {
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
                            mBluetoothUtil.stopAdvertising();
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * Under mLock it resets the burst counter, turns sending on and wakes the sender thread if it
     * is parked; a thread already sending picks up the new list on its next pass.
     */
    public void sendMessage(List<byte[]> list) {
        mData = list;
        for (byte[] bytes : list) {
            Log.e("-------获取的data------ ", Arrays.toString(bytes) + "");
        }
        synchronized (mLock) {
            mCount = 0;
            mSendStatus = true;
            threadNotify();
        }
    }

    /**
     * Cancelling the earlier Timer first keeps a single one-shot task alive; stopTimer is cleared
     * here as well.
     */
    public void startTimer(TimerTask task, int delay) {
        if (mTimer != null) mTimer.cancel();
        mTimer = new Timer();
        stopTimer = false;
        mTimer.schedule(task, delay);
    }

    /**
     * Always stops advertising, but sets stopTimer only when a Timer existed.
     */
    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            stopTimer = true;
        }
        mBluetoothUtil.stopAdvertising();
    }

    int mIndex = 0;

    //发送广播线程
    public void sendBleData() {
        // Starts at most one sender thread. Each pass advertises mData[mIndex] for 200 ms while
        // sending is on, with the index wrapping over the list. With two frames, a ten-frame burst
        // sends each frame five times over about 2 s.
        if (mSendThread == null) {
            if (mBluetoothUtil != null) {
                mSendThread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        while (mStartThread) {
                            if (mSendStatus) {
                                mBluetoothUtil.advertising(mData.get(mIndex));
                                mIndex++;
                                if (mIndex >= mData.size()) {
                                    mIndex = 0;
                                }
                                Log.e("zzzz", "run: -------------->" + mIndex);
                                try {
                                    Thread.sleep(200);
                                    // Only sleeps that finish are counted, so an interrupted sleep
                                    // adds one extra frame to the burst.
                                    mCount++;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            synchronized (mLock) {
                                // The test runs under mLock so it cannot interleave with
                                // sendMessage resetting mCount; wait releases the lock while
                                // parked, and sendMessage or stopThread wakes it.
                                if (mCount == 10) {
                                    mBluetoothUtil.stopAdvertising();
                                    mSendStatus = false;
                                    mCount = 0;
                                    threadWait();
                                }
                            }
                            // Runs on the first pass only: parks until the first sendMessage,
                            // since mData is still unset at that point.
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
    }

    /**
     * Blocks the caller on mLock until threadNotify; an interrupt is only logged, and the loop
     * goes on.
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

    /**
     * Wakes one waiter on mLock; in this class only the sender thread waits there.
     */
    public void threadNotify() {
        synchronized (mLock) {
            mLock.notify();
        }
    }

    /**
     * Bound to the Looper of the thread that constructed this object. what 0 means a matching
     * reply was scanned and what 1 means the repeat count ran out. Only the first message of a
     * session acts, because it clears mHasSet; it then stops scanning, the timer and advertising,
     * and reports the result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mHasSet) {
                boolean success = false;
                if (msg.what == 1) {
                    success = false;
                } else {
                    if (msg.what == 0) {
                        success = true;
                    }
                }
                mRepeatTime = 0;
                mHasSet = false;
                stopTimer = true;
                mBluetoothUtil.stopScan();
                cancelTimer();
                if (mOnConfigureRemoteControl != null) {
                    mOnConfigureRemoteControl.onConfigResult(success);
                }
            }
        }
    };

    private OnConfigureRemoteControl mOnConfigureRemoteControl;

    public void setOnConfigureRemoteControl(OnConfigureRemoteControl onConfigureRemoteControl) {
        mOnConfigureRemoteControl = onConfigureRemoteControl;
    }

    /**
     * Receives true after a matching scan reply and false after the repeat count runs out, on
     * mHandler's thread.
     */
    public interface OnConfigureRemoteControl {
        void onConfigResult(boolean isSuccess);
    }

    /**
     * Scans while a pairing session is active and inspects the first advertising structure of each
     * record; byte 1 is its AD type, and 0xff marks manufacturer-specific data. Byte 2 selects
     * between two accepted reply layouts, one of which must echo addr in bytes 4 and 5. A match
     * posts what 0.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void scanning(final byte[] addr) {
        mBluetoothUtil.scanning(new ScanCallback() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                if (mHasSet) {
                    byte[] data = result.getScanRecord().getBytes();
                    Log.e(LampData.TAG, "onScanResult: -------------------->" + CHexConver.byte2HexStr(data, data.length));

                    if ((data[1] & 0xff) == 0xff) {
                        if ((data[2] & 0xff) == 0xf1) {
                            if (data[4] == 0x47 && (data[5] & 0xff) == 0xff && (data[6] & 0xff) == 0xfe && data[7] == 2) {
                                mHandler.sendEmptyMessage(0);
                            }
                        } else {
                            if ((data[2] & 0xff) == 0xf0) {
                                // Arrays.equals matches only when addr is exactly these two bytes
                                // in this order.
                                byte[] devAddr = new byte[]{data[4], data[5]};
                                if (Arrays.equals(addr, devAddr) && data[6] == 2) {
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
     * Clears the loop flag and wakes the sender thread if it is parked, so it leaves its loop
     * after finishing the current pass.
     */
    public void stopThread() {
        mStartThread = false;
        threadNotify();
    }

}
