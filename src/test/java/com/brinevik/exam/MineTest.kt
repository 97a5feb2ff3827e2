/*
 * Checks the mine tab of MainActivity for a signed-in student: what it shows, where its rows lead,
 * and how its unread count and version row react. mine() signs in, starts Main, taps the me tab
 * and waits until the tab's view shows both the unread badge and the student's name, then hands
 * that root view to the tests. Both tests read the expected unread count from the server when they
 * assert, so the count always matches the current server state.
 */
package com.brinevik.exam

import android.view.View
import android.widget.TextView
import com.brinevik.exam.app.Constants
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.ui.AccountSettingsActivity
import com.brinevik.exam.ui.MainActivity
import com.brinevik.exam.ui.NotificationActivity
import com.brinevik.exam.ui.OpinionActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The mine tab. */
class MineTest : ExamTestBase() {

    /**
     * Returns the tab's root view only once the user data has loaded, so later lookups find
     * filled-in rows.
     */
    private fun mine(): View {
        signIn()
        val main = start(MainActivity::class.java)
        main.findViewById<View>(R.id.home_me).performClick()
        var root: View? = null
        waitFor("mine tab") {
            // The root is read again on every poll, because the fragment's view exists only after
            // the tab switch has finished.
            root = main.supportFragmentManager.findFragmentByTag("fragment2")?.view
            // Waiting for the name as well as the badge means the user data has arrived, not just
            // the layout; root!! holds because this is true only when root was found.
            root?.findViewById<TextView>(R.id.tvUnread)?.isShown == true && texts(root!!).contains("林晓雨")
        }
        return root!!
    }

    // The tab shows the student and the unread count; its rows open notifications, feedback and settings.
    @Test
    fun mineShowsUserAndOpensEntries() {
        val mine = mine()
        assertTrue(texts(mine).containsAll(listOf("准考证号：370201202400101", "市南学习中心", "${server.unreadCount("gk2024001")}")))
        mine.findViewById<View>(R.id.llNotification).performClick()
        // startedNext takes the started intent off the queue, so each row's check sees only its
        // own launch.
        assertEquals(NotificationActivity::class.java.name, startedNext())
        mine.findViewById<View>(R.id.tvOpinion).performClick()
        assertEquals(OpinionActivity::class.java.name, startedNext())
        mine.findViewById<View>(R.id.tvAccount).performClick()
        assertEquals(AccountSettingsActivity::class.java.name, startedNext())
    }

    // A notice read elsewhere lowers the count on RefreshNotification; the version row checks by hand,
    // offering even a version put off.
    @Test
    fun unreadRefreshAndVersionRow() {
        val mine = mine()
        // Marks N001 read straight through the data source, without the screen, so the tab learns
        // of it only through the event posted next.
        runBlocking { RemoteDataSource().updateReadNotification("N001") }
        LiveEventBus.get(Constants.RefreshNotification, Boolean::class.java).post(true)
        // The expected text is read from the server again, so it is the count after N001 was
        // marked read.
        waitFor("count lowered") { mine.findViewById<TextView>(R.id.tvUnread).text == "${server.unreadCount("gk2024001")}" }
        val row = mine.findViewById<View>(R.id.tvVersion)
        row.performClick()
        // With no version published yet, a manual check answers with this toast.
        waitFor("up to date") { toast() == "已是最新版本" }
        server.publishVersion("gkzx", "1.2.0", "版本1.2.0 说明", 0)
        // Flags this version as put off; the dialog below must still appear for a manual check.
        MMKV.defaultMMKV().putBoolean("1.2.0", true)
        // Clears the last-click time so this second tap counts as a fresh one rather than a repeat
        // of the first.
        row.setTag(R.id.triggerLastTimeKey, null) // a while later
        row.performClick()
        dialogWith("版本1.2.0 说明")
    }
}
