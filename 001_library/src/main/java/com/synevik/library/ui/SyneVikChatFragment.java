/*
 * Hosts a chat screen: it inflates a themed layout, lists the conversation in a bottom-up
 * RecyclerView, sends text and image attachments, and keeps the list live through socket
 * subscriptions. The lifecycle drives the flow. onCreate reads the arguments, the design and
 * stored state. onViewCreated wires views and listeners. Each onResume either preloads the full
 * history or fetches recent messages, and the load callbacks then subscribe to new-message and
 * agent-online events. onPause unsubscribes and cancels a pending retry, which
 * mInitializationAction performs on mHandler after a failed preload or subscription. When a name
 * is required and no user is stored, sends and uploads wait behind the name dialog and resume in
 * mUserListener.
 */
package com.synevik.library.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synevik.library.R;
import com.synevik.library.core.Callback;
import com.synevik.library.core.SyneVik;
import com.synevik.library.core.Logger;
import com.synevik.library.model.Device;
import com.synevik.library.model.Message;
import com.synevik.library.model.MessagesResponse;
import com.synevik.library.model.PubSub;
import com.synevik.library.model.User;
import com.synevik.library.model.UserBuilder;
import com.synevik.library.core.repository.models.remote.conversation.Agent;
import com.synevik.library.model.socket.OnlineStatus;
import com.synevik.library.networking.ServerException;
import com.synevik.library.storage.AbstractStorage;
import com.synevik.library.storage.SharedPreferencesStorage;
import com.synevik.library.ui.adapters.BaseMessagesAdapter;
import com.synevik.library.ui.adapters.HCMessagesAdapter;
import com.synevik.library.ui.adapters.HCMessagesAdapterModern;
import com.synevik.library.ui.adapters.holders.HCOnItemInteract;
import com.synevik.library.ui.design.DesignSingleton;
import com.synevik.library.ui.design.SyneVikButton;
import com.synevik.library.ui.design.SyneVikDesign;
import com.synevik.library.ui.design.MessageArea;
import com.synevik.library.ui.views.GeneralErrorHolder;
import com.synevik.library.ui.views.HCCircleButton;
import com.synevik.library.utils.DialogUtils;
import com.synevik.library.utils.HCImageUtils;
import com.synevik.library.utils.HCNotificationCenter;
import com.synevik.library.utils.HCViewUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the swipe-to-refresh listener so a pull reloads messages, and as the profile dialog's
 * callback so the entered name reaches onNewName.
 */
public class SyneVikChatFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        SyneVikProfileDialog.OnNewNameListener {
    /**
     * Delay in milliseconds before mInitializationAction retries a failed preload or subscription.
     */
    private static final int RESUBSCRIPTION_TIMEOUT = 5000;
    /**
     * onActivityResult only handles results whose request code equals this value or
     * GALLERY_RESULT_CODE; any other code is ignored.
     */
    private static final int CAMERA_RESULT_CODE = 0;
    private static final int GALLERY_RESULT_CODE = 1;
    /**
     * Upper bound in bytes, compared with File.length() in multipartRequest; a larger file is
     * refused with a toast before any network work starts.
     */
    private static final int MAX_FILE_SIZE = 8097152;
    private SwipeRefreshLayout mSwipeToRefresh;
    private EditText mMessageEdt;
    private HCCircleButton mSendButton;
    /**
     * Holds either the classic or the modern adapter, chosen in onViewCreated from the theme
     * design.
     */
    private BaseMessagesAdapter mMessagesAdapter;
    private View synevikChatWelcomeMessage;
    private LinearLayout mEnterArea;
    /**
     * Null until a stored user is loaded or one is saved through the name dialog; together with
     * mRequestName it decides whether a send must first ask for a name.
     */
    private User mUser;
    /**
     * Taken from the REQUEST_NAME argument; when true and mUser is null, sending and uploads are
     * deferred until a name is saved.
     */
    private boolean mRequestName;
    private RecyclerView mMessagesListView;
    private RelativeLayout mToolbarContent;
    private FrameLayout mErrorArea;
    private ImageView mToolbarImage;
    private TextView mToolbarTitle;
    private AppBarLayout mToolbar;
    private HCCircleButton mActionBackButton;
    private HCCircleButton mAttachmentButton;
    /**
     * Pub/sub descriptor returned with the preloaded messages, kept so mInitializationAction can
     * resubscribe without reloading the history.
     */
    private PubSub mPublicMeta;
    /**
     * Set once the first full history load succeeds; from then on refreshes and resumes go through
     * loadMessages instead of preloadMessages.
     */
    private boolean mIsPreloadingFinished = false;
    /**
     * Holds the result of the last subscription attempt; mUpdateMessagesListener only subscribes
     * while it is false, and onPause resets it.
     */
    private boolean mIsSubscribedOnMessages = false;
    /**
     * Records that a retry is posted on mHandler, so onPause only removes callbacks when one is
     * pending.
     */
    private boolean mIsInitializationHandlerRun = false;
    /**
     * Created in onCreate on the main thread, so runnables posted to it, including upload results
     * from the background thread, run on the UI thread.
     */
    private Handler mHandler;
    /**
     * File returned when the camera intent was dispatched; read back in onActivityResult for
     * CAMERA_RESULT_CODE and by the camera permission branch.
     */
    private File capturedPhotoFile;
    private HCThemeController mThemeController;
    private AbstractStorage mStorage;
    /**
     * Agents keyed by their id as a string, loaded from storage; online flags are changed in place
     * by mAgentOnlineChangeListener and read by isAgentOnline.
     */
    private Map<String, Agent> mAgents;
    private SyneVikDesign mDesign;


