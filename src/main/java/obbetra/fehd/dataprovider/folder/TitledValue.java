/*
 * Pairs a key string with a value string, and only the value can be read back.
 */
package obbetra.fehd.dataprovider.folder;

public class TitledValue {

    private String key;
    private String value;

    public TitledValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
