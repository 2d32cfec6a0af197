/*
 * Returns configuration key strings, each produced by decodeString from a fixed number and a
 * stored text. decodeString passes both values to Tools.aaa and gives the result to a new Crypto's
 * decrypt. Several getters only forward to another getter. pickFirstKey, pickSecondKey and
 * pickThirdKey each choose a getter by AppUtils.getKeyIndex(), so one index drives all three
 * choices.
 */
package obbetra.fehd.helper;

import com.valvolio.util.Tools;

public class StringTable {
    public static String getKeyA() {
        // Decodes again through getKeyY on every call; no result is kept.
        return getKeyY();
    }

    public static String getKeyB() {
        // Returns whatever getKeyW decodes, freshly on each call.
        return getKeyW();
    }

    public static String getKeyC() {
        return decodeString(1, "WI3ZThiNjYyNDBlY2I1MzdhZT");
    }

    public static String getKeyD() {
        return decodeString(2, "SmtNVGN0TkdSaE1TMDBaRGRo");
    }

    public static String getKeyE() {
        // Same result as getKeyH, which is also what pickThirdKey falls back to for an unknown
        // index.
        return getKeyH();
    }

    public static String getKeyF() {
        return decodeString(18, "jlINFozWDK2p3V1paKAkasl");
    }

    public static String getKeyG() {
        return decodeString(17, "pWNkJFTDATDcxSkKLAkqASJK");
    }

    public static String getKeyH() {
        return decodeString(15, "DNjc3VpJNHhxQNVGN0Tk2S0hWS");
    }

    public static String getKeyI() {
        return decodeString(14, "laQ1VGQg==S0hWSjUpWNkJF");
    }

    public static String getKeyJ() {
        return decodeString(13, "lvRnpyaTVzWXpRM01XVXpaR05t");
    }

    public static String getKeyK() {
        return decodeString(12, "kJFTDJD1XVXpaR05tk5ESm");
    }

    public static String getKeyL() {
        return decodeString(11, "C84UHRhS0dUtJQVY5");
    }

    public static String getKeyM() {
        return decodeString(10, "POFF5dnhybGd3ZSaE1TMDB");
    }

    public static String getKeyN() {
        return decodeString(6, "bzRmaW9TXRPRE0zWXppyaT");
    }

    public static String getKeyO() {
        return decodeString(9, "Gd3ZlptdC8nek5ESmtNV");
    }

    public static String getKeyP() {
        return decodeString(5, "eHdIK2pV0tRNlRoWFlYQw");
    }

    public static String getKeyQ() {
        return decodeString(8, "aLdsASDuOQ=qwFDsdcx==");
    }

    public static String getKeyR() {
        return decodeString(4, "QWuYeSaKbFlXy1EA=JbvDmWzK");
    }

    public static String getKeyS() {
        return decodeString(7, "9UKjkHgfLTrfBlUrt6UklkHFX");
    }

    public static String getKeyT() {
        return decodeString(3, "hkBlUrt69UKjkHgfLTrfUklkHFX");
    }

    public static String pickFirstKey() {
        String key = null;
        // Indexes 0 to 3 pick getKeyT, getKeyR, getKeyP or getKeyN; any other index falls back to
        // getKeyT, the same as 0.
        switch (AppUtils.getKeyIndex()) {
            case 0:
                key = getKeyT();
                break;
            case 1:
                key = getKeyR();
                break;
            case 2:
                key = getKeyP();
                break;
            case 3:
                key = getKeyN();
                break;
            default:
                key = getKeyT();
        }
        return key;
    }

    public static String pickSecondKey() {
        String key = null;
        // Indexes 0 to 3 pick getKeyS, getKeyQ, getKeyO or getKeyM; any other value falls back to
        // getKeyS, the same as 0.
        switch (AppUtils.getKeyIndex()) {
            case 0:
                key = getKeyS();
                break;
            case 1:
                key = getKeyQ();
                break;
            case 2:
                key = getKeyO();
                break;
            case 3:
                key = getKeyM();
                break;
            default:
                key = getKeyS();
        }
        return key;
    }

    public static String getKeyW() {
        return decodeString(27, "2S0hWSjlIM05VTDcxSklaQ1VGQ");
    }

    public static String getKeyX() {
        return decodeString(28, "dloDFS/ASODSPWQELZJQLDASPREM");
    }

    public static String getKeyY() {
        return decodeString(26, "HhxQjNnDSnW1UndSVnoybmlvR");
    }

    // The stored strings of these six are not in this source: each reads through decodeString
    // with its entry left absent.
    public static String getSybedorAppKey() {
        return decodeString(0, null);
    }

    public static String getSybedorAppSecret() {
        return decodeString(0, null);
    }

    public static String getSugarSyncKey() {
        return decodeString(0, null);
    }

    public static String getSugarSyncSecret() {
        return decodeString(0, null);
    }

    public static String getVDiskAppKey() {
        return decodeString(0, null);
    }

    public static String getVDiskAppSecret() {
        return decodeString(0, null);
    }

    // Unscrambles a stored string and then decrypts it.
    public static String decodeString(int len, String s) {
        // The number and text go to Tools.aaa unchanged, and its result is what decrypt receives.
        String b64 = Tools.aaa(len, s);
        // A new Crypto is made on each call; nothing is cached between calls.
        Crypto cr = new Crypto();
        return cr.decrypt(b64);
    }

    public static String pickThirdKey() {
        String key = null;
        // Indexes 0 and 1 both give getKeyH, 2 gives getKeyG and 3 gives getKeyF. The default also
        // reaches getKeyH through getKeyE, so only indexes 2 and 3 differ from the rest.
        switch (AppUtils.getKeyIndex()) {
            case 0:
                key = getKeyH();
                break;
            case 1:
                key = getKeyH();
                break;
            case 2:
                key = getKeyG();
                break;
            case 3:
                key = getKeyF();
                break;
            default:
                key = getKeyE();
        }
        return key;
    }
}
