/*
 * Encrypts text with a server public key given as Base64 X.509 bytes, using RSA with PKCS#1 v1.5
 * padding.
 */
package com.brinevik.exam.util

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA 加密工具：登录、重置密码、绑定信息时用服务端公钥加密后再提交
 */
object RSAUtils {

    private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"

    /**
     * 公钥加密
     * @param publicKey Base64 编码的 X.509 公钥
     * @param data 明文
     * @return Base64 编码（不换行）的密文
     */
    fun encrypt(publicKey: String, data: String?): String {
        // Base64.DEFAULT decoding accepts line breaks in the key text.
        val keySpec = X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))
        val key = KeyFactory.getInstance("RSA").generatePublic(keySpec)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // Null data encrypts as an empty string. Random padding makes repeat calls give different
        // output. A 2048-bit key takes at most 245 plaintext bytes.
        return Base64.encodeToString(cipher.doFinal((data ?: "").toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
