/*
 * Declares the Retrofit endpoints of the main site for users, follows, fans, messages, creations
 * and page-center data. Most methods are suspend functions whose first argument is a complete URL
 * bound with @Url. Callers build that URL first, as NewMessageDataBlock does with
 * DomainRequestManager.getDomainUrl, and call through CommunityRequestManager.remoteService.
 * Results come wrapped in BaseResponse, whose isSuccess and data the caller must check. The
 * page-center methods instead use the fixed relative path PageCenter/PageData and pick content by
 * routeCode or pageID. Three of them return an RxJava Observable that sends no request until
 * subscribed. Each method declares the same dynamic-header entry.
 */
package com.ralbetec.jalnoren.color.api

import com.ralbetec.jalnoren.color.api.req.BatchCreationPublishReq
import com.ralbetec.jalnoren.color.api.req.CreationDeleteReq
import com.ralbetec.jalnoren.color.api.req.CreationLikeReq
import com.ralbetec.jalnoren.color.api.req.CreationPublishReq
import com.ralbetec.jalnoren.color.api.req.FollowUserReq
import com.ralbetec.jalnoren.color.api.req.UserInfoReq
import com.ralbetec.jalnoren.color.api.resp.ColorCommunityBatchDataResp
import com.ralbetec.jalnoren.color.api.resp.ColorCommunityPageDataResp
import com.ralbetec.jalnoren.color.api.resp.ColorPageDataResp
import com.ralbetec.jalnoren.color.api.resp.CommunityDetailResp
import com.ralbetec.jalnoren.color.api.resp.CommunityFollowDataResp
import com.ralbetec.jalnoren.color.api.resp.CreationLikeResp
import com.ralbetec.jalnoren.color.api.resp.DiyPageDataResp
import com.ralbetec.jalnoren.color.api.resp.FollowCreationNewResp
import com.ralbetec.jalnoren.color.api.resp.FollowUserListResp
import com.ralbetec.jalnoren.color.api.resp.MaterialColorDataResp
import com.ralbetec.jalnoren.color.api.resp.MessageCountResp
import com.ralbetec.jalnoren.color.api.resp.MessageDataResp
import com.ralbetec.jalnoren.color.api.resp.MessageNewResp
import com.ralbetec.jalnoren.color.api.resp.ModelConfigPageDataResp
import com.ralbetec.jalnoren.color.api.resp.MyPaintsResp
import com.ralbetec.jalnoren.color.api.resp.NewFansMsgResp
import com.ralbetec.jalnoren.color.api.resp.OfficialFollowResp
import com.ralbetec.jalnoren.color.api.resp.PendantListResp
import com.ralbetec.jalnoren.color.api.resp.RoutePageDataResp
import com.ralbetec.jalnoren.color.api.resp.SearchUserResp
import com.ralbetec.jalnoren.color.api.resp.UserFansListResp
import com.ralbetec.jalnoren.color.api.resp.UserHasFollowResp
import com.ralbetec.jalnoren.color.api.resp.UserInfoResp
import com.ralbetec.jalnoren.color.data.bean.CommunityPublishPaintBean
import com.ralbetec.jalnoren.network.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 主站 API Service
 *
 * @Desc 主站接口，支持 Retrofit 和协程调用。
 *
 */
interface ColorMainApiService {
    /**
     * These are the page sizes used when a caller leaves out pageSize: 12 for
     * getCommunityPageData, 50 for followCreations, getMyPaints and getUserPaints, and 100 for
     * getUserFollows, getUserFans, myFans and myFollows. Each value is sent as the pageSize query
     * parameter, so changing a constant changes every request that relies on its default.
     * messageList and the PageCenter/PageData methods have no default, so their callers must pass
     * a size. getCommunityPageData pages by a score cursor rather than a pageIndex, and it sends
     * categoryID 0 and score "0" when those are left out.
     */
    companion object {
        /**
         * 默认分页大小。
         */
        const val DEFAULT_PAGE_SIZE: Int = 12

        /**
         * 默认关注作品分页大小。
         */
        const val DEFAULT_FOLLOW_CREATIONS_PAGE_SIZE: Int = 50

        /**
         * “我的作品”和“TA的画作”默认分页大小。
         */
        const val DEFAULT_MY_PAINTS_PAGE_SIZE: Int = 50

        /**
         * 粉丝及关注列表默认分页大小。
         */
        const val DEFAULT_FANS_PAGE_SIZE: Int = 100
    }

