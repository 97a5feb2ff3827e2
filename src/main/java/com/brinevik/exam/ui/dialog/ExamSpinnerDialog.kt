/*
 * Anchored drop-down popup that lists exam plans with single selection. showPopup builds it next
 * to an anchor view. onCreate attaches the lazily built adapter, loads mList and writes the
 * currently selected plan's name into the tv_plan header. Tapping an item moves the isSelect flag
 * to it, updates the header, reports it through onItemClick and closes the popup; tapping the
 * header just closes it.
 */
package com.brinevik.exam.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.brinevik.exam.R
import com.brinevik.exam.data.bean.ExamPlanBean
import com.brinevik.exam.ext.clickWithTrigger
import com.brinevik.exam.ui.adapter.ExamSpinnerAdapter

class ExamSpinnerDialog(
    context: Context,
    val view: View,
    val mList: List<ExamPlanBean>? = null,
    val onItemClick: ((ExamPlanBean) -> Unit)? = null
) : AttachPopupView(context) {

    private val mAdapter: ExamSpinnerAdapter by lazy {
        ExamSpinnerAdapter().apply {
            // Clearing every flag before setting the clicked one keeps at most one item selected.
            setOnItemClickListener { _, _, position ->
                val itemBean = data[position]
                //删除所有的选中状态
                data.forEach {
                    it.isSelect = false
                }
                itemBean.isSelect = true
                // The header and the flags are updated before the callback and dismiss, so
                // onItemClick receives an item already marked selected.
                findViewById<TextView>(R.id.tv_plan)?.text = itemBean.planName
                onItemClick?.invoke(itemBean)
                dismiss()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.recycleView)?.adapter = mAdapter
        mAdapter.setList(mList)
        // Picks the first flagged plan; with none flagged, or a null list, the header text is set
        // to null and stays empty.
        val itemBean = mList?.firstOrNull {
            it.isSelect
        }
        findViewById<TextView>(R.id.tv_plan)?.text = itemBean?.planName
        findViewById<TextView>(R.id.tv_plan)?.clickWithTrigger {
            dismiss()
        }
    }

    override fun getMaxWidth(): Int {
        // Caps the popup at 90% of screen width, e.g. 1080 px → 972 px.
        return (XPopupUtils.getScreenWidth(context) * .9f).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_exam_spinner
    }

    companion object {
        fun showPopup(
            context: Context,
            view: View,
            mList: List<ExamPlanBean>? = null,
            onItemClick: ((ExamPlanBean) -> Unit)? = null
        ) {
            // Because of isDestroyOnDismiss, each call builds a fresh ExamSpinnerDialog. The
            // offsets shift it 20 px left and 130 px up from its position at the anchor.
            XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .isDestroyOnDismiss(true)
                .atView(view)
                .offsetX(-20)
                .offsetY(-130)
                .asCustom(
                    ExamSpinnerDialog(
                        context, view, mList, onItemClick
                    )
                ).show()
        }
    }
}
