/*
 * Holds one row of the messages table in memory, filled by loadMessages in column order. The
 * adapter and click listeners read it, and read is flipped in place on a group tap so the unread
 * dot clears without a reload.
 */
package obbetra.fehd.pagertab.pagedata;

class MessageItem {
    final MessageCenterFragment fragment;
    int id;
    boolean read;
    long receivedTime;
    String title;
    String content;
    String fromSender;
    String iconUrl;
    String linkUrl;
    private String iconPath;
    boolean feOpen;

    public MessageItem(MessageCenterFragment fragment, int id, boolean read, long receivedTime,
                       String title, String content,
                       String fromSender, String iconUrl, String linkUrl, String iconPath, boolean feOpen) {
        this.fragment = fragment;
        this.read = read;
        this.receivedTime = receivedTime;
        this.title = title;
        this.content = content;
        this.fromSender = fromSender;
        this.iconUrl = iconUrl;
        this.linkUrl = linkUrl;
        this.iconPath = iconPath;
        this.id = id;
        this.feOpen = feOpen;
    }
}
