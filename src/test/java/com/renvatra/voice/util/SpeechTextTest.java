/*
 * Checks that parseIatResult joins the "w" text of each entry in the ws array in order. It also
 * checks that toHanyuPinyin turns Chinese characters into lower-case pinyin without tones while
 * keeping Latin letters, digits and spaces as they are.
 */
package com.renvatra.voice.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The dictation result's text and the pinyin that voice commands are matched by. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTextTest {

    @Test
    public void dictationWordsAreJoinedInOrder() {
        assertEquals("打开卧室", JsonParser.parseIatResult(
                "{\"sn\":1,\"ls\":true,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\"打开\"}]},{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\"卧室\"}]}]}"));
    }

    @Test
    public void pinyinIsLowerCaseTonelessAndKeepsOtherText() {
        assertEquals("dakaiLamp 2hao", PinyinUtil.toHanyuPinyin("打开Lamp 2号"));
        assertEquals("lvse", PinyinUtil.toHanyuPinyin("绿色"));
    }
}
