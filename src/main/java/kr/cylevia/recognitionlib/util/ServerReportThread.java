/*
 * Holds a context, a report code and an optional file, each set only by the two constructors.
 */
package kr.cylevia.recognitionlib.util;

import android.content.Context;

import java.io.File;

public class ServerReportThread {
  private static final String TAG = ServerReportThread.class.getSimpleName();

  private final File file;
  private final int reportCode;
  private Context context;

  public ServerReportThread(Context context, int reportCode) {
    this.context = context;
    // A final field must be assigned in every constructor, so this form stores null for the file.
    file = null;
    this.reportCode = reportCode;
  }

  public ServerReportThread(Context context, File file, int reportCode) {
    this.context = context;
    this.file = file;
    this.reportCode = reportCode;
  }
}
