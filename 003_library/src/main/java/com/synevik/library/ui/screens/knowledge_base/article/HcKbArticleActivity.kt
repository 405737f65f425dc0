package com.synevik.library.ui.screens.knowledge_base.article

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.synevik.library.R
import com.synevik.library.databinding.ActivityHckbArticleBinding
import com.synevik.library.ui.screens.base.HCBaseActivity
import com.synevik.library.ui.screens.knowledge_base.restrictions.HcKbAuthenticationFragment
import com.synevik.library.utils.extensions.addFragment
import com.synevik.library.utils.extensions.finishWithAnimation
import com.synevik.library.utils.extensions.replaceFragment

/**
 * One knowledge base article on its own screen, opened by id. Another article linked from it
 * opens on top, and back returns to the previous one.
 */
internal class HcKbArticleActivity : HCBaseActivity(), HcKbArticleFragment.Listener,
    HcKbAuthenticationFragment.Listener {

    companion object {
        private const val ARTICLE_ID = "article_id"

        fun newIntent(context: Context, articleId: Int): Intent =
            Intent(context, HcKbArticleActivity::class.java).putExtra(ARTICLE_ID, articleId)
    }

    private lateinit var binding: ActivityHckbArticleBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHckbArticleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbarView.setTheme(themeController.theme)
        binding.toolbarView.setCloseButtonVisible(true)
        binding.toolbarView.setCloseButtonListener { finishWithAnimation() }
        if (savedInstanceState == null) {
            openArticle(intent.getIntExtra(ARTICLE_ID, -1))
        }
    }

    override fun updateToolbar(tag: String, title: String, menuId: Int) {
        binding.toolbarView.setTitle(title)
    }

    override fun onScrollContentProgressChanged(progress: Float) {}

    override fun setLocale(code: String) {}

    override fun onArticleSelected(articleId: Int) {
        openArticle(articleId)
    }

    override fun onContentRestricted(type: Int) {
        supportFragmentManager.addFragment(
            R.id.fragmentContainer,
            HcKbAuthenticationFragment.newInstance(type),
            "HcKbAuthenticationFragment",
        )
    }

    /** After signing in, the article the gate covered is loaded again. */
    override fun onAuthenticated() {
        supportFragmentManager.popBackStack()
        (supportFragmentManager.findFragmentByTag(HcKbArticleFragment.TAG) as? HcKbArticleFragment)?.refresh()
    }

    /** The first article is not put on the back stack, so back from it closes the screen. */
    private fun openArticle(articleId: Int) {
        val fragment = HcKbArticleFragment.newInstance(articleId)
        if (supportFragmentManager.fragments.isEmpty()) {
            supportFragmentManager.replaceFragment(
                R.id.fragmentContainer, fragment, HcKbArticleFragment.TAG, R.anim.anim_hc_none, R.anim.anim_hc_none
            )
        } else {
            supportFragmentManager.addFragment(R.id.fragmentContainer, fragment, HcKbArticleFragment.TAG)
        }
    }
}
