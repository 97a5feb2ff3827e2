/*
 * Carries one notice record as a Parcelable so it can pass through a Parcel. writeToParcel and
 * createFromParcel must handle the twelve fields in the same order and format. Only readType is a
 * var, so it can be changed on an unpacked copy.
 */
package com.brinevik.exam.data.bean

import android.os.Parcel
import android.os.Parcelable

data class NotificationBean(
    val acceptType: Int?,
    val allNum: String?,
    val createdBy: String?,
    val noticeContent: String?,
    val noticeId: String?,
    val noticeTitle: String?,
    val noticeType: Int?,
    var readType: Int?,
    val sendTime: String?,
    val sendUserId: String?,
    val sendUserName: String?,
    val unreadNum: Long?
): Parcelable {

    /**
     * Writes fields in the exact order createFromParcel reads them, and reordering either side
     * shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, acceptType 3 writes 1 then 3, while null writes only 0, so the reader
        // consumes two ints or one.
        if(acceptType == null) parcel.writeInt(0) else {parcel.writeInt(1);parcel.writeInt(acceptType)}
        parcel.writeString(allNum)
        parcel.writeString(createdBy)
        parcel.writeString(noticeContent)
        parcel.writeString(noticeId)
        parcel.writeString(noticeTitle)
        if(noticeType == null) parcel.writeInt(0) else {parcel.writeInt(1);parcel.writeInt(noticeType)}
        // readType is a var, so no smart cast applies and !! is needed; the null check just before
        // guarantees a value.
        if(readType == null) parcel.writeInt(0) else {parcel.writeInt(1);parcel.writeInt(readType!!)}
        parcel.writeString(sendTime)
        parcel.writeString(sendUserId)
        parcel.writeString(sendUserName)
        // The flag stays an int but the value goes through writeLong, so the reader must use
        // readInt then readLong.
        if(unreadNum == null) parcel.writeInt(0) else {parcel.writeInt(1);parcel.writeLong(unreadNum)}
    }

    /**
     * Returns 0 because nothing written here needs special marshalling such as a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationBean> {
        override fun createFromParcel(parcel: Parcel): NotificationBean {
            // nullable numbers are preceded by a presence flag (0 = null)
            return NotificationBean(
                if(parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        /**
         * Gives the platform a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<NotificationBean?> {
            return arrayOfNulls(size)
        }
    }
}
