/*
 * Extends FileProvider with an empty body, keeping its file-sharing behavior unchanged.
 */
package com.britetia.quickreceipt.provider

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
