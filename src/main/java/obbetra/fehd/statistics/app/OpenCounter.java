package obbetra.fehd.statistics.app;

class OpenCounter implements Runnable {
	private final WatchDogService service;

	OpenCounter(WatchDogService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			service.countOpens();
		} catch (Exception e) {
		}
	}
}
