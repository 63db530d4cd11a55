/*
 * Empty subclass of FileProvider that adds no behaviour of its own.
 */
package com.alvotia.yunshinet;

import androidx.core.content.FileProvider;

public class FileProviderXingXing extends FileProvider {
}
