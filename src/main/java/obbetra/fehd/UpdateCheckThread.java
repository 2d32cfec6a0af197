package obbetra.fehd;

class UpdateCheckThread extends Thread {
	private final UpdateChecker checker;

	UpdateCheckThread(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void run() {
		checker.check();
	}
}
