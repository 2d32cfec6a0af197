package obbetra.fehd.notificationbar;

/**
 * Receives progress as amounts to add to the work done so far.
 */
public interface ProgressIncrementListener {
	 public void increment(long increment);
}
