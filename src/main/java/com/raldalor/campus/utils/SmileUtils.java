/*
 * Turns emoji codes in text into inline images. Each public static String field pairs a drawable
 * name (the field's name) with a bracketed code (its value). names() reflects over these fields
 * once, lazily and under the class lock, to build a map from code to name. getSmiledText scans the
 * text for bracketed runs, looks each one up in that map, and lays an ImageSpan sized in dp, or to
 * the drawable's width, over each match. addHeader puts a coloured prefix in front.
 */
package com.raldalor.campus.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：每个表情图片名（drawable）是这里的一个公开静态字段，字段值是存进文字里的表情代码。
 * getSmiledText puts the image of each code over the code itself, so the text of the result
 * still holds the codes (what is sent to the server).
 */
public class SmileUtils {

    /**
     * names() reads every public field of this class. A new public String field therefore becomes
     * an emoji whose drawable must carry the field's name, and a public field of another type
     * would break the cast there.
     */
    public static final String emoji_smile = "[微笑]", emoji_laugh = "[大笑]", emoji_grin = "[呲牙]",
            emoji_cry = "[流泪]", emoji_sob = "[大哭]", emoji_angry = "[生气]", emoji_rage = "[发怒]",
            emoji_shy = "[害羞]", emoji_blush = "[脸红]", emoji_cool = "[酷]", emoji_wink = "[眨眼]",
            emoji_kiss = "[亲亲]", emoji_adore = "[花痴]", emoji_sleepy = "[困]", emoji_sleep = "[睡觉]",
            emoji_yawn = "[哈欠]", emoji_surprise = "[惊讶]", emoji_shock = "[惊恐]",
            emoji_scared = "[害怕]", emoji_sweat = "[流汗]", emoji_awkward = "[尴尬]",
            emoji_tongue = "[调皮]", emoji_silly = "[傻笑]", emoji_proud = "[得意]",
            emoji_snicker = "[偷笑]", emoji_sad = "[难过]", emoji_wronged = "[委屈]",
            emoji_pout = "[撇嘴]", emoji_worry = "[担心]", emoji_ask = "[疑问]", emoji_think = "[思考]",
            emoji_dizzy = "[晕]", emoji_sick = "[生病]", emoji_vomit = "[吐]", emoji_hush = "[嘘]",
            emoji_silent = "[闭嘴]", emoji_sigh = "[叹气]", emoji_bye = "[再见]", emoji_hello = "[你好]",
            emoji_clap = "[鼓掌]", emoji_ok = "[好的]", emoji_good = "[赞]", emoji_bad = "[差劲]",
            emoji_fist = "[加油]", emoji_victory = "[胜利]", emoji_handshake = "[握手]",
            emoji_please = "[拜托]", emoji_strong = "[强]", emoji_salute = "[敬礼]",
            emoji_heart = "[爱心]", emoji_brokenheart = "[心碎]", emoji_rose = "[玫瑰]",
            emoji_wilt = "[凋谢]", emoji_gift = "[礼物]", emoji_cake = "[蛋糕]", emoji_coffee = "[咖啡]",
            emoji_milktea = "[奶茶]", emoji_beer = "[啤酒]", emoji_rice = "[米饭]",
            emoji_watermelon = "[西瓜]", emoji_apple = "[苹果]", emoji_candy = "[糖果]",
            emoji_icecream = "[冰淇淋]", emoji_sun = "[太阳]", emoji_moon = "[月亮]", emoji_star = "[星星]",
            emoji_cloud = "[多云]", emoji_rain = "[下雨]", emoji_snow = "[下雪]",
            emoji_lightning = "[闪电]", emoji_rainbow = "[彩虹]", emoji_fire = "[火]",
            emoji_bomb = "[炸弹]", emoji_knife = "[菜刀]", emoji_pig = "[猪头]", emoji_dog = "[狗]",
            emoji_cat = "[猫]", emoji_rabbit = "[兔子]", emoji_panda = "[熊猫]", emoji_bear = "[熊]",
            emoji_monkey = "[猴子]", emoji_chick = "[小鸡]", emoji_fish = "[鱼]",
            emoji_basketball = "[篮球]", emoji_football = "[足球]", emoji_pingpong = "[乒乓]",
            emoji_music = "[音乐]", emoji_book = "[书]", emoji_pen = "[笔]", emoji_phone = "[电话]",
            emoji_computer = "[电脑]", emoji_camera = "[相机]", emoji_clock = "[时钟]",
            emoji_money = "[钱]", emoji_schoolbag = "[书包]", emoji_car = "[汽车]",
            emoji_bike = "[自行车]", emoji_plane = "[飞机]", emoji_house = "[房子]", emoji_tree = "[树]",
            emoji_flower = "[花]", emoji_grass = "[草]", emoji_balloon = "[气球]",
            emoji_lantern = "[灯笼]", emoji_firework = "[烟花]", emoji_cheers = "[干杯]",
            emoji_ghost = "[鬼脸]", emoji_skull = "[骷髅]", emoji_devil = "[恶魔]", emoji_angel = "[天使]",
            emoji_poop = "[便便]", emoji_sweet = "[甜蜜]";

