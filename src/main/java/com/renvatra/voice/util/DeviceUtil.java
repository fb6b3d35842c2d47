package com.renvatra.voice.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;

import com.google.gson.Gson;
import com.renvatra.voice.R;
import com.renvatra.voice.config.LampConfig;
import com.renvatra.voice.config.LampData;
import com.renvatra.voice.entity.MyGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Device identity (uuid, source byte, master control address), the stored groups and the app language.
 */
public class DeviceUtil {

    /**
     * Fills LampData with this device's uuid, source byte, master control address and groups.
     */
    public static void initDeviceInfo(Context context) {
        String uuid = getDeviceUUID(context);
        // 二维码以"current_uuid"作为主控uuid，首次使用时为本机uuid
        saveDeviceUUID(context, uuid);
        LampData.mDeviceUUId = uuid;
        LampData.mSrc = getDeviceSrc(uuid);
        LampData.mMasterControlAddr = getMasterControlAddr(uuid);
        LampData.groupInfoList = readGroupInfos(context);
    }

    /**
     * The learnt master's uuid, or this phone's own one when nothing is learnt.
     */
    public static String getDeviceUUID(Context context) {
        String uuid = SharedPreferencesUtils.getInstance(context).readSharedPreferences(LampConfig.SP_CURRENT_UUID);
        if (uuid == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            uuid = UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
        }
        return uuid;
    }

    public static void saveDeviceUUID(Context context, String uuid) {
        SharedPreferencesUtils.getInstance(context).saveSharedPreferences(LampConfig.SP_CURRENT_UUID, uuid);
    }

    /**
     * The source byte is the uuid's last two hex digits, -1 without a uuid.
     */
    public static int getDeviceSrc(String uuid) {
        if (uuid == null || uuid.length() < 2) {
            return -1;
        }
        return Integer.parseInt(uuid.substring(uuid.length() - 2), 16);
    }

    /**
     * The last 3 hex digits of the uuid's last segment and a 0, as two bytes.
     */
    public static byte[] getMasterControlAddr(String uuid) {
        String[] segments = uuid.split("-");
        String last = segments[segments.length - 1];
        StringBuffer addr = new StringBuffer(last.substring(last.length() - 3) + "0");
        addr.insert(2, " ");
        return CHexConver.hexStr2Bytes(addr.toString());
    }

    /**
     * Entry 0 is the all-lamps group (id 0); the rooms follow with ids 1, 2, ...
     */
    public static List<MyGroup> initGroupInfo(Context context) {
        List<MyGroup> groups = new ArrayList<>();
        MyGroup total = new MyGroup();
        total.setName(LampConfig.TOTAL_CONTROL_FLAG);
        total.setGroupId(0);
        groups.add(total);
        String[] names = context.getResources().getStringArray(R.array.default_group_names);
        for (int i = 0; i < names.length; i++) {
            MyGroup group = new MyGroup();
            group.setName(names[i]);
            group.setGroupId(i + 1);
            groups.add(group);
        }
        return groups;
    }

    public static void saveGroupInfosGson(Context context, List<MyGroup> groupInfos) {
        SharedPreferencesUtils.getInstance(context).saveObjectToSharedPreferences(LampConfig.SP_GROUP_INFO, groupInfos);
    }

    /**
     * The stored group list as JSON; the default groups are stored first when there are none.
     */
    public static String getGroupInfosGson(Context context) {
        SharedPreferencesUtils utils = SharedPreferencesUtils.getInstance(context);
        if (utils.readSharedPreferences(LampConfig.SP_GROUP_INFO) == null) {
            saveGroupInfosGson(context, initGroupInfo(context));
        }
        return utils.readSharedPreferences(LampConfig.SP_GROUP_INFO);
    }

    private static List<MyGroup> readGroupInfos(Context context) {
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(getGroupInfosGson(context), MyGroup[].class)));
    }

    /**
     * Forgets the learnt master: this phone's own uuid and the default groups again.
     */
    public static void resetDeviceInfo(Context context) {
        SharedPreferencesUtils utils = SharedPreferencesUtils.getInstance(context);
        utils.removeSharedPreferences(LampConfig.SP_CURRENT_UUID);
        utils.removeSharedPreferences(LampConfig.SP_GROUP_INFO);
        initDeviceInfo(context);
    }

    /**
     * One of R.array.language_id_array; the system language until one is chosen.
     */
    public static String getLanguage(Context context) {
        String language = SharedPreferencesUtils.getInstance(context).readSharedPreferences(LampConfig.SP_LANGUAGE);
        if (language == null) {
            language = Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage()) ? "en" : "zh";
        }
        return language;
    }

    public static void setLanguage(Context context, String language) {
        SharedPreferencesUtils.getInstance(context).saveSharedPreferences(LampConfig.SP_LANGUAGE, language);
    }

    /**
     * Applies the chosen language to this context's resources and to the default locale.
     */
    public static void updateAppLanguage(Context context) {
        String language = SharedPreferencesUtils.getInstance(context).readSharedPreferences(LampConfig.SP_LANGUAGE);
        if (language == null) {
            return;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
