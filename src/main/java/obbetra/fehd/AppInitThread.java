/*
 * Calls the given app's initPowerLocks on this separate thread when started.
 */
package obbetra.fehd;

class AppInitThread extends Thread {
    AppInitThread(FeApp feApp) {
        super();
        app = feApp;
    }
    final FeApp app;

    @Override
    public void run() {
        app.initPowerLocks();
    }
}
