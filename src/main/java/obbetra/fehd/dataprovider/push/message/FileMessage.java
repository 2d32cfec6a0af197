package obbetra.fehd.dataprovider.push.message;

/**
 * One pushed file message, as held in BaiduPushReceive.pendingMessages. Nothing reads its contents
 * yet, so it carries none.
 */
public class FileMessage {
}
