/*
 * Shows a bottom-sheet dialog where the user picks a media item from a horizontal list that a view
 * model loads, takes a camera photo, or opens a file or image picker from an optional menu passed
 * in as an argument. Camera, picker and list results all end in finishWithResult, which hands an
 * SUri to the listener and then dismisses. The camera route stores a temp-file Uri in pendingUri
 * before launching, and the take-picture callback reads it back. The listener is set in onCreate,
 * and onDestroyView clears both the binding and the listener.
 */
package com.synevik.library.ui.screens.file_picker

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.synevik.library.R
import com.synevik.library.databinding.FragmentHcBottomMediaPickerBinding
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.ui.models.PickerManager
import com.synevik.library.ui.screens.file_picker.adapters.MediaAdapter
import com.synevik.library.utils.hcKoin
import com.synevik.library.utils.bottom_menu.BottomMenuAdapter
import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem
import com.synevik.library.utils.extensions.dp
import com.synevik.library.utils.extensions.getFileUri
import com.synevik.library.utils.extensions.showToast
import com.synevik.library.utils.extensions.toColorStateList
import com.synevik.library.utils.logger.SyneVikLogger
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.divider.MarginItemDecoration
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * Reports the picked media through Listener, which only a parent fragment can supply.
 */
internal class MediaPickerBottomSheet : BottomSheetDialogFragment(), KoinComponent {

    /**
     * Implemented by the parent fragment; onDismissed has an empty default, so only onMediaPicked
     * must be overridden.
     */
    interface Listener {

        fun onMediaPicked(uri: SUri)

        fun onDismissed() {}
    }

    companion object {

        private const val EXTRA_MENU = "menu"

        /**
         * Stores the menu as a Parcelable argument; passing null, the default, hides the menu list
         * in setupViews.
         */
        fun new(
            menu: BottomMenuController.Menu? = null,
        ) = MediaPickerBottomSheet().apply {
            arguments = bundleOf(
                EXTRA_MENU to menu,
            )
        }
    }

    // region View Binding

    private var binding: FragmentHcBottomMediaPickerBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, when binding is null.
     */
    private val requireBinding: FragmentHcBottomMediaPickerBinding
        get() = binding!!

    // endregion

    // region Injection

    private val viewModel: PhotoVideoPickerViewModel by viewModel()
    private val themeController: ThemeController by inject()
    /**
     * Created on first access in setupViews and then reused; its listener routes camera and item
     * clicks back into this fragment.
     */
    private val mediaAdapter: MediaAdapter by lazy {
        createMediaAdapter()
    }
    private var listener: Listener? = null

    /**
     * Holds the camera output target between launching TakePicture and its callback.
     */
    private var pendingUri: Uri? = null

    override fun getKoin(): Koin = hcKoin()

    // endregion

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate, so the style is already set when the dialog is created.
        setStyle(STYLE_NORMAL, R.style.HcBottomDialogStyle)

        // If the parent fragment does not implement Listener, picks still dismiss the sheet but
        // report nothing.
        listener = parentFragment as? Listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentHcBottomMediaPickerBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()

