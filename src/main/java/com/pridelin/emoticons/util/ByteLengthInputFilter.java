/*
 * An InputFilter that caps input by a byte-like count. getByteLength counts each char above 128 as
 * 2 and every other char as 1. filter measures the text that stays, then keeps the longest prefix
 * of the incoming text that fits within maxLength, and returns "" when none fits.
 */
package com.pridelin.emoticons.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Class : ByteLengthInputFilter.java
 * Description :输入内容按字节数判定长度的输入过滤器
 */
public class ByteLengthInputFilter implements InputFilter {

    private int maxLength = 0;

    public ByteLengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    public static double getByteLength(String target) {
        double result = 0; // 数最后要返回的字节数据

        char[] array = target.toCharArray(); // 将字符串转化成字符数组使用
        for (int i = 0; i < array.length; i++) {
            // Strictly greater than 128. Example: "ab中" counts 1 + 1 + 2 = 4.
            if (array[i] > (char) 128) {
                // 大于128的字符按两个字节计算
                result = result + 2;
            } else {
                result = result + 1;
            }
        }
        return result;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        double destLength = 0;
        // At the start of the field only the text from dend onward is counted; elsewhere the whole
        // of dest is counted.
        if(dstart == 0){
            // the text after the replaced range stays
            destLength = getByteLength(dest.subSequence(dend, dest.length()).toString());
        }else{
            destLength = getByteLength(dest.toString());
        }

        int keepChars = -1;
        // If the whole incoming text fits, all of it is kept.
        if(getByteLength(source.toString()) + destLength <= maxLength){
            keepChars = source.length();
        }else{
            for (int index = 0; index < source.length(); index++){
                // Example: maxLength 5, dest 3, source "中中". At index 0, 2 + 3 = 5 is not over the
                // limit; at index 1, 4 + 3 = 7 is over, so keepChars is 1 and "中" is kept.
                if (getByteLength(source.subSequence(0, index + 1).toString()) + destLength > maxLength){
                    keepChars = index;
                    break;
                }
            }
        }

        CharSequence adjustment;
        // keepChars of 0, or still -1, returns "", which rejects the whole insertion.
        if (keepChars > 0){
            adjustment = source.subSequence(start, start + keepChars);
        }else{
            adjustment = "";
        }
        return adjustment;

    }
}
