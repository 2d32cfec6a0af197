package obbetra.fehd.dataprovider.cloud;

/**
 * Field names of the account server's JSON answers.
 */
public enum ResponseField {
	Status
}
