// Stand-in for a shelf label's NFC side: see the class comment.
package stub.device;

import android.nfc.ErrorCodes;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

/**
 * Stand-in for a shelf label's NFC side: the tag service behind an android.nfc.Tag with the Ndef
 * and IsoDep technologies. It accepts the NDEF write and answers the XModem frames
 * (00 C0 00 len type data CRClo CRChi, CRC-16/XMODEM over all but the last two bytes): command
 * 05 gets the label's 20-byte EslId record (00 C0 00 len 05 record CRClo CRChi, its eslid at
 * bytes 17..20); a frame with a bad CRC, or one it does not take, gets the status word 6A 82.
 */
public class Label extends INfcTag.Stub {

    private static final byte[] DATA_ERR = {(byte) 0x6A, (byte) 0x82};

    private final byte[] eslId = new byte[4];
    private final boolean ndef;
    private final boolean refuses;

    private Label(String eslId, boolean ndef, boolean refuses) {
        String[] parts = eslId.split("-");
        for (int i = 0; i < 4; i++) {
            this.eslId[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        this.ndef = ndef;
        this.refuses = refuses;
    }

    /** A label with the given id ("0A-1B-2C-3D"). */
    public static Tag of(String eslId) {
        return new Label(eslId, true, false).tag();
    }

    /** A tag with that id that has no NDEF, only IsoDep. */
    public static Tag withoutNdef(String eslId) {
        return new Label(eslId, false, false).tag();
    }

    /** A label that refuses every frame, answering 6A 82 as to a bad CRC. */
    public static Tag refusing(String eslId) {
        return new Label(eslId, true, true).tag();
    }

    /** The Tag as the NFC service hands it out; its id (UID) is taken from the label's id. */
    private Tag tag() {
        Bundle isoDep = new Bundle();
        if (!ndef) {
            return new Tag(eslId, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{isoDep}, 1, 1L, this);
        }
        Bundle ndefExtras = new Bundle();
        ndefExtras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 255);
        ndefExtras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndefExtras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_4);
        return new Tag(eslId, new int[]{TagTechnology.ISO_DEP, TagTechnology.NDEF},
                new Bundle[]{isoDep, ndefExtras}, 1, 1L, this);
    }

    @Override
    public TransceiveResult transceive(int handle, byte[] frame, boolean raw) {
        int n = frame.length;
        if (refuses || n < 7 || crc(frame, n - 2) != ((frame[n - 2] & 0xff) | (frame[n - 1] & 0xff) << 8)
                || frame[4] != 0x05) {
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, DATA_ERR);
        }
        // The EslId record: master, wake-up and extended ids (zero here), eslid, four channel bytes.
        byte[] reply = new byte[5 + 20 + 2];
        reply[1] = (byte) 0xC0;
        reply[3] = 20 + 1; // counts the type byte, as XModem.makePacket does
        reply[4] = 0x05;
        System.arraycopy(eslId, 0, reply, 5 + 12, 4);
        int crc = crc(reply, reply.length - 2);
        reply[reply.length - 2] = (byte) crc;
        reply[reply.length - 1] = (byte) (crc >> 8);
        return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, reply);
    }

    /** CRC-16/XMODEM: poly 0x1021, init 0. */
    private static int crc(byte[] data, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xffff;
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        return true;
    }

    @Override
    public int connect(int handle, int technology) {
        return ErrorCodes.SUCCESS;
    }

    @Override
    public int reconnect(int handle) {
        return ErrorCodes.SUCCESS;
    }

    @Override
    public void resetTimeouts() {
    }

    @Override
    public boolean isNdef(int handle) {
        return ndef;
    }

    @Override
    public int ndefWrite(int handle, NdefMessage msg) {
        return ErrorCodes.SUCCESS;
    }

    @Override
    public boolean isPresent(int handle) {
        return true;
    }

    // Not on the app's reading path.

    @Override
    public int[] getTechList(int handle) {
        return null;
    }

    @Override
    public NdefMessage ndefRead(int handle) {
        return null;
    }

    @Override
    public int ndefMakeReadOnly(int handle) {
        return ErrorCodes.ERROR_IO;
    }

    @Override
    public boolean ndefIsWritable(int handle) {
        return true;
    }

    @Override
    public int formatNdef(int handle, byte[] key) {
        return ErrorCodes.ERROR_IO;
    }

    @Override
    public Tag rediscover(int handle) {
        return null;
    }

    @Override
    public int setTimeout(int technology, int timeout) {
        return 0;
    }

    @Override
    public int getTimeout(int technology) {
        return 0;
    }

    @Override
    public boolean canMakeReadOnly(int ndefType) {
        return false;
    }

    @Override
    public int getMaxTransceiveLength(int technology) {
        return 261;
    }

    @Override
    public boolean getExtendedLengthApdusSupported() {
        return false;
    }
}
