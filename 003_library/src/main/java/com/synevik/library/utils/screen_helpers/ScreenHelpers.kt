/*
 * Shows an article preview fragment for the given article id inside a container of this fragment's
 * child fragment manager. It uses a fixed tag and the anim_hc_none animation for both transitions.
 */
package com.synevik.library.utils.screen_helpers

import androidx.fragment.app.Fragment
import com.synevik.library.R
import com.synevik.library.ui.screens.knowledge_base.base.HcKbBaseFragment
import com.synevik.library.utils.extensions.showOrAddFragment

internal fun Fragment.showArticle(containerViewId: Int, articleId: Int) {
    childFragmentManager.showOrAddFragment(
        containerViewId,
        HcKbBaseFragment.preview(articleId),
        "HcKbBaseArticleFragment",
        R.anim.anim_hc_none,
        R.anim.anim_hc_none
    )
}
