/*
 * Stand-in for b.a.a.b.RarExceptionType, the error type of the renamed RAR reader (a modified junrar build, not
 * published). The app compares RarException messages with these names.
 */
package b.a.a.b;

public enum RarExceptionType {
    notRarArchive, badRarArchive, crcError, rarEncryptedException, cancelRarArchive
}
