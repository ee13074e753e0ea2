/*
 * Subclass of the support FileProvider that adds nothing and inherits everything.
 */
package com.norteno.whatsapp.status.manager;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
