/*
 * IOException subtype with no members, so it can be caught apart from other I/O errors.
 */
package com.galmeren.sdklibrary.okhttp3_10_x.internal.http2;

import java.io.IOException;

public final class ConnectionShutdownException extends IOException {
}
