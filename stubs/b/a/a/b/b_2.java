/*
 * Stand-in for b.a.a.b.b_2, the error type of the renamed RAR reader (a modified junrar build, not
 * published). The app compares RarException messages with these names.
 */
package b.a.a.b;

public enum b_2 {
    notRarArchive, badRarArchive, crcError, rarEncryptedException, cancelRarArchive
}
