/*
 * Subclasses FileProvider with an empty body, adding nothing to it.
 */
package com.brinevik.exam.util

import androidx.core.content.FileProvider

class AppFileProvider : FileProvider() {

}
