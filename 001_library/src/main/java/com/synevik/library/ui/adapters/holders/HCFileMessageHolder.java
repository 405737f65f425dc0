/*
 * Binds a file-attachment message. The system-holder base draws the date header, online badge and
 * bubble shape first; this holder then fills the extension, name and size text. It also wires the
 * bubble's tap and long press to a URL that getUrl builds from the file's CDN name. The URL is
 * rebuilt on each click, so the lambdas use the file of the message bound at that time.
 */
package com.synevik.library.ui.adapters.holders;

import android.content.Context;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.synevik.library.R;
import com.synevik.library.model.Message;
import com.synevik.library.core.repository.models.remote.messages.MessageFile;
import com.synevik.library.utils.views.HCRoundCornerLayout;
import com.synevik.library.utils.text.STextUtils;

public class HCFileMessageHolder extends HCSystemMessageHolder {

    private TextView mFileD;
    private TextView mFileName;
    private TextView mFileSize;
    private HCRoundCornerLayout mContainerGroupChatMessage;
    private HCOnItemInteract mListener;

    public HCFileMessageHolder(View view, HCOnItemInteract listener) {
        super(view, listener);
        mListener = listener;

        mFileD = (TextView) view.findViewById(R.id.hc_file_d);
        mFileName = (TextView) view.findViewById(R.id.hc_file_name);
        mFileSize = (TextView) view.findViewById(R.id.hc_file_size);
        mContainerGroupChatMessage = (HCRoundCornerLayout) view.findViewById(R.id.hc_card_group_chat_message);
    }

    @Override
    public void bind(Context context, Message message, boolean newDate, HCPosition positionInGroup) {
        super.bind(context, message, newDate, positionInGroup);

        MessageFile file = message.getFile();

        // A message with no file clears all three views, so a recycled holder doesn't keep a
        // previous file's text.
        if (file != null) {
            mFileD.setText(file.getFileExtension());
            mFileName.setText(file.getOriginalFilename());
            mFileSize.setText(file.getSize());
        } else {
            mFileD.setText("");
            mFileName.setText("");
            mFileSize.setText("");
        }

        // Both listeners are replaced on each bind. With no file, getUrl yields null, and that
        // null is what the tap and the long press then pass on.
        mContainerGroupChatMessage.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onUrlClick(getUrl(file));
            }
        });

        View.OnLongClickListener listener = v -> {
            STextUtils.copyToClipboard(context, getUrl(file));
            return true;
        };
        mContainerGroupChatMessage.setOnLongClickListener(listener);
    }

    @Nullable
    private String getUrl(MessageFile file) {
        if (file == null) {
            return null;
        }

        final String url;
        // The check is case-sensitive: a name like scan.tif or scan.tiff goes to the image upload
        // path, and any other name, such as notes.pdf, goes to the raw path of the same fixed
        // base.
        if (file.getCdnName().endsWith("tiff") || file.getCdnName().endsWith("tif")) {
            url = "https://res.cloudinary.com/acme-media/image/upload/" + file.getCdnName();
        } else {
            url = "https://res.cloudinary.com/acme-media/raw/upload/" + file.getCdnName();
        }

        return url;
    }
}
