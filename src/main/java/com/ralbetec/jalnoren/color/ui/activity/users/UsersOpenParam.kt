/*
 * Parcelable parameters for opening the follow and fans page. Values are set only through the
 * Builder, whose private setters leave the with methods as the only way to change them. The same
 * seven fields are written and read back in one fixed order. parseIntent prefers saved state over
 * intent extras and falls back to a default-built instance.
 */
package com.ralbetec.jalnoren.color.ui.activity.users

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 *@description：打开关注/粉丝列表页参数
 */
class UsersOpenParam : Parcelable {
    /** 列表所属用户 id */
    val userId: Int

    /** 列表所属用户头像 id */
    val headerId: Int

    /** 列表所属用户昵称 */
    val nickname: String

    /** 来源 */
    val pageFrom: String

    /** 打开的 tab：0 关注，1 粉丝 */
    val tabIndex: Int

    /** 需要定位的用户 id */
    val targetUserId: Int

    /** 需要定位的设备 id */
    val targetDeviceId: String

    constructor(builder: Builder) {
        userId = builder.userId
        headerId = builder.headerId
        nickname = builder.nickname
        pageFrom = builder.pageFrom
        tabIndex = builder.tabIndex
        targetUserId = builder.targetUserId
        targetDeviceId = builder.targetDeviceId
    }

    /**
     * The read order must match writeToParcel exactly (int, int, string, string, int, int,
     * string); a mismatch shifts every later field. Null strings get the Builder's defaults.
     */
    constructor(parcel: Parcel) {
        userId = parcel.readInt()
        headerId = parcel.readInt()
        nickname = parcel.readString() ?: ""
        pageFrom = parcel.readString() ?: "未知"
        tabIndex = parcel.readInt()
        targetUserId = parcel.readInt()
        targetDeviceId = parcel.readString() ?: ""
    }

    /**
     * Keep in step with the Parcel constructor above.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(userId)
        dest.writeInt(headerId)
        dest.writeString(nickname)
        dest.writeString(pageFrom)
        dest.writeInt(tabIndex)
        dest.writeInt(targetUserId)
        dest.writeString(targetDeviceId)
    }

    /**
     * No file descriptors are written.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * reading looks up.
     */
    companion object CREATOR : Parcelable.Creator<UsersOpenParam> {
        fun newBuilder() = Builder()

        /** 保存的状态优先于 intent，键为类名 */
        fun parseIntent(intent: Intent, savedInstanceState: Bundle?): UsersOpenParam {
            val bundle = savedInstanceState ?: intent.extras
            // Lets the Bundle find this class when it unparcels.
            bundle?.classLoader = UsersOpenParam::class.java.classLoader
            // API 33 and above use the typed getParcelable, and older versions the untyped one.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle?.getParcelable(UsersOpenParam::class.java.name, UsersOpenParam::class.java)
            } else {
                bundle?.getParcelable<UsersOpenParam>(UsersOpenParam::class.java.name)
            } ?: newBuilder().build()
        }

        override fun createFromParcel(parcel: Parcel): UsersOpenParam = UsersOpenParam(parcel)

        override fun newArray(size: Int): Array<UsersOpenParam?> = arrayOfNulls(size)
    }

    class Builder {
        var userId: Int = 0
            private set
        var headerId: Int = -1
            private set
        var nickname: String = ""
            private set
        var pageFrom: String = "未知"
            private set
        var tabIndex: Int = 0
            private set
        var targetUserId: Int = 0
            private set
        var targetDeviceId: String = ""
            private set

        fun withUserId(userId: Int) = apply { this.userId = userId }

        fun withHeaderId(headerId: Int) = apply { this.headerId = headerId }

        /**
         * A null nickname becomes an empty string, so the field is never null.
         */
        fun withNickname(nickname: String?) = apply { this.nickname = nickname ?: "" }

        fun withPageFrom(pageFrom: String) = apply { this.pageFrom = pageFrom }

        fun withTabIndex(tabIndex: Int) = apply { this.tabIndex = tabIndex }

        fun withTargetUserId(targetUserId: Int) = apply { this.targetUserId = targetUserId }

        fun withTargetDeviceId(targetDeviceId: String?) = apply { this.targetDeviceId = targetDeviceId ?: "" }

        fun build(): UsersOpenParam = UsersOpenParam(this)
    }
}
