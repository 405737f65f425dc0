/*
 * Dialog that asks for a name. getNameDialog creates it, stores the current name in its arguments
 * under NAME, attaches the callback and shows it with tag GET_NAME. onCreate reads the name back
 * and onViewCreated prefills the edit field. Pressing OK passes a non-blank entry to
 * OnNewNameListener and closes the dialog; a blank entry shows a toast and leaves it open.
 */
package com.synevik.library.ui;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.synevik.library.R;

public class SyneVikProfileDialog extends DialogFragment implements View.OnClickListener {

    private Button mOkBtn;
    private EditText mEdtName;

    /**
     * Read from the arguments in onCreate, which runs before onViewCreated, so the field can be
     * prefilled there.
     */
    private String mCurrentName;

    /**
     * Kept only in memory, not in the arguments bundle; onClick checks it for null before calling
     * it.
     */
    private OnNewNameListener mListener;

    public static final String NAME = "NAME";
    public static final String GET_NAME = "GET_NAME";
    public static final String SHOW_NAME = "SHOW_NAME";

    public static void getNameDialog(OnNewNameListener listener, String currentName, FragmentManager fragmentManager) {
        SyneVikProfileDialog bookingCompleteDialog = new SyneVikProfileDialog();
        bookingCompleteDialog.setListener(listener);
        final Bundle args = new Bundle();
        args.putString(NAME, currentName);
        bookingCompleteDialog.setArguments(args);
        bookingCompleteDialog.show(fragmentManager, GET_NAME);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurrentName = bundle.getString(NAME);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is set, so the title bar is removed
        // here, before the dialog receives its view.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.synevik_profile_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOkBtn = (Button) view.findViewById(R.id.btn_ok);
        mOkBtn.setOnClickListener(this);
        mEdtName = (EditText) view.findViewById(R.id.edt_msg);
        // A null name from the arguments leaves the field empty.
        mEdtName.setText(mCurrentName);
    }

    private void setListener(OnNewNameListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        String name = mEdtName.getText().toString();
        // The text is read before the view check, but it is used only when the click came from the
        // OK button.
        if (view == mOkBtn) {
            // Only the blank check uses the trimmed text, so "  " is rejected. The untrimmed
            // string goes to the listener, so " abc " arrives with its spaces.
            if (!TextUtils.isEmpty(name.trim())) {
                if (mListener != null) {
                    mListener.onNewName(name);
                }
                // Dismisses even when no listener is set, so any non-blank entry closes the
                // dialog.
                dismiss();
            } else {
                Toast.makeText(getActivity(), getString(R.string.synevik_empty_user_name), Toast.LENGTH_SHORT).show();
            }

        }
    }

    public interface OnNewNameListener {
        void onNewName(String name);
    }

}
