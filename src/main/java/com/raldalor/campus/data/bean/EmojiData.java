/*
 * On the first call, builds a shared map from each emoji image name to an EaseEmojicon for the
 * drawable of that name. Later calls return that same map.
 */
package com.raldalor.campus.data.bean;

import com.raldalor.campus.ApplicationSetting;
import com.raldalor.campus.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情数据：表情图片名 → 表情。
 */
public class EmojiData {

    private static Map<String, EaseEmojicon> data;

    public static synchronized Map<String, EaseEmojicon> getData() {
        if (data == null) {
            data = new HashMap<String, EaseEmojicon>();
            List<String> names = ApplicationSetting.getExpressionRes(1);
            try {
                for (String name : names) {
                    // Reflection finds the static field of R.drawable named like the emoji, hence
                    // the null receiver in getInt; a name "x" maps to R.drawable.x.
                    data.put(name, new EaseEmojicon(R.drawable.class.getField(name).getInt(null)));
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }
}
