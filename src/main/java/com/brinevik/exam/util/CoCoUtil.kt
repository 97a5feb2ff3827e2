package com.brinevik.exam.util

import android.app.Activity
import android.widget.Toast
import com.blankj.utilcode.util.FileUtils
import com.qw.photo.CoCo
import com.qw.photo.callback.CoCoAdapter
import com.qw.photo.pojo.DisposeResult
import com.brinevik.exam.app.Constants
import java.io.File

/**
 * 图片选择、拍摄 封装类
 */
object CoCoUtil {

    /**
     * Root folder for picked images; pickPhoto and takePhoto create a new timestamped file inside
     * it for each call.
     */
    private val mTempUrl = Constants.appRootPath

    /**
     * 选择图片的结果回调
     */
    private var onPickListener: ((String?) -> Unit)? = null

    /**
     * 选择图片的方法
     * @param activity Activity
     */
    fun pickPhoto(activity: Activity){
        // The millisecond timestamp gives each pick its own file name.
        val path = "$mTempUrl/brinevik_${System.currentTimeMillis()}.png"
        // Deletes any existing file at this path and creates an empty one before the picker saves
        // into it.
        FileUtils.createFileByDeleteOldFile(path)
        val file = File(path)
        CoCo.with(activity).pick()//进入选取模式
            .then().dispose().fileToSaveResult(file).start(object : CoCoAdapter<DisposeResult>(){
                override fun onSuccess(data: DisposeResult) {
                    // The listener gets the saved file's absolute path, or null when there is no
                    // saved file.
                    onPickListener?.invoke(data.savedFile?.absolutePath)
                }
                override fun onFailed(exception: Exception) {
                    super.onFailed(exception)
                    Toast.makeText(activity, "选择照片出错了，请重试,$exception", Toast.LENGTH_SHORT).show()
                    // Failure also reaches the listener as null, so callers must handle null.
                    onPickListener?.invoke(null)
                }
            })
    }

    /**
     * 拍照的方法
     */
    fun takePhoto(activity: Activity){
        // Like pickPhoto, each shot gets its own timestamped file inside the root folder.
        val path = "$mTempUrl/brinevik_${System.currentTimeMillis()}.png"
        FileUtils.createFileByDeleteOldFile(path)
        val file = File(path)
        CoCo.with(activity).take(file).then().dispose()
            .start(object : CoCoAdapter<DisposeResult>(){
                override fun onSuccess(data: DisposeResult) {
                    super.onSuccess(data)
                }

                override fun onFailed(exception: Exception) {
                    super.onFailed(exception)
                    Toast.makeText(activity, "选择照片出错了，请重试", Toast.LENGTH_SHORT).show()
                }

            })
    }

    /**
     * 在Activity中使用属接收回调
     * @param listener Function1<[@kotlin.ParameterName] String, Unit>
     */
    fun setOnPickListener(listener: (String?) -> Unit): CoCoUtil {
        // Only one listener is kept; a later call replaces it, and it stays set across picks.
        onPickListener = listener
        return this
    }
}
