/*
 * Packs num and four non-null strings into a Parcel and back; write and read sequences must stay
 * aligned field by field.
 */
package com.brinevik.exam.data.bean

import android.os.Parcel
import android.os.Parcelable

data class PicQuestionBean(
    val num: Int,
    val userId: String,
    val historyId: String,
    val detailId: String,
    val appointmentId: String
)  : Parcelable {

    /**
     * Writes num first, then the four strings, matching the read order below.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(num)
        parcel.writeString(userId)
        parcel.writeString(historyId)
        parcel.writeString(detailId)
        parcel.writeString(appointmentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PicQuestionBean> {
        /**
         * Each string read uses !!, so a null at any of those slots throws instead of building the
         * object.
         */
        override fun createFromParcel(parcel: Parcel): PicQuestionBean {
            return PicQuestionBean(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PicQuestionBean?> {
            return arrayOfNulls(size)
        }
    }
}
