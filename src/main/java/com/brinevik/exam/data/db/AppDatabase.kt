/*
 * Room database singleton for the User table at schema version 2, built lazily from the
 * application context on the first getInstance call. Upgrading from version 1 runs a migration
 * that adds the loginFace column only when it is absent. Callers reach the table through userDao
 * on the shared instance.
 */
package com.brinevik.exam.data.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.brinevik.exam.app.MyApplication
import com.brinevik.exam.data.bean.User

@Database(
    entities = [
        User::class
    ],
    version = 2,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao

    companion object {

        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Double-checked locking: the volatile field is read without the lock, then checked again
         * inside it, so only one thread builds the database and every later caller gets that same
         * instance.
         */
        fun getInstance(): AppDatabase {
            return INSTANCE
                ?: synchronized(this) {
                INSTANCE
                    ?: buildDatabase().also { INSTANCE = it }
            }
        }

        private fun buildDatabase(): AppDatabase {
            return Room.databaseBuilder(
                MyApplication.CONTEXT,
                AppDatabase::class.java,
                "BrineVikExam.db")
                .addMigrations(migration_1_2)//添加数据库迁移
                .build()
        }

        /**
         * 数据库版本变更，数据迁移
         * 1:数据库版本 2：升级到的版本
         */
        private val migration_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 添加一个字段
                val cursor = database.query("SELECT * FROM User")
                try {
                    // getColumnIndex returns -1 when the column is missing, so the ALTER runs only
                    // once. Existing rows then get 1 through the column default.
                    val columnIndex: Int = cursor.getColumnIndex("loginFace")
                    if (columnIndex == -1) {
                        database.execSQL("ALTER TABLE User ADD COLUMN loginFace INTEGER NOT NULL DEFAULT 1")
                    }
                } catch (e: Exception) {
                    // Any exception is printed and not rethrown, so migrate returns normally, and
                    // the cursor is still closed in finally.
                    e.printStackTrace()
                } finally {
                    cursor.close()
                }
            }
        }
    }

}
