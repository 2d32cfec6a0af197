package com.valvolio.fejmdns;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

/**
 * JmDNS callbacks that keep the owner's device lists in step with the network, then ask for a UI
 * refresh.
 */
class ServiceDiscoveryListener implements ServiceListener {
    final JmdnsManager owner;

    ServiceDiscoveryListener(JmdnsManager owner) {
        this.owner = owner;
    }

    @Override
    public void serviceAdded(ServiceEvent event) {
        // This device's own announcement is never listed. It only gets its info requested while
        // the address or port is unknown.
        if (event.getName().equals(this.owner.serviceInfo.getName())) {
            // this is our own service found on the local network
            if (event.getInfo() == null) {
                this.owner.requestServiceInfo("_http._udp.local.", event.getName());
            } else if ((event.getInfo().getHostAddresses() == null) || (event.getInfo().getHostAddresses().length < 1)
                    || (event.getInfo().getPort() == 0)) {
                this.owner.requestServiceInfo("_http._udp.local.", event.getName());
            }
            return;
        }
        // ok, so if the device name isn't already added, add it to our list
        if (this.owner.discoveredNames.contains(event.getName())) {
            // just in case we have a stale entry for the same device name string
            this.owner.discoveredServices.put(event.getName(), event);
        } else {
            this.owner.discoveredNames.add(event.getName());
            this.owner.discoveredServices.put(event.getName(), event);
        }

        // Entries are published before they resolve, so a listed event may lack an address and
        // port until serviceResolved replaces it.
        this.owner.notifyDevicesChanged();

        // request the info while the address or port is not known yet
        if (event.getInfo() == null) {
            this.owner.requestServiceInfo("_http._udp.local.", event.getName());
        } else if ((event.getInfo().getHostAddresses() == null) || (event.getInfo().getHostAddresses().length < 1)
                || (event.getInfo().getPort() == 0)) {
            this.owner.requestServiceInfo("_http._udp.local.", event.getName());
        }
    }

    /**
     * Drops the name from all three collections. Removing an unknown name does nothing.
     */
    @Override
    public void serviceRemoved(ServiceEvent event) {
        // if the name is known, remove it from our local list
        this.owner.discoveredNames.remove(event.getName());

        // and remove the info in its turn, it's either stale or went away, shouldn't matter too much since we'll be
        // re-adding anything that responds
        this.owner.discoveredServices.remove(event.getName());
        this.owner.resolvedServices.remove(event.getName());

        this.owner.notifyDevicesChanged();
    }

    @Override
    public void serviceResolved(ServiceEvent event) {
        // Once resolved info for this device has an address, it replaces serviceInfo. Later name
        // checks and unregister then use the resolved record.
        if (event.getName().equals(this.owner.serviceInfo.getName())) {
            // this is our own service found on the local network
            if (event.getInfo() != null) {
                if ((event.getInfo().getHostAddresses() != null) && (event.getInfo().getHostAddresses().length != 0)) {
                    this.owner.serviceInfo = event.getInfo();
                }
            }
        } else {

            // Other devices are stored only when both an address and a non-zero port are known. A
            // repeat of the same name overwrites its entry.
            if (event.getInfo() != null) {
                if ((event.getInfo().getHostAddresses() != null) && (event.getInfo().getHostAddresses().length != 0)
                        && (event.getInfo().getPort() != 0)) {
                    // ok, so if the device name isn't already added, add it to our list
                    if (this.owner.discoveredNames.contains(event.getName())) {
                        // just in case we have a stale entry for the same device name string
                        this.owner.discoveredServices.put(event.getName(), event);
                    } else {
                        this.owner.discoveredNames.add(event.getName());
                        this.owner.discoveredServices.put(event.getName(), event);
                    }

                    this.owner.notifyDevicesChanged();
                }
            }
        }

    }
}
