/**
 * Every method does nothing; isPaused and isFinished always report false.
 */
class JumpView {
    public void reset() {
    }

    public void applySettings(Settings settings) {
    }

    public void onKey(int key) {
    }

    public boolean isPaused() {
        return false;
    }

    public boolean isFinished() {
        return false;
    }
}
