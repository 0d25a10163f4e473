/*
 * Base activity for detail screens. Its onCreate fixes the order of setup, so subclasses supply
 * only the layout, the view model class and initView.
 */
package com.zenbefen.android.lib_architecture.base

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.zenbefen.android.lib_base.base.BaseActivity

/**
 * Base of the detail pages: injects the route's extras, creates the view model, runs
 * [onPreCreate], binds [layoutId], then [initView].
 */
abstract class BaseDetailMvvmActivity<T : ViewDataBinding, V : ViewModel> : BaseActivity() {
    lateinit var binding: T
    lateinit var viewModel: V

    abstract val layoutId: Int
    abstract val viewModelClass: Class<V>

    open fun onPreCreate() {}
    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Route extras are injected first so the view model, onPreCreate and initView can read
        // them. binding is not set yet inside onPreCreate, so touching it there throws.
        ARouter.getInstance().inject(this)
        viewModel = ViewModelProvider(this)[viewModelClass]
        onPreCreate()
        binding = DataBindingUtil.setContentView(this, layoutId)
        binding.lifecycleOwner = this
        initView()
    }
}
