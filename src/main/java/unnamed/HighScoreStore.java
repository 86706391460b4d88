/*
 * Keeps a five-entry high-score table of names and scores in a record store, mirrored in the
 * records and score arrays. Each record is a UTF name followed by an int score. Every change
 * deletes and recreates the store and writes the entries in rank order, so record IDs 1 to 5 match
 * ranks, and loadScores reads them back in that order. An empty store is filled with defaults on
 * load.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class HighScoreStore {

    /**
     * Used for serializers
     */
    private static RecordStore rs = null;

    private int iRecCount;

    private String recordName;
    private int recordScore;
    /**
     * Six slots: the sixth holds the candidate when addScore gets pos 6.
     */
    private String[] records = new String[6];
    private int[] score = new int[6];

    public static boolean newHighScore;
    private static String rmsStoreName = "PlayersRecordStore";

    public HighScoreStore() {
        openStore();
    }

    /**
     * Opens or creates the store once; later calls reuse rs.
     */
    private static void openStore() {
        try {
            if(rs == null) {
                rs = RecordStore.openRecordStore(rmsStoreName, true /* createIfNecessary */);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception in isOpenPlayerHighScoreRMS()");
        }
    }

    /**
     * Returns score[4] only when exactly five records were loaded, otherwise 0, so any score
     * qualifies while the table is not full.
     */
    public final int getLowestScore() {
        if(iRecCount == 5) {
            return score[4];
        } else {
            return 0;
        }
    }

    public final void resetToDefaults() {
        records[0] = "Ace";
        records[1] = "Blaze";
        records[2] = "Comet";
        records[3] = "Dash";
        records[4] = "Echo";

        score[0] = 8000;
        score[1] = 7000;
        score[2] = 6000;
        score[3] = 5000;
        score[4] = 4000;

        // The store is wiped first so the defaults get record IDs 1 to 5 in rank order.
        try {
            deleteStore();

        } catch (Exception e) {
            System.out.println("Error in record store " + e);
            e.printStackTrace();
        }

        try {
            for (int i=1; i<=5; i++) {
                writeRecord(records[i-1], score[i-1]);
            }

        } catch (Exception e) {
            System.out.println("ERROR from: " + "updatePlayerRecord()");
            e.printStackTrace();
        }

        loadScores();
    }

    /**
     * Clearing rs lets openStore open it again; with rs already null, the call fails inside the
     * try and only prints.
     */
    public static void closeStore() {
        try {
            rs.closeRecordStore();
            rs = null;
        } catch (Exception e) {
            System.out.println("Exception in closePlayerHighScoreRMS " + e.toString());
        }
    }

    /**
     * Appends one record, so the order of calls sets the ranks; an exception is printed and that
     * record is skipped.
     */
    private void writeRecord(String name, int score) {
        recordName = name;
        recordScore = score;
        try {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            DataOutputStream das;
            das = new DataOutputStream(bas);
            das.writeUTF(recordName);
            das.writeInt(recordScore);
            das.flush();
            byte[] data = bas.toByteArray();
            rs.addRecord(data, 0, data.length);
            bas.reset();
            bas.close();
            das.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadScores() {
        try {
            // One 100-byte buffer is reused: getRecord copies each record into it and bais.reset
            // rewinds the stream; a record longer than the buffer throws and ends the load in the
            // catch.
            byte[] data = new byte[100];
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream s = new DataInputStream(bais);

            iRecCount = rs.getNumRecords();
            // Defaults are written and loaded on an empty store; the loop then reads at most five
            // records by ID.
            if(iRecCount == 0) {
                resetToDefaults();
            }

            for (int i=1; i<=iRecCount&& i<=5; i++) {
                rs.getRecord(i, data,0);
                records[i-1] = s.readUTF();
                score[i-1] = s.readInt();
                bais.reset();
            }
            bais.close();
            s.close();
        } catch (Exception e) {
            System.out.println("Error in deserializer : " + e.toString());
            e.printStackTrace();
        }
    }

    public final String getName(int index) {
        return records[index];
    }

    public final String getScore(int index) {
        return String.valueOf(score[index]);
    }

    public final int getCount() {
        return iRecCount;
    }

    /**
     * pos is 1-based. With scores 8000 to 4000, pos 6 and value 6500, pass 1 swaps the new entry
     * with each slot from 6000 down, giving 8000, 7000, 6500, 6000, 5000, 4000; later passes move
     * nothing unless scores tie.
     */
    public final void addScore(int pos, String name, int value) {
        records[pos - 1] = name;
        score[pos - 1] = value;

        int tempScore;
        String tempName;

        for(int i = 1; i < pos && i < 6; i++)
        {
            // Pass 5 is reached only when pos is 6; the flag is set if the fifth score is above
            // value while the game runs.
            if(i == 5 && GameCanvas.isRunning && score[i-1] > value)
            {
                newHighScore = true;
            }

            for(int j = i; j <= pos && j <= 6; j++) {
                if(score[j-1] <= score[pos - 1]) {
                    tempName = records[j-1];
                    records[j-1] = records[pos - 1];
                    records[pos - 1] = tempName;

                    tempScore = score[j-1];
                    score[j-1] = score[pos - 1];
                    score[pos - 1] = tempScore;
                }
            }
        }

        // Rebuilds the store so record IDs follow the new order, writing only the first min(pos,
        // 5) entries.
        if(rs != null) {
            deleteStore();

            try {
                for (int i=1; i <= pos && i <= 5; i++) {
                    writeRecord(records[i-1], score[i-1]);
                }

            } catch (Exception e) {
                System.out.println("ERROR from: " + "updatePlayerRecord()");
                e.printStackTrace();
            }
        }
    }

    private static void deleteStore()
    {
        // The store is closed before deletion, and openStore then creates it again empty.
        if(RecordStore.listRecordStores() != null) {
            try {
                closeStore();
                RecordStore.deleteRecordStore(rmsStoreName);
                openStore();
            } catch (Exception e) {
                System.out.println("error in delete player " + e.toString());
                e.printStackTrace();
            }
        }
    }
}
