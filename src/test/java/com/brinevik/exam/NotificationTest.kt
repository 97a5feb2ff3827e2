/*
 * Checks the notice list, the notice detail page and the parcels of two beans. The list tests open
 * NotificationActivity for a signed-in student and poll its NotificationAdapter until the paged
 * data arrives. Reading a notice goes through the detail page, and the server's unread count and
 * the refreshed list are then compared. The parcel test writes each bean, rewinds the parcel and
 * reads it back, expecting an equal object.
 */
package com.brinevik.exam

import android.os.Parcel
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brinevik.exam.data.bean.NotificationBean
import com.brinevik.exam.data.bean.PicQuestionBean
import com.brinevik.exam.ui.NotificationActivity
import com.brinevik.exam.ui.NotificationDetailActivity
import com.brinevik.exam.ui.adapter.NotificationAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The paged notice list, the detail page and marking a notice read. */
class NotificationTest : ExamTestBase() {

    /**
     * Looks the list up on every call instead of keeping a reference.
     */
    private fun list(a: NotificationActivity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    // The first page lists 20 notices; reading the first lowers the unread count and refreshes the list.
    @Test
    fun readingNoticeLowersUnread() {
        signIn()
        // Read before the screen opens, so the later check compares against the count before
        // anything was read.
        val unread = server.unreadCount("gk2024001")
        val screen = start(NotificationActivity::class.java)
        val adapter = list(screen).adapter as NotificationAdapter
        // Also waits for a bound holder at position 0, because the data can arrive before the rows
        // are laid out, and the tap below needs a real item view.
        waitFor("page 1") { adapter.data.size == 20 && list(screen).findViewHolderForAdapterPosition(0) != null }
        val title = adapter.data[0].noticeTitle!!
        assertTrue(texts(screen.window.decorView).contains(title))
        list(screen).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Takes the detail activity that the tap started and checks that it shows the same title.
        val detail = opened(NotificationDetailActivity::class.java)
        assertTrue(texts(detail.window.decorView).contains(title))
        val read = detail.findViewById<View>(R.id.tvStartVerify)
        read.performClick()
        // The read button disappearing shows the screen has finished marking the notice read; only
        // then is the server count checked, expecting 1 less.
        waitFor("marked read") { read.visibility == View.GONE }
        assertEquals(unread - 1, server.unreadCount("gk2024001"))
        waitFor("list refreshed") { adapter.data[0].readType == 2 }
        // The size stays 20 after the refresh, so page one was loaded again rather than appended
        // to the list.
        assertEquals(20, adapter.data.size)
    }

    // Rule: 25 notices make two pages; the second (last) page ends load-more.
    @Test
    fun lastPageEndsLoadMore() {
        signIn()
        val screen = start(NotificationActivity::class.java)
        val adapter = list(screen).adapter as NotificationAdapter
        waitFor("page 1") { adapter.data.size == 20 }
        // After a full first page of 20, load-more is Complete, meaning a further page may follow.
        assertEquals(LoadMoreStatus.Complete, adapter.loadMoreModule.loadMoreStatus)
        // Scrolling to the last row is what asks for the next page.
        list(screen).scrollToPosition(adapter.itemCount - 1)
        waitFor("page 2") { adapter.data.size == 25 }
        // The second page brings only 5 notices (25 − 20), fewer than a full page, so load-more
        // ends.
        assertEquals(LoadMoreStatus.End, adapter.loadMoreModule.loadMoreStatus)
        // The last entry is N025, so page two was appended after page one, in order.
        assertEquals("N025", adapter.data.last().noticeId)
    }

    // Rule: the hand-written parcels of NotificationBean and PicQuestionBean read back what they wrote.
    @Test
    fun beansSurviveParcels() {
        // Writes, rewinds to position 0 so the read starts at the first byte, then recycles the
        // parcel after reading.
        fun <T> again(write: (Parcel) -> Unit, read: (Parcel) -> T): T =
            Parcel.obtain().run { write(this); setDataPosition(0); read(this).also { recycle() } }
        val n = NotificationBean(1, "25", "admin", "<p>内容</p>", "N001", "标题", null, 2, "2024-12-20 09:00:00", "U01", "教务处", 7L)
        // A bean with nearly every field null covers the null case of each nullable field in the
        // hand-written parcel code.
        val empty = NotificationBean(null, null, null, null, null, null, 2, null, null, null, null, null)
        // Each bean must equal its parcelled copy, so every field, null or not, has to read back
        // in the order it was written.
        for (b in listOf(n, empty)) assertEquals(b, again({ b.writeToParcel(it, 0) }, NotificationBean.CREATOR::createFromParcel))
        val q = PicQuestionBean(3, "S1001", "H5001", "D3001", "A1001")
        assertEquals(q, again({ q.writeToParcel(it, 0) }, PicQuestionBean.CREATOR::createFromParcel))
    }
}
