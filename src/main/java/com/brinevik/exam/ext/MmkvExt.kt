/*
 * Stores app settings and session values as top-level getter and setter pairs over the default
 * MMKV instance, with each pair sharing one private key constant. Readers fall back to a default
 * when a key is absent: the AppTheme style, MODE_NIGHT_NO, false, or an empty string. String
 * readers never return null. Night mode is kept under two independent keys, a current one and a
 * last-saved one.
 */
package com.brinevik.exam.ext

import androidx.appcompat.app.AppCompatDelegate
import com.tencent.mmkv.MMKV
import com.brinevik.exam.R

private const val LOGIN_STATE = "login_state"

private const val THEME = "theme"

private const val KEY_NIGHT_MODE = "key_night_mode"

private const val SAVE_NIGHT_MODE = "save_night_mode"

private const val StudentId = "StudentId"

private const val LoginToken = "LoginToken"

private const val Authorization_Token = "authorization_token"

fun setAppTheme(theme:Int){
    MMKV.defaultMMKV().putInt(THEME,theme)
}

fun getAppTheme():Int{
    // Before any setAppTheme call, this returns R.style.AppTheme.
    return MMKV.defaultMMKV().getInt(THEME,R.style.AppTheme)
}

/**
 * 设置是否是夜间模式
 */
fun setNightMode(theme:Int){
    MMKV.defaultMMKV().putInt(KEY_NIGHT_MODE,theme)
}

/**
 * 获取夜间模式
 */
fun getNightMode():Int{
    return MMKV.defaultMMKV().getInt(KEY_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_NO)
}

/**
 * 保存最后一次夜间模式
 */
fun saveLastNightMode(theme:Int){
    MMKV.defaultMMKV().putInt(SAVE_NIGHT_MODE, theme)
}
/**
 * 获取最后一次夜间模式
 */
fun getLastNightMode():Int{
    return MMKV.defaultMMKV().getInt(SAVE_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_NO)
}

fun setLoginState(isLogin:Boolean){
    MMKV.defaultMMKV().putBoolean(LOGIN_STATE, isLogin)
}

fun getLoginState():Boolean{
    return MMKV.defaultMMKV().getBoolean(LOGIN_STATE, false)
}

fun setToken(token: String?) {
    MMKV.defaultMMKV().putString(Authorization_Token, token)
}

/**
 * A null read is mapped to an empty string, so callers can't tell an absent token from an empty
 * one.
 */
fun getToken(): String {
    return MMKV.defaultMMKV().getString(Authorization_Token, "") ?: ""
}

fun removeToken() {
    // Removing the key makes the next getToken fall back to the empty default.
    MMKV.defaultMMKV().removeValueForKey(Authorization_Token)
}

fun setStudentId(studentId: String?) {
    MMKV.defaultMMKV().putString(StudentId, studentId)
}

fun getStudentId(): String {
    return MMKV.defaultMMKV().getString(StudentId, "") ?: ""
}

fun removeStudentId() {
    MMKV.defaultMMKV().removeValueForKey(StudentId)
}

fun setLoginToken(loginToken: String?) {
    MMKV.defaultMMKV().putString(LoginToken, loginToken)
}

fun getLoginToken(): String {
    return MMKV.defaultMMKV().getString(LoginToken, "") ?: ""
}

fun removeLoginToken() {
    MMKV.defaultMMKV().removeValueForKey(LoginToken)
}
