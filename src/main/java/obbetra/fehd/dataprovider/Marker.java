/*
 * Declares no methods, so implementing it only adds the type.
 */
package obbetra.fehd.dataprovider;

public interface Marker {

}
