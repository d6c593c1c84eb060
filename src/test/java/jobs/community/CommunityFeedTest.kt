package jobs.community

import android.graphics.Bitmap
import android.graphics.Color
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.data.state.PagerDataState
import com.ralbetec.jalnoren.color.data.state.PublishSuccessState
import com.ralbetec.jalnoren.color.repository.MainCommunityRepository
import com.ralbetec.jalnoren.color.repository.CommunityUserRepository
import com.ralbetec.jalnoren.color.data.state.CommunityUserDataState
import kotlinx.coroutines.flow.toList
import android.text.SpannedString
import com.ralbetec.jalnoren.color.ui.popup.NicknameEditPopup
import com.ralbetec.jalnoren.network.exception.NoDataException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [host.RouteClassScan::class])
class CommunityFeedTest {

    companion object {
        @JvmStatic @BeforeClass fun up() { stubserver.StubServer.start(0) }
        @JvmStatic @AfterClass fun down() { stubserver.StubServer.stop() }
    }

    /** Runs a worker off the main thread while the main looper turns (uploads call back on it). */
    private fun <T> onWorker(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        for (i in 0 until 400) {
            if (job.isCompleted) return runBlocking { job.await() }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        throw AssertionError("worker did not finish")
    }

    @Test
    fun publishedCreationUploadsItsImageAndShowsInTheFeedAndItsLikesCountAsMessages() = onWorker {
        val bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val states = MainCommunityRepository.publishPaintCreation("t1", "d1", bmp, null).toList()
        val item = states.filterIsInstance<PublishSuccessState>().single().creation
        assertTrue(item.themeUrl, item.themeUrl.startsWith("http://127.0.0.1"))
        val page = MainCommunityRepository.requestCommunityPageData(0) as PagerDataState.Data
        assertEquals(item.creationId, page.data.first().creationId)
        val like = CommunityRequestManager.creationLike(item.creationId, true, false)
        assertEquals(1L, like.data!!.likeNum)
        assertEquals(2L, CommunityRequestManager.botLike(item.creationId).likeNum)
        assertEquals(2, CommunityRequestManager.messageCount().totalLike)
    }

    @Test
    fun searchedUserCanBeFollowedShowsInMyFollowsAndUnfollowed() = onWorker {
        val found = CommunityRequestManager.searchUserByKeyword(" offic ").userInfos.single()
        assertEquals("Official", found.nickName)
        assertTrue(CommunityRequestManager.followUser(found.userID))
        val follows = CommunityUserRepository().getMyFollows(1, false).toList().filterIsInstance<CommunityUserDataState>()
        assertEquals(listOf(found.userID), follows.single().data.map { it.userId })
        assertTrue(CommunityRequestManager.unFollowUser(found.userID))
        assertTrue(runCatching { CommunityRequestManager.myFollows(1) }.exceptionOrNull() is NoDataException)
    }

    @Test
    fun nicknameFilterDropsATypedSymbolButKeepsLettersAndCjk() {
        val f = NicknameEditPopup.NicknameEditFilter()
        assertEquals("", f.filter("!", 0, 1, SpannedString(""), 0, 0))
        assertEquals("", f.filter("，", 0, 1, SpannedString(""), 0, 0))
        assertEquals(null, f.filter("a", 0, 1, SpannedString(""), 0, 0))
        assertEquals(null, f.filter("画", 0, 1, SpannedString(""), 0, 0))
    }
}