    /**
     * 用户初始化。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun userInit(
        @Url
        url: String,
    ): BaseResponse<Any?>

    /**
     * 获取我的作品列表。
     *
     * @param url 完整请求 URL。
     * @param pageIndex 页码。
     * @param pageSize 每页数量。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun getMyPaints(
        @Url
        url: String,
        @Query("pageIndex")
        pageIndex: Int,
        @Query("pageSize")
        pageSize: Int = DEFAULT_MY_PAINTS_PAGE_SIZE,
    ): BaseResponse<MyPaintsResp>

    /**
     * 获取 “Ta 的作品列表”。
     *
     * @param url 完整请求 URL。
     * @param deviceId 设备 ID。
     * @param pageIndex 页码。
     * @param pageSize 每页数量。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun getUserPaints(
        @Url
        url: String,
        @Query("deviceId")
        deviceId: String,
        @Query("pageIndex")
        pageIndex: Int,
        @Query("pageSize")
        pageSize: Int = DEFAULT_MY_PAINTS_PAGE_SIZE,
    ): BaseResponse<MyPaintsResp>

    /**
     * 获取关注用户作品列表。
     *
     * @param url 完整请求 URL。
     * @param pageIndex 页码。
     * @param pageSize 每页数量。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun followCreations(
        @Url
        url: String,
        @Query("pageIndex")
        pageIndex: Int,
        @Query("pageSize")
        pageSize: Int = DEFAULT_FOLLOW_CREATIONS_PAGE_SIZE,
    ): BaseResponse<CommunityFollowDataResp>

    /**
     * 获取社区页数据。
     *
     * @param url 完整请求 URL。
     * @param categoryId 分类 ID。
     * @param score 滚动分页游标。
     * @param pageSize 每页数量。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun getCommunityPageData(
        @Url
        url: String,
        @Query("categoryID")
        categoryId: Int = 0,
        @Query("score")
        score: String = "0",
        @Query("pageSize")
        pageSize: Int = DEFAULT_PAGE_SIZE,
    ): BaseResponse<ColorCommunityPageDataResp>

    /**
     *  获取用户关注列表。
     *
     *  @param url 完整请求 URL。
     *  @param userId 用户ID。
     *  @param pageIndex 页码。
     *  @param pageSize 每页数量。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun getUserFollows(
        @Url
        url: String,
        @Query("userID")
        userId: Int,
        @Query("pageIndex")
        pageIndex: Int,
        @Query("pageSize")
        pageSize: Int = DEFAULT_FANS_PAGE_SIZE,
    ): BaseResponse<FollowUserListResp>

    /**
     * 关注用户更新检测。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun followUsersUpdate(
        @Url
        url: String,
    ): BaseResponse<FollowUserListResp>

    /**
     * 获取用户粉丝列表。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun getUserFans(
        @Url
        url: String,
        @Query("userID")
        userId: Int,
        @Query("pageIndex")
        pageIndex: Int,
        @Query("pageSize")
        pageSize: Int = DEFAULT_FANS_PAGE_SIZE,
    ): BaseResponse<UserFansListResp>

    /**
     * 用户是否存在新创作检测。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun followUserCreationHasNew(
        @Url
        url: String,
        @Query("updateTime")
        updateTime: Long,
    ): BaseResponse<FollowCreationNewResp>

    /**
     *  查询用户是否已关注。
     *
     *  @param url 完整请求 URL。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun hasFollow(
        @Url
        url: String,
        @Query("deviceID")
        deviceId: String,
    ): BaseResponse<UserHasFollowResp>

    /**
     * 关注/取关用户。
     */
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    @POST
    suspend fun followUser(
        @Url
        url: String,
        @Body
        request: FollowUserReq,
    ): BaseResponse<Any?>

    /**
     * 获取当前用户信息。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun getUserInfo(
        @Url
        url: String,
    ): BaseResponse<UserInfoResp>

    /**
     * 搜索用户列表。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun getSearchUser(
        @Url
        url: String,
        @Query("Keyword")
        keyword: String,
    ): BaseResponse<SearchUserResp>

    /**
     * 设置用户信息。
     */
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    @POST
    suspend fun setUserInfo(
        @Url
        url: String,
        @Body
        request: UserInfoReq,
    ): BaseResponse<UserInfoResp>

