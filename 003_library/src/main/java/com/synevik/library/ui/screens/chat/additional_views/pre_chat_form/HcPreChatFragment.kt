/*
 * Shows the pre-chat form, or only a department picker, as a themed RecyclerView whose adapter
 * events go into a PreChatValidatorHelper, and that helper reports back through the Listener
 * callbacks this class implements. Departments arrive from the view model's LiveData and are
 * cached here. Each emission rebuilds the adapter rows. A picker requested before any departments
 * arrive is deferred with a pending flag and reopened on the next emission. Once validation
 * passes, the result goes to the parent fragment, but only when that parent implements Listener.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.databinding.FragmentHcPreChatBinding
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.departments.DepartmentItem
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.PreChatFormAdapter
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.helpers.PreChatValidatorHelper
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem
import com.synevik.library.utils.dialog.showBottomMenu
import com.synevik.library.utils.dialog.showThemedBottomMenu
import com.synevik.library.utils.extensions.dial
import com.synevik.library.utils.extensions.copyToClipboard
import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.extensions.openUrl
import com.synevik.library.utils.extensions.sendEmail
import com.synevik.library.utils.extensions.sendEventWithScreen
import com.synevik.library.utils.extensions.showToast
import com.synevik.library.utils.logger.SyneVikLogger
import com.synevik.library.utils.uri.Link
import com.synevik.library.utils.views.divider.MarginItemDecoration
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject
import org.koin.core.qualifier.named

internal class HcPreChatFragment : BaseFragment(), PreChatValidatorHelper.Listener {

    private val viewModel by viewModel<HCPreChatViewModel>()
    private var _binding: FragmentHcPreChatBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException because of the non-null assertion.
     */
    private val binding
        get() = _binding!!

    /**
     * Only the parent fragment is checked in onAttach, never the activity, so without a listening
     * parent a passed validation reaches no one.
     */
    private var listener: Listener? = null

    /**
     * Read from arguments in onCreate; it picks which rows refreshAdapterItems loads and which
     * Listener callback onValidationPassed calls.
     */
    private var departmentsOnly = false

    interface Listener {

        fun onPreChatSubmitted(user: HCUser, departmentId: String?)

        fun onDepartmentChosen(departmentId: String?)
    }

    /**
     * Set when the picker is opened while the department list is still empty; onGotDepartments
     * clears it and opens the picker.
     */
    private var departmentsLoadPending = false
    /**
     * Replaced in full on every LiveData emission rather than merged, so duplicates from earlier
     * emissions never pile up.
     */
    private val departments = mutableListOf<DepartmentItem>()
    private val validatorHelper = PreChatValidatorHelper()
    private val textParsingTools: TextParsingTools by inject(
        named(
            MessageModel.From.CUSTOMER
        )
    )

    /**
     * Lazy because construction calls requireContext; the first access (initViews or applyTheme)
     * must come after onAttach.
     */
    private val adapter by lazy {
        createPreChatAdapter()
    }

    override fun onBindFlow() {
        super.onBindFlow()

        // Tied to viewLifecycleOwner, so emissions stop once the view is destroyed and binding is
        // null.
        viewModel.getDepartmentsLiveData().observe(viewLifecycleOwner, ::onGotDepartments)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.initializeData()
        validatorHelper.setListener(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragment.let {
            if (it is Listener) listener = it
        }

        with(context) {
            hideKeyboard()
            sendEventWithScreen(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.PRE_CHAT_FORM)
        }
    }

    override fun onDetach() {
        context.sendEventWithScreen(SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.PRE_CHAT_FORM)
        super.onDetach()
        listener = null
    }

    override fun applyTheme() {
        // A missing theme color leaves the layout's own background untouched.
        getBackgroundColor()?.let(binding.preChatForm::setBackgroundColor)
        adapter.setTheme(themeController.theme)
    }

    @ColorInt
    private fun getBackgroundColor(): Int? = themeController.getColor("preChatTheme.backgroundColor")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentHcPreChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun initViews() {
        with(binding.preChatForm) {
            setHasFixedSize(true)
            adapter = this@HcPreChatFragment.adapter
            layoutManager = LinearLayoutManager(context)
            // Receives the same lazy adapter instance that the RecyclerView displays.
            addItemDecoration(MarginItemDecoration(this@HcPreChatFragment.adapter))
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments mean the full form, as created by default().
        departmentsOnly = arguments?.getBoolean(KEY_DEPARTMENTS_ONLY) ?: false
    }

    /**
     * Runs only from onGotDepartments, so the form stays empty until the first department
     * emission. The adapter is given the validator's item list so both work over the same rows.
     */
    private fun refreshAdapterItems() {
        if (departmentsOnly) {
            validatorHelper.setItems(viewModel.getPreChatFields())
        } else {
            validatorHelper.setItems(viewModel.visibleItems)
        }
        adapter.setItems(validatorHelper.getItems())
    }

    /**
     * Called when the GDPR checkbox check fails; it only refreshes the checkbox row.
     */
    private fun clearAdapterItems() {
        adapter.updateGdprCheckbox()
    }

    private fun showValidationError(item: PreChatItem, context: Context) {
        // Prefers the localized resource when hintResId is set, otherwise falls back to the raw
        // hint text.
        val label = item.hintResId?.let(context::getString) ?: item.hint
        context.showToast(
            context.getString(R.string.hc_pre_chat_error_pattern, label),
            backgroundColor = themeController.theme.preChatTheme.backgroundColor
        )
    }

    override fun onItemFailed(item: PreChatItem, reason: PreChatValidatorHelper.FailedReason) {
        val context = requireContext()
        // Only INPUT rows produce toasts; failures on other row kinds arrive through onTypeFailed
        // instead.
        if (item.type != PreChatItem.Type.INPUT) return

        when (reason) {
            PreChatValidatorHelper.FailedReason.REQUIRED -> showRequiredError(item, context)
            PreChatValidatorHelper.FailedReason.VALIDATION -> showValidationError(item, context)
            else -> Unit
        }
    }

    private fun showRequiredError(item: PreChatItem, context: Context) {
        val label = item.hintResId?.let(context::getString) ?: item.hint
        context.showToast(
            context.getString(R.string.hc_pre_chat_error_required, label),
            backgroundColor = themeController.theme.preChatTheme.backgroundColor
        )
    }

    override fun onTypeFailed(type: PreChatItem.Type, reason: PreChatValidatorHelper.FailedReason) {
        when (type) {
            PreChatItem.Type.INPUT -> Unit
            // A failed consent check refreshes the checkbox row so its state is redrawn.
            PreChatItem.Type.GDPR_CHECKBOX -> {
                clearAdapterItems()
            }
            // A missing department opens the picker so the user can choose one instead of seeing
            // an error.
            PreChatItem.Type.DEPARTMENT_PICKER -> {
                showDepartmentPicker(PreChatItem.FieldType.DEPARTMENT)
            }
            else -> Unit
        }
    }

    private fun showDepartmentPicker(pickerType: PreChatItem.FieldType?) {
        val context = context ?: return
        // With no departments cached, the picker shows a loading state on the row and waits for
        // onGotDepartments to call it again.
        if (departments.isEmpty()) {
            SyneVikLogger.debug("HCLog", "Departments list is empty")
            departmentsLoadPending = true
            adapter.updateDepartmentLoading(true)
            return
        }
        adapter.updateDepartmentLoading(false)

        // Each menu item uses the department id as its id, so the customActionId passed back to
        // the listener is that department id.
        val departmentItems = departments.map {
            BottomMenuDataItem.create(
                it.id, titleString = it.name
            )
        }
        val menu = BottomMenuController.Menu.Builder().apply {
            setSummary(context.getString(R.string.hc_department_picker_hint))
            addItems(departmentItems)
        }.build()

        showBottomMenu(context, menu, themeController, object : BottomMenuController.Listener {
            override fun onCustomAction(customActionId: Int, action: BottomMenuDataItem.Action) {
                onDepartmentSelected(customActionId, departments)
            }
        })
    }

    private fun onDepartmentSelected(departmentId: Int, departments: List<DepartmentItem>) {
        // The validator stores the id before the title lookup. An id absent from the list still
        // counts as selected but leaves the adapter row unchanged.
        validatorHelper.setSelectedDepartment(departmentId.toString())
        val title = departments.firstOrNull {
            it.id == departmentId
        }?.name ?: return
        setSelectedDepartment(departmentId, title)
    }

    private fun setSelectedDepartment(departmentId: Int, departmentTitle: String) {
        adapter.updateDepartment(departmentId, departmentTitle)
    }

    override fun onValidationPassed() {
        if (departmentsOnly) {
            // Department-only mode reports just the chosen id, which may be null if none was
            // picked.
            listener?.onDepartmentChosen(validatorHelper.getSelectedDepartment())
        } else {
            listener?.onPreChatSubmitted(
                HCUser.fromMap(HashMap<String, Any?>(validatorHelper.getValues())),
                validatorHelper.getSelectedDepartment()
            )
        }
    }

    private fun onGotDepartments(data: List<DepartmentItem>) {
        departments.clear()
        val departmentList = data.toMutableList()
        // When pre-chat is disabled, an "any department" entry with id -1 is placed first. For
        // example, data [5 "Sales"] becomes [-1 any, 5 Sales]. Picking it stores "-1" in the
        // validator.
        if (!viewModel.preChatEnabled) {
            // add "any department" item on top
            departmentList.add(
                0,
                DepartmentItem(
                    -1,
                    getString(R.string.hc_department_picker_any_department)
                )
            )
        }
        departments.addAll(departmentList)
        // The flag is cleared before reopening, so showDepartmentPicker sees a filled list and
        // does not defer again.
        if (departmentsLoadPending) {
            departmentsLoadPending = false
            showDepartmentPicker(PreChatItem.FieldType.DEPARTMENT)
        }

        refreshAdapterItems()
    }

    private fun createPreChatAdapter(): PreChatFormAdapter {
        return PreChatFormAdapter(
            requireContext(),
            textParsingTools,
            object : PreChatFormAdapter.Listener {
                override fun onFormSubmitted() {
                    // Submission goes only through the validator, which answers with onItemFailed,
                    // onTypeFailed or onValidationPassed.
                    validatorHelper.validate()
                }

                override fun onFieldChanged(key: String, value: String?) {
                    validatorHelper.putValue(key, value)
                }

                override fun onCheckboxChanged(item: PreChatItem, isChecked: Boolean) {
                    // The item argument is not passed on; the validator tracks a single GDPR
                    // checked state.
                    validatorHelper.setGdprChecked(isChecked)
                }

                override fun onPickerClicked(pickerType: PreChatItem.FieldType?) {
                    showDepartmentPicker(pickerType)
                }

                override fun onLinkClicked(link: Link) {
                    openLink(link)
                }

                override fun onLinkOpened(link: Link) {
                    showLinkMenu(link)
                }
            }
        )
    }

    private fun showLinkMenu(link: Link) {
        val menu = BottomMenuController.Menu.Builder().also { menuBuilder ->
            menuBuilder.setTitle(link.value)
            val items = listOf(
                BottomMenuDataItem.forAction(BottomMenuDataItem.Action.OPEN_LINK),
                BottomMenuDataItem.forAction(BottomMenuDataItem.Action.COPY)
            )
            menuBuilder.addItems(items)
        }.build()

        // Only OPEN_LINK and COPY are offered; any other action the menu reports is ignored.
        showThemedBottomMenu(context, menu, themeController, object : BottomMenuController.Listener {
            override fun onCustomAction(customActionId: Int, action: BottomMenuDataItem.Action) {
                when (action) {
                    BottomMenuDataItem.Action.OPEN_LINK -> openLink(link)
                    BottomMenuDataItem.Action.COPY -> copyText(link.value)
                    else -> Unit
                }
            }
        })
    }

    /**
     * Context may be null after detach, in which case nothing opens. Link kinds other than web,
     * email and phone are ignored.
     */
    private fun openLink(link: Link) {
        when (link) {
            is Link.Web -> context?.openUrl(link.value)
            is Link.Email -> context?.sendEmail(link.value)
            is Link.Phone -> context?.dial(link.value)
            else -> Unit
        }
    }

    private fun copyText(text: String?) {
        // A null text returns early; the confirmation toast shows only from the clipboard
        // callback.
        text ?: return
        context?.copyToClipboard(text) {
            Toast.makeText(requireContext(), getString(R.string.hc_copied), Toast.LENGTH_SHORT)
                .show()
        }
    }

    companion object {

        /**
         * No arguments are set, so onCreate falls back to the full form.
         */
        fun default(): HcPreChatFragment {
            return HcPreChatFragment()
        }

        @Suppress("DEPRECATION")
        fun departments(): HcPreChatFragment {
            return HcPreChatFragment().apply {
                arguments = bundleOf(KEY_DEPARTMENTS_ONLY to true)
            }
        }

        /**
         * Bundle key shared by departments() and onCreate.
         */
        private const val KEY_DEPARTMENTS_ONLY = "departments"
    }

}
