/*
 * Wraps the community endpoints of the coloring feature (paints, likes, follows, fans, messages,
 * user profile, pendants) as suspend calls on one object. Most methods pass a fixed path to
 * DomainRequestManager.getDomainUrl, call the matching method on the lazily created remoteService,
 * then either return the raw BaseResponse or unwrap its data. Unwrapping methods throw
 * ServerException for a failed response or missing data, and the list methods throw
 * NoDataException for a successful but empty page. Some methods instead catch exceptions, log them
 * and return false or null, so callers must know which style each call uses. getUserInfo also
 * writes the returned user id and pendant id into UserManager.
 */
package com.ralbetec.jalnoren.color.api

import com.jalnoren.managers.UserManager
import com.jalnoren.net.ServerException
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.api.req.BatchCreationPublishReq
import com.ralbetec.jalnoren.color.api.req.CreationDeleteReq
import com.ralbetec.jalnoren.color.api.req.CreationLikeReq
import com.ralbetec.jalnoren.color.api.req.CreationPublishReq
import com.ralbetec.jalnoren.color.api.req.FollowUserReq
import com.ralbetec.jalnoren.color.api.req.UserInfoReq
import com.ralbetec.jalnoren.color.api.resp.ColorCommunityBatchDataResp
import com.ralbetec.jalnoren.color.api.resp.ColorCommunityPageDataResp
import com.ralbetec.jalnoren.color.api.resp.CommunityDetailResp
import com.ralbetec.jalnoren.color.api.resp.CommunityFollowDataResp
import com.ralbetec.jalnoren.color.api.resp.CreationLikeResp
import com.ralbetec.jalnoren.color.api.resp.FollowCreationNewResp
import com.ralbetec.jalnoren.color.api.resp.FollowUserListResp
import com.ralbetec.jalnoren.color.api.resp.MessageCountResp
import com.ralbetec.jalnoren.color.api.resp.MessageDataResp
import com.ralbetec.jalnoren.color.api.resp.MessageNewResp
import com.ralbetec.jalnoren.color.api.resp.MyPaintsResp
import com.ralbetec.jalnoren.color.api.resp.NewFansMsgResp
import com.ralbetec.jalnoren.color.api.resp.OfficialFollowResp
import com.ralbetec.jalnoren.color.api.resp.PendantListResp
import com.ralbetec.jalnoren.color.api.resp.SearchUserResp
import com.ralbetec.jalnoren.color.api.resp.UserFansListResp
import com.ralbetec.jalnoren.color.api.resp.UserHasFollowResp
import com.ralbetec.jalnoren.color.api.resp.UserInfoResp
import com.ralbetec.jalnoren.color.data.bean.CommunityPublishPaintBean
import com.ralbetec.jalnoren.network.BaseResponse
import com.ralbetec.jalnoren.network.exception.NoDataException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state besides remoteService; every call builds its URL afresh before the request.
 */
object CommunityRequestManager {

    /**
     * Built on first access; Kotlin's default lazy is synchronized, so concurrent first calls
     * share a single RemoteServiceInitializer instance, which other classes in the module can
     * reach because it is internal.
     */
    internal val remoteService by lazy {
        RemoteServiceInitializer()
    }

    /**
     * 批量发布创作
     */
    suspend fun batchCreatePublish(req: List<CreationPublishReq>): BaseResponse<ColorCommunityBatchDataResp> {
        val url = "${DomainRequestManager.getDomainUrl("/BabyColour/Paint/MultiPublish")}"
        // The list is wrapped in BatchCreationPublishReq and the BaseResponse is returned
        // unchecked, so the caller must test isSuccess and data itself.
        return remoteService.batchCreatePublish(url, BatchCreationPublishReq(req))
    }


    /**
     * 机器人点赞
     */
    suspend fun botLike(paintId: String): CreationLikeResp {
        // An empty paintId is rejected before any network call: botLike("") throws NoDataException
        // without sending a request.
        if (paintId.isEmpty()) {
            throw NoDataException("data is null")
        }
        val url = "${DomainRequestManager.getDomainUrl("/BabyColour/Paint/BotLike")}"
        val resp = remoteService.botLike(url, paintId)
        // Only a successful response with non-null data is returned; anything else, including a
        // success code with null data, is rethrown as ServerException with the server's code and
        // msg.
        if (resp.isSuccess() && resp.data != null) {
            return resp.data!!
        }
        throw ServerException(resp.code, resp.msg)
    }

