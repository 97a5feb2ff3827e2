/*
 * Holds a FaceVerifyFailRepository and adds nothing beyond what BaseViewModel provides.
 */
package com.brinevik.exam.data.vm

import com.brinevik.exam.data.repository.FaceVerifyFailRepository
import com.brinevik.exam.data.vm.base.BaseViewModel

class FaceVerifyFailViewModel(private val repository: FaceVerifyFailRepository) : BaseViewModel() {

}
