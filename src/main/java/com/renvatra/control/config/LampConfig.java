/*
 * Collects the app's shared constants: SharedPreferences keys, intent and login keys, command
 * opcodes, user and app type codes, time spans in milliseconds, and numeric status codes.
 */
package com.renvatra.control.config;

public class LampConfig {
    public static final int PRODUCT_TYPE=0x01;
    /**
     * GroupAdapter saves LampData.groupInfoList under this key after each rename or delete.
     */
    public static final String SP_GROUP_INFO="groups_info";
    public static final String SP_CURRENT_UUID="current_uuid";
    /**
     * final fixes only the array reference; the bytes can still be written through this field, and
     * every reader sees the same array.
     */
    public final static byte[] DEVICE_ADDRESS=new byte[]{(byte)0x98,(byte)0x43,(byte)0xaf,(byte)0x0b,0x46 };
    public final static byte[] PREAMBLE=new byte[]{(byte)0x71,(byte)0x0f,(byte)0x55 };
    public static final int OPCODE_OPEN = 16;
    public static final int OPCODE_CLOSE = 17;
    public static final int OPCODE_AIDA_OPEN = 18;   //护眼模式
    public static final int OPCODE_AIDA_CLOSE = 19;  //退出护眼模式
    public static final int OPCODE_RGB_AUTO_OPEN = 30;   //RGB灯自动开
    public static final int OPCODE_RGB_AUTO_CLOSE = 31;  //RGB灯自动关
    public static final int OPCODE_DIMMING = 33;     //调光
    public static final int OPCODE_SET_RGB = 34;     //调色
    /**
     * Hex and decimal are mixed here: 0x23 is 35, following 33 and 34 above, 0x28 is 40, 0x45 is
     * 69 and 0x47 is 71.
     */
    public static final int OPCODE_NIGHT_LIGHT = 0x23;
    public static final int OPCODE_CLEAR_CODE = 0x45;
    public static final int OPCODE_SET_TELECTRL = 0x47;
    public static final int OPCODE_UPSET =0x28;

    public static final int DEVICE_TYPE_ANDROID=1;



    public static final int TYPE_APP_UNEXTENSIBLE=0;      // App扩展类型：非可扩展
    public static final int TYPE_APP_EXTENSIBLE=1;        //App扩展类型：可扩展


    /**
     * In decimal these three are 257, 258 and 259.
     */
    public static final int USER_TYPE_COMMON_TEST=0x0101;  // 用户类型：普通用户
    public static final int USER_TYPE_SPECIEL_TEST_A=0x0102;
    public static final int USER_TYPE_SPECIEL_TEST_B=0x0103;
    public static final String  INTENT_EXTRA_KEY_QR_SCAN ="qr_scan_result";

    public static final int DIALOG_REQUEST_CODE=0x01;
    public static final int DIALOG_RESULT_CODE= 0x08;

    public static final String LOGIN_STATE_INFO = "login_state_info";
    public static final String LOGIN_REQUEST_INFO = "login_request_info";
    public static final String LOGIN_RESULT = "loginResult";

    public static final int LOGIN_TIMEOUT = 1000;    // 登录超时
    public static final int LOGIN_FAIL_COUNT = 10;   // 错误次数



    /**
     * Evaluated in int arithmetic and then widened: 24*60*60*1000 is 86,400,000, well under
     * Integer.MAX_VALUE, so it does not overflow.
     */
    public static final long DAY_MILLIS_COUNT = 24*60*60*1000;  // 1天的毫秒数

    public static final long HOUR_MILLIS_COUNT = 1 * 60 * 60 * 1000;  // 时间1hr
    /**
     * Codes 1001 to 1010 run in order with no gaps, so each one is distinct.
     */
    public static final int DB_NO_TYPE = 1001;  //数据库无该类型
    public static final int CN_NO_EXISTENCE_ILLEGAL = 1002;  //不合法CNKey
    public static final int CN_NO_ACTIVE = 1003;  //CNkey无效
    public static final int UUID_INCONSISTENT = 1004;  //UUID 不一致
    public static final int EXPIRY_NEAR_DATE = 1005; // 即将过期
    public static final int EXPIRY_OVER_DATE = 1006; // 过期
    public static final int SF_ONLINE_LESS_WEEK = 1007; //适用版本在线时间小于一周
    public static final int SF_ONLINE_THAN_WEEK = 1008; //适用版本在线时间大于一周
    public static final int SF_VERSION_UNKNOWN = 1009; //适用版本不明
    public static final int BLE_BIND_FAIL = 1010;
}