    /**
     * The bundle may carry REQUEST_NAME and a parcelable DESIGN, both read in onCreate; missing
     * keys fall back to false and a default design.
     */
    public static SyneVikChatFragment newInstance(Bundle extras) {
        SyneVikChatFragment fragment = new SyneVikChatFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mRequestName = args.getBoolean("REQUEST_NAME");
            mDesign = args.getParcelable("DESIGN");
        }
        // Falls back to a default design when none was passed, so every later design lookup in
        // this class can assume a non-null mDesign.
        if (mDesign == null) mDesign = new SyneVikDesign();
        mThemeController = new HCThemeController(mDesign.getStyle());
        DesignSingleton.getInstance().setDesign(mDesign);
        mHandler = new Handler();
        mStorage = new SharedPreferencesStorage(getActivity());
        // Loaded from storage here; used only for the agent online-status subscription, never
        // replaced by server responses.
        mOnlinePubSub = mStorage.getOnlinePubSub();
        mAgents = mStorage.getOrganizationAgents();
        mUser = SyneVik.getStorage(getContext()).loadUser();
        // Runs before any view exists; only the permission dialog may appear at this point.
        checkPermissions();
    }

    /**
     * On API 23 and later the dialog is offered only when both storage read and write are
     * ungranted; on older versions the check is skipped entirely.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showPermissionsDialog();
            }
        }
    }

    /**
     * Time of the most recent edit, compared by the finish checker to decide that typing has
     * stopped.
     */
    private long       LAST_TEXT_EDIT   = 0;
    /**
     * Start of the current typing burst, used to re-send the typing event at intervals while edits
     * continue.
     */
    private long       START_TEXT_EDIT  = 0;
    /**
     * Quiet time after the last edit before the stop-typing event is sent.
     */
    private long       DELAY            = 1000; // Milliseconds
    /**
     * Interval at which a true typing event is re-sent during a long burst of edits.
     */
    private long       RESEND_DELAY     = 3000; // Milliseconds
    private boolean    isTyping         = false;

    /**
     * Throttles typing events: the first edit of a burst emits true, continued edits re-emit true
     * about every RESEND_DELAY, and a pause of DELAY emits false through the posted checker.
     */
    private void initTypingListener() {

        // A handler local to this listener, so removeCallbacks below only ever cancels the finish
        // checker.
        Handler handler = new Handler();

        Runnable input_finish_checker = () -> {
            // The 500 ms slack lets the check pass when the runnable fires on time; posted DELAY
            // after an edit at t, it runs near t+1000, which is above t+500.
            if (System.currentTimeMillis() > (LAST_TEXT_EDIT + DELAY - 500)) {
                isTyping = false;
                SyneVik.emitTypingEvent(getContext(), isTyping);

            }
        };

        mMessageEdt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every change cancels the pending checker, so only the one posted after the
                // latest edit can fire.
                handler.removeCallbacks(input_finish_checker);

            }

            public void afterTextChanged(Editable s) {
                // Only non-empty text emits true at the start of a burst; an edit that leaves the
                // field empty still marks typing below and later leads to a false event.
                if (s.toString().length() > 0 && !isTyping) {
                    SyneVik.emitTypingEvent(getContext(), true);
                }

                // A new burst restarts the resend clock, so the resend check below cannot fire on
                // the same first edit.
                if (!isTyping) {
                    START_TEXT_EDIT = System.currentTimeMillis();
                }

                // Example: a burst started at t=0; an edit at t=2600 is past 0+3000-500, so true
                // is sent again and the burst clock restarts at 2600.
                if (System.currentTimeMillis() > (START_TEXT_EDIT + RESEND_DELAY - 500)) {
                    START_TEXT_EDIT = System.currentTimeMillis();
                    SyneVik.emitTypingEvent(getContext(), true);
                }

                isTyping = true;

                LAST_TEXT_EDIT = System.currentTimeMillis();
                // Schedules the stop check DELAY after this edit; the next onTextChanged removes
                // it again.
                handler.postDelayed(input_finish_checker, DELAY);
            }
        });
    }

    /**
     * Both buttons clear the stored flag, so once answered the dialog is not offered again and
     * later calls return at the first line.
     */
    private void showPermissionsDialog() {
        if (!mStorage.shouldPermissionsCall()) return;
        DialogUtils.showDoubleButtonDialog(getContext(), new DialogUtils.DialogModel(), new DialogUtils.DialogListener() {
            @Override
            public void onOk() {
                // Asks for storage and camera in one request.
                requestPermissions(new String[]{
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA}, 101);
                mStorage.setPermissionsCall(false);
            }

            @Override
            public void onCancel() {
                mStorage.setPermissionsCall(false);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout comes from the theme controller; the back button, toolbar and toolbar content
        // are null-checked later because a themed layout need not contain them.
        return mThemeController.getView(inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mErrorArea = view.findViewById(R.id.synevik_error_area);
        mSwipeToRefresh = view.findViewById(R.id.swipe_refresh);
        mMessageEdt = view.findViewById(R.id.edt_msg);
        mMessagesListView = view.findViewById(R.id.messages);
        mToolbarImage = view.findViewById(R.id.toolbar_image);
        mToolbar = view.findViewById(R.id.toolbar);
        // The classic design uses HCMessagesAdapter. Any other value uses the modern adapter, which receives
        // the click and online-status listener.
        mMessagesAdapter = mThemeController.getDesign() == SyneVikDesign.CLASSIC ?
                new HCMessagesAdapter(getActivity()) :
                new HCMessagesAdapterModern(getActivity(), getChatListener());
        mMessagesListView.setAdapter(mMessagesAdapter);
        // With reverse layout, items are laid out from the bottom, so position 0 sits at the
        // bottom and every scroll to the newest message in this class targets position 0.
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        layout.setReverseLayout(true);
        layout.setStackFromEnd(false);
        mMessagesListView.setLayoutManager(layout);
        mMessagesListView.setHasFixedSize(true);
        mSwipeToRefresh.setOnRefreshListener(this);
        synevikChatWelcomeMessage = view.findViewById(R.id.synevikChatWelcomeMessage);
        mEnterArea = view.findViewById(R.id.enter_area);
        mToolbarContent = view.findViewById(R.id.toolbar_content);
        mActionBackButton = view.findViewById(R.id.action_back);
        mAttachmentButton = view.findViewById(R.id.attachmentButton);
        mSendButton = view.findViewById(R.id.btn_send);
        // Only some themed layouts have a back button.
        if (mActionBackButton != null) {
            mActionBackButton.setOnClickListener(v -> Objects.requireNonNull(getActivity()).onBackPressed());
        }
        mAttachmentButton.setOnClickListener(v -> chooseAttachment());
        mSendButton.setOnClickListener(v -> {
            String message = mMessageEdt.getText().toString();
            // Text made only of whitespace counts as empty and produces a toast instead of a send.
            if (!TextUtils.isEmpty(message) && message.trim().length() != 0) {
                // Offline sends stop here with a dismiss-free error and leave the text in the
                // field.
                if (!isOnline()) {
                    showError(new SpannableString(getString(R.string.synevik_no_connection_message)), false, null);
                    return;
                }
                // Disabled to block repeated taps; both branches of mPostMessageListener enable it
                // again.
                mSendButton.setEnabled(false);
                if (mRequestName && mUser == null) {
                    // The typed text stays in the field; mUserListener posts it once the name is
                    // saved.
                    showNameDialog(null);
                } else {
                    SyneVik.postMessage(getContext(), message, null, mPostMessageListener);
                    showProgress();
                }
                synevikChatWelcomeMessage.setVisibility(View.GONE);
            } else {
                HCViewUtils.toast(getActivity(), getString(R.string.synevik_empty_message));
            }
        });
        mToolbarTitle = view.findViewById(R.id.title);
        initDesignSettings();
        // The spinner stays on until the first load started in onResume completes.
        showProgress();
        initTypingListener();
        // Returning false lets the list still handle the touch after the keyboard is hidden.
        mMessagesListView.setOnTouchListener((v, event) -> {
            HCViewUtils.hideSoftKeyboard(getActivity());
            return false;
        });
        // Delayed scroll to the newest message once the first layout has had time to settle.
        mMessagesListView.postDelayed(() -> mMessagesListView.scrollToPosition(0), 1500);
    }

    /**
     * Applies the design to the list background, buttons and toolbar; when the layout has no
     * toolbar content it returns after the send and attachment buttons, leaving toolbar settings
     * unapplied.
     */
    private void initDesignSettings() {
        if (!mDesign.getMessageArea().isAttachmentsButtonVisible()) {
            mAttachmentButton.setVisibility(View.GONE);
        }

        // setBackground exists from API 16; older versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            mMessagesListView.setBackground(getResources().getDrawable(mDesign.getChatBackgroundRes()));
        } else {
            //noinspection deprecation
            mMessagesListView.setBackgroundDrawable(getResources().getDrawable(mDesign.getChatBackgroundRes()));
        }
        initButton(mSendButton, mDesign.getActionSendButton());
        initButton(mAttachmentButton, mDesign.getActionAttachmentButton());

        if (mToolbarContent == null) {
            return;
        }

        //toolbar
        if (!mDesign.isToolbarVisible() && mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        } else if (mToolbarTitle != null) {
            mToolbarTitle.setText(mDesign.getTitle());
        }

        mToolbarContent.setBackgroundResource(mDesign.getTitleBackgroundRes());
        // A toolbar image replaces the title text rather than sitting next to it.
        if (mDesign.isToolbarImageExist()) {
            mToolbarTitle.setVisibility(View.GONE);
            //noinspection deprecation
            mToolbarImage.setImageDrawable(getResources().getDrawable(mDesign.getToolbarImage()));
        }

        initButton(mActionBackButton, mDesign.getActionBackButton());
    }

    /**
     * A zero resource or color id is treated as unset and leaves that attribute as the layout
     * defined it; a missing button or a detached fragment skips the whole call, and update() runs
     * after all setters.
     */
    private void initButton(HCCircleButton button, SyneVikButton buttonDesign) {
        if (button != null && getActivity() != null) {
            if (buttonDesign.getBackgroundRes() != 0) {
                button.setBackgroundResource(buttonDesign.getBackgroundRes());
            }

            if (buttonDesign.getImageSrcRes() != 0) {
                button.setImageResource(buttonDesign.getImageSrcRes());
            }

            if (buttonDesign.getTintColor() != 0) {
                button.setColorFilter(ContextCompat.getColor(getActivity(), buttonDesign.getTintColor()));
            }

            if (buttonDesign.getShadowColor() != 0) {
                button.setColorHighlight(ContextCompat.getColor(getActivity(), buttonDesign.getShadowColor()));
            }

            button.update();
        }
    }

    /**
     * Schedules mInitializationAction after RESUBSCRIPTION_TIMEOUT and records that a retry is
     * pending so onPause can cancel it.
     */
    private void runInitializationHandler() {
        Logger.reportDebug("runInitializationHandler() + " + mIsInitializationHandlerRun);
        mIsInitializationHandlerRun = true;
        mHandler.postDelayed(mInitializationAction, RESUBSCRIPTION_TIMEOUT);
    }

    private void stopInitializationHandler() {
        Logger.reportDebug("stopInitializationHandler()");
        mIsInitializationHandlerRun = false;
        mHandler.removeCallbacks(mInitializationAction);
    }

    /**
     * Stores the subscription result in mIsSubscribedOnMessages; on success clears shown
     * notifications because the chat is now visible, on failure schedules a retry and shows the
     * generic error.
     */
    private void subscribeOnNewMessages(PubSub pubSub) {
        mIsSubscribedOnMessages = SyneVik.subscribeOnMessageEvents(getContext(), pubSub, mNewMessageListener, mReconnectionListener);
        if (mIsSubscribedOnMessages) {
            Context context = getActivity();
            if (context != null) {
                HCNotificationCenter.hideNotifications(getContext());
            }
        } else {
            runInitializationHandler();
            showGeneralError("subscribeOnNewMessages");
        }
    }

    /**
     * Uses the pub/sub loaded from storage, not the one returned with messages.
     */
    private void subscribeAgentsOnline(PubSub pubSub) {
        SyneVik.listenToSocketForAgentsOnlineStatus(getContext(), pubSub, mAgentOnlineChangeListener);
    }

    /**
     * Clears the flag first, so the next successful load in mUpdateMessagesListener subscribes
     * again.
     */
    private void unsubscribeFromNewMessages() {
        mIsSubscribedOnMessages = false;
        SyneVik.unsubscribeFromOnMessageEvents(getContext());
    }

    /**
     * Always clears the spinner and the error, even for a null or empty list; a non-empty list
     * hides the welcome view, is passed to SyneVik.readMessages, appended, and scrolled to the
     * newest.
     */
    private void showMessages(List<Message> messages) {
        hideProgress();
        hideError();
        if (messages != null && !messages.isEmpty()) {
            synevikChatWelcomeMessage.setVisibility(View.GONE);
            SyneVik.readMessages(getContext(), messages, null);
            mMessagesAdapter.addAll(messages);
            mMessagesAdapter.setAttachmentLoadedListener(attachmentLoadedListener);
            mMessagesListView.scrollToPosition(0);
        }
    }

    /**
     * Item index 0 starts the camera and any other index the gallery, so the first entry of
     * getAttachmentsButtons must be the camera option.
     */
    private void chooseAttachment() {
        final MessageArea messageArea = mDesign.getMessageArea();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(messageArea.getAttachmentPopupTitle())
                .setItems(messageArea.getAttachmentsButtons(), (dialog, which) -> {
                    if (which == 0) {
                        PackageManager pm =  Objects.requireNonNull(getActivity()).getPackageManager();

                        // Devices without a camera get a toast instead of an intent.
                        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)){
                            // The returned file is kept so onActivityResult can upload it after
                            // the camera returns.
                            capturedPhotoFile = HCImageUtils.dispatchTakePictureIntent(this);
                        }
                        else {
                            HCViewUtils.toast(getActivity(), getString(R.string.synevik_camera_error));
                        }
                    } else {
                        HCImageUtils.dispatchTakePictureFromGalleryIntent(this);
                    }
                });
        builder.create().show();
    }

    /**
     * Passes the existing name, or null, as the dialog's initial value; the result arrives in
     * onNewName.
     */
    private void showNameDialog(User user) {
        String username = user != null ? user.getName() : null;
        SyneVikProfileDialog.getNameDialog(this, username, getChildFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Cancelled or failed picks return before the spinner is shown, so nothing changes on
        // screen.
        if(resultCode != Activity.RESULT_OK) return;
        if (requestCode == GALLERY_RESULT_CODE) { // gallery
            showProgress();
            Uri temp = imageReturnedIntent.getData();
            String path = getPath(temp);
            String contentUri = Objects.requireNonNull(temp).toString();
            // For URIs from these two providers, the image is decoded from the stream and saved
            // again through HCImageUtils, and that path replaces the one from getPath.
            if (contentUri.startsWith("content://com.google.android.apps.photos.content") || contentUri.startsWith("content://com.android.providers.media.documents")) {
                try {
                    InputStream is = Objects.requireNonNull(getActivity()).getContentResolver().openInputStream(temp);
                    if (is != null) {
                        try {
                            Bitmap pictureBitmap = BitmapFactory.decodeStream(is);
                            path = HCImageUtils.getRealPath(getActivity(), HCImageUtils.getImageUriBaos(getActivity(), pictureBitmap));
                        } finally {
                            is.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (path != null) {
                File file = new File(path);
                multipartRequest(file);
            }
        } else if (requestCode == CAMERA_RESULT_CODE) { // camera
            showProgress();
            // Uploads the file saved when the camera intent was sent; a null file is ignored by
            // multipartRequest.
            multipartRequest(capturedPhotoFile);
        }
    }

    /**
     * Code 1 resumes the gallery pick once storage read is granted; code 2 starts the camera only
     * when every requested permission was granted, and either success clears the stored prompt
     * flag.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: { // read external storage
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    HCImageUtils.dispatchTakePictureFromGalleryIntent(this);
                    mStorage.setPermissionsCall(false);
                }
                break;
            }
            case 2: { // camera
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }
                    capturedPhotoFile = HCImageUtils.dispatchTakePictureIntent(this);
                    mStorage.setPermissionsCall(false);
                }
                break;
            }
        }
    }

    /**
     * Reads the MediaStore DATA column synchronously, since loadInBackground runs on the calling
     * thread; returns null when the cursor has no row.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(getActivity(), uri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.moveToFirst() ? cursor.getString(column_index) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Checks size on the calling thread, then on a background thread sends the file as one
     * multipart/form-data part and hands an HTTP 200 body to processAttachmentUploadResponse on
     * the main thread through mHandler.
     */
    public void multipartRequest(final File file) {
        // A missing file, such as no camera capture, is ignored without a toast.
        if (file == null) return;
        if (file.length() > MAX_FILE_SIZE) {
            HCViewUtils.toast(getActivity(), getString(R.string.synevik_file_size_error));
            return;
        }
        AsyncTask.execute(() -> {
            String urlTo = "https://mobile.synevik.com/upload";
            String attachmentName = "file";
            String attachmentFileName = "imageName.jpg";
            String crlf = "\r\n";
            String twoHyphens = "--";
            // The boundary marks the start and end of the part; it is built from the current time
            // between asterisks.
            String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
            int bytesRead, bytesAvailable, bufferSize;
            byte[] buffer;
            int maxBufferSize = 1024 * 1024;
            HttpURLConnection connection = null;
            FileInputStream fileInputStream = null;
            DataOutputStream outputStream = null;
            InputStream inputStream = null;
            String responseString = "";
            try {
                fileInputStream = new FileInputStream(file);

                URL url = new URL(urlTo);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);

                connection.setRequestMethod("POST");

                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                Device device = SyneVik.getStorage(getContext()).loadDevice();
                // Authenticates with the stored device id and secret, each in double quotes,
                // inside a Bearer header.
                connection.setRequestProperty("Authorization", "Bearer device=" + "\"" + device.getDeviceId() + "\"" + " secret=" + "\"" +
                        device.getSecret() + "\"");

                outputStream = new DataOutputStream(connection.getOutputStream());
                // Opens the single part; the file is always declared as a JPEG named imageName.jpg
                // in the form field file, whatever its source.
                outputStream.writeBytes(twoHyphens + boundary + crlf);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + attachmentName + "\"; filename=\"" + attachmentFileName + "\"" + crlf);
                outputStream.writeBytes("Content-Type: image/jpeg" + crlf);
                outputStream.writeBytes("Content-Transfer-Encoding: binary" + crlf);

                // The blank line ends the part headers; raw file bytes follow.
                outputStream.writeBytes(crlf);

                // Chunks are sized from the bytes still available, capped at 1 MB; for example a
                // 2.5 MB file is read as 1 MB, 1 MB and 0.5 MB, and the loop ends when available()
                // reaches zero.
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];

                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bufferSize);

                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
                outputStream.writeBytes(crlf);

                // The boundary followed by two hyphens closes the multipart body.
                outputStream.writeBytes(twoHyphens + boundary + twoHyphens + crlf);

                // Reading the response code completes the request and waits for the server's
                // answer.
                int responseCode = connection.getResponseCode();

                // Any other status returns here; the finally block still closes the streams and
                // disconnects.
                if (HttpURLConnection.HTTP_OK != responseCode) {
                    return;
                }

                inputStream = connection.getInputStream();
                responseString = convertStreamToString(inputStream);

                fileInputStream.close();
                inputStream.close();


                outputStream.flush();
                outputStream.close();

                final String response = responseString;
                // Parsing and UI work are posted back to the main thread through mHandler.
                mHandler.post(() -> {
                    try {
                        processAttachmentUploadResponse(response);
                    } catch (JSONException e) {
                        Logger.reportError(e);
                        hideProgress();
                        showGeneralError("multipartRequest");
                    }
                });
            } catch (Exception e) {
                // upload failures clear progress and show the general error
                Logger.reportError(e);
                mHandler.post(() -> {
                    hideProgress();
                    showGeneralError("multipartRequest");
                });
            } finally {
                // Runs for every outcome, including the early return; close failures are ignored
                // so the connection is still disconnected.
                try {
                    if (fileInputStream != null) fileInputStream.close();
                } catch (IOException ignored) {
                }
                try {
                    if (outputStream != null) outputStream.close();
                } catch (IOException ignored) {
                }
                if (connection != null) connection.disconnect();
            }
        });
    }

    /**
     * Joins lines without separators, so line breaks in the body are dropped; a read error is
     * printed and the text read so far is returned, and the stream is always closed.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Holds an upload response while the name dialog is open; mUserListener replays it once the
     * name is saved.
     */
    private String mTempImageResponseString;

    /**
     * Posts the uploaded file as a message whose text is public_id, a dot and format, with the
     * full JSON attached; for public_id abc and format jpg the text is abc.jpg, and missing keys
     * yield empty parts.
     */
    private void processAttachmentUploadResponse(String responseString) throws JSONException {
        JSONObject responseJson = new JSONObject(responseString);
        // Without a required name, the response is saved and the name dialog shown instead of
        // sending.
        if (mRequestName && mUser == null) {
            showNameDialog(null);
            mTempImageResponseString = responseString;
        } else {
            mTempImageResponseString = null;
            String fileName = responseJson.optString("public_id");
            String format = responseJson.optString("format");
            String fileNameFull = fileName + "." + format;
            // send response to server
            SyneVik.postMessage(getContext(), fileNameFull, responseJson, mPostMessageListener);
            showProgress();
        }
        synevikChatWelcomeMessage.setVisibility(View.GONE);
    }

    private void showProgress() {
        mSwipeToRefresh.setRefreshing(true);
    }

    /**
     * Returns when the fragment is detached, because getString needs an attached fragment; the
     * sender name is only logged.
     */
    private void showGeneralError(String senderName) {
        if (getActivity() == null) return;
        Log.d("GENERAL ERROR", senderName);
        //noinspection deprecation
        showError(Html.fromHtml(getString(R.string.synevik_messages_get_error)), true, null);
    }

    /**
     * Clears the area first so only one error view is shown at a time.
     */
    private void showError(Spanned error, boolean closeVisible, GeneralErrorHolder.ErrorAreaListener listener) {
        mErrorArea.setVisibility(View.VISIBLE);
        mErrorArea.removeAllViews();
        mErrorArea.addView(new GeneralErrorHolder(getLayoutInflater())
                .init(error, closeVisible, listener));
    }

    private void hideError() {
        mErrorArea.setVisibility(View.GONE);
    }

    private void hideProgress() {
        mSwipeToRefresh.setRefreshing(false);
    }

    /**
     * Loads the full history; mPreloadingListener marks preloading finished and subscribes.
     */
    private void preloadMessages() {
        Logger.reportDebug("preloadMessages()");
        SyneVik.getMessages(getContext(), mPreloadingListener);
    }

    /**
     * With an empty adapter fetches everything; otherwise passes the message id at the last
     * adapter position so the server call is bounded by it.
     */
    private void loadMessages() {
        Logger.reportDebug("loadMessages()");
        if (mMessagesAdapter.getItemCount() == 0) {
            SyneVik.getMessages(getContext(), mUpdateMessagesListener);
        } else {
            int messagesCount = mMessagesAdapter.getItemCount();
            Integer lastMsgId = mMessagesAdapter.getItem(messagesCount - 1).getMessage().getId();
            SyneVik.getMessages(getContext(), lastMsgId, mUpdateMessagesListener);
        }
    }

    /**
     * Runs after the deleted-chat error is dismissed: a stored user is sent again through
     * updateUser, otherwise storage is cleared, and then the screen is left through back
     * navigation.
     */
    private void onChatDeleted() {
        User user = SyneVik.getStorage(getContext()).loadUser();
        if (user != null) {
            SyneVik.updateUser(getContext(), user, null);
        } else {
            SyneVik.getStorage(getContext()).clear();
        }
        if (getActivity() != null) getActivity().onBackPressed();
    }

    /**
     * Before the first successful preload, a pull retries the full preload instead of loading
     * more.
     */
    @Override
    public void onRefresh() {
        showProgress();
        Logger.reportDebug("Messages onRefresh()");
        if (mIsPreloadingFinished) {
            loadMessages();
        } else {
            preloadMessages();
        }
    }

    /**
     * Returning from an image or text preview skips one reload, because isPreviewOpened is set
     * before those activities start.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.reportDebug("onResume()");
        mEnterArea.setVisibility(View.VISIBLE);
        HCNotificationCenter.hideNotifications(getContext());
        if (isPreviewOpened) {
            isPreviewOpened = false;
        } else {
            if (mIsPreloadingFinished) {
                loadMessages();
            } else {
                preloadMessages();
            }
        }
    }

    /**
     * Socket events stop while paused; the next load after onResume subscribes again because the
     * flag is now false.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.reportDebug("onPause()");
        unsubscribeFromNewMessages();
        if (mIsInitializationHandlerRun) {
            stopInitializationHandler();
        }
    }

    /**
     * The new user carries only the name; mUserListener then sends whatever was waiting.
     */
    @Override
    public void onNewName(String name) {
        User user = new UserBuilder().withName(name).build();
        SyneVik.updateUser(getContext(), user, mUserListener);
        showProgress();
    }

    /**
     * Set before a preview activity starts and consumed by the next onResume.
     */
    private boolean isPreviewOpened;

    /**
     * Only the modern adapter receives this listener; click, cancel, update and connection-error
     * callbacks do nothing.
     */
    private HCOnItemInteract getChatListener() {
        return new HCOnItemInteract() {
            @Override
            public void onClick(Message message) {
            }

            @Override
            public void onImageCancel(String cid) {
            }

            @Override
            public void onImageClick(Message message) {
                isPreviewOpened = true;
                startActivity(HCImagePreviewerActivity.newInstance(getActivity(), message));
            }

            @Override
            public void onTextClick(Message message) {
                isPreviewOpened = true;
                startActivity(HCTextPreviewerActivity.newInstance(getActivity(), message));
            }

            @Override
            public void onDataUpdated(int position) {
            }

            @Override
            public void onUrlClick(String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }

            @Override
            public void onConnectionError() {

            }

            @Override
            public boolean isAgentOnline(int agentId) {
                // check if agent is online in current org
                return !(mAgents == null || mAgents.get(String.valueOf(agentId)) == null) && mAgents.get(String.valueOf(agentId)).getIsOnline();
            }
        };
    }

    /**
     * Receives each message pushed through the socket: appends it, passes it to readMessages and
     * scrolls to the newest.
     */
    private Callback<Message> mNewMessageListener = new Callback<Message>() {
        @Override
        public void onSuccess(Message result) {
            Logger.reportDebug("mNewMessageListener onSuccess()");
            mMessagesAdapter.addMessage(result);
            SyneVik.readMessages(getContext(), Collections.singletonList(result), null);
            mMessagesListView.smoothScrollToPosition(0);
        }

        @Override
        public void onError(Exception exc) {
            Logger.reportDebug("mNewMessageListener onError()");
            hideProgress();
            // The exception is cast to ServerException, so any other type would throw
            // ClassCastException; a 403 is shown as a deleted chat whose OK button runs
            // onChatDeleted.
            if (((ServerException) exc).getCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                showError(new SpannableString(getString(R.string.synevik_chat_deleted_error)), false,
                        new GeneralErrorHolder.ErrorAreaListener() {
                            @Override
                            public void onOk() {
                                super.onOk();
                                onChatDeleted();
                            }
                        });
            } else {
                showGeneralError("mNewMessageListener");
            }
        }
    };

    /**
     * Updates the cached Agent in place, then redraws the whole list through runOnUiThread, so the
     * callback thread does not matter; ids missing from the map are ignored.
     */
    private Callback<OnlineStatus> mAgentOnlineChangeListener = new Callback<OnlineStatus>() {
        @Override
        public void onSuccess(OnlineStatus result) {
            // if agent status changed - update agent model and notify change for adapter
            Logger.reportDebug("mNewMessageListener onSuccess()", result);
            if (mAgents == null) return;
            Agent agentModel = mAgents.get(String.valueOf(result.getId()));
            if (agentModel != null) {
                agentModel.setOnlineStatus(result.isOnline());
                if (getActivity() != null) {
                    Runnable runnable = () -> mMessagesAdapter.notifyDataSetChanged();
                    getActivity().runOnUiThread(runnable);
                }
            }
        }

        @Override
        public void onError(Exception exc) {
            Logger.reportDebug("mNewMessageListener onError()");
            hideProgress();
            if (((ServerException) exc).getCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                showError(new SpannableString(getString(R.string.synevik_chat_deleted_error)), false,
                        new GeneralErrorHolder.ErrorAreaListener() {
                            @Override
                            public void onOk() {
                                super.onOk();
                                onChatDeleted();
                            }
                        });
            } else {
                showGeneralError("mNewMessageListener");
            }
        }
    };

    /**
     * After a socket reconnect, fetches messages from the server again so the list catches up.
     */
    private Runnable mReconnectionListener = () -> {
        Logger.reportDebug("Reconnected to socket");
        loadMessages();
    };

    /**
     * Clears the input only after the server accepts the message, so a failed send keeps the text
     * for another try.
     */
    private Callback<Message> mPostMessageListener = new Callback<Message>() {
        @Override
        public void onSuccess(Message result) {
            mSendButton.setEnabled(true);
            mMessagesAdapter.addMessage(result);
            hideProgress();
            hideError();
            mMessageEdt.setText(null);
            mMessagesListView.smoothScrollToPosition(0);
        }

        @Override
        public void onError(Exception exc) {
            mSendButton.setEnabled(true);
            Logger.reportError(exc);
            hideProgress();
            if (((ServerException) exc).getCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                showError(new SpannableString(getString(R.string.synevik_chat_deleted_error)), false,
                        new GeneralErrorHolder.ErrorAreaListener() {
                            @Override
                            public void onOk() {
                                super.onOk();
                                onChatDeleted();
                            }
                        });
            } else {
                showGeneralError("mPostMessageListener");
            }
        }
    };

    /**
     * Passed to the adapter in showMessages; only a 403 is handled, other errors are ignored.
     */
    private Callback<Message> attachmentLoadedListener = new Callback<Message>() {
        @Override
        public void onSuccess(Message result) {
        }

        @Override
        public void onError(Exception exception) {
            if (((ServerException) exception).getCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                showError(new SpannableString(getString(R.string.synevik_chat_deleted_error)), false,
                        new GeneralErrorHolder.ErrorAreaListener() {
                            @Override
                            public void onOk() {
                                super.onOk();
                                onChatDeleted();
                            }
                        });
            }
        }
    };

    /**
     * If the history already loaded, only the two subscriptions are retried with the saved
     * mPublicMeta; otherwise the whole preload is retried, and its failure schedules this action
     * again.
     */
    private Runnable mInitializationAction = new Runnable() {
        @Override
        public void run() {
            Logger.reportDebug("Trying to initialize connection " + mIsPreloadingFinished + " " + mIsSubscribedOnMessages);
            if (mIsPreloadingFinished) {
                subscribeOnNewMessages(mPublicMeta);
                subscribeAgentsOnline(mOnlinePubSub);
            } else {
                preloadMessages();
            }
        }
    };

    /**
     * Used by loadMessages; subscribes after the load only when no subscription is active, for
     * example after onPause cleared the flag.
     */
    private Callback<MessagesResponse> mUpdateMessagesListener = new Callback<MessagesResponse>() {
        @Override
        public void onSuccess(MessagesResponse result) {
            Logger.reportDebug("mNewMessageListener onSuccess()");
            showMessages(result.getMessages());
            if (!mIsSubscribedOnMessages) {
                subscribeOnNewMessages(result.getPublicMeta());
                subscribeAgentsOnline(mOnlinePubSub);
            }
        }

        @Override
        public void onError(Exception exc) {
            Logger.reportDebug("mNewMessageListener onError()");
            hideProgress();
            if (((ServerException) exc).getCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                showError(new SpannableString(getString(R.string.synevik_chat_deleted_error)), false,
                        new GeneralErrorHolder.ErrorAreaListener() {
                            @Override
                            public void onOk() {
                                super.onOk();
                                onChatDeleted();
                            }
                        });
            } else {
                showGeneralError("mNewMessageListener");
            }
        }
    };

    /**
     * First successful load: marks preloading done and keeps the pub/sub for retries before
     * subscribing; a failure other than 403 shows the error and schedules a retry.
     */
    private Callback<MessagesResponse> mPreloadingListener = new Callback<MessagesResponse>() {
        @Override
        public void onSuccess(MessagesResponse result) {
            Logger.reportDebug("mPreloadingListener onSuccess()");
            mIsPreloadingFinished = true;
            mPublicMeta = result.getPublicMeta();
            showMessages(result.getMessages());
            subscribeOnNewMessages(mPublicMeta);
            subscribeAgentsOnline(mOnlinePubSub);
        }

        @Override
        public void onError(Exception exc) {
            Logger.reportDebug("mPreloadingListener onError()");
            Logger.reportError(exc);
            hideProgress();
            if (((ServerException) exc).getCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                showError(new SpannableString(getString(R.string.synevik_chat_deleted_error)), false,
                        new GeneralErrorHolder.ErrorAreaListener() {
                            @Override
                            public void onOk() {
                                super.onOk();
                                onChatDeleted();
                            }
                        });
            } else {
                showGeneralError("mPreloadingListener");
                runInitializationHandler();
            }
        }
    };

    /**
     * After the name is saved, sends the pending text first; otherwise replays a stored upload
     * response; otherwise just stops the spinner.
     */
    private Callback<User> mUserListener = new Callback<User>() {
        @Override
        public void onSuccess(User result) {
            mUser = result;
            String message = mMessageEdt.getText().toString();
            if (!TextUtils.isEmpty(message)) {
                SyneVik.postMessage(getContext(), message, null, mPostMessageListener);
                mMessageEdt.setText(null);
                showProgress();
            } else if (mTempImageResponseString != null) {
                try {
                    processAttachmentUploadResponse(mTempImageResponseString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                hideProgress();
            }
        }

        @Override
        public void onError(Exception exc) {
            Logger.reportError(exc);
            hideProgress();
            if (((ServerException) exc).getCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                showError(new SpannableString(getString(R.string.synevik_chat_deleted_error)), false,
                        new GeneralErrorHolder.ErrorAreaListener() {
                            @Override
                            public void onOk() {
                                super.onOk();
                                onChatDeleted();
                            }
                        });
            } else {
                showGeneralError("mUserListener");
            }
        }
    };
    /**
     * Loaded from storage in onCreate and passed to every agent online-status subscription.
     */
    private PubSub mOnlinePubSub;

    /**
     * A connecting network counts as online; requireNonNull throws when the fragment is detached.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
