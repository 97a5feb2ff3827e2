/*
 * Holds a FaceVerifySucRepository; all behaviour comes from BaseViewModel.
 */
package com.brinevik.exam.data.vm

import com.brinevik.exam.data.repository.FaceVerifySucRepository
import com.brinevik.exam.data.vm.base.BaseViewModel

class FaceVerifySucViewModel(private val repository: FaceVerifySucRepository) : BaseViewModel() {

}
