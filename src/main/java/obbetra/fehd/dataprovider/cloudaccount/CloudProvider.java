/*
 * Cloud service keys; constant names are matched against CloudAccount.key.
 */
package obbetra.fehd.dataprovider.cloudaccount;

public enum CloudProvider {
    dropbox, gdrive, sugarsync, boxnet, skydrive, yandexdisk
}
