package com.synevik.library.ui.models

internal object PickerManager {

    /**
     * Shared by every caller in the process; null until assigned.
     */
    internal var pickedValue: String? = null

    /**
     * A new empty .jpg in the app's temporary directory for the camera to write into; null when
     * it cannot be created.
     */
    fun createTempFilePath(): String? = try {
        java.io.File.createTempFile("IMG_", ".jpg").absolutePath
    } catch (e: java.io.IOException) {
        null
    }

    // The file picker's settings and selections: FilePickerBuilder fills them, FilePickerActivity and
    // its fragments read and change them. Type 1 stands for photos, 2 for documents.
    private var maxCount = -1
    private var customTitle: String? = null
    internal var theme = 0
    private var docSupport = false
    private val docTypes = LinkedHashMap<String, Array<String>>()
    private val photos = ArrayList<String>()
    private val docs = ArrayList<String>()

    /** -1 allows any number of selections. */
    fun maxCount(): Int = maxCount

    fun setMaxCount(count: Int) {
        maxCount = count
    }

    fun customTitle(): String? = customTitle

    fun setDocSupport(enabled: Boolean) {
        docSupport = enabled
    }

    fun needsDefaultDocTypes(): Boolean = docSupport

    fun addDocTypes(title: String, extensions: Array<String>) {
        docTypes[title] = extensions
    }

    fun addDefaultDocTypes() {
        addDocTypes("PDF", arrayOf("pdf"))
        addDocTypes("DOC", arrayOf("doc", "docx", "dot", "dotx"))
        addDocTypes("PPT", arrayOf("ppt", "pptx"))
        addDocTypes("XLS", arrayOf("xls", "xlsx"))
        addDocTypes("TXT", arrayOf("txt"))
    }

    /** Every registered extension, lowercased. */
    fun docExtensions(): Set<String> = docTypes.values.flatMap { it.toList() }.map { it.lowercase() }.toSet()

    fun clearSelections() {
        photos.clear()
        docs.clear()
    }

    fun addSelectedPaths(paths: List<String>, type: Int) {
        selections(type).addAll(paths)
    }

    fun selectedCount(): Int = photos.size + docs.size

    fun selectedPhotos(): ArrayList<String> = ArrayList(photos)

    fun selectedDocs(): ArrayList<String> = ArrayList(docs)

    fun isSelected(path: String, type: Int): Boolean = path in selections(type)

    /**
     * Selects the path or drops it from the selection; a new selection is refused (false) once
     * maxCount paths are selected.
     */
    fun toggleSelection(path: String, type: Int): Boolean {
        val selection = selections(type)
        if (selection.remove(path)) return true
        if (maxCount != -1 && selectedCount() >= maxCount) return false
        selection.add(path)
        return true
    }

    fun reset() {
        clearSelections()
        maxCount = -1
        customTitle = null
        theme = 0
        docSupport = false
        docTypes.clear()
    }

    private fun selections(type: Int): ArrayList<String> = if (type == 1) photos else docs
}