        // The observer is attached first, then getMedia starts loading, so onLoadingStateChanged
        // receives the resulting states.
        viewModel.getMediaState().observe(viewLifecycleOwner) { onLoadingStateChanged(it) }
        viewModel.getMedia()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { onDialogShow(it) }
        dialog.setOnDismissListener { onDialogDismiss() }

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDialogDismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
        // After this, results or dismissals that arrive later reach no listener.
        listener = null
    }

    // endregion

    // region Result launchers

    private val takePictureLauncher = registerForActivityResult(
        contract = ActivityResultContracts.TakePicture(),
        callback = { success -> onTakePictureResult(success) },
    )
    /**
     * All three launchers are field initializers because the Activity Result API requires
     * registration before the fragment is started.
     */
    private val startActivityLauncher = registerForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        callback = { result -> onStartActivityResult(result) },
    )
    private val openDocumentLauncher = registerForActivityResult(
        contract = ActivityResultContracts.OpenDocument(),
        callback = { uri -> onOpenDocumentResult(uri) },
    )

    private fun setPendingUri(uri: Uri?) {
        pendingUri = uri
    }

    /**
     * TakePicture writes into pendingUri, so the Uri comes from there; on failure or cancel the
     * sheet stays open.
     */
    private fun onTakePictureResult(success: Boolean) {
        val uri = pendingUri
        if (success && uri != null) {
            finishWithResult(SUri(requireContext(), uri))
        }
    }

    private fun onStartActivityResult(result: ActivityResult) {
        // A cancelled result or one without a data Uri leaves the sheet open.
        if (result.resultCode == Activity.RESULT_OK) {
            val uri = result.data?.data
            if (uri != null) {
                finishWithResult(SUri(requireContext(), uri))
            }
        }
    }

    /**
     * OpenDocument delivers null when the user backs out, and nothing happens.
     */
    private fun onOpenDocumentResult(uri: Uri?) {
        if (uri != null) {
            finishWithResult(SUri(requireContext(), uri))
        }
    }

    // endregion

    // region Listeners

    private fun onDialogShow(dialogInterface: DialogInterface) {
        styleBottomSheet(dialogInterface)
    }

    private fun onDialogDismiss() {
        listener?.onDismissed()
    }

    // endregion

    // region View logic

    private fun setupViews() {
        binding!!.apply {
            // Used only for the two top corners of the container background.
            val radius = requireContext().dp(12)
            mediaPlaceholder.onThemeChanged(themeController)
            container.background = DrawableBuilder()
                .rectangle()
                .solidColor(themeController.getColor("messageArea.messageMenuBackgroundColor"))
                .topLeftRadius(radius)
                .topRightRadius(radius)
                .build()
            titleText.setTextColor(
                themeController.getColor("messageArea.messageMenuTextColor").toColorStateList()
            )
            mediaRecyclerView.apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                setHasFixedSize(true)
                adapter = mediaAdapter
                // Every item gets a 12dp left margin, and only the last also gets 12dp on the
                // right; with 3 items, position 2 gets left 12 and right 12, positions 0 and 1 get
                // left 12 only.
                addItemDecoration(MarginItemDecoration(object : MarginItemDecoration.Listener {
                    override fun getRightMargin(position: Int): Int {
                        return if (position == mediaAdapter.itemCount - 1) {
                            context.dp(12)
                        } else {
                            0
                        }
                    }

                    override fun getLeftMargin(position: Int): Int = context.dp(12)
                }))
            }

            // In a dark theme the icon color is derived from the menu background via adjust;
            // otherwise the theme's own icon color is used.
            val iconColor = if (themeController.isDark()) {
                themeController.adjust(themeController.getColor("messageArea.messageMenuBackgroundColor"))
            } else {
                themeController.getColor("messageArea.messageMenuIconColor")
            }

            val menu = arguments
                ?.getParcelable<BottomMenuController.Menu>(EXTRA_MENU)

            val menuItems = menu?.items

            // The menu list is shown only when a menu with items was passed in new.
            menuList.isVisible = menuItems != null

            // The menuItems!! below relies on this check, since the list is visible only when
            // menuItems is non-null.
            if (menuList.isVisible) {
                menuList.apply {
                    layoutManager = LinearLayoutManager(context)

                    val bottomMenuAdapter = BottomMenuAdapter(
                        iconColor,
                        themeController.getColor("messageArea.messageMenuTextColor"),
                        ResourcesCompat.getFont(requireContext(), R.font.open_sans_regular),
                        object : BottomMenuAdapter.Listener {
                            override fun onItemClick(menuDataItem: BottomMenuDataItem) {
                                // Only the file and image picker actions are handled; any other
                                // action does nothing.
                                when (menuDataItem.action) {
                                    BottomMenuDataItem.Action.OPEN_FILE_PICKER -> launchFilePicker()
                                    BottomMenuDataItem.Action.OPEN_IMAGE_PICKER -> launchImagePicker()
                                    else -> Unit
                                }
                            }
                        },
                    )
                    bottomMenuAdapter.setItems(menuItems!!)
                    adapter = bottomMenuAdapter
                }
            }
        }
    }

    private fun launchFilePicker() {
        try {
            openDocumentLauncher.launch(viewModel.getOptions().fileMimeTypes?.toTypedArray() ?: arrayOf("*/*"))
        } catch (ignore: ActivityNotFoundException) {
            Toast.makeText(context, "Please install a File Manager.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun launchImagePicker() {
        // ACTION_PICK on external images returns its Uri in the result Intent, which
        // onStartActivityResult reads.
        val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            .setType("image/*")
        startActivityLauncher.launch(photoPickerIntent)
    }

    /**
     * Any state other than Loading hides the spinner first; Error then clears the list and Loaded
     * fills it with the data cast to List<MediaFile>.
     */
    private fun onLoadingStateChanged(loadingState: LoadingState) {
        val isLoading = loadingState is LoadingState.Loading
        if (!isLoading) {
            requireBinding.mediaPlaceholder.hideLoading()
        }
        when {
            isLoading -> requireBinding.mediaPlaceholder.showLoading()
            loadingState is LoadingState.Error -> mediaAdapter.setItems(emptyList())
            loadingState is LoadingState.Loaded<*> -> mediaAdapter.setItems(loadingState.data as List<MediaFile>)
        }
    }

    private fun createMediaAdapter(): MediaAdapter =
        MediaAdapter(
            themeController,
            object : MediaAdapter.Listener {
                // pendingUri is null if createTempFilePath returns null or the fragment has no
                // context; in either case the error is logged, a toast is shown and the camera is
                // not launched.
                override fun onCameraClicked() {
                    setPendingUri(
                        PickerManager.createTempFilePath()?.let { path ->
                            context?.getFileUri(path)
                        }
                    )

                    if (pendingUri == null) {
                        SyneVikLogger.log("HCLog", "Can't create a temp file for image capturing")
                        requireContext().showToast(messageRes = R.string.hc_error_handler_unknown)
                        return
                    }

                    takePictureLauncher.launch(pendingUri!!)
                }

                override fun onItemClicked(item: MediaFile) {
                    // Items without a Uri are ignored and the sheet stays open.
                    finishWithResult(item.uri ?: return)
                }

            },
        )

    /**
     * The listener receives the Uri before dismiss, while it is still set.
     */
    private fun finishWithResult(uri: SUri) {
        listener?.onMediaPicked(uri)
        dismiss()
    }

    /**
     * Runs on dialog show: the sheet's own background is made transparent so the container's
     * rounded drawable shows, and the navigation bar takes the menu background color. If the sheet
     * view is not found, both steps are skipped.
     */
    private fun styleBottomSheet(dialogInterface: DialogInterface) {
        val dialog = dialogInterface as BottomSheetDialog

        val bottomSheet = dialog.findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet
        ) ?: return

        bottomSheet.setBackgroundColor(Color.TRANSPARENT)

        dialog.window?.navigationBarColor = themeController.getColor("messageArea.messageMenuBackgroundColor")
    }

    // endregion
}
