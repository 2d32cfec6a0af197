/*
 * An Android service that the OBEX FTP server runs alongside. The static startServer starts this
 * service and an ObexServerThread for the start path. The static stop clears the running flag and
 * stops the service through the instance saved in onCreate. onDestroy stops ObexServer only while
 * running is still set.
 */
package obbetra.fehd.bluetooth.ObexFTP;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;

import obbetra.fehd.helper.AppUtils;

public class FeObexFTPServerService extends Service {

  private static FeObexFTPServerService instance = null;
  public static boolean running = false;
  private static Thread serverThread;


  @Override
  public IBinder onBind(Intent intent) {
    // Binding isn't offered, so other code reaches the service through its static members instead.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (running)
      ObexServer.stop();
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
  }

  public static FeObexFTPServerService getInstance() {
    return instance;
  }


  /**
   * running becomes true only when ObexServer.startServer returns without an IOException, and
   * false is returned otherwise.
   */
  public boolean start(String startPath) {
    try {
      ObexServer.startServer(this, startPath);
    } catch (IOException e) {
      return false;
    }
    running = true;

    return true;
  }

  public static void startServer(Activity activity, String startPath) {
    Intent service = new Intent();
    service.setClass(activity, FeObexFTPServerService.class);
    activity.startService(service);

    serverThread = new ObexServerThread(startPath);
    serverThread.start();
  }

  public static void stop() {
    running = false;
    FeObexFTPServerService instance = FeObexFTPServerService.getInstance();
    if (instance != null) {
      instance.stopSelf();
    }
  }

  public static void stopWithMessage(Activity activity, String message) {
    stop();
    AppUtils.showMessage(activity, message);
  }


}
