/*
 * Keeps two persistent rankings: a best-player table of at most eight names with scores, stored in
 * record 1 of the BestPlayers store, and one table of up to eight names with distances per hill,
 * stored in record hill + 1 of SkiJumpRecords. The constructor loads both, and every successful
 * insert rewrites the affected record at once. Tables stay in descending order, with new values
 * placed after equal ones, and the last entry falls off when a ninth would be added. Both stores
 * use one layout: an int count followed by that many UTF name and int value pairs.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

class ResultsTable {
    private static final String[] defaultNames = {
        "Alan Skoczek",
        "Bartek Zjazd",
        "Cezary Rampa",
        "Dawid Narta",
        "Emil Kijek",
        "Filip Wiatr",
        "Grzegorz Zimny",
        "Henryk Skocznia"};
    /**
     * Parallel to defaultNames and already in descending order, as findInsertIndex requires.
     */
    private static final int[] defaultScores = {350, 325, 300, 275, 250, 225, 200, 175};
    private int[][] hillDistances;
    private String[][] hillNames;
    private int[] playerScores;
    private String[] playerNames;

    public ResultsTable() {
        loadRecords();
        loadHills();
    }

    /**
     * Returns the first index whose value is lower than score, so ties land after existing
     * entries: in {350, 325, 300}, a score of 325 gives 2. A null table gives 0, and a score no
     * better than any of eight entries gives 8.
     */
    private static int findInsertIndex(int[] table, int score) {
        if (table == null) {
            return 0;
        }
        int i = 0;
        while (i < table.length && score <= table[i]) {
            ++i;
        }
        return i;
    }

    public int getCount() {
        return playerNames.length;
    }

    public String getName(int index) {
        return playerNames[index];
    }

    public int getScore(int index) {
        return playerScores[index];
    }

    /**
     * Builds arrays one longer, capped at eight, copying the head, then the new entry, then as
     * much of the tail as fits, so with a full table the old last entry is dropped.
     */
    private void insertEntry(int position, String name, int score) {
        int newSize = Math.min(playerScores.length + 1, 8);
        String[] newNames = new String[newSize];
        int[] newScores = new int[newSize];
        System.arraycopy(playerNames, 0, newNames, 0, position);
        System.arraycopy(playerScores, 0, newScores, 0, position);
        newNames[position] = name;
        newScores[position] = score;
        System.arraycopy(playerNames, position, newNames, position + 1, newNames.length - position - 1);
        System.arraycopy(playerScores, position, newScores, position + 1, newScores.length - position - 1);
        playerNames = newNames;
        playerScores = newScores;
        saveRecords();
    }

    /**
     * Returns the zero-based rank, or -1 when the score doesn't make the top eight.
     */
    public int addEntry(String name, int score) {
        int pos = findInsertIndex(playerScores, score);
        if (pos >= 0 && pos < 8) {
            insertEntry(pos, name, score);
            return pos;
        }
        return -1;
    }

    /**
     * Default names are stored abbreviated, so a first name and surname become an initial, a dot
     * and the surname.
     */
    private void loadDefaults() {
        playerNames = new String[defaultNames.length];
        for (int i = 0; i < playerNames.length; ++i) {
            playerNames[i] = RenderUtil.abbreviateName(defaultNames[i]);
        }
        playerScores = new int[defaultScores.length];
        System.arraycopy(defaultScores, 0, playerScores, 0, defaultScores.length);
    }

    /**
     * Defaults are loaded first, so a missing store (opening with false throws) or an unreadable
     * record leaves them in place; the parsed arrays replace them only after the whole record is
     * read.
     */
    private void loadRecords() {
        loadDefaults();
        RecordStore records = null;
        try {
            records = RecordStore.openRecordStore("BestPlayers", false);
            byte[] data = records.getRecord(1);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, data.length));
            String[] names = new String[in.readInt()];
            int[] scores = new int[names.length];
            for (int i = 0; i < names.length; ++i) {
                names[i] = in.readUTF();
                scores[i] = in.readInt();
            }
            in.close();
            playerNames = names;
            playerScores = scores;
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

    private void saveRecords() {
        RecordStore records = null;
        try {
            records = RecordStore.openRecordStore("BestPlayers", true);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buf);
            int count = playerNames != null ? playerNames.length : 0;
            out.writeInt(count);
            for (int i = 0; i < count; ++i) {
                out.writeUTF(playerNames[i]);
                out.writeInt(playerScores[i]);
            }
            out.close();
            byte[] data = buf.toByteArray();
            // Record IDs start at 1, so the first addRecord in an empty store creates the record 1
            // that later saves overwrite.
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

    private void allocateHillTables() {
        hillNames = new String[HillData.hillCount()][];
        hillDistances = new int[HillData.hillCount()][];
    }

    /**
     * Any failure, such as a missing or empty padding record, leaves this hill's tables null,
     * which the getters treat as no entries.
     */
    private void loadHill(RecordStore records, int index) {
        try {
            byte[] data = records.getRecord(index + 1);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, data.length));
            String[] names = new String[in.readInt()];
            int[] distances = new int[names.length];
            for (int i = 0; i < names.length; ++i) {
                names[i] = in.readUTF();
                distances[i] = in.readInt();
            }
            in.close();
            hillNames[index] = names;
            hillDistances[index] = distances;
        } catch (Exception e) {
        }
    }

    private void loadHills() {
        allocateHillTables();
        RecordStore records = null;
        try {
            // A missing store throws here, leaving every hill without entries.
            records = RecordStore.openRecordStore("SkiJumpRecords", false);
            for (int i = 0; i < HillData.hillCount(); ++i) {
                loadHill(records, i);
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

    private void saveHill(int index) {
        RecordStore records = null;
        try {
            records = RecordStore.openRecordStore("SkiJumpRecords", true);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buf);
            int count = hillNames[index] != null ? hillNames[index].length : 0;
            out.writeInt(count);
            for (int i = 0; i < count; ++i) {
                out.writeUTF(hillNames[index][i]);
                out.writeInt(hillDistances[index][i]);
            }
            out.close();
            // Record IDs are handed out in sequence, so empty records are added until ID index + 1
            // exists before it is overwritten.
            while (records.getNumRecords() < index + 1) {
                records.addRecord(null, 0, 0);
            }
            byte[] data = buf.toByteArray();
            records.setRecord(index + 1, data, 0, data.length);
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

    public int getHillCount(int hillIndex) {
        if (hillNames[hillIndex] != null) {
            return hillNames[hillIndex].length;
        }
        return 0;
    }

    /**
     * There is no null check here: pos must be below getHillCount.
     */
    public String getHillName(int hillIndex, int pos) {
        return hillNames[hillIndex][pos];
    }

    public int getHillDistance(int hillIndex, int pos) {
        if (hillDistances[hillIndex] != null && pos < hillDistances[hillIndex].length) {
            return hillDistances[hillIndex][pos];
        }
        // Without a stored entry, the value is 105 percent of the hill's K point,
        // multiplied in long so the product can't overflow int; for example, 200 gives 210.
        return (int)(105L * HillData.getPointK(hillIndex) / 100L);
    }

    /**
     * A null table is only reached with position 0, because findInsertIndex returns 0 for it, and
     * the result is a one-entry table.
     */
    private void insertHillEntry(int hillIndex, int position, String name, int distance) {
        int oldCount = hillDistances[hillIndex] != null ? hillDistances[hillIndex].length : 0;
        int newSize = Math.min(oldCount + 1, 8);
        String[] newNames = new String[newSize];
        int[] newDistances = new int[newSize];
        if (hillNames[hillIndex] != null) {
            System.arraycopy(hillNames[hillIndex], 0, newNames, 0, position);
            System.arraycopy(hillDistances[hillIndex], 0, newDistances, 0, position);
        }
        newNames[position] = name;
        newDistances[position] = distance;
        if (hillNames[hillIndex] != null) {
            System.arraycopy(hillNames[hillIndex], position, newNames, position + 1, newNames.length - position - 1);
            System.arraycopy(hillDistances[hillIndex], position, newDistances, position + 1, newDistances.length - position - 1);
        }
        hillNames[hillIndex] = newNames;
        hillDistances[hillIndex] = newDistances;
        saveHill(hillIndex);
    }

    /**
     * Same test as addHillEntry, without storing anything. A first place must also beat
     * getHillDistance(hillIndex, 0), so on a hill with no entries only a distance above the 105
     * percent threshold ranks at all.
     */
    public int findHillRank(int hillIndex, String name, int distance) {
        int rank = findInsertIndex(hillDistances[hillIndex], distance);
        if (rank >= 0 && rank < 8) {
            if (rank == 0 && distance <= getHillDistance(hillIndex, 0)) {
                return -1;
            }
            return rank;
        }
        return -1;
    }

    /**
     * Returns the rank after storing the entry, or -1 when the distance doesn't qualify.
     */
    public int addHillEntry(int hillIndex, String name, int distance) {
        int rank = findInsertIndex(hillDistances[hillIndex], distance);
        if (rank >= 0 && rank < 8) {
            if (rank == 0 && distance <= getHillDistance(hillIndex, 0)) {
                return -1;
            }
            insertHillEntry(hillIndex, rank, name, distance);
            return rank;
        }
        return -1;
    }
}
