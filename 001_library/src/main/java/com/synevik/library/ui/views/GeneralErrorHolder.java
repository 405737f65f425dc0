/*
 * Builds one inflated error or notice row and reconfigures it on each init call: the text is set,
 * one of two buttons is shown depending on whether the row is an error, and button clicks go to an
 * optional listener. The constructor inflates the row once, and every init call returns that same
 * View, so callers share a single instance.
 */
package com.synevik.library.ui.views;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.synevik.library.R;

public class GeneralErrorHolder {
    private View close;
    private View ok;
    private View errorHolder;

    public GeneralErrorHolder(LayoutInflater inflater) {
        errorHolder = inflater.inflate(R.layout.hc_item_error, null, false);
        close = errorHolder.findViewById(R.id.synevik_error_close);
        ok = errorHolder.findViewById(R.id.synevik_error_ok);
    }

    /**
     * A null error keeps whatever text the row already shows. A null listener leaves any click
     * handlers from an earlier call in place.
     */
    public View init(Spanned error, boolean isError, final ErrorAreaListener errorAreaListener) {
        TextView errorTextView = (TextView) errorHolder.findViewById(R.id.synevik_error_text);
        if (error != null) {
            errorTextView.setText(error);
        }
        int visibilityClose;
        int visibilityOk;
        if (isError) {
            visibilityClose = View.VISIBLE;
            visibilityOk = View.GONE;
        } else {
            visibilityClose = View.GONE;
            visibilityOk = View.VISIBLE;
        }
        close.setVisibility(visibilityClose);
        ok.setVisibility(visibilityOk);

        if (errorAreaListener != null) {
            close.setOnClickListener(v -> errorAreaListener.onClose());
            ok.setOnClickListener(v -> errorAreaListener.onOk());
        }

        return errorHolder;
    }

    /**
     * Both callbacks are empty by default, so a subclass overrides only the ones it needs.
     */
    public abstract static class ErrorAreaListener {
        public void onClose() {

        }

        public void onOk() {

        }
    }
}
