import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;

/**
 * Plays the jump's sounds and vibration as the settings given to applySettings allow. The other
 * methods do nothing; isPaused and isFinished always report false.
 */
class JumpView {
    private final Display display;
    private Settings settings;

    JumpView(Display display) {
        this.display = display;
    }

    public void reset() {
    }

    public void applySettings(Settings settings) {
        this.settings = settings;
    }

    /**
     * Event 0 is the green light, 1 a landing and 2 a landing on a new hill record; each plays
     * sound 24 + event of RenderUtil's table (Ready, Land, Record) while sounds are on.
     */
    public void onEvent(int event) {
        if (settings.isSoundAvailable()) {
            try {
                Manager.createPlayer(new ByteArrayInputStream(RenderUtil.readResource(24 + event)), "audio/x-wav").start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A fall vibrates the phone while vibration (the settings' second flag) is on.
     */
    public void showFall() {
        if (settings.isVibrationAvailable()) {
            display.vibrate(500);
        }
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