    /**
     * 创作详情
     *
     */
    @Throws(Exception::class)
    suspend fun creationDetail(paintId: String): CommunityDetailResp {
        val url = "${DomainRequestManager.getDomainUrl("/BabyColour/Paint/Detail")}"
        val resp = remoteService.creationDetail(url, paintId)
        // Same success-and-data check as botLike, but the exception carries resp.message instead
        // of resp.msg.
        if (resp.isSuccess() && resp.data != null) {
            return resp.data!!
        } else {
            throw ServerException(resp.code, resp.message)
        }
    }


    /**
     * 创作点赞或者取消
     */
    suspend fun creationLike(paintId: String, like: Boolean, fromFollow: Boolean): BaseResponse<CreationLikeResp> {
        // Nickname and avatar are read from UserManager at call time; the nickname!! below throws
        // NullPointerException when no nickname is stored, before any request is sent.
        val nickname = UserManager.getNickname()
        val avatar = UserManager.getAvatar()
        // fromFollow is sent as 1 or 0, and this one request object is used for both the like and
        // the dislike endpoint.
        val req = CreationLikeReq(paintId, nickname!!, avatar, if (fromFollow) 1 else 0)
        KidsLogUtil.releaseLogI("当前点赞 fromFollow=" + fromFollow)
        // like = true posts to Like, like = false to Dislike; neither response is checked here.
        return if (like) {
            val url = "${DomainRequestManager.getDomainUrl("/BabyColour/Paint/Like")}"
            remoteService.creationLike(url, req)
        } else {
            val url = "${DomainRequestManager.getDomainUrl("/BabyColour/Paint/Dislike")}"
            remoteService.creationDislike(url, req)
        }
    }

    /**
     * 创作发布
     */
    suspend fun creationPublish(req: CreationPublishReq): BaseResponse<CommunityPublishPaintBean> {
        val url = "${DomainRequestManager.getDomainUrl("/BabyColour/Paint/Publish")}"
        // The response is returned as is, so a failed publish is visible only through the returned
        // BaseResponse.
        return remoteService.creationPublish(url, req)
    }

