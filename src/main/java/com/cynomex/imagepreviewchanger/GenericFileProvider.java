/*
 * Subclasses FileProvider unchanged, inheriting all its behaviour.
 */
package com.cynomex.imagepreviewchanger;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
