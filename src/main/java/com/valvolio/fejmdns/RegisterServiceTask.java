package com.valvolio.fejmdns;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Background registration: resolves the local address, creates JmDNS bound to it and, unless
 * skipRegister is set, listens and announces this device.
 */
class RegisterServiceTask implements Runnable {
    final JmdnsManager owner;
    private final boolean skipRegister;
    private final String serviceName;

    RegisterServiceTask(JmdnsManager owner, boolean skipRegister, String serviceName) {
        this.owner = owner;
        this.skipRegister = skipRegister;
        this.serviceName = serviceName;
    }

    @Override
    public void run() {

        try {

            // A failure to get the service context only leaves the address empty, which skips
            // everything below.
            try {
                this.owner.localAddress = this.owner.getLocalAddress(JmdnsManager.getServiceContext());
            } catch (Exception e) {
            e.printStackTrace();
            }

            // With no Wi-Fi or hotspot address nothing is created, so isRunning stays false.
            if (!TextUtils.isEmpty(this.owner.localAddress)) {
                InetAddress localhost;
                localhost = InetAddress.getByName(this.owner.localAddress);

                // Binding to the resolved LAN address keeps JmDNS on the Wi-Fi or hotspot
                // interface.
                this.owner.jmdns = JmDNS.create(localhost);
                // any time we detect a service added, removed or resolved on the network, hit the listener
                if (!this.skipRegister) {
                    this.owner.addServiceListener();

                    // here we're single-type networking, any other Bonjour clients on the network need to add the
                    // same "_http._udp.local." type
                    this.owner.serviceInfo = ServiceInfo.create("_http._udp.local.", serviceName,
                            JmdnsManager.servicePort, 0, 0, "JMDNS---Service");
                    this.owner.jmdns.registerService(this.owner.serviceInfo);
                }
            }
        } catch (IOException e) {
           e.printStackTrace();
        }
    }
}
