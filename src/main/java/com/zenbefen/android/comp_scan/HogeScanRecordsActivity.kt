/*
 * Shows the stored scan records in a RecyclerView and lets the user reopen, delete or clear them.
 * initView loads ScanRecordStore.getAll once, into a list that every handler below shares. Deletes
 * change that list and notify the adapter rather than reloading from the store. The empty view is
 * hidden when the loaded list has items and shown again once deletes or a clear empty it.
 */
package com.zenbefen.android.comp_scan

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.AppContext
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbefen.android.comp_scan.databinding.ActivityScanRecordsBinding
import com.zenbefen.android.lib_architecture.base.BaseMvvmActivity
import androidx.appcompat.app.AlertDialog
import recordlist.ScanRecordsAdapter
import records.ScanRecordStore
import scanhandler.ScanGuard
import scanresult.ScanResultRouter
import util.ToastUtils
import xc.WindowUtils
import viewmodel.ScanRecordsViewModel

@Route(path = "/scan/records")
class HogeScanRecordsActivity : BaseMvvmActivity<ActivityScanRecordsBinding, ScanRecordsViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_scan_records

    override fun getViewModelClass(): Class<ScanRecordsViewModel> = ScanRecordsViewModel::class.java

    override fun initView() {
        val layoutParams = binding.scanRecordsAction.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = WindowUtils.getStatusBarHeight(this)
        val adapter = ScanRecordsAdapter()
        binding.rvScanRecordsList.adapter = adapter
        binding.rvScanRecordsList.layoutManager = LinearLayoutManager(this)
        // 获取数据
        val scanRecordList = ScanRecordStore.getAll()
        adapter.setData(scanRecordList)
        if (!scanRecordList.isNullOrEmpty()) {
            binding.clEmptyView.visibility = View.GONE
        }
        // If the content equals this module's scanner route, with or without its slashes, the page
        // just closes. Any other content goes to ScanGuard first, and to ScanResultRouter only if
        // ScanGuard does not handle it.
        adapter.setOnItemClick { _, item, _ ->
            if (item.content == "/scan/ScanStyle1" ||
                item.content == "/scan/ScanStyle1".replace("/","")){
                finish()
            } else {
                // 1. 先尝试直接处理扫码内容
                val handled = ScanGuard.intercept(item.content, this)
                // 2. 未处理则导航出去
                if (!handled) {
                    val topActivity = AppContext.instance().currentActivity()
                    ScanResultRouter.open(topActivity, content = item.content)
                }
            }
        }
        adapter.setOnItemDelete { scanRecordsAdapter, item, position ->
            // 点击删除按钮
            ScanRecordStore.delete(item.id)
            scanRecordList?.remove(item)
            if (scanRecordList?.isEmpty() == true) {
                binding.clEmptyView.visibility = View.VISIBLE
            }
            scanRecordsAdapter.notifyItemRemoved(position)
        }

        binding.scanRecordsQuit.setOnClickListener {
            onBackPressed()
        }
        binding.scanRecordsClear.setOnClickListener {
            // The store is cleared only after the user confirms. Its callback then supplies the
            // toast text, empties the local list and refreshes the adapter.
            showConfirmDialog(this@HogeScanRecordsActivity) {
                ScanRecordStore.clearAll {
                    scanRecordList?.removeAll(scanRecordList)
                    adapter.notifyDataSetChanged()
                    binding.clEmptyView.visibility = View.VISIBLE
                    ToastUtils.show(it, Gravity.CENTER)
                }
            }
        }
    }

    /**
     * 显示确认删除弹框
     */
    fun showConfirmDialog(
        activity: Activity,
        message: String = "确认删除？",
        positive: String = "确认",
        negative: String = "取消",
        onConfirm: () -> Unit,
    ) {
        // Both buttons dismiss the dialog, and only the positive button calls onConfirm, after
        // dismissing. The default texts give a generic delete confirmation.
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(positive) { dialog, _ ->
                dialog.dismiss()
                onConfirm()
            }
            .setNegativeButton(negative) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }
}
