/*
 * Room DAO for the User table. Inserts replace conflicting rows. Each read returns LiveData with
 * either the first row or one of its columns, and Room emits it again whenever the table changes.
 */
package com.brinevik.exam.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.brinevik.exam.data.bean.User

@Dao
interface UserDao {

    /**
     * REPLACE removes the row with the conflicting key and inserts the new one, so saving the same
     * user again overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: User)

    @Query("delete from User")
    fun deleteAll()

    /**
     * "limit 0,1" means offset 0 and count 1, so at most the first row is read. An empty table
     * emits null.
     */
    @Query("select * from User limit 0,1")
    fun loadUser(): LiveData<User?>

    @Query("select studentId from User limit 0,1")
    fun loadStudentId(): LiveData<String?>

    @Query("select studentName from User limit 0,1")
    fun loadStudentName(): LiveData<String?>

    @Query("select examNo from User limit 0,1")
    fun loadExamNo(): LiveData<String?>

    @Query("select token from User limit 0,1")
    fun loadToken(): LiveData<String?>

    @Query("select loginToken from User limit 0,1")
    fun loadLoginToken(): LiveData<String?>

    @Query("select state from User limit 0,1")
    fun loadState(): LiveData<Int?>
}
