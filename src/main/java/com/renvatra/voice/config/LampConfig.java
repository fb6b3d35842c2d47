/*
 * Holds fixed values shared across the app: a byte address and preamble, integer opcodes, string
 * keys, login timing and limits, status codes, and dialog request and result codes. Every member
 * is a static final constant, so nothing here is reassigned at runtime.
 */
package com.renvatra.voice.config;

public class LampConfig {

    /**
     * Bytes above 0x7F need a (byte) cast because Java bytes are signed. The array reference is
     * final, but any caller can still change its elements.
     */
    public final static byte[] DEVICE_ADDRESS = {(byte) 0x98, 0x43, (byte) 0xaf, 0x0b, 0x46};
    public final static byte[] PREAMBLE = {0x71, 0x0f, 0x55};

    // opcode:
    public final static int OPCODE_OPEN = 0x10;
    public final static int OPCODE_CLOSE = 0x11;
    public final static int OPCODE_AIDA_OPEN = 0x12;
    public final static int OPCODE_AIDA_CLOSE = 0x13;
    public final static int OPCODE_RGB_AUTO_OPEN = 0x1E;
    public final static int OPCODE_RGB_AUTO_CLOSE = 0x1F;
    /**
     * The opcodes are plain ints with gaps between them, so a new opcode must not reuse a value
     * already listed here.
     */
    public static final int OPCODE_DIMMING = 0x21; //调光，及改变亮度
    public static final int OPCODE_SET_RGB = 0x22; //设置RGB
    public static final int OPCODE_NIGHT_LIGHT = 0x23; //自动夜灯
    public static final int OPCODE_UPSET = 0x28;    //上位机内容发送
    public final static int OPCODE_CLEAR_CODE = 0x45;
    public static final int OPCODE_SET_TELECTRL = 0x47; //set total control

    /**
     * 蓝牙请求打开码
     */
    public static final int OPEN_BLUETOOTH = 0x42;


    /**
     * 总控拼接符号
     */
    public static final String TOTAL_CONTROL_FLAG = "1@@1";


    public static final String SP_GROUP_INFO = "groups_info";
    public static final String SP_LANGUAGE = "language";

    public static final String SP_CURRENT_UUID = "current_uuid";

    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";   // scan qr_code return flag

    /**
     * The millisecond constants below are computed in int arithmetic and then widened to long. The
     * day value, 86,400,000, stays below the int limit of 2,147,483,647, so the multiplication
     * does not overflow.
     */
    public final static int LOGIN_FAIL_COUNT = 10;
    //一小时
    public final static long HOUR_MILLIS_COUNT = 1000 * 60 * 60;
    //一天86400秒
    public final static long DAY_MILLIS_COUNT = 1000 * 60 * 60 * 24;
    public final static String LOGIN_REQUEST_INFO = "login_request_info";//请求登录信息
    public final static String LOGIN_RESULT = "loginResult";//登录返回的信息
    public final static String LOGIN_STATE_INFO = "login_state_info";

    //product type
    public final static int PRODUCT_TYPE = 3;
    //device type
    public final static int DEVICE_TYPE_ANDROID = 1; //android端

    /*
     * 1. User info和Product info
     * */
    public static final int USER_TYPE_COMMON_TEST = 0x0101;    // 普通测试
    public static final int USER_TYPE_SPECIEL_TEST_A = 0x0102;    // 体验测试用户 A
    public static final int USER_TYPE_SPECIEL_TEST_B = 0x0103;    // 体验测试用户 B


    /**
     * The status codes run consecutively from 1000 to 1010. They do not overlap the user type
     * codes above, which lie between 0x0101 (257) and 0x0103 (259).
     */
    public static final int LOGIN_TIMEOUT = 1000;              //登录超时时间
    public static final int DB_NO_TYPE = 1001;                  //数据库中没有该设备的类型信息
    public static final int CN_NO_EXISTENCE_ILLEGAL = 1002; //无效的CN号码
    public static final int CN_NO_ACTIVE = 1003;            //未激活

    public static final int UUID_INCONSISTENT = 1004;                  //产品UUID号不一致
    public static final int EXPIRY_NEAR_DATE = 1005; //临近过期时间
    public static final int EXPIRY_OVER_DATE = 1006; //过期
    public static final int SF_ONLINE_LESS_WEEK = 1007;   //上云时间少于一周
    public static final int SF_ONLINE_THAN_WEEK = 1008;     //上云时间已超过一周
    public static final int SF_VERSION_UNKNOWN = 1009; //未知的软件版本号
    public static final int BLE_BIND_FAIL = 1010;//无线模块Mac未绑定

    public static final int TYPE_APP_EXTENSIBLE = 1; //可延期
    public static final int TYPE_APP_UNEXTENSIBLE = 0; //不可延期


    public static final int DIALOG_RESULT_CODE = 8;

    public static final int DIALOG_REQUEST_CODE = 1;
}
