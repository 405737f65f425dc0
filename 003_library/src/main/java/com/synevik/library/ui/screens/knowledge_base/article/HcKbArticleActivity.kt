package com.synevik.library.ui.screens.knowledge_base.article

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.synevik.library.R
import com.synevik.library.databinding.ActivityHckbArticleBinding
import com.synevik.library.ui.screens.base.HCBaseActivity
import com.synevik.library.ui.screens.knowledge_base.base.HcKbBaseViewModel
import com.synevik.library.ui.screens.knowledge_base.base.HcKbConfigViewState
import com.synevik.library.ui.screens.knowledge_base.base.KbRefreshableFragment
import com.synevik.library.ui.screens.knowledge_base.restrictions.HcKbAuthenticationFragment
import com.synevik.library.utils.extensions.addFragment
import com.synevik.library.utils.extensions.finishWithAnimation
import com.synevik.library.utils.extensions.replaceFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * One knowledge base article on its own screen, opened by id once the KB's languages are loaded.
 * Another article linked from it opens on top, and back returns to the previous one.
 */
internal class HcKbArticleActivity : HCBaseActivity(), HcKbArticleFragment.Listener,
    HcKbAuthenticationFragment.Listener {

    companion object {
        private const val ARTICLE_ID = "article_id"

        fun newIntent(context: Context, articleId: Int): Intent =
            Intent(context, HcKbArticleActivity::class.java).putExtra(ARTICLE_ID, articleId)
    }

    private lateinit var binding: ActivityHckbArticleBinding
    private val viewModel: HcKbBaseViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHckbArticleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbarView.setTheme(themeController.theme)
        binding.toolbarView.setCloseButtonVisible(true)
        binding.toolbarView.setCloseButtonListener { finishWithAnimation() }
        // A KB that needs a password answers the config with an error: the article then asks for it.
        viewModel.config.observe(this) { state ->
            if (state == HcKbConfigViewState.Loading) return@observe
            if (supportFragmentManager.fragments.isEmpty()) openArticle(intent.getIntExtra(ARTICLE_ID, -1)) else refreshArticles()
        }
        if (savedInstanceState == null) {
            viewModel.loadConfig()
        }
    }

    override fun updateToolbar(tag: String, title: String, menuId: Int) {
        binding.toolbarView.setTitle(title)
    }

    override fun onScrollContentProgressChanged(progress: Float) {}

    override fun setLocale(code: String) {
        viewModel.setLocale(code)
    }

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

    /** After signing in, the KB's languages and then the article the gate covered are loaded again. */
    override fun onAuthenticated() {
        supportFragmentManager.popBackStack()
        viewModel.loadConfig()
    }

    private fun refreshArticles() {
        supportFragmentManager.fragments.forEach { (it as? KbRefreshableFragment)?.refresh() }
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
