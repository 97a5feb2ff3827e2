/*
 * Shows a centered popup whose body hosts a PhoneBindFragment, and closes the popup whenever a
 * ClosePopUp event is posted on the event bus, whatever its Boolean value.
 */
package com.brinevik.exam.ui.fragment

import android.content.Context
import com.blankj.utilcode.util.FragmentUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.CenterPopupView
import com.brinevik.exam.R
import com.brinevik.exam.app.Constants
import com.brinevik.exam.ui.base.BaseActivity

class FragmentPopup(context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.fragment_popup
    }

    override fun onCreate() {
        super.onCreate()
        // The cast means the popup must be built with a BaseActivity context, or onCreate throws.
        FragmentUtils.add(
            (context as BaseActivity).supportFragmentManager,
            PhoneBindFragment(),
            R.id.content
        )
        LiveEventBus.get(Constants.ClosePopUp, Boolean::class.java).observe(this) {
            dismiss()
        }
    }
}
