/*
 * Forwards a click to onLazyClick only for a non-null view that clickEnable accepts.
 */
package com.brinevik.exam.ext

import android.view.View

interface OnLazyClickListener: View.OnClickListener{
    override fun onClick(v: View?) {
        if(v != null && clickEnable(v)){
            onLazyClick(v)
        }
    }

    fun onLazyClick(v: View?)
}
