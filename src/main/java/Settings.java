/*
 * Holds the sound, vibration and player-name options and persists them as record 1 of the Settings
 * store, written as a sound byte, a vibration byte and a UTF name. The constructor sets defaults
 * (both on, empty name) and then overrides them from the store. Setters change memory only, so
 * saveSettings must be called for changes to persist.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

class Settings {
    /**
     * Index 1 encodes on and index 0 off; loadSettings treats any byte other than index 1's as
     * off.
     */
    private static final byte[] flagBytes = {70, 84};
    private boolean vibrationOn;
    private boolean soundOn;
    private String playerName;
    private boolean vibrationSupported;
    private boolean soundSupported;

    Settings(boolean sound, boolean vibration) {
        this.playerName = "";
        this.soundOn = true;
        this.vibrationOn = true;
        this.soundSupported = sound;
        this.vibrationSupported = vibration;
        loadSettings();
    }

    /**
     * True when sound is on, and always true when the constructor's sound argument was false.
     */
    public boolean isSoundAvailable() {
        return this.soundOn || !this.soundSupported;
    }

    public void setSoundOn(boolean value) {
        this.soundOn = value;
    }

    /**
     * Same rule as isSoundAvailable, for the vibration flag and the constructor's second argument.
     */
    public boolean isVibrationAvailable() {
        return this.vibrationOn || !this.vibrationSupported;
    }

    public void setVibrationOn(boolean value) {
        this.vibrationOn = value;
    }

    public String getPlayerName() {
        return this.playerName;
    }

    public void setPlayerName(String value) {
        this.playerName = value;
    }

    /**
     * Fields are assigned as they are read, so values read before a failure are kept and the rest
     * stay at their defaults; a missing store throws at open and changes nothing.
     */
    private void loadSettings() {
        RecordStore records = null;
        try {
            records = RecordStore.openRecordStore("Settings", false);
            byte[] data = records.getRecord(1);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, data.length));
            this.soundOn = in.readByte() == Settings.flagBytes[1];
            this.vibrationOn = in.readByte() == Settings.flagBytes[1];
            this.playerName = in.readUTF();
            in.close();
        } catch (Exception e) {
        } finally {
            if (records != null) {
                try {
                    records.closeRecordStore();
                } catch (Exception ex) {
                }
            }
        }
    }

    public void saveSettings() {
        RecordStore records = null;
        try {
            records = RecordStore.openRecordStore("Settings", true);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buf);
            out.writeByte(Settings.flagBytes[this.soundOn ? 1 : 0]);
            out.writeByte(Settings.flagBytes[this.vibrationOn ? 1 : 0]);
            out.writeUTF(this.playerName);
            out.close();
            byte[] data = buf.toByteArray();
            // Overwrites record 1 when it exists; otherwise the first addRecord creates it.
            if (records.getNumRecords() >= 1) {
                records.setRecord(1, data, 0, data.length);
            } else {
                records.addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
        } finally {
            if (records != null) {
                try {
                    records.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }
}
