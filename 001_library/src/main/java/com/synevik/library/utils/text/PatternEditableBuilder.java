package com.synevik.library.utils.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes each match of the added patterns in a TextView's text a link in that pattern's colour; a
 * tap hands the matched text to the pattern's listener. Patterns apply in the order they were
 * added.
 */
public class PatternEditableBuilder {

    public interface SpannableClickedListener {
        void onSpanClicked(String text);
    }

    private final List<Pattern> patterns = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private final List<SpannableClickedListener> listeners = new ArrayList<>();

    public PatternEditableBuilder addPattern(Pattern pattern, int textColor,
                                             SpannableClickedListener listener) {
        patterns.add(pattern);
        colors.add(textColor);
        listeners.add(listener);
        return this;
    }

    public void into(TextView textView) {
        CharSequence text = textView.getText();
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        for (int i = 0; i < patterns.size(); i++) {
            final int color = colors.get(i);
            final SpannableClickedListener listener = listeners.get(i);
            Matcher matcher = patterns.get(i).matcher(text);
            while (matcher.find()) {
                final String match = matcher.group();
                result.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) listener.onSpanClicked(match);
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                        super.updateDrawState(paint);
                        paint.setColor(color);
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(result);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
