package obbetra.fehd.message;

/**
 * A group of pushed messages, as held by key in BaiduPushReceive's payload maps. Nothing reads its
 * contents yet, so it carries none.
 */
public class MessageGroup {
}