    /**
     * 官方关注信息。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun officialFollow(
        @Url
        url: String,
    ): BaseResponse<OfficialFollowResp>

    /**
     * 我的粉丝列表。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun myFans(
        @Url
        url: String,
        @Query("pageIndex")
        pageIndex: Int,
        @Query("pageSize")
        pageSize: Int = DEFAULT_FANS_PAGE_SIZE,
    ): BaseResponse<UserFansListResp>

    /**
     * 我的关注列表。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun myFollows(
        @Url
        url: String,
        @Query("pageIndex")
        pageIndex: Int,
        @Query("pageSize")
        pageSize: Int = DEFAULT_FANS_PAGE_SIZE,
    ): BaseResponse<FollowUserListResp>

    /**
     * 消息总数。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun totalMessageCount(
        @Url
        url: String,
    ): BaseResponse<MessageCountResp>

    /**
     * 是否有新粉丝检测。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun newFansCountMsg(
        @Url
        url: String,
        @Query("latestTime")
        latestTime: Long,
    ): BaseResponse<NewFansMsgResp>

    /**
     * 消息列表。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun messageList(
        @Url
        url: String,
        @Query("updateTime")
        updateTime: Long,
        @Query("pageSize")
        pageSize: Int,
    ): BaseResponse<MessageDataResp>

    /**
     * 是否存在新消息检测。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun hasNewMessage(
        @Url
        url: String,
        @Query("updateTime")
        updateTime: Long,
    ): BaseResponse<MessageNewResp>

    /**
     * 发布创作。
     */
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    @POST
    suspend fun creationPublish(
        @Url
        url: String,
        @Body
        request: CreationPublishReq,
    ): BaseResponse<CommunityPublishPaintBean>

    /**
     * 删除创作。
     */
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    @POST
    suspend fun createDelete(
        @Url
        url: String,
        @Body
        request: CreationDeleteReq,
    ): BaseResponse<Any?>

    /**
     * 创作点赞。
     */
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    @POST
    suspend fun creationLike(
        @Url
        url: String,
        @Body
        request: CreationLikeReq,
    ): BaseResponse<CreationLikeResp>

    /**
     * 创作点踩。
     */
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    @POST
    suspend fun creationDislike(
        @Url
        url: String,
        @Body
        request: CreationLikeReq,
    ): BaseResponse<CreationLikeResp>

    /**
     * 创作详情。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun creationDetail(
        @Url
        url: String,
        @Query("publishID")
        publishId: String,
    ): BaseResponse<CommunityDetailResp>

    /**
     * bot 点赞。
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun botLike(
        @Url
        url: String,
        @Query("publishID")
        publishId: String,
    ): BaseResponse<CreationLikeResp>

    /**
     * 批量创建发布。
     */
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    @POST
    suspend fun batchCreatePublish(
        @Url
        url: String,
        @Body
        request: BatchCreationPublishReq,
    ): BaseResponse<ColorCommunityBatchDataResp>

    /**
     * 获取吊坠列表。
     */
    @GET("PageCenter/PageData?routeCode=Pendant")
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun getPendantList(): BaseResponse<PendantListResp>

    /**
     * 从主站路由拉取页面数据。
     *
     * @param routeCode 路由编码。
     * @param pageIndex 页码。
     * @param pageSize 每页大小。
     */
    @GET("PageCenter/PageData")
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun getRouteData(
        @Query("routeCode")
        routeCode: String?,
        @Query("pageIndex")
        pageIndex: Int,
        @Query("pageSize")
        pageSize: Int,
    ): BaseResponse<DiyPageDataResp>

    /**
     * 从主站路由拉取页面数据通用端点。
     *
     * @param routeCode 路由编码。
     * @param pageIndex 页码。
     * @param pageSize 每页大小。
     */
    @GET("PageCenter/PageData")
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    suspend fun getCommonRouteData(
        @Query("routeCode")
        routeCode: String?,
        @Query("pageIndex")
        pageIndex: Int,
        @Query("pageSize")
        pageSize: Int,
    ): BaseResponse<RoutePageDataResp>

    /**
     * 按页面 ID 拉取页面数据。
     */
    @GET("PageCenter/PageData")
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    fun getPageData(
        @Query("pageID")
        pageId: String?,
        @Query("pageIndex")
        pageIndex: Int,
        @Query("pageSize")
        pageSize: Int,
    ): Observable<BaseResponse<ColorPageDataResp>>

    /**
     * 从主站路由拉取素材颜色数据。
     *
     * @param routeCode 路由编码。
     * @param pageIndex 页码。
     * @param pageSize 每页大小。
     */
    @GET("PageCenter/PageData")
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    fun getMaterialColorData(
        @Query("routeCode")
        routeCode: String?,
        @Query("pageIndex")
        pageIndex: Int,
        @Query("pageSize")
        pageSize: Int,
    ): Observable<BaseResponse<MaterialColorDataResp>>

    /**
     * 从主站路由拉取模型配置页面数据。
     *
     * @param routeCode 路由编码。
     * @param pageIndex 页码。
     * @param pageSize 每页大小。
     */
    @GET("PageCenter/PageData")
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    fun getModelConfigPageData(
        @Query("routeCode")
        routeCode: String?,
        @Query("pageIndex")
        pageIndex: Int,
        @Query("pageSize")
        pageSize: Int,
    ): Observable<BaseResponse<ModelConfigPageDataResp>>
}