    /**
     * 删除创作
     */
    suspend fun deleteCreation(paintId: String): Boolean {
        // Any exception from building the URL or sending the request is logged and turned into
        // false, so a network failure and a refusal by the server both give false.
        return try {
            val requestUrl = "${DomainRequestManager.getDomainUrl("/BabyColour/Paint/Delete")}"
            val resp = remoteService.createDelete(requestUrl, CreationDeleteReq(paintId))
            resp.isSuccess()
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, false)
            false
        }
    }

    /**
     * 关注用户创作列表
     */
    suspend fun followCreatesData(page: Int): CommunityFollowDataResp {
        val requestUrl = "${DomainRequestManager.getDomainUrl("/BabyColour/UserFollow/FollowPaints")}"
        val resp = remoteService.followCreations(requestUrl, page)
        // assetData throws ServerException unless the response succeeded with data, which is what
        // allows resp.data to be returned directly on the next line.
        assetData(resp)
        return resp.data
    }

    /**
     * 关注用户是否有新的
     */
    suspend fun followNewCount(time: Long): FollowCreationNewResp? {
        // Exceptions are logged and reported as null rather than thrown.
        return try {
            val requestUrl = "${DomainRequestManager.getDomainUrl("/BabyColour/UserFollow/HasNew")}"
            val resp = remoteService.followUserCreationHasNew(requestUrl, time)
            // resp.data is returned without an isSuccess check, so the result is null whenever the
            // response carries no data.
            resp.data
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, false)
            null
        }
    }

    /**
     * 关注用户
     */
    suspend fun followUser(userId: Int): Boolean {
        // Returns true only when the server reports success; exceptions are logged and give false.
        return try {
            val requestUrl = "${DomainRequestManager.getDomainUrl("/BabyColour/UserFollow/FollowUser")}"
            val resp = remoteService.followUser(requestUrl, FollowUserReq(userId))
            resp.isSuccess()
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
            false
        }
    }

    /**
     * 最近更新的关注用户列表
     */
    suspend fun followUsersUpdate(): FollowUserListResp {
        val requestUrl = "${DomainRequestManager.getDomainUrl("/BabyColour/UserFollow/LatestUpdateFollows")}"
        val resp = remoteService.followUsersUpdate(requestUrl)
        assetData(resp)
        return resp.data
    }

    /**
     * 社区页面数据
     */
    suspend fun getCommunityPageData(
        version: Int = 0,
        scope: String = "0",
        num: Int = 12,
    ): BaseResponse<ColorCommunityPageDataResp> {
        // With the defaults the request asks for version 0, scope "0" and 12 items; the response
        // goes back to the caller unchecked.
        val requestUrl = "${DomainRequestManager.getDomainUrl("/BabyColour/Paint/AllList")}"
        return remoteService.getCommunityPageData(requestUrl, version, scope, num)
    }

    /**
     * 头饰列表
     */
    suspend fun getPendantList(): PendantListResp {
        // No URL is built here: remoteService.getPendantList takes no arguments, and assetData
        // then guards the result.
        val resp = remoteService.getPendantList()
        assetData(resp)
        return resp.data
    }

    /**
     * 查询用户的粉丝列表
     */
    suspend fun getUserFans(page: Int, size: Int): UserFansListResp {
        val requestUrl = "${DomainRequestManager.getDomainUrl("/BabyColour/UserFollow/OtherFans")}"
        val resp = remoteService.getUserFans(requestUrl, page, size)
        // Three outcomes: a failed response throws ServerException; success with null data or an
        // empty fans list throws NoDataException with the server message; otherwise the page is
        // returned. For example a successful page with fans = [] throws rather than returning an
        // empty list.
        if (resp.isSuccess()) {
            return resp.data?.takeIf { it.fans.isNotEmpty() } ?: throw NoDataException(resp.message)
        } else {
            throw ServerException(resp.code, resp.message)
        }
    }

    /**
     * 查询用户的关注列表
     */
    suspend fun getUserFollows(page: Int, size: Int) : FollowUserListResp {
        val requestUrl = "${DomainRequestManager.getDomainUrl("/BabyColour/UserFollow/OtherFollows")}"
        val resp = remoteService.getUserFollows(requestUrl, page, size)
        if (resp.isSuccess()) {
            // Same three-way rule as getUserFans, applied to the follows list.
            return resp.data?.takeIf { it.follows.isNotEmpty() } ?: throw NoDataException(resp.message)
        } else {
            throw ServerException(resp.code, resp.message)
        }
    }

    /**
     * 获取用户信息
     */
    suspend fun getUserInfo(): UserInfoResp {
        val requestUrl = "${DomainRequestManager.getDomainUrl("/BabyColour/User/GetInfo")}"
        val resp = remoteService.getUserInfo(requestUrl)
        if (resp.isSuccess() && resp.data != null) {
            // UserManager is updated only on success and before returning, so anything reading the
            // stored user id or pendant afterwards sees this response's values.
            UserManager.setUserId(resp.data!!.userID)
            //TODO 注意：头饰ID要在userinfo中设置
            UserManager.setAvatarWidget(resp.data!!.pendantID)
            return resp.data!!
        } else {
            throw ServerException(resp.code, resp.message)
        }
    }

    /**
     * 检查是否已经关注用户
     */
    suspend fun hasFollow(userId: String): UserHasFollowResp {
        val requestUrl = "${DomainRequestManager.getDomainUrl("/BabyColour/UserFollow/HasFollow")}"
        val resp = remoteService.hasFollow(requestUrl, userId)
        // assetData guards only success and non-null data; whether the user is followed is read
        // from the returned UserHasFollowResp.
        assetData(resp)
        return resp.data
    }

    /**
     * 消息的未读数量
     */
    suspend fun messageCount(): MessageCountResp {
        val url = "${DomainRequestManager.getDomainUrl("/BabyColour/Message/TotalLike")}"
        val resp = remoteService.totalMessageCount(url)
        // Unlike the list calls there is no empty check; a failure or null data throws
        // ServerException with code and msg.
        if (resp.isSuccess() && resp.data != null) {
            return resp.data!!
        } else {
            throw ServerException(resp.code, resp.msg)
        }
    }

    /**
     * 消息列表数据
     */
    suspend fun messageList(time: Long, page: Int): MessageDataResp {
        val url = "${DomainRequestManager.getDomainUrl("/BabyColour/Message/All")}"
        val resp = remoteService.messageList(url, time, page)
        // time and page are passed through unchanged; failure or null data throws ServerException.
        if (resp.isSuccess() && resp.data != null) {
            return resp.data!!
        } else {
            throw ServerException(resp.code, resp.msg)
        }
    }

    /**
     * 我的粉丝列表
     */
    suspend fun myFans(page: Int): UserFansListResp {
        val requestUrl = "${DomainRequestManager.getDomainUrl("/BabyColour/UserFollow/MyFans")}"
        val resp = remoteService.myFans(requestUrl, page)
        // Same empty-page rule as getUserFans, but for the current user's fans and with no page
        // size argument.
        if (resp.isSuccess()) {
            return resp.data?.takeIf { it.fans.isNotEmpty() }
                ?: throw NoDataException(resp.message)
        } else {
            throw ServerException(resp.code, resp.message)
        }
    }

    /**
     * 我的关注列表
     */
    suspend fun myFollows(page: Int): FollowUserListResp {
        val requestUrl = "${DomainRequestManager.getDomainUrl("/BabyColour/UserFollow/MyFollows")}"
        val resp = remoteService.myFollows(requestUrl, page)
        // Same empty-page rule as getUserFollows, for the current user's own follows list.
        if (resp.isSuccess()) {
            return resp.data?.takeIf { it.follows.isNotEmpty() }
                ?: throw NoDataException(resp.message)
        } else {
            throw ServerException(resp.code, resp.message)
        }
    }

    /**
     * 新增粉丝
     */
    suspend fun newFansCountMsg(time: Long): NewFansMsgResp {
        val requestUrl = "${DomainRequestManager.getDomainUrl("/BabyColour/UserFollow/NewFansCount")}"
        val resp = remoteService.newFansCountMsg(requestUrl, time)
        // The time is passed through unchanged; assetData throws unless the response succeeded
        // with data.
        assetData(resp)
        return resp.data
    }

    /**
     * 消息的最新数据
     */
    suspend fun newMessageData(maxId: Long, isMax: Boolean): MessageNewResp? = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO, and the arguments are reordered: isMax becomes force and maxId
        // becomes updateTime, then a NewMessageDataBlock built from them is invoked and its result
        // returned.
        getMessageNewData(isMax, maxId)
    }

    /**
     * @param force 是否忽略一分钟一次的限频
     * @param updateTime 本地最新消息时间
     */
    private suspend fun getMessageNewData(force: Boolean, updateTime: Long): MessageNewResp? =
        NewMessageDataBlock(force, updateTime)()

    /**
     * 官方关注数据
     */
    suspend fun officialFollow(): OfficialFollowResp {
        val requestUrl = "${DomainRequestManager.getDomainUrl("/BabyColour/UserFollow/OfficialFollow")}"
        val resp = remoteService.officialFollow(requestUrl)
        // assetData throws ServerException unless the response succeeded with data.
        assetData(resp)
        return resp.data
    }

    /**
     * 我的创作
     */
    @Deprecated("使用requestUserPaints")
    @Throws(NoDataException::class)
    suspend fun requestMyPaints(page: Int, pageSize: Int): MyPaintsResp {
        val url = "${DomainRequestManager.getDomainUrl("/BabyColour/Paint/MyPaints")}"
        val resp = remoteService.getMyPaints(url, page, pageSize)
        // Any failure, including success with an empty paints list, becomes NoDataException with
        // the localized empty-list text from the module context; the server's code and message are
        // not passed on.
        if (resp.isSuccess() && resp.data != null && resp.data!!.paints.isNotEmpty()) {
            return resp.data!!
        } else {
            throw NoDataException(BBModuleManager.getContext().getString(R.string.load_error_request_empty_text))
        }
    }

    /**
     * 用户的作品列表
     */
    @Throws(NoDataException::class)
    suspend fun requestUserPaints(userId: String, page: Int, pageSize: Int): MyPaintsResp {
        val url = "${DomainRequestManager.getDomainUrl("/BabyColour/Paint/UserPaints")}"
        val resp = remoteService.getUserPaints(url, userId, page, pageSize)
        // Here an empty paints list is returned normally; only failure or null data throws, always
        // with code "1002" and the localized empty text instead of the server's values.
        if (resp.isSuccess() && resp.data != null) {
            return resp.data!!
        } else {
            throw ServerException("1002", BBModuleManager.getContext().getString(R.string.load_error_request_empty_text))
        }
    }

    /**
     * 用户搜索
     */
    suspend fun searchUserByKeyword(keyword: String): SearchUserResp {
        val requestUrl = "${DomainRequestManager.getDomainUrl("/BabyColour/User/Search")}"
        // The keyword is trimmed, so "  cat " is sent as "cat"; failure or null data throws
        // ServerException.
        val resp = remoteService.getSearchUser(requestUrl, keyword.trim())
        if (resp.isSuccess() && resp.data != null) {
            return resp.data!!
        } else {
            throw ServerException(resp.code, resp.message)
        }
    }

    /**
     * 设置用户信息
     *
     * @param headID   头像ID
     * @param nickName 昵称
     * @param appRightAdd 新增的应用权益
     * @param appRightRedu 移除的应用权益
     * @param pendantId 头像挂件ID
     * @param pendantExpireSeconds 挂件有效时长（秒）
     */
    suspend fun setUserInfo(
        headID: Int,
        nickName: String,
        appRightAdd: List<String>? = null,
        appRightRedu: List<String>? = null,
        pendantId: String? = null,
        pendantExpireSeconds: Long = 0L,
    ): UserInfoResp {
        val requestUrl = "${DomainRequestManager.getDomainUrl("/BabyColour/User/SetInfo")}"
        // The nickname is trimmed before sending. The expiry default of 0L is sent as-is when
        // none is given.
        val resp = remoteService.setUserInfo(requestUrl, UserInfoReq(headID, nickName.trim(), appRightAdd, appRightRedu, pendantId, pendantExpireSeconds))
        // A failed save or one returning no data throws ServerException with the server's code and
        // message.
        if (resp.isSuccess() && resp.data != null) {
            return resp.data!!
        } else {
            throw ServerException(resp.code, resp.message)
        }
    }

    /**
     * 取消关注用户
     */
    suspend fun unFollowUser(userId: Int): Boolean {
        val url = "${DomainRequestManager.getDomainUrl("/BabyColour/UserFollow/UnFollowUser")}"
        val resp = remoteService.followUser(url, FollowUserReq(userId))
        // Returns true only on reported success; unlike followUser, exceptions are not caught here
        // and reach the caller.
        return resp.isSuccess()
    }

    /**
     * 用户初始化
     */
    suspend fun userInit() {
        // The URL is built outside the try, so an exception there propagates; request exceptions
        // inside are logged and swallowed, and the response is only logged, never returned.
        val requestUrl = "${DomainRequestManager.getDomainUrl("/BabyColour/User/Init")}"
        try {
            val resp = remoteService.userInit(requestUrl)
            KidsLogUtil.d(KidsLogTag.Community, "userInit >> resp = %s", resp)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
    }

    /**
     * Shared guard: returns normally only when the response succeeded and has non-null data,
     * otherwise throws ServerException with code and msg, so callers can return resp.data right
     * after it.
     */
    private fun assetData(resp: BaseResponse<*>) {
        if (resp.isSuccess() && resp.data != null) {
            return
        }
        throw ServerException(resp.code, resp.msg)
    }

}
