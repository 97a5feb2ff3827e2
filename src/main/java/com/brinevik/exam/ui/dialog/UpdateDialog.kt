/*
 * Offers an app update described by a VersionBean and, if the user accepts, downloads the APK with
 * FileDownloader and hands it to the installer. initView shows the release notes and uses
 * installType to decide whether the skip option appears. The update button hides both buttons,
 * shows the progress bar and starts downLoad. The download listener drives the progress bar,
 * installs the file on completion and, on error, restores the buttons so the user can retry.
 */
package com.brinevik.exam.ui.dialog

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.allen.library.SuperButton
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.tencent.mmkv.MMKV
import com.brinevik.exam.R
import com.brinevik.exam.app.Constants
import com.brinevik.exam.data.bean.VersionBean
import com.brinevik.exam.view.NumberProgressBar
import java.io.File
import java.math.BigDecimal

class UpdateDialog(val bean:VersionBean):NormalDialog<UpdateDialog>() {
    private var numberProgressBar: NumberProgressBar? = null
    private var stvUpdate: SuperButton? = null
    private var tvNext: TextView? = null

    override fun initView(dialog: AppCompatDialog?, contentView: View?) {
        super.initView(dialog, contentView)

        val tvUpdateContent = contentView?.findViewById<TextView>(R.id.tvUpdateContent)
        stvUpdate = contentView?.findViewById<SuperButton>(R.id.sbUpdate)
        tvNext = contentView?.findViewById<TextView>(R.id.tvNext)
        numberProgressBar = contentView?.findViewById<NumberProgressBar>(R.id.numberProgressBar)

        tvUpdateContent?.text = bean.releaseText
        // Type 0 offers the skip option and type 1 hides it; any other value leaves tvNext as the
        // layout defines it.
        when(bean.installType){
            0 -> tvNext?.visibility = View.VISIBLE// 选安
            1 -> tvNext?.visibility = View.GONE // 强安
        }
        stvUpdate?.setOnClickListener {
            numberProgressBar?.visibility = View.VISIBLE
            stvUpdate?.visibility = View.GONE
            tvNext?.visibility = View.GONE
            downLoad(bean.downloadUrl, bean.versionNo)
        }
        tvNext?.setOnClickListener {
            // Skipping stores true in the default MMKV store under the version number as key, then
            // closes the dialog.
            MMKV.defaultMMKV().putBoolean(bean.versionNo, true)
            dismiss()
        }
    }

    private fun downLoad(apkUrl: String?, versionName: String?) {
        val baseDir = "${Constants.downLoadPath}/"
        val apkPath = baseDir + versionName + ".apk"
        // Comparing canonical parents rejects a versionName that would put the file outside the
        // download folder, e.g. one containing ../ or a path separator, before any network work
        // starts.
        if (File(apkPath).canonicalFile.parentFile != File(baseDir).canonicalFile) {
            ToastUtils.showShort("下载失败，请稍后重试")
            return
        }
        // Progress callbacks are limited to at most 500 over the whole download.
        FileDownloader.getImpl().create(apkUrl).setPath(apkPath)
            .setCallbackProgressTimes(500)
            .setListener(object : FileDownloadListener() {
                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}
                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    // Progress is the downloaded fraction, rounded half-up to two decimals and
                    // scaled to percent, e.g. 1234 of 5000 bytes is 0.2468 → 0.25 → 25.
                    val bigDecimal = BigDecimal((soFarBytes / totalBytes.toDouble()))
                    val downloadProgress = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                    numberProgressBar?.max = 100
                    numberProgressBar?.progress = Math.round(downloadProgress * 100).toInt()
                }

                override fun completed(task: BaseDownloadTask?) {
                    ToastUtils.showShort("下载成功")
                    // Installs from the task's own target path rather than the apkPath computed
                    // above.
                    AppUtils.installApp(task?.targetFilePath)
                }

                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}
                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    ToastUtils.showShort("下载失败，请稍后重试")
                    // 恢复按钮，可重试或（选安时）下次再说
                    numberProgressBar?.visibility = View.GONE
                    stvUpdate?.visibility = View.VISIBLE
                    // The skip option only comes back when the update is optional (installType 0).
                    if (bean.installType == 0) tvNext?.visibility = View.VISIBLE
                }

                // A warning shows the failure toast but leaves the progress bar visible and the
                // buttons hidden.
                override fun warn(task: BaseDownloadTask?) {
                    ToastUtils.showShort("下载失败，请稍后重试")
                }
            }).start()
    }


    override fun provideContentLayout(): Int {
        return R.layout.dialog_update
    }
}
