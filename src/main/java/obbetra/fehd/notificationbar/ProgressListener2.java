package obbetra.fehd.notificationbar;

/**
 * Receives progress as amounts to add to the work done so far.
 */
public interface ProgressListener2 {
	 public void increment(long increment);
}
