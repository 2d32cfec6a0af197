/*
 * Holds one Quick Send recipient: a nickname, an email address, the time mail was last sent to it
 * and a count, with plain accessors and a toString that prints every field.
 */
package obbetra.fehd.dataprovider.email;

public class EmailInfo {
	private String nickName = null;
	
	private String email = null;
	
	/**
	 * Zero means no send time; EmailListProvider then reports 0 and the list row hides its time
	 * label.
	 */
	private long lastSendTime = 0;
	
	private int count;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getLastSendTime() {
		return lastSendTime;
	}

	public void setLastSendTime(long lastSendTime) {
		this.lastSendTime = lastSendTime;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "EmailInfo [nickName=" + nickName + ", email=" + email
				+ ", lastSendTime=" + lastSendTime + ", count=" + count + "]";
	}
}
