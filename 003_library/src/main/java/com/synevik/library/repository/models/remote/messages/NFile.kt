/*
 * Describes an uploaded file as Gson reads it, accepting either of two JSON key spellings for the
 * extension and the original filename. Gson sets the lateinit fields by reflection. Until that
 * happens, reading any of them throws UninitializedPropertyAccessException, and toString, hashCode
 * and equals all read them.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

class NFile {

    @SerializedName("resource_type")
    lateinit var resourceType: String

    @SerializedName("url")
    lateinit var url: String

    /**
     * Gson fills this from "extension" or "extensions". If both keys appear, the value processed
     * last is kept.
     */
    @SerializedName(value = "extension", alternate = ["extensions"])
    val extension: String? = null

    @SerializedName("cdn_name")
    val cdnName: String? = null

    @SerializedName(value = "original_filename", alternate = ["origin_name"])
    lateinit var originalFilename: String

    @SerializedName("name")
    lateinit var name: String

    /**
     * Stays 0 when the key is absent, because Gson overwrites only the fields present in the JSON.
     */
    @SerializedName("size")
    val size: Long = 0L

    override fun toString(): String {
        return "NFile(resourceType=$resourceType, url=$url, extension=$extension, cdnName=$cdnName, originalFilename=$originalFilename, name=$name, size=$size)"
    }

    override fun hashCode(): Int {
        var result = resourceType.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + (extension?.hashCode() ?: 0)
        result = 31 * result + (cdnName?.hashCode() ?: 0)
        result = 31 * result + originalFilename.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + size.hashCode()
        return result
    }

    /**
     * Checks the same seven fields that hashCode uses, in declaration order, and returns false at
     * the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is NFile -> return false
            resourceType == other.resourceType -> {
            }
            else -> return false
        }
        when {
            url == other.url -> {
            }
            else -> return false
        }
        when {
            extension == other.extension -> {
            }
            else -> return false
        }
        when {
            cdnName == other.cdnName -> {
            }
            else -> return false
        }
        when {
            originalFilename == other.originalFilename -> {
            }
            else -> return false
        }
        when {
            name == other.name -> {
            }
            else -> return false
        }
        when {
            size == other.size -> {
            }
            else -> return false
        }
        return true
    }
}
