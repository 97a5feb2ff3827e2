/*
 * Stores a RemoteDataSource but declares no operations, so it makes no requests.
 */
package com.brinevik.exam.data.repository

import com.brinevik.exam.data.repository.datasource.RemoteDataSource

class FaceVerifyFailRepository(private val remoteDataSource: RemoteDataSource) {

}
