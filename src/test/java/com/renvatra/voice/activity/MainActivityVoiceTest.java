/*
 * Tests the microphone button and the matching of spoken text to pages. The first test clicks the
 * button twice and checks listening state, icon and the RECORD_AUDIO request. Between the clicks
 * it feeds one recognised sentence and checks that nothing follows from it. The second test
 * replaces LampData.groupInfoList by hand and calls getPageIndexFromName directly, so no speech
 * objects take part.
 */
package com.renvatra.voice.activity;

import android.Manifest;
import android.os.Looper;
import android.widget.ImageView;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.renvatra.voice.R;
import com.renvatra.voice.Screens;
import com.renvatra.voice.config.LampData;
import com.renvatra.voice.entity.MyGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The microphone button: speech control. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityVoiceTest {

    @Test
    public void microphoneListensAndHandsEachSentenceToMainActivity() {
        MainActivity main = Screens.startMain().get();
        SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer();
        ImageView icon = main.findViewById(R.id.imageview_voice);
        // Baseline count, so toasts shown during startup are not counted against the sentence.
        int toasts = ShadowToast.shownToastCount();

        // The first click starts listening, switches the icon to voice and asks for RECORD_AUDIO.
        main.findViewById(R.id.linearlayout_voice).performClick();
        assertTrue(recognizer.isListening());
        assertEquals(R.drawable.voice, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // "turn on" + a group's name; the blank literals make option.contains("") always true,
        // so MainActivity skips every command: no page change, no frame, no toast, nothing spoken
        assertTrue(recognizer.deliverResult(new RecognizerResult(
                "{\"ws\":[{\"cw\":[{\"w\":\"打开\"}]},{\"cw\":[{\"w\":\"Kitchen\"}]}]}"), true));
        // Idle so that any work the result posts has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recognizer.isListening());// listening again after the last part
        // Still on page 0: the spoken group name did not move the pager.
        assertEquals(0, main.mViewPager.getCurrentItem());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Null means the synthesizer was given nothing to say.
        assertNull(SpeechSynthesizer.getSynthesizer().getLastText());

        // A second click on the same button stops listening and shows voice_no2.
        main.findViewById(R.id.linearlayout_voice).performClick();
        assertFalse(recognizer.isListening());
        assertEquals(R.drawable.voice_no2, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void spokenGroupNamePicksItsPage() {
        MainActivity main = Screens.startMain().get();
        // A fresh list replaces the groups loaded at startup; only names are set, as the lookup
        // reads no other field.
        LampData.groupInfoList = new ArrayList<>();
        for (String name : new String[]{"1@@1", "卧室", "客厅", "Desk"}) {
            MyGroup group = new MyGroup();
            group.setName(name);
            LampData.groupInfoList.add(group);
        }
        // The result is the index of the group whose name appears inside the sentence, for example
        // 3 for Desk in "关掉Desk灯".
        assertEquals(2, main.getPageIndexFromName("打开客厅的灯"));
        assertEquals(3, main.getPageIndexFromName("关掉Desk灯"));
        assertEquals(1, main.getPageIndexFromName("沃室"));// said as heard: same sound, other characters
        // No group in the list is named in this sentence, so the result is -1.
        assertEquals(-1, main.getPageIndexFromName("打开厨房"));
    }
}
