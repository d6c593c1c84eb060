/*
 * Parcelable arguments for the personal screen: the selected user's device id, whether that user
 * was self-created, the source, the nickname, the avatar id and an avatar widget id. A sender
 * builds an instance with Builder and attaches it with setupIntent. The receiver recovers it with
 * parseIntent, which reads saved state first, then the intent, and otherwise falls back to builder
 * defaults. Writing and reading the parcel depend on one fixed field order.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 *@description：打开PersonalActivityParam参数
 */
class OpenPersonalParam : Parcelable {
    /**
     * 当前所选择用户
     */
    val deviceId: String

    /**
     * 是否自建用户
     */
    val isSelfCreation: Boolean

    /**
     * 来源
     */
    val source: String

    /**
     * 昵称
     */
    val nickname: String

    /**
     * 头像资源ID{@link AvatarDataEnum#id}
     */
    val avatarId: Int

    /**
     * 头像的小组件资源ID
     */
    val avatarWidget: String

    constructor(builder: Builder) {
        deviceId = builder.deviceId
        isSelfCreation = builder.isSelfCreation
        source = builder.source
        nickname = builder.nickname
        avatarId = builder.avatarId
        avatarWidget = builder.avatarWidget
    }

    /**
     * Stores the object under the class-name key, the same key parseIntent reads.
     */
    fun setupIntent(intent: Intent) {
        intent.putExtra(OpenPersonalParam::class.java.name, this)
    }

    /**
     * Fields are written in a fixed order, with the Boolean written as a single byte: 1 for true,
     * 0 for false.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceId)
        dest.writeByte(if (isSelfCreation) 1 else 0)
        dest.writeString(source)
        dest.writeString(nickname)
        dest.writeInt(avatarId)
        dest.writeString(avatarWidget)
    }

    constructor(parcel: Parcel) {
        deviceId = parcel.readString() ?: ""
        // Any non-zero byte reads as true.
        isSelfCreation = parcel.readByte() != 0.toByte()
        // Every null string read back gets the same default the builder would give.
        source = parcel.readString() ?: "未知"
        nickname = parcel.readString() ?: ""
        // The int has no null case, so it comes back exactly as it was written, including -1.
        avatarId = parcel.readInt()
        avatarWidget = parcel.readString() ?: ""
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<OpenPersonalParam> {
        fun newBuilder() = Builder()

        fun parseIntent(intent: Intent, savedInstanceState: Bundle?): OpenPersonalParam {
            // Saved state wins over the intent even when it does not hold this key, which then
            // leads to the default-built instance.
            val bundle = savedInstanceState ?: intent.extras
            val builder = newBuilder()
            bundle?.classLoader = OpenPersonalParam::class.java.classLoader
            // Typed lookup on API 33 and above, untyped on older versions. A missing bundle or key
            // returns a default-built instance.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle?.getParcelable(
                    OpenPersonalParam::class.java.name,
                    OpenPersonalParam::class.java
                )
            } else {
                bundle?.getParcelable<OpenPersonalParam>(OpenPersonalParam::class.java.name)
            } ?: builder.build()
        }

        override fun createFromParcel(parcel: Parcel): OpenPersonalParam {
            return OpenPersonalParam(parcel)
        }

        override fun newArray(size: Int): Array<OpenPersonalParam?> {
            return arrayOfNulls(size)
        }
    }

    class Builder {
        var isSelfCreation: Boolean = false
            private set
        var deviceId: String = ""
            private set
        var nickname: String = ""
            private set
        /**
         * Stays -1 unless withAvatarId is called, and the fallback from parseIntent also carries
         * -1.
         */
        var avatarId: Int = -1
            private set
        var avatarWidget: String = ""
            private set
        var source: String = "未知"
            private set

        /**
         * 当前所选择用户
         */
        fun withDeviceId(deviceId: String): Builder {
            this.deviceId = deviceId
            return this
        }

        /**
         * 是否自建用户
         */
        fun withIsSelfCreation(isSelfCreation: Boolean): Builder {
            this.isSelfCreation = isSelfCreation
            return this
        }

        /**
         * 来源
         */
        fun withSource(source: String): Builder {
            this.source = source
            return this
        }

        /**
         * 昵称
         */
        fun withNickname(nickname: String): Builder {
            this.nickname = nickname
            return this
        }

        /**
         * 头像资源ID{@link AvatarDataEnum#id}
         */
        fun withAvatarId(avatarId: Int): Builder {
            this.avatarId = avatarId
            return this
        }

        /**
         * 头像的小组件资源ID
         */
        fun withAvatarWidget(avatarWidget: String?): Builder {
            // A null widget id is turned into an empty string here, so the constructor never sees
            // null.
            this.avatarWidget = avatarWidget ?: ""
            return this
        }

        fun build(): OpenPersonalParam {
            return OpenPersonalParam(this)
        }
    }
}
