package com.evrotia.android.mms.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.evrotia.gopim.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the text smileys of a message (":-)", ";-)" ...) as their pictures.
 */
public class SmileyParser {

    private static final String[] SMILEY_TEXTS = { ":-)", ":-(", ";-)", ":-P", "=-O", ":-*",
            ":-D", ":'(" };
    private static final int[] SMILEY_RES_IDS = { R.drawable.emo_im_happy, R.drawable.emo_im_sad,
            R.drawable.emo_im_winking, R.drawable.emo_im_tongue_sticking_out,
            R.drawable.emo_im_surprised, R.drawable.emo_im_kissing, R.drawable.emo_im_laughing,
            R.drawable.emo_im_crying };

    private static SmileyParser sInstance;

    private final Context mContext;
    private final Pattern mPattern;

    private SmileyParser(Context context) {
        mContext = context.getApplicationContext();
        StringBuilder regex = new StringBuilder("(");
        for (int i = 0; i < SMILEY_TEXTS.length; i++) {
            if (i > 0) {
                regex.append('|');
            }
            regex.append(Pattern.quote(SMILEY_TEXTS[i]));
        }
        regex.append(')');
        mPattern = Pattern.compile(regex.toString());
    }

    public static void init(Context context) {
        sInstance = new SmileyParser(context);
    }

    public static SmileyParser getInstance() {
        return sInstance;
    }

    public CharSequence addSmileySpans(CharSequence text) {
        if (text == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = mPattern.matcher(text);
        while (matcher.find()) {
            int resId = 0;
            for (int i = 0; i < SMILEY_TEXTS.length; i++) {
                if (SMILEY_TEXTS[i].equals(matcher.group())) {
                    resId = SMILEY_RES_IDS[i];
                    break;
                }
            }
            builder.setSpan(new ImageSpan(mContext, resId), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
