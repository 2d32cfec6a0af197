package obbetra.fehd.notificationbar;

/**
 * Receives the amount done so far in the current part, which is added to the parts already done.
 */
public interface ProgressIncrementListener {
	 public void setPartProgress(long partProgress);
}
