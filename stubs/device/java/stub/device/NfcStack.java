// Stand-in for the device's NFC stack: see the class comment.
package stub.device;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's NFC stack. Robolectric's own shadows fake IsoDep and the tag
 * technologies' connect/close without reaching the tag; these empty shadows take their place, so
 * Android's own Ndef, IsoDep and BasicTagTechnology code talks to the tag's service (Label) as it
 * does on a device. Given to Robolectric in src/test/resources/robolectric.properties.
 */
public class NfcStack {

    @Implements(className = "android.nfc.tech.BasicTagTechnology")
    public static class Tech {
    }

    @Implements(IsoDep.class)
    public static class IsoDepTech {
    }
}
