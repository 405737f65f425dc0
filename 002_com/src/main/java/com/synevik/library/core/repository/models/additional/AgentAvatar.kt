/*
 * Holds an agent's id, name, avatar and a mutable online flag; equality and hashing use the id
 * alone.
 */
package com.synevik.library.core.repository.models.additional

class AgentAvatar(val id: Int, val name: String?, val avatar: String?){

    var isOnline = false

    fun getSimpleName(): String? {
        name?.let {
            // Returns the text before the first space; a name with no space comes back whole, and
            // a null name gives null.
            return it.split(" ").firstOrNull()
        } ?: run {
            return null
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is AgentAvatar && this.id == other.id
    }

    override fun hashCode(): Int = id
}