    /**
     * Matches one bracketed run that contains no bracket, e.g. the inner "[微笑]" of "[[微笑]]". Runs
     * that are not known codes are skipped later.
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
    /** Emoji code to drawable name, from the fields above. */
    private static Map<String, String> names;

    /**
     * Synchronized so that concurrent first calls build the map only once; after that the map is
     * only read.
     */
    private static synchronized Map<String, String> names() {
        if (names == null) {
            names = new HashMap<String, String>();
            try {
                for (Field field : SmileUtils.class.getFields()) {
                    // field.get(null) works because the fields are static. If two fields share a
                    // code, only one of them survives in the map.
                    names.put((String) field.get(null), field.getName());
                }
            } catch (IllegalAccessException e) {
                // Wrapped as an unchecked exception so names() and its callers declare nothing.
                throw new IllegalStateException(e);
            }
        }
        return names;
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Size 0 keeps each drawable's intrinsic width.
        return getSmiledText(context, text, 0);
    }

    /**
     * @param size edge of each emoji in dp; 0 keeps the image's own size
     */
    public static Spannable getSmiledText(Context context, CharSequence text, int size) {
        // Null text gives an empty Spannable. Copying into a SpannableStringBuilder keeps any
        // spans already on text.
        Spannable spannable = new SpannableStringBuilder(text == null ? "" : text);
        Matcher matcher = CODE.matcher(spannable);
        while (matcher.find()) {
            // Bracketed text that is not a known code, such as "[abc]", stays as plain text.
            String name = names().get(matcher.group());
            if (name == null) {
                continue;
            }
            // Looks the drawable up by name in this app's package at run time.
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            Drawable drawable = context.getResources().getDrawable(id);
            // One edge is used for both width and height. For example, size 20 at density 2 gives
            // 40, so the bounds are 40 by 40.
            int edge = size > 0 ? WindowsUtils.dip2px(context, size) : drawable.getIntrinsicWidth();
            drawable.setBounds(0, 0, edge, edge);
            // The span covers exactly the matched code. EXCLUSIVE_EXCLUSIVE keeps text typed at
            // either edge of the code outside the image.
            spannable.setSpan(new ImageSpan(drawable, matcher.group()), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Puts header in front of the text, in the given colour.
     */
    public static Spannable addHeader(Spannable text, String header, int color) {
        // The colour span covers only the header's length, and append keeps text's own spans. The
        // result is the header in color followed by text unchanged; a null header adds nothing.
        SpannableStringBuilder builder = new SpannableStringBuilder(header == null ? "" : header);
        builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder.append(text);
    }
}
