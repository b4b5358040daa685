/*
 * Declares a FileProvider subclass for sharing files during app installs.
 */
package com.android.naveco.appupdate

import androidx.core.content.FileProvider

class AppInstallProvider : FileProvider()
