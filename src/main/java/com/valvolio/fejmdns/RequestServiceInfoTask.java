/*
 * Asks JmDNS for the details of one named service off the calling thread. Results come back
 * through the listener's serviceResolved, and any failure, including a null JmDNS instance, is
 * dropped without notice.
 */
package com.valvolio.fejmdns;

class RequestServiceInfoTask implements Runnable {
    final JmdnsManager owner;
    private final String serviceType;
    private final String instanceName;

    RequestServiceInfoTask(JmdnsManager owner, String serviceType, String instanceName) {
        this.owner = owner;
        this.serviceType = serviceType;
        this.instanceName = instanceName;
    }

    @Override
    public void run() {
        try {
            this.owner.jmdns.requestServiceInfo(this.serviceType, this.instanceName);
        } catch (Exception e) {
            // ignore
        }
    }
}
