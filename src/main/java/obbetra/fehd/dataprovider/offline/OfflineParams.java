package obbetra.fehd.dataprovider.offline;

/**
 * Field names of the offline download requests and answers; each constant's name is the JSON key.
 */
public enum OfflineParams {
	Token, Ids, Status
}
